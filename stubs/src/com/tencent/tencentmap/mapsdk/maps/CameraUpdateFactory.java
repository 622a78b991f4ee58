/* Stand-in for the Tencent map SDK's CameraUpdateFactory (a renderer's SDK, not available here): builds the camera changes the app asks for. */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    /**
     * The view size is fixed at 1080x1920 in this stub, so newLatLngBounds picks its zoom for that
     * size, whereas the Tencent SDK fits the bounds to the map view's own size.
     */
    private static final int VIEW_WIDTH = 1080;
    private static final int VIEW_HEIGHT = 1920;
    private static final int TILE_SIZE = 256;

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, 0f);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, 0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, 0f);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, null, 1f);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, null, -1f);
    }

    // Centre = middle of the bounds; zoom = largest whole level at which both spans fit the
    // 1080x1920 view (less padding on each side) with 256-pixel Web-Mercator tiles.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);

        double width = VIEW_WIDTH - 2 * padding;
        double height = VIEW_HEIGHT - 2 * padding;
        double lngFraction = (ne.longitude - sw.longitude) / 360.0;
        double latFraction = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double zoomLng = log2(width / (TILE_SIZE * lngFraction));
        double zoomLat = log2(height / (TILE_SIZE * latFraction));
        float zoom = (float) Math.floor(Math.min(zoomLng, zoomLat));
        return new CameraUpdate(centre, TencentMap.clampZoom(zoom), 0f);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
