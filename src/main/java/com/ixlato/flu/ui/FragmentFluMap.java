/*
 * Shows a satellite map of flu reports around the user's location, with a sliding panel that
 * summarizes the state's flu activity and offers social sharing. A location from
 * LocationAvailableEvent moves the camera. Each camera change that is not suppressed by
 * mDontMakeRequestOnCameraUpdate starts FluReportLocationsService. Its success event places one
 * marker per city, records it in mMapReports and, when the state code changes, starts
 * StateFluActivityService, whose response fills the panel and reveals the share controls. Bus
 * subscriptions live from onResume to onPause, and onPause cancels both services by name so no
 * request keeps running off screen.
 */
package com.ixlato.flu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.FluNearYouApp;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.FluReportLocationsService;
import com.ixlato.flu.api.services.StateFluActivityService;
import com.ixlato.flu.data.CityReport;
import com.ixlato.flu.data.CityReportData;
import com.ixlato.flu.data.StateBreakdown;
import com.ixlato.flu.data.StateBreakdownResponse;
import com.ixlato.flu.location.LocationUtils;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.FacebookPostEvent;
import com.ixlato.flu.otto.GeoLocationEvent;
import com.ixlato.flu.otto.LocationAvailableEvent;
import com.ixlato.flu.otto.StartEditSocialShareEvent;
import com.ixlato.flu.otto.TwitterPostEvent;
import com.ixlato.flu.otto.api.FluReportLocationsFailureEvent;
import com.ixlato.flu.otto.api.FluReportLocationsSuccessEvent;
import com.ixlato.flu.otto.api.StateFluActivityFailureEvent;
import com.ixlato.flu.social.SocialUtils;
import com.ixlato.flu.ui.base.BaseMapFragment;
import com.ixlato.flu.utils.PlayServicesUtils;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.SocialMediaView;
import com.ixlato.flu.widget.StateReportView;
import com.facebook.widget.LoginButton;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

/**
 * The Fragment that displays map view.
 */
public class FragmentFluMap extends BaseMapFragment {

    public static final String TAG = "FragmentFluMap";

    /**
     * Delay of 10,000 ms after the GPS client connects without a fix, before checking the app-wide
     * location again and prompting for location settings.
     */
    private static final long LOCATION_NOT_SET_INTERVAL = 10 * 1000l;
    /**
     * Zoom for the first location animation; it sits inside the 8 to 14 range that setZoomEnabled
     * enforces, so it is not clamped.
     */
    public static final float INIT_ZOOM_LEVEL = 9F;

    // Variables
    private boolean mDontMakeRequestOnCameraUpdate;
    private SocialUtils mSocialUtils;
    private SlidingUpPanelLayout mSlidingView;
    private StateReportView mStateReportView;
    private TextView mTvReportLevel;
    /**
     * Links each marker placed by addReport to the CityReport it came from, so the info window
     * adapter can find the city and its newest report; it is created lazily by initMarkerPointMap.
     */
    private HashMap<Marker, CityReport> mMapReports;
    /**
     * Last state breakdown received; it feeds the share text and stays null until the first
     * response arrives.
     */
    private StateBreakdown mStateBreakdown;
    private View mLoadingReport;
    private TextView mTvReportState;
    /**
     * Bound to the main looper so the delayed location check in connected() runs on the UI thread,
     * where it can show a dialog.
     */
    private Handler mCheckLocationHandler;
    /**
     * State code of the last breakdown request; a new request for the same code is skipped, and
     * the code is stored before the response arrives.
     */
    private String mPreviousStateCode;
    /**
     * Set when a Facebook post is sent and cleared by a completed FacebookPostEvent, so a second
     * share cannot post again while one is pending.
     */
    private boolean mShareInProgressFacebook;
    /**
     * Twitter counterpart of mShareInProgressFacebook, cleared by a completed TwitterPostEvent.
     */
    private boolean mShareInProgressTwitter;
    private View mSocialDivider;
    private SocialMediaView mSocialBtnFacebook;
    private SocialMediaView mSocialBtnTwitter;
    private Button mBtnShare;
    private View mSocialLayout;
    private ImageView mIvReportCaret;
    private LoginButton mBtnLoginFacebook;

