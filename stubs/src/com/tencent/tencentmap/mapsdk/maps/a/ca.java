/* Stand-in for the Tencent map engine's map view (part of a renderer's SDK, not available here): only holds the texture cache the marker icons use. */
package com.tencent.tencentmap.mapsdk.maps.a;

import com.tencent.map.gl.e;

public class ca {
    public e s;

    public ca() {
        this(32);
    }

    public ca(int limit) {
        s = new e(limit);
    }
}
