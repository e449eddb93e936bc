/*
 * Base for map screens: it drives a MapView and its GoogleMap through the fragment lifecycle,
 * chooses the first camera position, and turns typed searches into geocoding requests. Subclasses
 * must bind the views through setupViewMap, and optionally setupViewLocationSearch, before
 * onActivityCreated runs, because that method uses mMapView and the search field straight away.
 * The start position comes from the most recent stored location; failing that, from the user's
 * Place coordinates; failing that, from a geocode of the Place zip or name tagged FIND_LOCATION.
 * Searches are tagged GROUP_SEARCH, and onGeoLocationEvent sends each result by tag to the
 * abstract zoomInSearchLocation. Zoom level and the init-zoom flag survive recreation through the
 * saved-state bundle.
 */
package com.ixlato.flu.ui.base;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.GeoLocationService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.Place;
import com.ixlato.flu.location.LocationUtils;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.GeoLocationEvent;
import com.ixlato.flu.otto.LocationAvailableEvent;
import com.ixlato.flu.utils.PlayServicesUtils;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.ion.Ion;

import timber.log.Timber;

public abstract class BaseMapFragment extends BaseFragment implements View.OnClickListener, PlayServicesUtils.OnGpsConnected,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
    public static final String TAG = BaseMapFragment.class.getSimpleName();
    /**
     * Tags passed to GeoLocationService; onGeoLocationEvent reads them back to tell user searches
     * apart from the startup lookup.
     */
    private static final String GROUP_SEARCH = "search";
    private static final String FIND_LOCATION = "find_location";

    /**
     * Values for mMapType, which pick the subtitle, the loading text and the analytics event name;
     * any other value gets none of these.
     */
    public static final int TYPE_VACCINE = 1;
    public static final int TYPE_FLU = 2;

    /** protected so that subclasses can access it */
    protected PlayServicesUtils mGpsUtils;
    /**
     * Zoom used whenever animateMap is asked to preserve zoom; restoreInstance fills it from the
     * bundle or from getInitZoomLevel.
     */
    protected float mCurrentZoomLevel;
    /**
     * Only saved and restored here; this class never sets it to true.
     */
    protected boolean mInitZoomOccurred;

    /** protected so that subclasses can access it */
    protected LatLng mCurrentLocation;

    // Map element.
    /** protected so that subclasses can access it */
    protected GoogleMap mMap;
    /** protected so that subclasses can access it */
    protected MapView mMapView;
    protected ImageView mBtnMyLocation;

    /**
     * Search elements
     */
    protected View mLocationSearchView;
    /** protected so that subclasses can access it */
    protected TextView mSearchingText;
    protected View mBtnSearch;
    /** protected so that subclasses can access it */
    protected EditText mFieldSearch;
    protected View mBtnFilter;

    /**
     * Set to true when the map is set
     */
    protected boolean mLocationSet;
    /**
     * Set by subclasses to TYPE_VACCINE or TYPE_FLU.
     */
    protected int mMapType;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first so mCurrentZoomLevel holds a value before any animateMap call below uses it.
        restoreInstance(savedInstanceState);

        mGpsUtils = new PlayServicesUtils(mActivity);
        // MapView needs the fragment lifecycle passed to it, and onCreate must come before getMap
        // in setupMap.
        mMapView.onCreate(savedInstanceState);

        // Initializes the Maps API so CameraUpdateFactory can be used by animateMap in this same
        // method.
        MapsInitializer.initialize(mActivity.getApplicationContext());
        setupMap();

        // Subclasses set mLocationSet when they have already placed the map, which skips the
        // fallback chain.
        if (!mLocationSet) {
            LatLng latLng = PreferenceUtils.getMostRecentLocation(mActivity.getApplicationContext());
            Timber.d("Last location " + latLng);
            if (latLng != null) {
                // A stored location that fails validation is treated the same as no stored
                // location.
                if (LocationUtils.isValidLatLon(latLng)) {
                    animateMap(latLng, true);
                } else {
                    setMapLocationFromPlace();
                }
            } else {
                setMapLocationFromPlace();
            }
        }
        setupSearchField();
    }

    /**
     * Second step of the start-position fallback; if the user has no Place, the map is left where
     * it is.
     */
    private void setMapLocationFromPlace() {
        Place place = ApiDataProvider.getInstance().getUserPlace(mActivity.getApplicationContext());
        if (place != null) {
            double lat = place.getLatitudeNumber();
            double lon = place.getLongitudeNumber();

            // Coordinates are used only when both pass validation; otherwise the place is geocoded
            // by text.
            if (LocationUtils.isValidLatitude(lat) && LocationUtils.isValidLongitude(lon)) {
                animateMap(new LatLng(lat, lon), true);
            } else {
                if (!TextUtils.isEmpty(place.getZip())) {
                    // The zip is preferred over the name; the result arrives later as a
                    // GeoLocationEvent tagged FIND_LOCATION. With neither zip nor name, no request
                    // is made.
                    GeoLocationService.start(mActivity.getApplicationContext(), place.getZip(), FIND_LOCATION);
                } else if (!TextUtils.isEmpty(place.getName())) {
                    GeoLocationService.start(mActivity.getApplicationContext(), place.getName(), FIND_LOCATION);
                }
            }
        }
    }

    protected void restoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The defaults cover a bundle that lacks these keys.
            mCurrentZoomLevel = savedInstanceState.getFloat("camera_zoom", getInitZoomLevel());
            mInitZoomOccurred = savedInstanceState.getBoolean("init_zoom_occurred", false);
        } else {
            mCurrentZoomLevel = getInitZoomLevel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects only when not already connected; onPause disconnects, so each resume
        // reconnects.
        if (!mGpsUtils.isConnected()) {
            mGpsUtils.connect(this, true);
        }
        mMapView.onResume();
        // Applied again on every resume; it does nothing while mMap is null.
        initMap();
        if (mMapType == TYPE_VACCINE) {
            setSubtitle(getString(R.string.dashboard_vaccine));
        } else if (mMapType == TYPE_FLU) {
            setSubtitle(getString(R.string.dashboard_map));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        mGpsUtils.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because the map view may not have been bound yet.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        outState.putFloat("camera_zoom", mCurrentZoomLevel);
        outState.putBoolean("init_zoom_occurred", mInitZoomOccurred);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Empty default for the GPS callback; subclasses may override it.
     */
    @Override
    public void connected(Location location) {
    }

    /**
     * With preserveZoomLevel true the camera keeps mCurrentZoomLevel (for example a restored
     * 15.0); with false it resets to getInitZoomLevel, as the my-location button does.
     */
    protected void animateMap(LatLng latLng, boolean preserveZoomLevel) {
        CameraUpdate posUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
                preserveZoomLevel ? mCurrentZoomLevel : getInitZoomLevel());
        mMap.animateCamera(posUpdate);
    }

    /**
     * Gets the initial zoom level for the map
     * @return zoom level float
     */
    protected abstract float getInitZoomLevel();

    protected abstract void onLocationAvailableEvent(LocationAvailableEvent event);

    /**
     * Subclasses call this while building their view; the button only recentres once
     * mCurrentLocation is known and does nothing before that.
     */
    protected void setupViewMap(View v) {
        mMapView = (MapView) v.findViewById(R.id.map_map);
        mBtnMyLocation = (ImageView) v.findViewById(R.id.map_btn_my_location);
        mBtnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentLocation != null) {
                    animateMap(mCurrentLocation, false);
                }
            }
        });
    }

    /**
     * Only the search button gets a listener, and it is this fragment; onClick is left to
     * subclasses.
     */
    protected void setupViewLocationSearch(View v) {
        mLocationSearchView = v.findViewById(R.id.map_searching_ref);
        mSearchingText = (TextView) v.findViewById(R.id.map_searching_text);
        mBtnSearch = v.findViewById(R.id.map_btn_search);
        mFieldSearch = (EditText) v.findViewById(R.id.map_field_search);
        mBtnFilter = v.findViewById(R.id.vaccine_finder_btn_filter);

        mBtnSearch.setOnClickListener(this);
    }

    /**
     * Fetches the map only when Play services are available and no map is held yet; it returns
     * true only when a map was obtained on this call.
     */
    private boolean setupMap() {
        if (PlayServicesUtils.servicesConnected(mActivity) && (mMap == null)) {
            mMap = mMapView.getMap();
            if (mMap != null) {
                return true;
            }
        }
        return false;
    }

    protected void initMap() {
        GoogleMapOptions mapOptions = new GoogleMapOptions();
        mapOptions.compassEnabled(true);
        if (mMap != null) {
            // The built-in button is turned off because mBtnMyLocation handles recentring, while
            // the location layer stays on.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setMyLocationEnabled(true);
            mMap.setOnCameraChangeListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnInfoWindowClickListener(this);
        }
    }




    /**
     * Zooms in with animation on a specific search location
     * @param latLng
     */
    public abstract void zoomInSearchLocation(LatLng latLng);

    /**
     * Shows or hides the search loading layout.
     * @param resourceId text to show in the search layout; only used when show is true.
     * @param show
     */
    protected void displayLoadingLayout(int resourceId, boolean show) {
        // The text is only set when showing, so callers that hide the layout pass 0 as the
        // resource.
        if (show) {
            mSearchingText.setText(resourceId);
        }
        Utils.setViewVisibility(mLocationSearchView, show);
    }

    /**
     * Search, next, done and the hardware Enter key all start the same search; a screen without a
     * search field gets no listeners.
     */
    private void setupSearchField() {
        if (mFieldSearch != null) {
            mFieldSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            makeRequestSearch(mFieldSearch.getText().toString().trim());
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
            mFieldSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        makeRequestSearch(mFieldSearch.getText().toString().trim());
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * The keyboard is dismissed even for blank input; blank or whitespace-only text starts nothing
     * else.
     */
    protected void makeRequestSearch(String location) {
        Utils.removeKeyboard(mActivity, mFieldSearch);
        if (!TextUtils.isEmpty(location)) {
            // Drops pending Ion requests in the search group so an older search cannot finish
            // after this one.
            Ion.getDefault(mActivity).cancelAll(GROUP_SEARCH);

            // Defaults to the vaccine text; only TYPE_FLU switches it.
            int resId = R.string.vaccine_searching_vaccine;
            if (mMapType == TYPE_FLU) {
                resId = R.string.fh_searching_flu;
            }
            displayLoadingLayout(resId, true);
            // NB need to cancel any existing search
            BusProvider.postThreaded(new DhCancelRequestEvent("LocationSearchService" + GROUP_SEARCH));
            // The result comes back as a GeoLocationEvent tagged GROUP_SEARCH and is handled in
            // onGeoLocationEvent.
            GeoLocationService.start(mActivity.getApplicationContext(), location, GROUP_SEARCH);
        }
    }

    /**
     * Routes geocode results by tag. A failed user search shows a toast and hides the loading
     * layout; a successful one logs analytics by map type and zooms, and does not hide the layout
     * here. A failed FIND_LOCATION lookup is silent, and other tags are ignored.
     */
    public void onGeoLocationEvent(GeoLocationEvent event) {
        if (event != null) {
            if (TextUtils.equals(event.getTag(), GROUP_SEARCH)) {
                if (event.getLatLng() == null) {
                    showToastMessage(R.string.map_search_no_results);
                    displayLoadingLayout(0, false);
                } else {
                    if (mMapType == TYPE_FLU) {
                        Analytics.logEvent(mActivity.getApplicationContext(), "flu_map_search", "zipcode", event.getLocation(), false, false);
                    } else if (mMapType == TYPE_VACCINE) {
                        Analytics.logEvent(mActivity.getApplicationContext(), "vaccine_map_search", "zipcode", event.getLocation(), false, false);
                    }
                    zoomInSearchLocation(event.getLatLng());
                }
            } else if (TextUtils.equals(event.getTag(), FIND_LOCATION)) {
                if (event.getLatLng() != null) {
                    zoomInSearchLocation(event.getLatLng());
                }
            }
        }
    }
}
