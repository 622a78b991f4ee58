/*
 * Places one numbered marker per station and toggles them as a group. Station positions are built
 * once in the constructor from the parallel latitude and longitude arrays in DATA.STATION.
 * addStation must run before hiding, showing or reading visibility.
 */
package com.lormefen.component;

import com.lormefen.DO.DATA;
import com.lormefen.activity.MapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class BusStation extends BaseOverlay {
    /**
     * 站点坐标及站点 marker
     */
    private List<LatLng> listPts;
    /**
     * Fixed at 15 slots. addStation always fills exactly 15, so the station position, icon and
     * name arrays need at least 15 entries.
     */
    private Marker[] station = new Marker[15];
    public BusStation() {
        listPts = new ArrayList<>();
        for (int i = 0; i < DATA.STATION.stationNameOutLine.length; i++)
            listPts.add(new LatLng(DATA.STATION.stationLatOutLine[i], DATA.STATION.stationLngOutLine[i]));
    }

    public void addStation(){
        for (int i = 0; i < 15; i++) {
            station[i] = MapFragment.instance.getMyMap().onMarkerAdd(
                    new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(DATA.ARRAY.stationNO[i]))
                            .position(listPts.get(i))
                            .infoWindowEnable(true));
            station[i].setTitle(DATA.STATION.stationNameOutLine[i]);
        }
    }
    public void zoomToSpan() {
        MapFragment.instance.getMyMap().zoomToSpan(listPts);
    }

    /**
     * 站点的隐藏显示，只改变可见性而不删除 marker
     */
    public void hideStation() {
        // Loops over the name array length, which must not exceed 15, the number of slots filled
        // by addStation.
        for (int i = 0; i < DATA.STATION.stationNameOutLine.length; i++)
            station[i].setVisible(false);
    }

    public void showStation() {
        for (int i = 0; i < DATA.STATION.stationNameOutLine.length; i++)
            station[i].setVisible(true);
    }

    /**
     * 站点的显隐状态
     */
    public boolean isVisible() {
        // Group state is taken from the first marker.
        return station[0].isVisible();
    }
}
