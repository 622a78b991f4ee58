/*
 * Keeps up to 13 vehicle markers on the map in step with reports from BusService, which is built
 * with this object as its listener and is started and stopped through start and stop. Each report
 * is a JSON array. onBusLocationUpdate creates a marker the first time an id is seen, picks a
 * heading icon and moves the marker. Hiding and showing only toggle marker visibility. The error
 * flag records whether the last report failed to apply.
 */
package com.lormefen.component;

import com.lormefen.R;
import com.lormefen.activity.MapFragment;
import com.lormefen.event.OnBusListener;
import com.lormefen.service.BusService;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bus extends BaseOverlay implements OnBusListener {
    private boolean control = true;
    private BusService busService;
    // 为 marker 数组 来存载 车辆信息
    private Marker[] bus = new Marker[13];
    //服务器返回时错误使用的标识符 true 时代表出现错误
    private boolean error = false;

    public Bus() {
        busService = new BusService(this);
    }
    //请求之用的开关
    public void start() {
        busService.start();
    }
    public void stop() {
        busService.stop();
    }
    // 这里车的消失代表 车被隐藏 而并不是被删除
    public void hideBus() {
        // Null slots belong to ids not yet reported and are skipped.
        for (Marker x : bus) {
            if (x != null) {
                x.setVisible(false);
            }
        }
    }

    public void showBus() {
        for (Marker x : bus) {
            if (x != null) {
                x.setVisible(true);
            }
        }
    }
    public boolean isError() {
        return this.error ;
    }
    public boolean isVisible() {
            // Reads only the marker for id 0, so an update carrying id 0 must have run first.
            return bus[0].isVisible();
        }
    @Override
    public void onBusLocationUpdate(String strResult) {
        // Logs the raw response text before parsing.
        System.out.println("strResult:"+strResult);
        try {
            // Exactly the first 13 array entries are read. A shorter array throws at the missing
            // index after the earlier entries were already applied.
            JSONArray array = new JSONArray(strResult);
            for (int i = 0; i < 13; i++) {
                JSONObject o = array.getJSONObject(i);
                // 车的ID号
                int bid = o.getInt("bid");
                double lon = o.getDouble("longitude");
                double lat = o.getDouble("latitude");
                int difference = o.getInt("difference");

                // The marker array is indexed by the reported id, and a slot stays null until that
                // id first arrives. A marker is created only once per id below 13, with the
                // default bus icon and a centred anchor, and later reports reuse it. Creation
                // needs MapFragment.instance and its map to exist.
                if (bid < 13)
                    if (bus[bid] == null) {
                        bus[bid] = MapFragment.instance.getMyMap().onMarkerAdd(
                                new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon)).anchor(0.5f, 0.5f)
                                        .title(bid + "号车").infoWindowEnable(true));
                    }
                // difference 为 -1 时显示反向的车头图标
                if (bid == 1) {
                    // Every branch for ids 1 to 12 applies the same icon choice. Only id 0 keeps
                    // the icon it was created with, and an id of 13 or more gets no icon change.
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 2) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 3) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 4) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 5) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 6) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 7) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 8) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 9) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 10) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 11) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                } else if (bid == 12) {
                    if (difference == -1)
                        bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschangeanti));
                    else bus[bid].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.buschange));
                }

                // 经度为 0 时不更新车的位置
                if (bid < 13 && lon != 0)
                    bus[bid].setPosition(new LatLng(lat, lon));
            }
            // Reached only after all 13 entries were applied, which clears any earlier failure.
            error = false;
        } catch (Exception e) {
            // Malformed JSON, a missing key, a short array or a negative id all land here. Markers
            // updated before the failure keep their new state.
            error = true;
            e.printStackTrace();
        }
    }
}
