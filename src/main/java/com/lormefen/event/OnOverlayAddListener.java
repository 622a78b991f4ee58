/*
 * Lets an implementer create overlays for a caller: given marker or polyline options, it returns
 * the Marker or Polyline it created, so the caller works from options alone.
 */
package com.lormefen.event;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

public interface OnOverlayAddListener {
    Marker onMarkerAdd(MarkerOptions options);
    Polyline onLineAdd(PolylineOptions options);
}
