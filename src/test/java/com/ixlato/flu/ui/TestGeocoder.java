/*
 * Replaces Geocoder's place-name lookup in Robolectric tests with a fixed answer that needs no
 * network.
 */
package com.ixlato.flu.ui;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The geocoder of the test device: it knows Chicago and nothing else. */
@Implements(Geocoder.class)
public class TestGeocoder {

    /**
     * Gives one address for Chicago, matched ignoring case, at 41.8858, -87.6181, and an empty
     * list for any other name; maxResults is ignored, and a null name throws NullPointerException.
     */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        if (name.equalsIgnoreCase("Chicago")) {
            Address address = new Address(Locale.US);
            address.setLatitude(41.8858);
            address.setLongitude(-87.6181);
            addresses.add(address);
        }
        return addresses;
    }
}
