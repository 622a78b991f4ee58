/* Stand-in for a Tencent map engine helper (part of a renderer's SDK, not available here): a bounded first-in first-out queue that drops its oldest entry when full. */
package com.tencent.tencentmap.mapsdk.maps.a;

import java.util.LinkedList;

public class ap<T> {
    private final int limit;
    private final LinkedList<T> items = new LinkedList<T>();

    public ap(int limit) {
        this.limit = limit;
    }

    public void a(T item) {
        if (items.size() >= limit) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    public T a() {
        return items.pollFirst();
    }

    public void b() {
        items.clear();
    }
}
