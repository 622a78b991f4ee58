/*
 * Receives the route detail JSON from WorkService; a null argument means the request or parsing
 * failed.
 */
package com.lormefen.event;

import org.json.JSONObject;

public interface OnWorkListener {
    void onWorkUpdate(JSONObject jsonObject);
}
