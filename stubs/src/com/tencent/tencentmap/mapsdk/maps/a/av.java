/* Stand-in for a Tencent map engine texture (part of a renderer's SDK, not available here): uploads a Bitmap as a GL texture, or reuses an existing texture name. */
package com.tencent.tencentmap.mapsdk.maps.a;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class av {
    private final int textureName;
    private final int layout;

    public av(GL10 gl, Bitmap bitmap, int layout, int textureName) {
        this.layout = layout;
        if (textureName == 0) {
            int[] names = new int[1];
            gl.glGenTextures(1, names, 0);
            this.textureName = names[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureName);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
            for (int pixel : pixels) {
                rgba.put((byte) (pixel >> 16));
                rgba.put((byte) (pixel >> 8));
                rgba.put((byte) pixel);
                rgba.put((byte) (pixel >>> 24));
            }
            rgba.position(0);
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
        } else {
            this.textureName = textureName;
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
        }
    }

    public int d() {
        return textureName;
    }
}
