/*
 * Coordinate helpers for map overlays: one expands delta-encoded strings into absolute numbers,
 * and the other pairs alternating longitude and latitude values into LatLng points.
 */
package com.lormefen.component;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOverlay {
    /**
     * 返回分割坐标后的坐标数组
     *
     * @param coors 原始坐标组
     * @return double[]
     */
    protected double[] getCoors(String[] coors) {
        double[] coorSplit = new double[coors.length];
        for (int i = 0; i < 2; i++) {
            coorSplit[i] = Double.parseDouble(coors[i]);
        }
        for (int i = 2; i < coorSplit.length; i++) {
            // Each value adds its raw number divided by 1e6 to the value two slots back. For
            // example, {"120","30","1000000","500000"} gives {120, 30, 121, 30.5}.
            coorSplit[i] = coorSplit[i - 2] + Double.parseDouble(coors[i]) / 1e6;
        }

        return coorSplit;
    }

    /**
     * 返回 List<LatLng>
     *
     * @param latlngs 数组形式坐标数（经度、纬度交替）
     * @return 坐标点列表
     */
    protected List<LatLng> getList(double[] latlngs) {
        List<LatLng> listPoints = new ArrayList<>();
        for (int i = 0; i < latlngs.length - 1; i += 2) {
            // An even index is longitude and the odd one after it is latitude; an unpaired last
            // value is dropped.
            listPoints.add(new LatLng(latlngs[i + 1], latlngs[i]));
        }
        return listPoints;
    }
}
