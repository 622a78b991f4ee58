/*
 * Caches GL texture names by string id up to the fixed limit a and batches the deletion of evicted
 * textures. c maps each id to its texture name, b tracks ids for eviction, and d is a direct
 * IntBuffer of capacity a that queues names awaiting glDeleteTextures. a(GL10) flushes that queue;
 * b(GL10) queues every cached name, flushes, and empties the cache.
 */
package com.tencent.map.gl;

import com.tencent.tencentmap.mapsdk.maps.a.ap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Hashtable;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class e {
    private int a;
    private Hashtable<String, Integer> c;
    private ap<String> b;
    private IntBuffer d;

    public e(int limit) {
        this.a = limit;
        this.b = new ap<>(limit);
        this.c = new Hashtable<>();
        this.b();
    }

    private void b() {
        if (this.d == null) {
            // Direct and in native byte order because GL10 reads it as a native buffer. Each int
            // takes 4 bytes, so a limit of 16 allocates 64 bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.a * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            this.d = byteBuffer.asIntBuffer();
        }

    }

    // 缓存已满时淘汰最早加入的纹理，并记入待删除缓冲区
    public void a(GL10 gl, String id, int textureName) {
        // Eviction starts only when the map holds exactly a entries. With a limit of 2, adding a
        // third id evicts one entry and queues its texture name.
        if (this.c.size() == this.a) {
            this.b();
            if (this.d == null) {
                return;
            }

            String removedId = this.b.a();
            Integer removedTexture = this.c.remove(removedId);
            if (removedTexture != null) {
                // A full queue is flushed first, so the put cannot overflow.
                if (this.d.remaining() == 0) {
                    this.a(gl);
                }

                this.d.put(removedTexture.intValue());
            }
        }

        this.b.a(id);
        this.c.put(id, textureName);
    }

    public int a(String id) {
        Integer value = this.c.get(id);
        // 0 means not cached; GL never hands out texture name 0.
        return value != null ? value.intValue() : 0;
    }

    public void a(GL10 gl) {
        if (this.d != null) {
            // position() counts the queued names, so three puts give 3. rewind lets GL read from
            // index 0, and clear() empties the queue for reuse.
            int deleteCount = this.d.position();
            if (deleteCount > 0) {
                this.d.rewind();
                gl.glDeleteTextures(deleteCount, this.d);
                this.d.clear();
            }
        }

    }

    public void a() {
        // Drops all bookkeeping without any GL call, so names still queued in d are discarded
        // rather than deleted.
        this.c.clear();
        this.b.b();
        if (this.d != null) {
            this.d.clear();
        }

    }

    public void b(GL10 gl) {
        if (this.d != null) {
            Iterator<String> keys = this.c.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                int textureName = this.c.get(key).intValue();
                this.d.put(textureName);
            }

            this.a(gl);
        }

        this.c.clear();
        this.b.b();
    }
}
