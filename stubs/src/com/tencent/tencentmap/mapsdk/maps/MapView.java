/* Stand-in for the Tencent map SDK's MapView (a renderer's SDK, not available here): only remembers the plain view the fragment shows; the lifecycle calls do nothing. */
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;

public class MapView {
    View view;

    public View getView() {
        return view;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
