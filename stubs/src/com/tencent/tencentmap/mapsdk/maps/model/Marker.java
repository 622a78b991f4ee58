/* Stand-in for the Tencent map SDK's Marker (a renderer's SDK, not available here): keeps what the app sets so a run can read it back. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private boolean visible = true;
    private boolean removed;
    private boolean infoWindowShown;
    private float rotateAngle;

    /**
     * Drops the options' anchor and info-window switch, which the real SDK marker applies.
     */
    public Marker(MarkerOptions options) {
        this.icon = options.icon;
        this.position = options.position;
        this.title = options.title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only sets a flag; the real marker is taken off the map.
     */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }
}
