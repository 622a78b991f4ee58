/*
 * Hosts the map screen and owns its map components. onCreateView inflates the layout, and initView
 * wires the buttons to CommonListener and creates the bus, station, location, bus-line and sensor
 * objects. The map layer calls back through the three listener interfaces to attach the map view,
 * mark the location button, or remember a tapped marker. A search result comes back through
 * onActivityResult and replaces the search point. The go button draws a route from the user's
 * position to the remembered marker. The lifecycle methods forward to MyMap and start or stop
 * location and bus updates, and the static instance plus the getters let other classes reach these
 * components.
 */
package com.lormefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormefen.R;
import com.lormefen.component.Bus;
import com.lormefen.component.BusLine;
import com.lormefen.component.BusStation;
import com.lormefen.component.MyLocation;
import com.lormefen.component.MyMap;
import com.lormefen.component.MySensor;
import com.lormefen.component.Point;
import com.lormefen.component.RouteLine;
import com.lormefen.event.OnMarkerListener;
import com.lormefen.event.OnMyLocationListener;
import com.lormefen.event.OnSetUpMapListener;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.umeng.analytics.MobclickAgent;

public class MapFragment extends Fragment implements OnSetUpMapListener, OnMyLocationListener, OnMarkerListener {

    /**
     * Set in initView, so it points at the fragment whose view was created last, and stays null
     * until then.
     */
    public static MapFragment instance = null;

