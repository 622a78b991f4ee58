/*
 * Keeps two icon states for one map item: a normal one in c and a focused one in d. Each state
 * pairs a bitmap with an icon id and a layout value. Callers pick a state by focus, falling back
 * to the normal one when no focused state is set. a_2 turns the chosen bitmap into an av object
 * and reuses it while the value looked up for its id through mapView.s still matches.
 */
package com.tencent.map.gl;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.a.av;
import com.tencent.tencentmap.mapsdk.maps.a.ca;

import javax.microedition.khronos.opengles.GL10;

public class a {
    public float a = 0.0F;
    public boolean b = false;
    protected a.a_2 c;
    protected a.a_2 d;

    public a() {
    }

    public void a(boolean focus, Bitmap bitmap, String iconId, int layout) {
        // A null bitmap or id leaves the existing state unchanged.
        if (bitmap != null && iconId != null) {
            a.a_2 state = new a.a_2();
            state.a = bitmap;
            state.b = iconId;
            state.d = layout;
            if (focus) {
                this.d = state;
            } else {
                this.c = state;
            }

        }
    }

    public av a(GL10 gl, ca mapView, boolean focused) {
        a.a_2 state = this.c;
        // Focus wins only when a focused state exists; otherwise c is used, and c may be null.
        if (focused && this.d != null) {
            state = this.d;
        }

        return state != null ? state.a(gl, mapView) : null;
    }

    public a.a_2 a(boolean focused) {
        a.a_2 state = this.c;
        if (focused && this.d != null) {
            state = this.d;
        }

        return state;
    }

    public static class a_2 {
        public Bitmap a;
        protected String b;
        protected int d;
        protected av c;

        public a_2() {
        }

        // 纹理缓存中没有或已失效时重新创建纹理
        public av a(GL10 gl, ca mapView) {
            int textureName = mapView.s.a(this.b);
            // A lookup of 0 means nothing is recorded for this id. A new av is then built and its
            // d() recorded under the id, so the next call finds a matching name and reuses c.
            if (this.c == null || textureName == 0 || this.c.d() != textureName) {
                this.c = new av(gl, this.a, this.d, textureName);
                if (textureName == 0) {
                    mapView.s.a(gl, this.b, this.c.d());
                }
            }

            return this.c;
        }
    }
}
