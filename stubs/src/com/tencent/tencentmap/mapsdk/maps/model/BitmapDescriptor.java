/* Stand-in for the Tencent map SDK's BitmapDescriptor (a renderer's SDK, not available here): remembers the drawable resource id or the default-marker hue it was made from. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The resource id from fromResource, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }

    /** The hue from defaultMarker, or -1 for a resource icon. */
    public float getHue() {
        return hue;
    }
}
