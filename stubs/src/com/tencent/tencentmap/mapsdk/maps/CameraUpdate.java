/* Stand-in for the Tencent map SDK's CameraUpdate (a renderer's SDK, not available here): a centre and/or a zoom change that it applies to the map's camera state. */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    void apply(TencentMap map) {
        if (target != null) {
            map.target = target;
        }
        if (zoom != null) {
            map.zoom = TencentMap.clampZoom(zoom);
        } else {
            map.zoom = TencentMap.clampZoom(map.zoom + zoomBy);
        }
    }
}