    private View v;
    private MyMap myMap;
    //放大按钮
    private ImageView zoomIn = null;
    //缩小按钮
    private ImageView zoomOut = null;
    //图层按钮(看一下所有点)
    private ImageView layout = null;
    //定位按钮
    private ImageView myPosition = null;
    private ImageView search = null;
    private ImageView go = null;
    private ImageView route = null;
    private BusStation busStation;
    private MyLocation myLocation;
    private BusLine busLine;
    private Bus bus;
    private MySensor mySensor;
    /**
     * Markers of the latest search result; replaced on each new result and removed once a route is
     * drawn.
     */
    private Point searchPoint;
    /**
     * Route currently drawn, or null when none; go removes and rebuilds it.
     */
    private RouteLine routeLine;
    /**
     * Last tapped marker and destination for go; go only becomes visible after a tap has set it.
     */
    private Marker currentMarker;
    private Button btn_reset;
    /**
     * These two icons get no click listener; only the reset button toggles their visibility.
     */
    private ImageView iv_clockwise,iv_counterclockwise;              // 顺时针图标

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns off automatic activity timing so this screen is counted by the manual
        // onPageStart/onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        v = inflater.inflate(R.layout.fragment_map, container, false);
        initView();
        return v;
    }

    public void initView() {
        instance = this;
        myMap = MyMap.getInstance();
        zoomIn = (ImageView) v.findViewById(R.id.zoom_in);
        zoomOut = (ImageView) v.findViewById(R.id.zoom_out);
        layout = (ImageView) v.findViewById(R.id.layout);
        myPosition = (ImageView) v.findViewById(R.id.myposition);
        search = (ImageView) v.findViewById(R.id.search);
        go = (ImageView) v.findViewById(R.id.go);
        btn_reset = (Button) v.findViewById(R.id.btn_reset);
        iv_clockwise = (ImageView) v.findViewById(R.id.iv_clockwise);
        iv_counterclockwise = (ImageView) v.findViewById(R.id.iv_counterclockwise);

        // Each button gets its own CommonListener, but every instance dispatches by view id and
        // shares the fragment's fields.
        zoomIn.setOnClickListener(new CommonListener());
        zoomOut.setOnClickListener(new CommonListener());
        layout.setOnClickListener(new CommonListener());
        myPosition.setOnClickListener(new CommonListener());
        search.setOnClickListener(new CommonListener());
        go.setOnClickListener(new CommonListener());
        btn_reset.setOnClickListener(new CommonListener());

        bus = new Bus();
        bus.start();
        busStation = new BusStation();
        busStation.addStation();
        // Frames the map around the stations as soon as they are added.
        busStation.zoomToSpan();
        myLocation = new MyLocation();
        myLocation.start();
        busLine = new BusLine();
        busLine.addBusLine();
        // The sensor is created but not started; only the location and go buttons start it.
        mySensor = new MySensor();
    }

    @Override
    public void onMyLocationUpdate() {
        myPosition.setImageResource(R.drawable.btn_icon_located);
    }

    @Override
    public void onSetUpMap(int id, SupportMapFragment supportMapFragment, String tag) {
        // Places the map view inside the container with this id as a child fragment; the commit is
        // applied asynchronously.
        getChildFragmentManager().beginTransaction().add(id, supportMapFragment, tag).commit();
    }

    @Override
    public void onMarkerClickListener(Marker marker) {
        // Shows go so the user can route to the marker just tapped.
        go.setVisibility(View.VISIBLE);
        currentMarker = marker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Matches startActivityForResult(intent, 0) from the search button, and only result code 0
        // with data is handled, so the search screen must finish with that code.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            //清除原有数据
            if (searchPoint != null) {
                searchPoint.removePoint();
            }
            // Built from parallel lat, lng and locName arrays plus an int type from the returned
            // extras.
            searchPoint = new Point(
                    data.getExtras().getDoubleArray("lat"),
                    data.getExtras().getDoubleArray("lng"),
                    data.getExtras().getStringArray("locName"),
                    data.getExtras().getInt("type")
            );
            // Clears any drawn route so the new search result shows on its own; routeLine keeps
            // its reference.
            if (routeLine != null) {
                routeLine.removeAll();
            }
            searchPoint.zoomToSpan();
        }
    }

    public class CommonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zoom_in:
                    myMap.zoom("in");
                    break;
                case R.id.zoom_out:
                    myMap.zoom("out");
                    break;
                case R.id.layout:
                    busStation.zoomToSpan();
                    break;
                case R.id.myposition:
                    // When zooming to the user succeeds, taps alternate: the first selects the
                    // button and starts the sensor, the next deselects it and pauses the sensor.
                    // When it fails, the button is only marked selected and the sensor is left as
                    // is.
                    if (myLocation.zoomToMyLocation()) {
                        if (!myPosition.isSelected()) {
                            myPosition.setSelected(true);
                            if (!mySensor.isRunning()) {
                                mySensor.start();
                            }
                        } else {
                            myPosition.setSelected(false);
                            if (mySensor.isRunning()) {
                                mySensor.pause();
                            }
                        }
                    } else {
                        if (!myPosition.isSelected()) {
                            myPosition.setSelected(true);
                        }
                    }
                    break;
                case R.id.search:
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    Intent intent = new Intent(MainActivity.instance,
                            SearchActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.go:
                    //开始移动
                    if (!mySensor.isRunning()) {
                        mySensor.start();
                    }
                    myPosition.setSelected(true);
                    // go is hidden even when no route can be drawn, so the user must tap a marker
                    // again to retry.
                    go.setVisibility(View.GONE);//去掉 GO 按钮
                    //重新绘制路线
                    if (routeLine != null) {
                        routeLine.removeAll();
                        routeLine = null;
                    }
                    // A route needs a known position; otherwise only a toast is shown and
                    // routeLine stays null.
                    if (myLocation.isLocated()) {
                        // The start is labelled "我的位置" and the end takes the marker's title.
                        routeLine = new RouteLine(
                                myLocation.getMyLocationLatLng(),
                                currentMarker.getPosition(),
                                new String[]{"我的位置", currentMarker.getTitle()});
                        routeLine.start();
                        if (searchPoint != null) {
                            searchPoint.removePoint();
                        }
                    } else {
                        Toast.makeText(MainActivity.instance, "正在请求我的位置...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_reset:
                    // Toggles both icons together: if either is visible, both become invisible;
                    // otherwise, if either is invisible, both are shown. If both are GONE, neither
                    // branch runs and nothing changes.
                    if (iv_clockwise.getVisibility() == View.VISIBLE || iv_counterclockwise.getVisibility() == View.VISIBLE){
                        iv_clockwise.setVisibility(View.INVISIBLE);
                        iv_counterclockwise.setVisibility(View.INVISIBLE);
                    }
                    else if (iv_clockwise.getVisibility() == View.INVISIBLE || iv_counterclockwise.getVisibility() == View.INVISIBLE){
                        iv_clockwise.setVisibility(View.VISIBLE);
                        iv_counterclockwise.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
    /**
     * 隐藏巴士相关
     */
    public void hideBus() {
        busLine.hideLine();
        busStation.hideStation();
        bus.hideBus();
    }

    /**
     * 显示巴士相关
     */
    public void showBus() {
        busLine.showLine();
        busStation.showStation();
        bus.showBus();
    }

    /**
     * 用于其他类调用所需要的组件
     */
    public MyMap getMyMap(){return myMap;}
    public BusStation getBusStation(){return busStation;}
    public MyLocation getMyLocation(){return myLocation;}
    public BusLine getBusLine(){return busLine;}
    public Bus getBus(){return bus;}
    public MySensor getMySensor(){return mySensor;}
    public Point getSearchPoint(){return searchPoint;}
    public RouteLine getRouteLine(){return routeLine;}
    /**
     * Let other classes replace the search point and route that onActivityResult and go read and
     * remove.
     */
    public void setSearchPoint(Point point){this.searchPoint = point;}
    public void setRouteLine(RouteLine line){this.routeLine = line;}

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("MapFragmentOnStart");
        myMap.onStart();
        // Location and bus updates run only between onStart and onStop, and are started here again
        // each time the fragment is shown.
        myLocation.start();
        bus.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("MapFragmentOnResume");
        myMap.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("MapFragmentOnPause");
        myMap.onPause();
        // The sensor pauses even while the location button stays selected, so after resuming the
        // next tap on that button deselects it instead of restarting the sensor.
        mySensor.pause();
        MobclickAgent.onPageEnd("MainScreen"); //统计页面
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("MapFragmentOnStop");
        myMap.onStop();
        // Stopped here to pair with the starts in onStart.
        myLocation.stop();
        bus.stop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("MapFragmentOnDestroy");
        myMap.onDestroy();
    }
}
