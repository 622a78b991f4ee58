/*
 * Tracks the device position with the Tencent location SDK, keeps a rotating marker on it, and can
 * find the nearest station and request a walking route there. start subscribes this object for
 * updates; each successful fix is stored, moves the marker and notifies MapFragment.
 * getClosest_station_route needs a stored fix: it picks the station and starts a WorkService,
 * whose result arrives in onWorkUpdate and is handed to a RouteLine. The constructor needs
 * MapFragment.instance and MainActivity.instance to be set already.
 */
package com.lormefen.component;

import android.widget.Toast;

import com.lormefen.DO.DATA;
import com.lormefen.R;
import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;
import com.lormefen.event.OnSensorListener;
import com.lormefen.event.OnWorkListener;
import com.lormefen.service.WorkService;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import org.json.JSONObject;

public class MyLocation extends BaseOverlay implements TencentLocationListener, OnSensorListener, OnWorkListener {
    private TencentLocationManager tencentLocationManager;

    /**
     * Latest successful fix; null before the first one and again after stop.
     */
    private TencentLocation mLoc = null;
    private Marker mMarker = null;
    /**
     * onWorkUpdate uses this as an array index, so the route must be requested before a result
     * arrives.
     */
    private int closest_station = -1;

    public MyLocation() {
        mMarker = MapFragment.instance.getMyMap().onMarkerAdd(new MarkerOptions().anchor(0.5f, 0.5f) //小人儿的定脚点
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.directoy))// 小人就长这个样子
                .title("我的位置"));
        tencentLocationManager = TencentLocationManager.getInstance(MainActivity.instance);
    }

    public void start() {
        tencentLocationManager.requestLocationUpdates(request(), this);
    }

    public void stop() {
        tencentLocationManager.removeUpdates(this);
        // Clearing the fix makes isLocated false, and the zoom and position getters show the
        // locating toast again.
        mLoc = null;
    }

    public TencentLocationRequest request() {
        // Asks for a new fix every 1000 ms.
        return TencentLocationRequest.create().setInterval(1000);
    }

    public boolean zoomToMyLocation() {
        boolean ok = false;
        if (mLoc != null) {
            // Zooms to level 19, centred on the last fix.
            MapFragment.instance.getMyMap().zoomToPoint(mLoc.getLatitude(), mLoc.getLongitude(), 19);
            ok = true;
        } else {
            Toast.makeText(MainActivity.instance, "正在定位中...", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /**
     * 这是定位在使用start后收到返回定位信息的函数
     *
     * @param tencentLocation 定位结果
     * @param error           错误码，0 表示成功
     * @param reason          错误原因
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only code 0 stores the fix. Other codes are just logged, and the marker stays where it
        // was.
        if (error == 0) {
            mLoc = tencentLocation;
            mMarker.setPosition(new LatLng(mLoc.getLatitude(), mLoc.getLongitude()));
            MapFragment.instance.onMyLocationUpdate();
        } else if (error == 1) {
            System.out.println("网络出现问题，获取我的位置失败！");
        } else {
            System.out.println("locationError" + reason);
        }
    }

    /**
     * 是否已经获取到定位了
     *
     * @return 已经获取定位则返回true
     */
    public boolean isLocated() {
        return mLoc != null;
    }

    public LatLng getMyLocationLatLng() {
        // Returns null and shows a toast when no fix is stored yet.
        LatLng latLng = null;
        if (mLoc != null)
            latLng = new LatLng(mLoc.getLatitude(), mLoc.getLongitude());
        else
            Toast.makeText(MainActivity.instance, "正在定位中...", Toast.LENGTH_SHORT).show();
        return latLng;
    }

    //其中定位点的方向修改在OnSensor类接口的函数中
    @Override
    public void onSensorUpdate(float degree) {
        mMarker.setRotateAngle(degree);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * 根据经纬度获取stationLat[]中最近站点的方法
     * @param lat 纬度
     * @param lng 经度
     * @return 最近站点的下标
     */
    public int getClosestStation(double lat, double lng) {
        // Starting from index 0, each later station replaces the current pick only when it is
        // strictly nearer, so ties keep the lower index. Squared differences in degrees are
        // compared, since a square root would not change the order. For example, at (0,0) with
        // stations (1,1) and (0,2), 2 < 4 keeps index 0.
        int closest = 0;

        for (int i = 1; i < DATA.STATION.stationLatOutLine.length; i++) {
            //新被选择的站点i的距离平方 a=(i-lat)^2+(j-lng)^2
            double a = (lat - DATA.STATION.stationLatOutLine[i]) * (lat - DATA.STATION.stationLatOutLine[i])
                    + (lng - DATA.STATION.stationLngOutLine[i]) * (lng - DATA.STATION.stationLngOutLine[i]);
            //当前closest站点的距离平方 b=(i-lat)^2+(j-lng)^2
            double b = (lat - DATA.STATION.stationLatOutLine[closest]) * (lat - DATA.STATION.stationLatOutLine[closest])
                    + (lng - DATA.STATION.stationLngOutLine[closest]) * (lng - DATA.STATION.stationLngOutLine[closest]);
            if (a < b) closest = i;
        }
        return closest;
    }

    /**
     * 返回最近站点的下标
     * @return 最近站点的下标，未计算时为 -1
     */
    public int getClosest_station() {
        return closest_station;
    }

    /**
     * 计算最近站点，并请求从我的位置到该站点的步行路线
     */
    public void getClosest_station_route() {
        // Uses mLoc without a check, so call this only once isLocated is true.
        closest_station = getClosestStation(mLoc.getLatitude(), mLoc.getLongitude());
        System.out.println("最近的站点为：" + closest_station);

        WorkService workService = new WorkService(this);
            // Both points are sent longitude first, then latitude.
            workService.start(
                    mLoc.getLongitude() + "," + mLoc.getLatitude(),
                    DATA.STATION.stationLngOutLine[closest_station] + "," + DATA.STATION.stationLatOutLine[closest_station]);
    }

    /**
     * 接收步行规划信息的监听服务的方法
     */
    @Override
    public void onWorkUpdate(JSONObject jsonDetail) {
        //注意要检查是否有实例已经创建过
        RouteLine routeLine = MapFragment.instance.getRouteLine();
        // A RouteLine from the current fix to the chosen station is built only when MapFragment
        // has none. getMyLocationLatLng gives null if stop has cleared the fix.
        if (routeLine == null)
            routeLine = new RouteLine(getMyLocationLatLng(), new LatLng(DATA.STATION.stationLatOutLine[closest_station], DATA.STATION.stationLngOutLine[closest_station]),
                    new String[]{"我的位置", DATA.STATION.stationNameOutLine[closest_station]});
        routeLine.onWorkUpdate(jsonDetail);
    }
}
