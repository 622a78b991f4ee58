/*
 * Callback with no arguments, so implementers must read location state elsewhere when notified.
 */
package com.lormefen.event;

public interface OnMyLocationListener {
    void onMyLocationUpdate();
}
