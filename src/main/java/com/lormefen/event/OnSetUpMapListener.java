/*
 * Callback that hands an implementer a request code, a Tencent SupportMapFragment and a partner
 * name string.
 */
package com.lormefen.event;

import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;

public interface OnSetUpMapListener {
    void onSetUpMap(int requestCode,SupportMapFragment fragment,String partnerName);
}
