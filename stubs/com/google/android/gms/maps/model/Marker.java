// Stand-in for the Google Maps Android API's Marker: a marker the app put on the map stand-in.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean draggable;
    private boolean infoWindowShown;

    /**
     * Public here; real Markers come only from GoogleMap.addMarker, not a MarkerOptions
     * constructor.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
