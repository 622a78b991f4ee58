/*
 * Callback interface that passes one Tencent map Marker to its implementer.
 */
package com.lormefen.event;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public interface OnMarkerListener {
    void onMarkerClickListener(Marker marker);
}
