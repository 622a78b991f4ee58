/*
 * Draws the route as three polylines built from the coordinate arrays in DATA.COORS, all in the
 * same blue at width 4. The handles are kept so the lines can be hidden and shown together.
 */
package com.lormefen.component;

import android.graphics.Color;

import com.lormefen.DO.DATA;
import com.lormefen.activity.MapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public class BusLine extends BaseOverlay {
    private List<LatLng> listPts = null;
    private Polyline inPolyLine, outPolyLineUp, outPolyLineDown;

    public void addBusLine() {
        listPts = getList(DATA.COORS.coors);
        // getList never returns null, so only an empty list stops here. An early stop leaves the
        // later polyline fields null.
        if (listPts == null || listPts.size() == 0) return;
        PolylineOptions op = new PolylineOptions();
        op.color(Color.rgb(30, 93, 205));
        op.width(4);
        op.setLatLngs(listPts);
        inPolyLine = MapFragment.instance.getMyMap().onLineAdd(op);

        listPts = getList(DATA.COORS.coors1);
        if (listPts == null || listPts.size() == 0) return;
        PolylineOptions op1 = new PolylineOptions();
        op1.setLatLngs(listPts);
        op1.color(Color.rgb(30, 93, 205));
        op1.width(4);
        outPolyLineUp = MapFragment.instance.getMyMap().onLineAdd(op1);

        listPts = getList(DATA.COORS.coors2);
        if (listPts == null || listPts.size() == 0) return;
        PolylineOptions op2 = new PolylineOptions();
        op2.setLatLngs(listPts);
        op2.color(Color.rgb(30, 93, 205));
        op2.width(4);
        outPolyLineDown = MapFragment.instance.getMyMap().onLineAdd(op2);
    }

    public void zoomToSpan() {
        // Frames the camera on the first coordinate array only.
        MapFragment.instance.getMyMap().zoomToSpan(getList(DATA.COORS.coors));
    }

    public void hideLine() {
        // Needs addBusLine to have created all three lines first.
        inPolyLine.setVisible(false);
        outPolyLineUp.setVisible(false);
        outPolyLineDown.setVisible(false);
    }

    public void showLine() {
        inPolyLine.setVisible(true);
        outPolyLineUp.setVisible(true);
        outPolyLineDown.setVisible(true);
    }

    public boolean isVisible() {
        // Visibility is read from the first line alone.
        return inPolyLine.isVisible();
    }
}
