/*
 * Robolectric tests for the flu map, vaccine finder and report card screens. Each test signs in a
 * test user, may submit a fever-and-cough survey, and may set a GPS last known location. It then
 * opens a screen and drains queued services with runServices before checking markers, camera
 * target, text views and started intents. The inherited ranServices list is compared as service
 * names in run order, so tests clear it right before the step they measure. Geocoding goes through
 * the TestGeocoder shadow configured on the class.
 */
package com.ixlato.flu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.utils.DrawerUtils;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every test here runs with TestGeocoder in place, so the place searches in the search test
 * resolve through it.
 */
@Config(shadows = TestGeocoder.class)
public class MapsTest extends AppTest {

    /**
     * Tests that call giveFix and then open a map expect the camera to be centred exactly on this
     * point, and the state around it to be New York.
     */
    private static final double LAT = 40.7506;
    private static final double LON = -73.9972;

    private void giveFix() {
        Screens.giveFix(LAT, LON);
    }

    private void reportFluIn(String zip) throws Exception {
        TestUsers.signIn(this, zip + "@example.com", zip);
        SurveySubmitService.startSurvey(app, PreferenceUtils.getUser(app),
                Symptoms.fromJson("{\"fever\":1,\"cough\":1}"), null, null, null, null, null, true);
        runServices();
    }

