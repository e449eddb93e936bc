/*
 * Bundles a map LatLng coordinate, a location string and a tag. Each is set once by the
 * constructor and can only be read afterwards, because the class has getters but no setters.
 */
package com.ixlato.flu.otto;

import com.google.android.gms.maps.model.LatLng;

public class GeoLocationEvent {

    private LatLng latLng;
    private String location;
    private String tag;

    public GeoLocationEvent(LatLng latLng, String location, String tag) {
        this.latLng = latLng;
        this.location = location;
        this.tag = tag;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getLocation() {
        return location;
    }

    public String getTag() {
        return tag;
    }

}
