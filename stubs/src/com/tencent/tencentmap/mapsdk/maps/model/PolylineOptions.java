/* Stand-in for the Tencent map SDK's PolylineOptions (a renderer's SDK, not available here): collects what the app sets for a new line. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    int color;
    float width;
    List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public void setLatLngs(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
