/* Stand-in for the Tencent location SDK's TencentLocation (a location device's SDK, not available here): wraps an Android Location fix. */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {
    private final Location location;

    public TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
