package com.ixlato.flu.api;

import com.google.android.gms.maps.model.LatLng;
import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.FluReportLocationsService;
import com.ixlato.flu.api.services.StateFluActivityService;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.api.services.VaccineFinderService;
import com.ixlato.flu.data.CityReport;
import com.ixlato.flu.data.StateBreakdownResponse;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.data.VaccineLocation;
import com.ixlato.flu.otto.api.FluReportLocationsSuccessEvent;
import com.ixlato.flu.otto.api.VaccineLocationsSuccessEvent;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MapServicesTest extends AppTest {

    private static final LatLng MANHATTAN = new LatLng(40.75, -73.99);

    private void reportFlu() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        SurveySubmitService.startSurvey(app, PreferenceUtils.getUser(app),
                Symptoms.fromJson("{\"fever\":1,\"cough\":1}"), null, null, null, null, null, true);
        runServices();
    }

    @Test
    public void stateBreakdownCountsTheStatesReports() throws Exception {
        reportFlu();
        StateFluActivityService.startService(app, "NY", "New York");
        runServices();

        StateBreakdownResponse response = event(StateBreakdownResponse.class);
        assertEquals(6, response.getStateBreakdown().getLevel());
        assertEquals(1, response.getStateBreakdown().getTotalSurveys());
        assertEquals(1, response.getStateBreakdown().getInfluenzaLikeSymptoms());
        assertEquals("New York", PreferenceUtils.getReportStateName(app));
    }

    @Test
    public void fluReportsNearAPointComeByCity() throws Exception {
        reportFlu();
        FluReportLocationsService.start(app, MANHATTAN);
        runServices();

        FluReportLocationsSuccessEvent event = event(FluReportLocationsSuccessEvent.class);
        assertEquals("NY", event.getStateCode());
        CityReport city = event.getLocations().get(0);
        assertEquals("New York", city.getCity());
        assertEquals(1, city.getReportData().get(0).getFlu());
    }

    @Test
    public void vaccineLocationsAreNearestFirstAndFiltered() throws Exception {
        VaccineFinderService.start(app, MANHATTAN, new int[]{16});
        runServices();

        List<VaccineLocation> locations = event(VaccineLocationsSuccessEvent.class).getLocations();
        assertEquals("Brooklyn Heights Drugs", locations.get(0).getName());
        assertEquals("Peachtree Health", locations.get(1).getName());
        assertEquals(2, locations.size());
    }
}
