/*
 * Callback that delivers a single float reading, passed as degree.
 */
package com.lormefen.event;

public interface OnSensorListener {
    void onSensorUpdate(float degree);
}
