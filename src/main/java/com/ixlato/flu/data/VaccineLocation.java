/*
 * Gson fills the fields from the JSON keys listed in Keys. getLatLng turns the two coordinates
 * into a map point.
 */
package com.ixlato.flu.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A place that gives vaccines, as the vaccine finder API lists it.
 */
public class VaccineLocation {

    @SerializedName(Keys.NAME)
    private String name;

    @SerializedName(Keys.ADDRESS)
    private String address;

    @SerializedName(Keys.PHONE)
    private String phone;

    @SerializedName(Keys.LAT)
    private double latitude;

    @SerializedName(Keys.LNG)
    private double longitude;

    public class Keys {
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String PHONE = "phone";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Builds a new LatLng on each call. A missing lat or lng stays 0.0, so such a place lands at
     * 0,0.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
