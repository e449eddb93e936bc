/*
 * Shows vaccine locations as map markers around the camera target, filtered by a set of selected
 * vaccine type ids. Each camera move calls makeRequestVaccines, which cancels any pending request
 * and starts VaccineFinderService with the current ids. Results come back as bus events, and a
 * non-empty success replaces every marker and refills mMapVaccines, the marker-to-location lookup
 * used by the info window adapter and the navigate/contact dialog. mPerformQuery is cleared on a
 * marker click so the camera move that follows does not re-query. The filter dialog answers with a
 * filter event that swaps the id set and queries again.
 */
package com.ixlato.flu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.FluNearYouApp;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.VaccineFinderService;
import com.ixlato.flu.data.VaccineLocation;
import com.ixlato.flu.data.VaccineType;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.GeoLocationEvent;
import com.ixlato.flu.otto.LocationAvailableEvent;
import com.ixlato.flu.otto.VaccineMapFilterEvent;
import com.ixlato.flu.otto.api.VaccineLocationsFailureEvent;
import com.ixlato.flu.otto.api.VaccineLocationsSuccessEvent;
import com.ixlato.flu.ui.base.BaseMapFragment;
import com.ixlato.flu.utils.PlayServicesUtils;
import com.ixlato.flu.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FragmentVaccineFinder extends BaseMapFragment {

	public static final String TAG = "VaccineFinderFragment";
	public static final float INIT_ZOOM_LEVEL = 12f;

	/**
	 * Bundle key under which the selected ids are saved and restored as an integer list.
	 */
	private static String SELECTED_VACCINE_TYPES = "selected_vaccine_types";
	/**
	 * Selected vaccine type ids; filled from saved state, or from the defaults of
	 * VaccineType.getVaccineTypesMap(false) when still null.
	 */
	private HashSet<Integer> mSelectedVaccineTypes;
	/**
	 * Links each marker now on the map to its location; cleared together with the map whenever a
	 * non-empty result arrives.
	 */
	private HashMap<Marker, VaccineLocation> mMapVaccines;
	/**
	 * When false, makeRequestVaccines does nothing; onCameraChange sets it back to true after its
	 * own request attempt.
	 */
	private boolean mPerformQuery;

	public static FragmentVaccineFinder newInstance() {
		return new FragmentVaccineFinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapVaccines = new HashMap<Marker, VaccineLocation>();
		mPerformQuery = true;
		// Lets the first location fix apply the initial zoom.
		mInitZoomOccurred = false;
		mMapType = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map_vaccine, container,
				false);

		setupViewMap(v);
		setupViewLocationSearch(v);
		mBtnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current ids so the dialog starts from the present selection.
				DialogVaccineMapFilter.newInstance(getVaccineIdArray()).show(
						getFragmentManager(), "DialogVaccineMapFilter");
			}
		});
		return v;
	}

	@Override
	protected float getInitZoomLevel() {
		return INIT_ZOOM_LEVEL;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logEvent("vaccine_map_viewed", true);
		BusProvider.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels in-flight vaccine and location search requests by their tag names before the
		// fragment leaves the bus.
		BusProvider.postThreaded(new DhCancelRequestEvent(
				VaccineFinderService.class.getSimpleName()));
		BusProvider.postThreaded(new DhCancelRequestEvent(
				"LocationSearchService"));
		Analytics.endTimedEvent("vaccine_map_viewed");
		BusProvider.unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps a set already restored from saved state and only falls back to the defaults when
		// none exists.
		if (mSelectedVaccineTypes == null) {
			mSelectedVaccineTypes = VaccineType.getVaccineTypesMap(false);
		}
	}

	@Override
	protected void restoreInstance(Bundle savedInstanceState) {
		super.restoreInstance(savedInstanceState);
		if (savedInstanceState != null) {
			mSelectedVaccineTypes = new HashSet<Integer>(
					savedInstanceState.getIntegerArrayList(SELECTED_VACCINE_TYPES));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList because the Bundle stores integer lists, not sets.
		outState.putIntegerArrayList(SELECTED_VACCINE_TYPES,
				new ArrayList<Integer>(mSelectedVaccineTypes));
	}

	@Override
	@Subscribe
	public void onLocationAvailableEvent(LocationAvailableEvent event) {
		// Only the first usable fix moves the map; mLocationSet blocks later fixes from pulling
		// the camera away from where the user panned.
		if (event != null && event.location != null && !mLocationSet) {
			FluNearYouApp.setLocation(event.location);
			PlayServicesUtils.storeCurrentLocation(
					mActivity.getApplicationContext(), event.location);

			LatLng latLng = PlayServicesUtils
					.convertLocationToLatLng(event.location);
			// animateMap receives false only on the very first fix; every later call passes true.
			boolean hasInitZoomOccurred = true;
			if (!mInitZoomOccurred) {
				hasInitZoomOccurred = false;
				mInitZoomOccurred = true;
			}
			animateMap(latLng, hasInitZoomOccurred);
			mLocationSet = true;
			// Hides the manual location search once a device location is known.
			Utils.setViewVisibility(mLocationSearchView, false);
			mCurrentLocation = latLng;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// The zoom is recorded before querying, and mPerformQuery is reset after it, so a skipped
		// query after a marker click affects only that one move.
		mCurrentZoomLevel = cameraPosition.zoom;
		makeRequestVaccines(cameraPosition.target);
		mPerformQuery = true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The marker's location comes from the lookup filled in addReportsToMap.
		showNavigateDialog(mMapVaccines.get(marker));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		mPerformQuery = false;
		Analytics.logEvent(mActivity.getApplicationContext(),
				"vaccine_map_point_clicked", true);
		// Returning false keeps the map's default marker behaviour of showing the info window and
		// centering the camera, and the resulting camera change is the one the cleared flag
		// suppresses.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_btn_search:
			// The field is trimmed here and cleared in makeRequestSearch before the base search
			// runs.
			makeRequestSearch(mFieldSearch.getText().toString().trim());
			break;
		}
	}

	@Override
	protected void initMap() {
		super.initMap();
		// Supplies only the contents of the info window; the default frame is kept.
		mMap.setInfoWindowAdapter(new VaccineInfoWindowAdapter(mActivity));
	}

	private void showNavigateDialog(final VaccineLocation location) {

		// Offers three choices: navigate to the address, dial the phone, or cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getString(R.string.vaccine_alert_title,
				location.getName()));
		builder.setPositiveButton(R.string.button_navigate,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String address = location.getAddress();
						String mapsIntentData;
						try {
							// The address is URL-encoded into a geo query, so "1 Main St" becomes
							// geo:0,0?q=1+Main+St.
							mapsIntentData = "geo:0,0?q="
									+ URLEncoder.encode(address, "utf-8");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(mapsIntentData));
							startActivity(intent);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});

		builder.setNeutralButton(R.string.button_contact,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						String phoneNum = "tel:" + location.getPhone();
						// With an empty phone number no intent is built and the button only
						// dismisses the dialog.
						if (!TextUtils.isEmpty(location.getPhone())) {
							intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse(phoneNum));
						}
						if (intent != null) {
							startActivity(intent);
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Subscribe
	public void onVaccineLocationsFailureEvent(
			VaccineLocationsFailureEvent event) {
		if (event != null) {
			// Hides the loading indicator after the error is handled.
			handleApiError(event, "");
			displayLoadingLayout(0, false);
		}
	}

	@Subscribe
	public void onVaccineLocationsSuccessEvent(
			VaccineLocationsSuccessEvent event) {
		if (event != null) {
			// An empty or missing list leaves the existing markers untouched and just hides the
			// loading view.
			if (event.getLocations() != null
					&& event.getLocations().size() > 0) {
				if (mMap != null) {
					// The map and the lookup are cleared together so that no stale marker keeps a
					// location entry.
					mMap.clear();
				}
				if (mMapVaccines != null) {
					mMapVaccines.clear();
				}
				addReportsToMap(event.getLocations());
				displayLoadingLayout(0, false);
			} else {
				displayLoadingLayout(0, false);
			}
		}
	}

	@Override
	@Subscribe
	public void onGeoLocationEvent(GeoLocationEvent event) {
		super.onGeoLocationEvent(event);
	}

	/**
	 * Adds one pin marker per location, titled with its name, and records the marker in the
	 * lookup.
	 */
	private void addReportsToMap(List<VaccineLocation> vaccines) {
		if (vaccines != null && mMap != null) {
			Marker marker;
			VaccineLocation location;
			MarkerOptions opts;
			int size = vaccines.size();
			for (int i = 0; i < size; i++) {
				location = vaccines.get(i);
				opts = new MarkerOptions();
				opts.position(location.getLatLng()).title(location.getName());
				opts.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.btn_flu_pin));
				marker = mMap.addMarker(opts);
				// Recreates the lookup if it is null so that the put below cannot fail.
				if (mMapVaccines == null) {
					mMapVaccines = new HashMap<Marker, VaccineLocation>();
				}
				mMapVaccines.put(marker, location);
			}
		}
	}

	@Override
	public void zoomInSearchLocation(LatLng latLng) {
		// Centers on the searched place, hides any loading view, then queries, which shows it
		// again if a request starts.
		animateMap(latLng, true);
		displayLoadingLayout(0, false);
		makeRequestVaccines(latLng);
	}

	private void makeRequestVaccines(LatLng latLng) {
		// Each query first cancels the previous service request, so only the newest camera target
		// is fetched.
		if (mPerformQuery) {
			BusProvider.postThreaded(new DhCancelRequestEvent(
					VaccineFinderService.class.getSimpleName()));
			int[] vaccineIds = getVaccineIdArray();

			// With no types selected, the map is cleared and no request is sent.
			if (vaccineIds.length == 0) {
				if (mMap != null) {
					mMap.clear();
				}
			} else {
				VaccineFinderService.start(mActivity.getApplicationContext(),
						latLng, vaccineIds);
				displayLoadingLayout(R.string.vaccine_searching_vaccine, true);
			}
		}
	}

	/**
	 * Converts the id set to an int array in the set's iteration order; an empty set yields an
	 * empty array.
	 */
	private int[] getVaccineIdArray() {
		if (mSelectedVaccineTypes == null) {
			mSelectedVaccineTypes = VaccineType.getVaccineTypesMap(false);
		}
		int[] selectedTypes = new int[mSelectedVaccineTypes.size()];
		int arrayPos = 0;
		for (Integer type : mSelectedVaccineTypes) {
			selectedTypes[arrayPos] = type;
			arrayPos++;
		}
		return selectedTypes;
	}

	@Override
	protected void makeRequestSearch(String location) {
		// Empties the search field before the base class performs the search.
		mFieldSearch.setText("");
		super.makeRequestSearch(location);
	}

	@Subscribe
	public void VaccineMapFilterEvent(VaccineMapFilterEvent event) {
		if (event != null) {
			// The new set replaces the old one, and the query at the current camera target still
			// runs only if mPerformQuery is true.
			mSelectedVaccineTypes = event.getVaccineIds();
			if (mMap != null) {
				makeRequestVaccines(mMap.getCameraPosition().target);
			}
		}
	}

	private class VaccineInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private LayoutInflater mInflater;

		private VaccineInfoWindowAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Inflated against mMapView for layout parameters but not attached, since the map
			// draws the returned view itself.
			View v = mInflater.inflate(R.layout.item_map_window_home, mMapView,
					false);
			TextView title = (TextView) v
					.findViewById(R.id.item_map_window_home_title);
			TextView tvFlu = (TextView) v
					.findViewById(R.id.item_map_window_home_tv_flu);
			VaccineLocation report = mMapVaccines.get(marker);
			// The phone, when present, goes on a second line, so "12 Oak Ave" and "555-0100" show
			// as two lines.
			String info = report.getAddress();
			String phone = report.getPhone();
			if (!TextUtils.isEmpty(phone)) {
				info = info + "\n" + phone;
			}
			title.setText(report.getName());
			tvFlu.setText(info);
			return v;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Null tells the map to use its default window frame around getInfoContents.
			return null;
		}
	}
}
