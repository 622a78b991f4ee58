/* Stand-in for the Tencent location SDK's TencentLocationListener (a location device's SDK, not available here): the callbacks the app implements. */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
