/*
 * Owns the single Tencent map and the fragment that shows it. getInstance builds both on first
 * use, hands the fragment to MapFragment, turns off the zoom controls, location button and logo,
 * and forwards marker clicks to MapFragment. Overlays add markers and lines through onMarkerAdd
 * and onLineAdd, the camera helpers animate the view, and the lifecycle methods forward to the map
 * view. onDestroy clears the instance, so the next getInstance builds a new map.
 * MainActivity.instance and MapFragment.instance must exist before the first call.
 */
package com.lormefen.component;

import com.lormefen.R;
import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;
import com.lormefen.event.OnOverlayAddListener;
import com.lormefen.event.OnSensorListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public class MyMap implements OnOverlayAddListener, OnSensorListener {


    /**
     * These fields are static and shared; each new instance overwrites them in getInstance.
     */
    private static SupportMapFragment supportMapFragment;
    private static TencentMap map;
    private static MapView mapview;

    // 单例
    private static volatile MyMap instance = null;

    public static MyMap getInstance() {
        // Double-checked locking on the volatile field lets only one thread create the instance.
        if (instance == null) {
            synchronized (MyMap.class) {
                if (instance == null) {
                    instance = new MyMap();

                    // init
                    supportMapFragment = SupportMapFragment.newInstance(MainActivity.instance);
                    map = supportMapFragment.getMap();
                    mapview = map.getMapView();
                    // 地图
                    MapFragment.instance.onSetUpMap(R.id.map, supportMapFragment, "mapview");

                    if (map != null) {
                        map.getUiSettings().setZoomControlsEnabled(false);
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.setCompassExtraPadding(200);
                        map.setLogoVisible(false);
                        //点击事件
                        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                MapFragment.instance.onMarkerClickListener(marker);
                                // Returning false does not consume the click, so the map's default
                                // handling still runs.
                                return false;
                            }
                        });
                    } else {
                        // Without a map the activity is closed.
                        MainActivity.instance.finish();
                    }
                }
            }
        }
        return instance;
    }

    public void zoomToPoint(double lat, double lon, int zoom) {
        // Centers and sets the zoom level in one animation, so neither cancels the other.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
    }

    public void zoomToSpan(List<LatLng> listPts) {
        // A null or empty list leaves the camera unchanged. Null points are skipped, and the
        // bounds get no padding.
        if (listPts != null) {
            //自适应地图显示
            int iPtSize = listPts.size();
            if (iPtSize > 0) {
                LatLngBounds.Builder boundbuilder = new LatLngBounds.Builder();
                for (int i = 0; i < iPtSize; i++) {
                    LatLng latlngPt = listPts.get(i);
                    if (latlngPt != null) {
                        boundbuilder.include(latlngPt);
                    }
                }
                LatLngBounds bounds = boundbuilder.build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            }
        }
    }

    public void zoom(String tag) {
        // Any tag other than "in", null included, zooms out.
        if ("in".equals(tag)) changeCamera(CameraUpdateFactory.zoomIn());
        else changeCamera(CameraUpdateFactory.zoomOut());
    }

    public void changeCamera(CameraUpdate update) {
        // Animates with no completion callback.
        changeCamera(update, null);
    }

    public void changeCamera(CameraUpdate update, TencentMap.CancelableCallback callback) {
        map.animateCamera(update, callback);
    }

    @Override
    public Marker onMarkerAdd(MarkerOptions mo) {
        return map.addMarker(mo);
    }

    @Override
    public Polyline onLineAdd(PolylineOptions po) {
        return map.addPolyline(po);
    }

    // 按传感器方向旋转地图
    @Override
    public void onSensorUpdate(float degree) {
        // The sensor degree is inverted for the map rotation; for example, 90 becomes 270.
        map.animateToNaviPosition(null, 360 - degree, -1.0f);
    }


    public void onStart() {
        mapview.onStart();
    }

    public void onRestart() {
        mapview.onRestart();
    }

    public void onResume() {
        mapview.onResume();
    }

    public void onPause() {
        mapview.onPause();
    }

    public void onStop() {
        mapview.onStop();
    }

    public void onDestroy() {
        mapview.onDestroy();
        // Clearing the instance makes the next getInstance create a fresh map and fragment.
        instance = null;
    }

    // 单例的构造函数私有化
    private MyMap() {
    }
}
