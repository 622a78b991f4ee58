/*
 * Binds the Java side to the native txmapengine library, which is loaded when the class
 * initializes. Most natives take a long handle as their first argument, while the static line
 * methods take a line value instead. initCallback stores a delegate of type f and registers the
 * handle, after which callback() forwards every call to that delegate. The nested classes a and b
 * pack their fields through an.a into fixed-size byte arrays of 80 and 32 bytes.
 */
package com.tencent.map.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.a.an;

public class JNI {
    public JNI() {
    }

    public void initCallback(Resources resources, f.a downloader, long handle) {
        // a is set before nativeSetCallback, so callback() already has a delegate once the handle
        // is registered.
        this.a = new f(resources, downloader);
        this.nativeSetCallback(handle);
    }

    public void initCallback(Context context, Resources resources, f.a downloader, long handle) {
        this.a = new f(context, resources, downloader);
        this.nativeSetCallback(handle);
    }

    /**
     * Throws NullPointerException if neither initCallback overload has run, since a starts null.
     */
    public Object callback(int msgType, int intArg, String strArg, byte[] data) {
        return this.a.a(msgType, intArg, strArg, data);
    }

    /**
     * synchronized natives lock this JNI instance. So engine init and destroy, root-path reset,
     * data-version reads, block writes, cache clearing, and street-road and city queries never
     * overlap on one instance. Unsynchronized natives take no lock.
     */
    public synchronized native long nativeInitEngine(String rootPath, String configPath, float density, int cacheSize, int[] result);

    public native void nativeSetCallback(long handle);

    public synchronized native void nativeResetRootPath(long handle, String rootPath, String configPath);

    public native float nativeSetViewport(long handle, int left, int top, int width, int height);

    public native void nativeSetGlVersion(long handle, int version, boolean enabled);

    public native boolean nativePrepareData(long handle);

    public synchronized native void nativeDestroyEngine(long handle);

    public native void nativeSetMapParam(long handle, byte[] param);

    public synchronized native int nativeGetDataVersion(long handle);

    public synchronized native int nativeWriteMapDataBlock(long handle, String key, byte[] data);

    public native int nativeCreateLine(long handle, int[] points, int[] colors, int pointCount, byte[][] textures, int textureCount, float width);

    /**
     * Static and keyed by a line value rather than the engine handle, so line operations need no
     * JNI instance.
     */
    public static native void nativeDeleteLine(long line);

    public static native void nativeDrawLine(long line);

    public static native void nativeSetLineSelected(long line, boolean selected);

    public static native boolean nativeOnTapLine(long line, float x, float y);

    public static native void nativeSetLineDrawArrow(long line, boolean drawArrow);

    public static native void nativeLineInsertPoint(long line, int index, int x, int y);

    public native void nativeSetTrafficColor(long handle, int smoothColor, int slowColor, int jamColor);

    public native boolean nativeDrawFrame(long handle, int frame);

    public native byte[] nativeOnTap(long handle, float x, float y);

    public native void nativeSetTextureCacheSize(long handle, long minSize, long maxSize);

    public native void nativeResetTextureCache(long handle);

    public native void nativeResetTextureCacheButNoGLDelete(long handle);

    public native void nativeLockEngineTextures(long handle);

    public native void nativeUnlockEngineTextures(long handle);

    public synchronized native void nativeClearCache(long handle);

    public native void nativeShowStreetRoad(long handle);

    public native void nativeHideStreetRoad(long handle);

    public synchronized native boolean nativeHasStreetRoad(long handle, String roadId);

    public native int nativeRefreshTrafficData(long handle, byte[] data, int length, boolean online, String city, boolean force);

    public native int nativeUpdateTrafficCfg(long handle, byte[] config, int length);

    public synchronized native int nativeIsCityHasTraffic(long handle, String city);

    public synchronized native String getCityName(long handle, float x, float y);

    /**
     * Returns void, so its results come back only through the two arrays passed in.
     */
    public static native void QMapGpsEncrypt(double latitude, double longitude, double[] outLatitude, double[] outLongitude);

    private f a;

    static {
        // Runs at class initialization, before any native method here can be called.
        System.loadLibrary("txmapengine");
    }

    /**
     * Holds four ints and a string, which a() packs into a fixed buffer.
     */
    public static class a {
        public a() {
        }

        public int a;
        public int b;
        public int c;
        public int d;
        public String e;

        // 按固定布局序列化为 80 字节
        public byte[] a() {
            // The layout puts a, b, c and d as 4-byte slots at offsets 0, 4, 8 and 12, then the
            // bytes of an.a(e) from offset 16. Anything past them stays zero. The copy fits only
            // if an.a(e) yields at most 64 bytes; more throws IndexOutOfBoundsException.
            byte[] bytes = new byte[80];
            int offset = 0;
            System.arraycopy(an.a(this.a), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.b), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.c), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.d), 0, bytes, offset, 4);
            offset += 4;
            byte[] textBytes = an.a(this.e);
            System.arraycopy(textBytes, 0, bytes, offset, textBytes.length);
            return bytes;
        }
    }

    /**
     * Holds the fields that toString labels skewAngle, rotateAngle, scale, centerX, centerY and
     * mode, plus g and h. The constructor sets only mode (f) and scale (c, widened from int).
     */
    public static class b implements Cloneable {
        public b(int mode, int scale) {
            this.f = mode;
            this.c = (float) scale;
        }

        public float a;
        public float b;
        public float c;
        public double d;
        public double e;
        public int f;
        public float g;
        public float h;

        // 按固定布局序列化为 32 字节，中心点取引擎坐标
        public byte[] a(Point center) {
            // Eight 4-byte slots in order: a, b, c, center.x, center.y, f, g, h. The doubles d and
            // e are not written; the center comes from the Point argument instead.
            byte[] bytes = new byte[32];
            int offset = 0;
            System.arraycopy(an.a(this.a), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.b), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.c), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(center.x), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(center.y), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.f), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.g), 0, bytes, offset, 4);
            offset += 4;
            System.arraycopy(an.a(this.h), 0, bytes, offset, 4);
            return bytes;
        }

        @Override
        public String toString() {
            return "skewAngle:" + this.a + "\t rotateAngle:" + this.b + "\t scale:" + this.c + "\t centerX:" + this.d
                    + "\t centerY:" + this.e + "\t mode:" + this.f;
        }

        /**
         * Object.clone gives a field-by-field copy. Every field is primitive, so the copy shares
         * nothing with the original.
         */
        public b a() throws CloneNotSupportedException {
            return (b) super.clone();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to a(), so both routes give the same copy.
            return a();
        }
    }
}
