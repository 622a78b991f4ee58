/*
 * Checks BaseOverlay's two coordinate helpers through an empty anonymous subclass: getCoors turns
 * a string array into doubles and getList pairs doubles into LatLng points.
 */
package com.lormefen.component;

import static org.junit.Assert.*;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

import org.junit.Test;

public class BaseOverlayTest {
    private final BaseOverlay overlay = new BaseOverlay() {
    };

    @Test
    public void getCoorsAddsMillionthOffsetsToTheValueTwoBack() {
        // After the two absolute values, each entry is millionths added to the value two places
        // back: 120.1+500e-6=120.1005, 30.2-200e-6=30.1998, then 120.1005+1000e-6=120.1015 and
        // 30.1998+0.
        assertArrayEquals(new double[]{120.1, 30.2, 120.1005, 30.1998, 120.1015, 30.1998},
                overlay.getCoors(new String[]{"120.1", "30.2", "500", "-200", "1000", "0"}), 1e-9);
    }

    @Test
    public void getListPairsLongitudeLatitudeAndDropsAnOddTail() {
        // Pairs are read longitude first, then latitude; the fifth value has no partner and yields
        // no point, and an empty array gives an empty list.
        List<LatLng> list = overlay.getList(new double[]{113.9, 22.5, 113.8, 22.4, 113.7});
        assertEquals(2, list.size());
        assertEquals(22.4, list.get(1).latitude, 0);
        assertEquals(113.8, list.get(1).longitude, 0);
        assertTrue(overlay.getList(new double[0]).isEmpty());
    }
}
