/*
 * Exercises e, a, av and ca against a GL10 faked with java.lang.reflect.Proxy, which hands out
 * texture names and records deletions. The first two tests follow which names the a, b and a(gl)
 * calls on e send to glDeleteTextures, and the third counts glGenTextures calls made through
 * a.a(gl, ca, boolean).
 */
package com.tencent.map.gl;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.a.av;
import com.tencent.tencentmap.mapsdk.maps.a.ca;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * JUnit 4 makes a new EngineTest for each test method, so deleted and generated start empty
     * and at zero every time.
     */
    private final List<Integer> deleted = new ArrayList<>();
    private int generated = 0;

    /** A GL that hands out texture names 100, 101, ... and records the names deleted. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                // Only the array overload glGenTextures(n, textures, offset) is handled, and it
                // writes one slot at the offset whatever n is.
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[(int) args[2]] = 100 + generated++;
                } else if (method.getName().equals("glDeleteTextures")) {
                    // Only the IntBuffer overload of glDeleteTextures is handled; the first n
                    // names in the buffer are recorded.
                    IntBuffer names = (IntBuffer) args[1];
                    for (int i = 0; i < (int) args[0]; i++) deleted.add(names.get(i));
                }
                return null;
            });

    @Test
    public void fullCacheEvictsItsOldestTextureIntoTheDeletionBuffer() {
        e cache = new e(2);
        cache.a(gl, "x", 11);
        cache.a(gl, "y", 12);
        cache.a(gl, "z", 13);
        // With room for 2, adding z pushes x out: a("x") now gives 0 while y and z keep their
        // names, and nothing is deleted until a(gl) is called.
        assertEquals(0, cache.a("x"));
        assertEquals(12, cache.a("y"));
        assertEquals(13, cache.a("z"));
        assertTrue(deleted.isEmpty());
        cache.a(gl);
        assertEquals(List.of(11), deleted);
        cache.b(gl);
        // b(gl) deletes the remaining names as well; the order of deletion is not checked, hence
        // the sort.
        assertEquals(List.of(11, 12, 13), deleted.stream().sorted().toList());
        assertEquals(0, cache.a("z"));
    }

    @Test
    public void fullDeletionBufferIsFlushedFirst() {
        e cache = new e(1);
        cache.a(gl, "a", 1);
        cache.a(gl, "b", 2);
        cache.a(gl, "c", 3);
        // With room for 1, adding c finds the deletion buffer already holding 1, so 1 is deleted
        // at once, before 2 is buffered.
        assertEquals(List.of(1), deleted);
        cache.a(gl);
        assertEquals(List.of(1, 2), deleted);
        // a() takes no GL; afterwards a("c") gives 0.
        cache.a();
        assertEquals(0, cache.a("c"));
    }

    @Test
    public void iconBuildsItsTextureOnceAndReusesIt() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        a icon = new a();
        icon.a(false, bitmap, "station-1", 0);
        icon.a(true, bitmap, "station-1-focused", 0);
        ca mapView = new ca();
        av texture = icon.a(gl, mapView, false);
        assertEquals(100, texture.d());
        assertEquals(100, mapView.s.a("station-1"));
        // A second call with false returns the same object and generates nothing, while true uses
        // the other bitmap's key and gets the next name, 101.
        assertSame(texture, icon.a(gl, mapView, false));
        assertEquals(1, generated);
        assertEquals(101, icon.a(gl, mapView, true).d());
    }
}
