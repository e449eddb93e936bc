/*
 * Delivers a list of CityReport entries tagged with a state code and a state name. All three are
 * set once by the constructor and read through getters.
 */
package com.ixlato.flu.otto.api;

import com.ixlato.flu.data.CityReport;

import java.util.List;

public class FluReportLocationsSuccessEvent {

    /**
     * Stored by reference, so the getter hands back the same list that was passed in.
     */
    private List<CityReport> locations;
    private String stateCode;
    private String stateName;

    public FluReportLocationsSuccessEvent(List<CityReport> locations, String stateCode, String stateName) {
        this.locations = locations;
        this.stateCode = stateCode;
        this.stateName = stateName;
    }

    public List<CityReport> getLocations() {
        return locations;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }

}
