/* Stand-in for the Tencent map SDK's SupportMapFragment (a renderer's SDK, not available here): holds one TencentMap from creation on and shows a plain coloured view where the map would be drawn. */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final TencentMap map = new TencentMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance(Context context) {
        return new SupportMapFragment();
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.parseColor("#DDE8D0"));
        map.getMapView().view = view;
        return view;
    }
}
