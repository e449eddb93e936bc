/*
 * Delivers a list of VaccineLocation entries, stored by reference and returned unchanged by the
 * getter.
 */
package com.ixlato.flu.otto.api;

import com.ixlato.flu.data.VaccineLocation;

import java.util.List;

public class VaccineLocationsSuccessEvent {

    private List<VaccineLocation> locations;

    public VaccineLocationsSuccessEvent(List<VaccineLocation> locations) {
        this.locations = locations;
    }

    public List<VaccineLocation> getLocations() {
        return locations;
    }

}
