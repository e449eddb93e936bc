/*
 * Shows the user's report card: weekly reporting statistics, plus a flu activity breakdown for the
 * state found from the user's location. onActivityCreated draws the cached report data and starts
 * the survey history request. It then chooses a location and calls makeRequest. A locations
 * success event supplies the state code and name for the state activity request, whose
 * StateBreakdownResponse fills the StateReportView. Results arrive as bus events, which this
 * fragment receives only between onStart and onStop. A GPS connection is held between onResume and
 * onPause, and the first LocationAvailableEvent can start one more request.
 */
package com.ixlato.flu.ui;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.FluReportLocationsService;
import com.ixlato.flu.api.services.GeoLocationService;
import com.ixlato.flu.api.services.StateFluActivityService;
import com.ixlato.flu.api.services.UserSurveyHistoryService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.Place;
import com.ixlato.flu.data.ReportData;
import com.ixlato.flu.data.StateBreakdown;
import com.ixlato.flu.data.StateBreakdownResponse;
import com.ixlato.flu.data.gson.SurveyHistoryResponse;
import com.ixlato.flu.location.LocationUtils;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.GeoLocationEvent;
import com.ixlato.flu.otto.LocationAvailableEvent;
import com.ixlato.flu.otto.api.FluReportLocationsFailureEvent;
import com.ixlato.flu.otto.api.FluReportLocationsSuccessEvent;
import com.ixlato.flu.otto.api.StateFluActivityFailureEvent;
import com.ixlato.flu.otto.api.SurveyHistoryFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.PlayServicesUtils;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.StateReportView;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class FragmentReportCard extends BaseFragment implements PlayServicesUtils.OnGpsConnected {
    public static final String TAG = FragmentReportCard.class.getSimpleName();
    /**
     * Tag sent with geocoding requests; onGeoLocationEvent acts only on results that carry it.
     */
    private static final String FIND_LOCATION = "report_find_location";

    @InjectView(R.id.report_view_state) StateReportView mStateReportView;
    @InjectView(R.id.report_tv_weeks_total) TextView mTvWeeksTotal;
    @InjectView(R.id.report_tv_weeks_eligible) TextView mTvWeeksEligible;
    @InjectView(R.id.report_tv_participation_rate) TextView mTvParticipationRate;
    @InjectView(R.id.report_tv_weeks_since) TextView mTvWeeksSince;
    @InjectView(R.id.report_tv_state_name) TextView mTvStateName;

    @InjectView(R.id.loading) View mLoading;
    @InjectView(R.id.loading_state_report) View mLoadingSecondary;
    private ReportData mReportData;
    private PlayServicesUtils mGpsUtils;
	/**
	 * Last breakdown received. It stays on the fragment object, so a recreated view redraws it
	 * without a new request.
	 */
	private StateBreakdown mStateBreakdown;
	/**
	 * Set once the first GPS location has been used. It blocks further location events and also
	 * skips the stored-location lookup in onActivityCreated.
	 */
	private boolean mLocationSet;

    public static FragmentReportCard newInstance() {
        FragmentReportCard frag =  new FragmentReportCard();

        return frag;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_report_card, container, false);
		// The injected fields are null until this runs, so the binding methods below must not be
		// called earlier.
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mGpsUtils = new PlayServicesUtils(mActivity);
        // May be null. In that case bindReportDataToView does nothing, and the loading view stays
        // until a SurveyHistoryResponse arrives.
        mReportData = ApiDataProvider.getInstance().getReportData();
        bindReportDataToView(mReportData);
        // Its result comes back as SurveyHistoryResponse or SurveyHistoryFailureEvent.
        UserSurveyHistoryService.startService(mActivity.getApplicationContext());
		// Location fallback order: the stored most recent location if valid, then the user's place
		// coordinates, then geocoding of the place's zip or name. Recreated views show the
		// breakdown already loaded.
		if (mStateBreakdown != null) {
			setupStateBreakdown(mStateBreakdown);
		} else if (!mLocationSet) {
            LatLng latLng = PreferenceUtils.getMostRecentLocation(mActivity.getApplicationContext());
            Timber.d("Last location " + latLng);
            if (latLng != null) {
                if (LocationUtils.isValidLatLon(latLng)) {
                    makeRequest(latLng);
                } else {
                    getLocationFromPlace();
                }
            } else {
                getLocationFromPlace();
            }
		}
	}

	/**
	 * Example: a place with invalid coordinates, zip empty and a name set geocodes the name. A
	 * null place, or one with invalid coordinates and neither zip nor name, starts no request, so
	 * the state panel's loading view is not hidden.
	 */
	private void getLocationFromPlace() {
        Place place = ApiDataProvider.getInstance().getUserPlace(mActivity.getApplicationContext());
        if (place != null) {
            double lat = place.getLatitudeNumber();
            double lon = place.getLongitudeNumber();
            if (LocationUtils.isValidLatitude(lat) && LocationUtils.isValidLongitude(lon)) {
                makeRequest(new LatLng(lat, lon));
            } else {
                if (!TextUtils.isEmpty(place.getZip())) {
                    // The zip is preferred over the name. The result returns as a GeoLocationEvent
                    // tagged FIND_LOCATION.
                    GeoLocationService.start(mActivity.getApplicationContext(), place.getZip(), FIND_LOCATION);
                } else if(!TextUtils.isEmpty(place.getName())) {
                    GeoLocationService.start(mActivity.getApplicationContext(), place.getName(), FIND_LOCATION);
                }
            }
        }
    }

    @Override
	public void onStart() {
		super.onStart();
		// Pairs with unregister in onStop. Any result posted while the fragment is stopped is not
		// delivered here.
		BusProvider.register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setSubtitle(getString(R.string.dashboard_tracker));
        Analytics.logEvent("report_card_viewed", true);
        // The connected callback below ignores its location. This fragment acts only on
        // LocationAvailableEvent.
        if (!mGpsUtils.isConnected()) {
            mGpsUtils.connect(this, false);
        }
	}

	@Override public void onPause() {
		super.onPause();
        Analytics.endTimedEvent("report_card_viewed");
        // Disconnecting here is what lets onResume reconnect when the fragment comes back.
        mGpsUtils.disconnect();
	}

    /**
     * Every location path ends here: stored location, place coordinates, geocoding and the first
     * GPS fix. The same fragment can therefore start more than one request.
     */
    private void makeRequest(LatLng latLng) {
        BusProvider.postThreaded(new DhCancelRequestEvent("FluLocationActivityService"));
        FluReportLocationsService.start(mActivity.getApplicationContext(), latLng);
    }

    @Subscribe
	public void onFluReportLocationsSuccessEvent(FluReportLocationsSuccessEvent event) {
		if (event != null) {
			// The state code and name from the locations result drive the state request. Its
			// outcome arrives as StateBreakdownResponse or StateFluActivityFailureEvent.
			StateFluActivityService.startService(mActivity.getApplicationContext(), event.getStateCode(), event.getStateName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		BusProvider.unregister(this);
	}

    private void bindReportDataToView(ReportData data) {
        if (data != null) {

            // Appending "" produces a String, so setText never reads a number as a string resource
            // id.
            mTvWeeksTotal.setText(data.getWeeksReported() + "");
            // Rounded to a whole percent. For example, a rate of 66.6 is shown as "67%".
            mTvParticipationRate.setText(Math.round(data.getParticipationRate())+ "%");
            mTvWeeksEligible.setText(data.getWeeksEligible() + "");
            int weeksLast = data.getWeeksSinceLastReport();
            // Negative values are shown as 0. For example, -1 weeks since the last report displays
            // "0".
            if (weeksLast < 0) {
                weeksLast = 0;
            }
            mTvWeeksSince.setText(weeksLast + "");
            // The main loading view is hidden only once non-null data has been drawn.
            Utils.setViewVisibility(mLoading, false);
        }
    }

    private void setupStateBreakdown(StateBreakdown breakdown) {
		if (breakdown == null) {
			// The secondary loading view is hidden only on the success path. A null breakdown
			// leaves it as it was.
			showToastMessage(R.string.api_state_report_failure);
			Utils.setViewVisibility(mStateReportView, false);
		} else {
			Utils.setViewVisibility(mStateReportView, true);
			mStateReportView.setViews(breakdown);
			mTvStateName.setText(getString(R.string.rc_state_name, breakdown.getStateName()));
			// hide secondary loading spinner
			Utils.setViewVisibility(mLoadingSecondary, false);
		}
	}

    @Override
    public void connected(Location location) {
    }

    @Subscribe
	public void onLocationAvailableEvent(LocationAvailableEvent event) {
		// Only the first usable location starts a request. Later events are ignored for the life
		// of this fragment object.
		if (event != null && event.location != null && !mLocationSet) {
            LatLng latLng = PlayServicesUtils.convertLocationToLatLng(event.location);
            makeRequest(latLng);
			mLocationSet = true;
		}
	}

	@Subscribe
	public void onStateFluActivityFailureEvent(StateFluActivityFailureEvent event) {
		if (event != null) {
			// Hides the state panel. The secondary loading view is left unchanged.
			handleApiError(event, R.string.api_state_report_failure);
			Utils.setViewVisibility(mStateReportView, false);
		}
	}

	@Subscribe
	public void onFluReportLocationsFailureEvent(FluReportLocationsFailureEvent event) {
		if (event != null) {
			// Only reports the error. The state panel and its loading view are left as they are.
			handleApiError(event, R.string.api_state_report_failure);
		}
	}

	@Subscribe
	public void onApiSuccessFluActivity(StateBreakdownResponse event) {
		if (event != null) {
			// Stored before drawing, so onActivityCreated can redraw it if the view is recreated.
			mStateBreakdown = event.getStateBreakdown();
			setupStateBreakdown(mStateBreakdown);
		}
	}

    @Subscribe
    public void onSurveyHistoryRetrieved(SurveyHistoryResponse event) {
        if (event != null) {
            // Replaces the cached stats. Null stats leave the views showing their previous values.
            mReportData = event.getStats();
            bindReportDataToView(mReportData);
        }
    }

    @Subscribe
    public void onApiServiceFailure(SurveyHistoryFailureEvent event) {
        if (event != null) {
            handleApiError(event, R.string.rc_api_error_general);
            // Only these two counters are reset to "0". The eligible weeks and participation rate
            // keep whatever was shown before.
            mTvWeeksSince.setText("0");
            mTvWeeksTotal.setText("0");
        }
    }

    @Subscribe
    public void onGeoLocationEvent(GeoLocationEvent event) {
        if (event != null && event.getLatLng() != null) {
            // Geocoding results requested under other tags are ignored.
            if (TextUtils.equals(event.getTag(), FIND_LOCATION)) {
                makeRequest(event.getLatLng());
            }
        }
    }
}
