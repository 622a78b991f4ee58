/* Stand-in for the Tencent map SDK's MarkerOptions (a renderer's SDK, not available here): collects what the app sets for a new marker. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    String title;
    boolean infoWindowEnable;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