    /**
     * Factory Method to create a new instance of this Fragment.
     */
    public static FragmentFluMap newInstance() {
        return new FragmentFluMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Satellite imagery is requested through the mMapType field shared with BaseMapFragment.
        mMapType = GoogleMap.MAP_TYPE_SATELLITE;
        initMarkerPointMap();
        // Starting false makes the first handled location animate to the initial zoom instead of
        // keeping the current zoom.
        mInitZoomOccurred = false;
        mCheckLocationHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the map only when absent; addReport calls it again before each put, so a put never
     * meets a null map.
     */
    private void initMarkerPointMap() {
        if (mMapReports == null) {
            mMapReports = new HashMap<Marker, CityReport>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_map_flu, container, false);
        setupViewMap(v);
        setupViewLocationSearch(v);
        mStateReportView = (StateReportView) v.findViewById(R.id.report_view_state);
        mSocialBtnFacebook = (SocialMediaView) v.findViewById(R.id.map_social_btn_facebook);
        mSocialBtnTwitter = (SocialMediaView) v.findViewById(R.id.map_social_btn_twitter);
        mBtnShare = (Button) v.findViewById(R.id.map_social_btn_share);
        mBtnLoginFacebook = (LoginButton) v.findViewById(R.id.facebook_login_btn);
        mSocialDivider = v.findViewById(R.id.map_social_divider);
        mSocialLayout = v.findViewById(R.id.map_social_layout);
        mSlidingView = (SlidingUpPanelLayout) v.findViewById(R.id.flu_map_sliding_panel);
        mSlidingView.setCoveredFadeColor(getResources().getColor(R.color.default_selector_color));
        mIvReportCaret = (ImageView) v.findViewById(R.id.flu_map_iv_caret);

        // panel toggle listener
        mSlidingView.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                mIvReportCaret.setImageResource(R.drawable.ic_action_caret_up);
            }

            @Override
            public void onPanelExpanded(View panel) {
                mIvReportCaret.setImageResource(R.drawable.ic_action_caret_down);
            }

            @Override
            public void onPanelAnchored(View panel) {
                mIvReportCaret.setImageResource(R.drawable.ic_action_caret_up);
            }

            @Override
            public void onPanelHidden(View panel) {
                mIvReportCaret.setImageResource(R.drawable.ic_action_caret_up);
            }
        });

        mLoadingReport = v.findViewById(R.id.flu_map_report_loading);
        mTvReportLevel = (TextView) v.findViewById(R.id.flu_map_tv_map_level);
        mTvReportState = (TextView) v.findViewById(R.id.flu_map_tv_map_state);

        mBtnShare.setOnClickListener(this);

        // set up previous report if it exists in use shared prefs
        setFluLevel(PreferenceUtils.getReportStateName(mActivity.getApplicationContext()), PreferenceUtils.getReportStateFluLevel(mActivity.getApplicationContext()));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The social helper needs the attached activity, so it is built here; its UI helper
        // receives savedInstanceState and later gets the resume, pause, destroy, save and
        // activity-result calls forwarded from this fragment.
        mSocialUtils = SocialUtils.newInstance(getActivity(), this);
        SocialUtils.setNecessaryNames(mSocialUtils);

        mSocialUtils.getUiHelper().onCreate(savedInstanceState);
        mSocialUtils.setSocialButtons(mSocialBtnFacebook, mSocialBtnTwitter);
        mSocialUtils.setFacebookLoginButton(mBtnLoginFacebook);
        mSocialUtils.setupInitialUi();

        // alleviate null buttons if user revoked permissions but last session had them toggled
        final boolean facebookToggled = PreferenceUtils.isSocialShareFacebookToggled(getActivity().getApplicationContext());
        if (facebookToggled && mSocialUtils.isFacebookConnected()) {
            mSocialBtnFacebook.setChecked(facebookToggled);
        } else {
            PreferenceUtils.setSocialShareFacebookToggled(mActivity.getApplicationContext(), false);
        }
        final boolean twitterToggled = PreferenceUtils.isSocialShareTwitterToggled(getActivity().getApplicationContext());
        if (twitterToggled && mSocialUtils.isTwitterConnected()) {
            mSocialBtnTwitter.setChecked(twitterToggled);
        } else {
            PreferenceUtils.setSocialShareTwitterToggled(mActivity.getApplicationContext(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("flu_map_view", true);
        // Events are delivered only between this registration and the unregister in onPause.
        BusProvider.register(this);

        // If the GPS client is not yet connected, the next camera change skips its report request,
        // so a camera event before any fix does not fetch reports; onLocationAvailableEvent clears
        // the flag again.
        if (!mGpsUtils.isConnected()) {
            mGpsUtils.connect(this, true);
            mDontMakeRequestOnCameraUpdate = true;
        }

        mSocialUtils.setFragment(this);
        mSocialUtils.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel api calls
        BusProvider.postThreaded(new DhCancelRequestEvent("FluLocationActivityService"));
        BusProvider.postThreaded(new DhCancelRequestEvent("StateFluActivityService"));

        Analytics.endTimedEvent("flu_map_view");
        BusProvider.unregister(this);

        mSocialUtils.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSocialUtils.getUiHelper().onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSocialUtils.getUiHelper().onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the fragment is attached, since the social helper works
        // through the activity.
        if (isAdded()) {
            super.onActivityResult(requestCode, resultCode, data);
            mSocialUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void connected(Location location) {
        if (location == null) {
            mCheckLocationHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (FluNearYouApp.getLocation() == null) {
                        showGpsPopup();
                    }
                }
            }, LOCATION_NOT_SET_INTERVAL);
        }
    }

    @Override
    protected float getInitZoomLevel() {
        return INIT_ZOOM_LEVEL;
    }

    @Override
    public void zoomInSearchLocation(LatLng latLng) {
        animateMap(latLng, false);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The raw zoom is recorded first so setZoomEnabled can clamp it below.
        mCurrentZoomLevel = cameraPosition.zoom;

        // dont make request for fluReports when initial loc is set and when zoom
        // level is set (the below is true when initial loc not set)
        if (!mDontMakeRequestOnCameraUpdate) {
            makeRequestFluReport(cameraPosition.target);
        } else {
            mDontMakeRequestOnCameraUpdate = false;
        }

        setZoomEnabled();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // no-op
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Analytics.logEvent(mActivity.getApplicationContext(), "flu_map_point_clicked", true);
        marker.showInfoWindow();
        // Returning false keeps the map's default marker behaviour, which centers the camera on
        // the marker; that camera change then requests reports around the marker.
        return false;
    }

    @Override
    @Subscribe
    public void onLocationAvailableEvent(LocationAvailableEvent event) {
        // Only runs while mLocationSet is false, so once a location has been applied, later events
        // are ignored.
        if (event != null && event.location != null && !mLocationSet) {
            // The flag is cleared so the camera move to this location requests reports for it.
            mDontMakeRequestOnCameraUpdate = false;
            FluNearYouApp.setLocation(event.location);
            // cache location
            PlayServicesUtils.storeCurrentLocation(mActivity.getApplicationContext(), event.location);
            final LatLng latLng = PlayServicesUtils.convertLocationToLatLng(event.location);
            mCurrentLocation = latLng;
            // The first handled location zooms to the initial level; any later handled location
            // keeps the user's current zoom.
            boolean preserveZoom = true;
            // zoom in on a location set once
            if (!mInitZoomOccurred) {
                preserveZoom = false;
                mInitZoomOccurred = true;
            }

            animateMap(latLng, preserveZoom);
            mLocationSet = true;
            // The manual location search is hidden once a real location is known.
            Utils.setViewVisibility(mLocationSearchView, false);
        }
    }

    /**
     * Listener that handles a `Facebook post event` (fired once Facebook is successes call in
     * {@link com.ixlato.flu.social.SocialUtils})
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onFacebookPostEvent(FacebookPostEvent event) {
        // Only a completed post clears the flag; an incomplete event leaves Facebook marked as in
        // progress.
        if (event != null && event.isComplete()) {
            mShareInProgressFacebook = false;
        }
    }

    /**
     * Listener that handles a `Twitter post event` (fired once Twitter is successes call in
     * {@link com.ixlato.flu.social.SocialUtils})
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onTwitterPostEvent(TwitterPostEvent event) {
        if (event != null && event.isComplete()) {
            mShareInProgressTwitter = false;
        }

    }

    @Override
    protected void initMap() {
        super.initMap();
        // Marker popups use ReportsInfoWindowAdapter, which reads from mMapReports.
        mMap.setInfoWindowAdapter(new ReportsInfoWindowAdapter(mActivity));
    }

    /**
     * Clamps zoom only after the initial zoom has happened: above 14 becomes 14, and 7 or below
     * becomes 8. For example, 15 becomes 14, 7.0 becomes 8, and 7.5 or 14.0 is left alone.
     */
    private void setZoomEnabled() {
        if (mMap != null && mInitZoomOccurred) {
            // dont allow map to be too zoomed out / in
            if (mCurrentZoomLevel > 14F) {
                mCurrentZoomLevel = 14F;
                setZoom();
            } else if (mCurrentZoomLevel <= 7F) {
                mCurrentZoomLevel = 8F;
                setZoom();
            }
        }
    }

    private void setZoom() {
        // The flag is set before animating so the clamp's own camera change does not request
        // reports; that change comes back through setZoomEnabled already in range, so it does not
        // loop.
        mDontMakeRequestOnCameraUpdate = true;
        CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(mCurrentZoomLevel);
        mMap.animateCamera(zoomUpdate);
    }

    private void makeRequestFluReport(LatLng latLng) {
        // The loading layout stays up until a success event or a handled failure hides it.
        displayLoadingLayout(R.string.fh_searching_flu, true);
        // cancel pending flu report request
        BusProvider.postThreaded(new DhCancelRequestEvent("FluLocationActivityService"));
        FluReportLocationsService.start(mActivity.getApplicationContext(), latLng);
    }

    private void makeRequestStateBreakdown(String stateCode, String stateName) {
        // only make request for state breakdown if needed
        if (TextUtils.equals(stateCode, mPreviousStateCode) || TextUtils.isEmpty(stateCode)) {
            return;
        }
        mPreviousStateCode = stateCode;
        // cancel service request for current state if applicable
        BusProvider.postThreaded(new DhCancelRequestEvent("StateFluActivityService"));
        // Sharing stays hidden until a breakdown arrives, because the share text is built from
        // mStateBreakdown.
        toggleSocialLayoutVisibility(false);
        StateFluActivityService.startService(mActivity.getApplicationContext(), stateCode, stateName);
    }

    /**
     * Listener that handles a `State breakdown response` (fired once state breakdown call successes
     * in {@link StateFluActivityService}).
     *
     * @param response The event fired.
     */
    @Subscribe
    public void onStateBreakdownResponse(StateBreakdownResponse response) {
        // A null response hides the share layout and leaves the panel unchanged.
        if (response != null) {
            mStateBreakdown = response.getStateBreakdown();
            mStateReportView.setViews(mStateBreakdown);
            Utils.setViewVisibility(mLoadingReport, false);
            setFluLevel(response.getStateBreakdown().getStateName(), response.getStateBreakdown().getLevel());
            toggleSocialLayoutVisibility(true);
        } else {
            toggleSocialLayoutVisibility(false);
        }
    }

    private void setFluLevel(String stateName, int level) {
        // An empty name or a level of 0 keeps whatever the header already shows.
        if (!TextUtils.isEmpty(stateName) && level != 0) {
            mTvReportState.setText(getString(R.string.flu_level_state, stateName));
            mTvReportLevel.setText(StateBreakdown.getFluActivity(mActivity.getApplicationContext(), level));
            mTvReportLevel.setTextColor(StateBreakdown.getActivityLevelColor(mActivity.getApplicationContext(), level));
        }
    }

    /**
     * Listener that handles a `state FLu activity error` (fired once state breakdown call fails in
     * {@link StateFluActivityService}).
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onStateFluActivityFailureEvent(StateFluActivityFailureEvent event) {
        if (event != null) {
            // The layout is hidden only when handleApiError reports the error as handled.
            final boolean handled = handleApiError(event, "");
            if (handled) {
                toggleSocialLayoutVisibility(false);
            }
        }
    }

    /**
     * Helper that toggles the visibility of share related views to pass in.
     *
     * @param show set `true` if you want the `divider` and `content` views to both display.
     */
    private void toggleSocialLayoutVisibility(boolean show) {
        Utils.setViewVisibility(mSocialDivider, show);
        Utils.setViewVisibility(mSocialLayout, show);
    }

    /**
     * Listener that handles a `FluLocationsService success` (fired once api call successes in
     * {@link FluReportLocationsService}).
     * <p>
     * This is where all responses from GeoCoder and BE converge and we must handle both response to
     * be populated since all points come in on 1 response.
     * </p>
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onFluReportLocationsSuccessEvent(FluReportLocationsSuccessEvent event) {
        if (event != null) {
            // A null or empty list adds no markers, but the loading layout is still hidden and the
            // state request still goes out.
            if (event.getLocations() != null && event.getLocations().size() != 0) {
                addReportsToMap(event.getLocations());
            }

            displayLoadingLayout(0, false);

            // send request for specific state
            if (!TextUtils.isEmpty(event.getStateCode()) && !TextUtils.isEmpty(event.getStateName())) {
                PreferenceUtils.setStateCode(mActivity.getApplicationContext(), event.getStateCode());
                makeRequestStateBreakdown(event.getStateCode(), event.getStateName());
            }
        }
    }

    /**
     * Listener that handles a `FluLocationsService error` (fired once api call fails in
     * {@link FluReportLocationsService}).
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onFluReportLocationsFailureEvent(FluReportLocationsFailureEvent event) {
        if (event != null) {
            // display error dialog unless its a cancellation error
            final boolean handled = handleApiError(event, "");
            if (handled) {
                displayLoadingLayout(0, false);
            }
        }

    }

    /**
     * Listener that handles a `GeoLocation event` (fired once geo loc hits a success / error state in
     * {@link FluReportLocationsService}).
     *
     * @param event The event fired.
     */
    @Override
    @Subscribe
    public void onGeoLocationEvent(GeoLocationEvent event) {
        // Delegates entirely to BaseMapFragment.
        super.onGeoLocationEvent(event);
    }

    /**
     * For each city, its reports are sorted newest first and the pin is chosen from the first,
     * newest one; cities with a null or empty report list get no marker.
     */
    private void addReportsToMap(List<CityReport> reports) {
        final int size = reports.size();
        for (int ii = 0; ii < size; ii++) {
            final CityReport cityReport = reports.get(ii);
            // sort list by date descending
            cityReport.sortReportsByDate();
            final List<CityReportData> cityReports = cityReport.getReportData();

            if (cityReports != null && cityReports.size() > 0) {
                final CityReportData report = cityReports.get(0);
                final int pinDrawable = LocationUtils.getPinDrawable(report);
                addReport(pinDrawable, report, cityReport);

            }
        }
    }

    private void addReport(int drawable, CityReportData report, CityReport cityReport) {
        MarkerOptions opts = new MarkerOptions();
        // The title and snippet are set on the marker, but the popup itself is rendered by
        // ReportsInfoWindowAdapter from mMapReports.
        opts.position(cityReport.getLatLng()).snippet(report.getDescriptionText(mActivity.getApplicationContext())).title(cityReport.getCity());
        opts.icon(BitmapDescriptorFactory.fromResource(drawable));
        final Marker marker = mMap.addMarker(opts);
        // Guards the put in case the map has not been created yet.
        initMarkerPointMap();
        mMapReports.put(marker, cityReport);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        // The search button reads the base class's search field; any other view id is ignored.
        if (vId == R.id.map_social_btn_share) {
            socialShareButtonClicked();
        } else if (vId == R.id.map_btn_search) {
            makeRequestSearch(mFieldSearch.getText().toString());
        }
    }

    /**
     * Helper that handles `Share` button being pressed.
     */
    private void socialShareButtonClicked() {
        // if not logged into a social network tell user to do so to share
        if (!mSocialUtils.isFacebookConnected() && !mSocialUtils.isTwitterConnected()) {
            showToastMessage(R.string.social_share_connection_required);
        } else {
            // The dialog's draft text comes from mStateBreakdown, which is null until a state
            // breakdown response arrives.
            final SocialEditPostDialog dialog = SocialEditPostDialog.newInstance(SocialUtils.getFluMapShareText(mStateBreakdown, mActivity.getApplicationContext()));
            dialog.show(getFragmentManager(), "SocialEditPostDialog");
        }
    }

    /**
     * Listener that handles a `StartEditSocialShareEvent success` (fired once
     * {@link SocialEditPostDialog} fires the OK intent).
     *
     * @param event The event fired.
     */
    @Subscribe
    public void onStartEditSocialShareEvent(StartEditSocialShareEvent event) {
        if (event != null) {
            // need just a single share in progress
            if (!mShareInProgressFacebook && !mShareInProgressTwitter) {
                // confirm successful intent
                showToastMessage(R.string.social_share_confirmation);
            }
            // only send request to social network services if not already in progress
            if (mSocialUtils.isFacebookConnected() && !mShareInProgressFacebook) {
                SocialUtils.postToFacebook(mActivity.getApplicationContext(), event.getShareText(), false);
                mShareInProgressFacebook = true;
                Analytics.logEvent("flu_map_share_facebook");
            }

            if (mSocialUtils.isTwitterConnected() && !mShareInProgressTwitter) {
                SocialUtils.postToTwitter(mActivity.getApplicationContext(), event.getShareText(), null);
                mShareInProgressTwitter = true;
                Analytics.logEvent("flu_map_share_twitter");
            }

            // The current toggle states are saved so onActivityCreated can restore them next time.
            PreferenceUtils.setSocialShareTwitterToggled(mActivity.getApplicationContext(), mSocialBtnTwitter.isChecked());
            PreferenceUtils.setSocialShareFacebookToggled(mActivity.getApplicationContext(), mSocialBtnFacebook.isChecked());
        }
    }

    private void showGpsPopup() {
        // The delayed runnable may fire after the fragment detaches, so the dialog is shown only
        // while it is attached.
        if (isAdded()) {
            // KitKat and later get a different message; the positive button opens the system
            // location settings.
            final AlertDialogFragment frag = AlertDialogFragment.newInstance(R.string.location_error_title, Utils.isKitKatOrGreater() ? R.string.location_error_msg_kk : R.string.location_error_msg,
                    R.string.button_settings, R.string.button_cancel);
            frag.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            frag.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Builds marker popups from mMapReports, using the same newest report that chose the pin.
     */
    private class ReportsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private LayoutInflater mInflater;

        private ReportsInfoWindowAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Inflated against mMapView for layout parameters, but not attached to it.
            final View v = mInflater.inflate(R.layout.item_map_window_home, mMapView, false);
            final TextView title = (TextView) v.findViewById(R.id.item_map_window_home_title);
            final TextView tvFlu = (TextView) v.findViewById(R.id.item_map_window_home_tv_flu);

            // A marker missing from mMapReports gets the inflated layout with its default,
            // unfilled text.
            final CityReport report = mMapReports.get(marker);
            if (report != null) {
                List<CityReportData> reports = report.getReportData();
                // addReport only maps cities whose report list is non-empty, so index 0 exists;
                // after the sort it is the newest report.
                tvFlu.setText(reports.get(0).getDescriptionText(mActivity.getApplicationContext()));
                title.setText(report.getCity());
            }
            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and puts getInfoContents inside
            // it.
            return null;
        }
    }
}
