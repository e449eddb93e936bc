// Stand-in for Google Play Services' maps Marker: a pin the map keeps; the map hands the same
// object to the marker and info-window callbacks.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map side of a marker: shows its info window.
     */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host mHost;
    private final MarkerOptions mOptions;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }
}
