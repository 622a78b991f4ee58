/* Stand-in for the Tencent map SDK's TencentMap (a renderer's SDK, not available here): keeps the camera state and the added markers and lines so a run can read them back. */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TencentMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
    }

    private final MapView mapView = new MapView();
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private OnMarkerClickListener onMarkerClickListener;
    private int compassExtraPadding;
    private boolean logoVisible = true;

    LatLng target;
    float zoom = MIN_ZOOM;
    float rotation;
    float skew;

    public MapView getMapView() {
        return mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCompassExtraPadding(int padding) {
        compassExtraPadding = padding;
    }

    public void setLogoVisible(boolean visible) {
        logoVisible = visible;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        update.apply(this);
    }

    /**
     * In this stub the update takes effect at once, and the callback is ignored and never called,
     * whereas the Tencent SDK animates the camera over time and reports to the callback when the
     * animation finishes or is cancelled.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        update.apply(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void animateToNaviPosition(LatLng position, float rotation, float skew) {
        if (position != null) {
            target = position;
        }
        this.rotation = rotation;
        if (skew >= 0) {
            this.skew = skew;
        }
    }

    // Read-back for tests and runs.

    public LatLng getCameraTarget() {
        return target;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public float getRotation() {
        return rotation;
    }

    public List<Marker> getMarkers() {
        List<Marker> live = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                live.add(marker);
            }
        }
        return live;
    }

    public List<Polyline> getPolylines() {
        List<Polyline> live = new ArrayList<Polyline>();
        for (Polyline polyline : polylines) {
            if (!polyline.isRemoved()) {
                live.add(polyline);
            }
        }
        return live;
    }

    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener == null) {
            return false;
        }
        return onMarkerClickListener.onMarkerClick(marker);
    }

    static float clampZoom(float level) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }
}
