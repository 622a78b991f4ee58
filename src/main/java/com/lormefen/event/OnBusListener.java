/*
 * Callback that receives each raw bus-location response string from BusService's polling thread.
 */
package com.lormefen.event;

public interface OnBusListener {
    void onBusLocationUpdate(String strResult);
}