    /**
     * Both map screens keep their MapView under the same id, so this works for the flu map and the
     * vaccine finder alike.
     */
    private GoogleMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_map)).getMap();
    }

    /**
     * Opens the filter and taps the rows that show a tick other than the wanted type's, and the
     * wanted type's row where it shows none, as a person choosing that type alone (0: none).
     */
    private void chooseOnly(ActivityVaccineFinder activity, int wanted) {
        Screens.tap(activity, R.id.vaccine_finder_btn_filter);
        // Idling lets the filter dialog fragment attach before it is looked up by tag.
        idle();
        DialogVaccineMapFilter filter = (DialogVaccineMapFilter) activity.getSupportFragmentManager()
                .findFragmentByTag("DialogVaccineMapFilter");
        ListView types = (ListView) filter.getDialog().findViewById(R.id.map_filter_list);
        // Child view i and adapter item i are treated as the same row.
        for (int i = 0; i < types.getChildCount(); i++) {
            android.widget.CheckedTextView row = (android.widget.CheckedTextView) types.getChildAt(i);
            int type = ((com.ixlato.flu.data.VaccineType) types.getAdapter().getItem(i)).getType();
            // A row is tapped only when its tick disagrees with the goal. With wanted 16, a ticked
            // type-16 row is left alone, a ticked row of another type is tapped off, and an
            // unticked type-16 row is tapped on.
            if (row.isChecked() != (type == wanted)) {
                types.performItemClick(row, i, i);
                idle();
            }
        }
        // The filter button applies the ticks, and idling lets the result reach the map before the
        // caller counts markers.
        filter.getDialog().findViewById(R.id.map_filter_btn_filter).performClick();
        idle();
    }

    @Test
    public void fluMapShowsReportsAndTheStateAroundTheFix() throws Exception {
        reportFluIn("11201");
        giveFix();
        // Cleared after the survey's own services ran, so only the services started by opening the
        // map are counted.
        ranServices.clear();
        ActivityFluMap activity = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        // Two drains are needed because the report locations service and the state service run one
        // after the other, in the order the next assertion expects.
        runServices();
        runServices();
        assertEquals(java.util.Arrays.asList("FluReportLocationsService", "StateFluActivityService"), ranServices);

        GoogleMap map = map(activity);
        assertEquals(new LatLng(LAT, LON), map.getCameraPosition().target);
        // The report made from ZIP 11201 is the first marker, titled by place and drawn with the
        // red circle pin.
        Marker brooklyn = map.getMarkers().get(0);
        assertEquals("Brooklyn", brooklyn.getTitle());
        assertEquals(R.drawable.btn_pin_circle_red, brooklyn.getIcon().getResourceId());
        assertEquals("Flu activity in New York", Screens.text(activity, R.id.flu_map_tv_map_state));
        assertEquals("Moderate", Screens.text(activity, R.id.flu_map_tv_map_level));
        // Both the level label and its colour are checked; the colour must equal the moderate
        // state colour resource.
        assertEquals(activity.getResources().getColor(R.color.state_report_moderate_1),
                ((TextView) activity.findViewById(R.id.flu_map_tv_map_level)).getCurrentTextColor());
        // One flu-like report out of one report gives "1 (100%)".
        assertEquals("1 (100%)", Screens.text(activity, R.id.state_report_tv_flu_like_num));

        // Clicking the marker and idling shows its info window, whose title repeats the marker's
        // title.
        map.clickMarker(brooklyn);
        idle();
        TextView window = (TextView) map.getInfoWindow().findViewById(R.id.item_map_window_home_title);
        assertEquals("Brooklyn", window.getText().toString());
    }

    @Test
    public void movingTheMapFetchesReportsAndANewStateOnlyWhenItChanges() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        giveFix();
        ActivityFluMap activity = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        runServices();
        runServices();
        GoogleMap map = map(activity);

        // A move that stays inside the same state fetches report locations again but makes no new
        // state request.
        ranServices.clear();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.69, -73.99), 9));
        idle();
        runServices();
        assertEquals(java.util.Arrays.asList("FluReportLocationsService"), ranServices);

        ranServices.clear();
        // A move into another state runs both services, and the state label changes to Illinois.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.88, -87.62), 9));
        idle();
        runServices();
        assertEquals(java.util.Arrays.asList("FluReportLocationsService", "StateFluActivityService"), ranServices);
        assertEquals("Flu activity in Illinois", Screens.text(activity, R.id.flu_map_tv_map_state));
    }

    @Test
    public void withoutAFixTheLocationSettingsAreOffered() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityFluMap activity = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        // Eleven seconds of main-looper time pass with no location set, after which the
        // FragmentFluMap dialog must be showing.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        android.support.v7.app.AlertDialog dialog = Screens.dialog(activity, "FragmentFluMap");
        assertNotNull(dialog);
        // The positive button must start the system location source settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.nextStarted(activity).getAction());
    }

    @Test
    public void searchMovesTheCameraOrSaysNothingMatched() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        giveFix();
        ActivityFluMap activity = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        runServices();
        runServices();

        ((EditText) activity.findViewById(R.id.map_field_search)).setText("Atlantis");
        Screens.tap(activity, R.id.map_btn_search);
        runServices();
        assertEquals(activity.getString(R.string.map_search_no_results), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.map_field_search)).setText("Chicago");
        Screens.tap(activity, R.id.map_btn_search);
        runServices();
        assertEquals(new LatLng(41.8858, -87.6181), map(activity).getCameraPosition().target);
    }

    @Test
    public void vaccineFinderPinsFilterAndOffersNavigateAndContact() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        giveFix();
        ActivityVaccineFinder activity = Screens.open(ActivityVaccineFinder.class, new Intent(app, ActivityVaccineFinder.class));
        runServices();
        runServices();
        GoogleMap map = map(activity);
        // With no filter applied, the finder shows ten pins.
        assertEquals(10, map.getMarkers().size());
        assertEquals("Chelsea Pharmacy", map.getMarkers().get(0).getTitle());

        // Choosing no type empties the map; the count is checked without running services.
        chooseOnly(activity, 0);
        assertEquals(0, map.getMarkers().size());

        // Choosing type 16 alone needs a service run before the count, and it leaves two pins.
        chooseOnly(activity, 16);
        runServices();
        assertEquals(2, map.getMarkers().size());

        Marker brooklyn = map.getMarkers().get(0);
        map.clickMarker(brooklyn);
        idle();
        assertEquals("120 Court St, Brooklyn, NY 11201\n718-555-0103",
                ((TextView) map.getInfoWindow().findViewById(R.id.item_map_window_home_tv_flu)).getText().toString());
        // Tapping the info window opens a choice dialog. Its positive button starts a geo: intent
        // with the address as the query.
        map.getInfoWindow().performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Screens.nextStarted(activity).getDataString().startsWith("geo:0,0?q=120+Court+St"));
        // The window is tapped again to get a fresh dialog, whose neutral button must start
        // ACTION_DIAL with the phone number as a tel: URI.
        map.getInfoWindow().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent dial = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:718-555-0103", dial.getDataString());
    }

    @Test
    public void reportCardShowsParticipationAndTheState() throws Exception {
        reportFluIn("10001");
        // Home is opened on the tracker drawer item, with the launch intent built from the start
        // screen.
        ActivityHome home = Screens.open(ActivityHome.class,
                ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_TRACKER));
        idle();
        runServices();
        runServices();

        assertEquals("1", Screens.text(home, R.id.report_tv_weeks_total));
        assertEquals("1", Screens.text(home, R.id.report_tv_weeks_eligible));
        assertEquals("100%", Screens.text(home, R.id.report_tv_participation_rate));
        // The survey was just sent, so zero weeks have passed since the last report.
        assertEquals("0", Screens.text(home, R.id.report_tv_weeks_since));
        assertEquals("Flu activity in New York", Screens.text(home, R.id.report_tv_state_name));
        assertEquals("1", Screens.text(home, R.id.state_report_tv_total_people));
        // Opening the report card must not launch any other screen.
        assertNull(Screens.nextStarted(home));
    }
}
