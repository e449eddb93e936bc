/*
 * Turns a free-text place into coordinates. start() passes the text plus a caller tag.
 * onHandleIntent geocodes the text with LocationUtils and posts a GeoLocationEvent with the first
 * match's LatLng (null if none), the text and the caller tag. cancel is overridden to also require
 * the caller tag to match.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.text.TextUtils;

import com.ixlato.flu.location.LocationUtils;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.GeoLocationEvent;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CancellationException;

import timber.log.Timber;

public class GeoLocationService extends DhBaseApiIntentService {

    public static final String TAG = "LocationSearchService";

    /**
     * Holds the tag of the intent being handled, so cancel can tell requests from different
     * callers apart.
     */
    private String mCallingTag;

    public static void start(Context context, String location, String tag) {
        Intent intent = new Intent(context, GeoLocationService.class);
        intent.putExtra("location", location);
        intent.putExtra("tag", tag);
        context.startService(intent);
    }

    public GeoLocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        // The tag is stored before the empty-location check, so it is updated even when the
        // request is dropped.
        mCallingTag = intent.getExtras().getString("tag");
        String locationString = intent.getExtras().getString("location");
        // An empty query returns without posting, so the caller gets no event.
        if(TextUtils.isEmpty(locationString)) {
            return;
        }

        LocationUtils locationUtils = new LocationUtils(getApplicationContext());
        LatLng location = getLocation(locationString, locationUtils);

        Timber.d("Location: " + locationString + " Coordinates: " + location);

        // Posted even when the location is null, so subscribers must handle a null LatLng for a
        // place with no match.
        postEventToMainThread(new GeoLocationEvent(location, locationString, mCallingTag));
    }

    private LatLng getLocation(String location, LocationUtils locationUtils) {
        List<Address> addressList = locationUtils.geocodeLocation(location);
        LatLng latLng = null;

        // Only the first address is used; a null or empty list gives a null result.
        if(addressList != null && addressList.size() != 0) {
            // There is at least one address in the list.
            // Get the first address object (we only care about the first one...
            Address address = addressList.get(0);
            double lat = address.getLatitude();
            double lng = address.getLongitude();
            latLng = new LatLng(lat, lng);
        } else {
            Timber.d("No Address from search: " + location);
        }
        return latLng;
    }

    @Override
    @Subscribe
    public void cancel(DhCancelRequestEvent event) {
        // Matches on the concatenated group and tag. For example, with name
        // "LocationSearchService" and tag "map", the event must give "LocationSearchServicemap". A
        // null tag on either side concatenates as "null".
        if(TextUtils.isEmpty(mName) || event == null || !TextUtils.equals(event.getGroupName()+event.getTag(), mName+mCallingTag)) {
            return;
        }

        try {
            Ion.getDefault(getApplicationContext()).cancelAll(mName);
            stopSelf();
        } catch(CancellationException e) {
            Timber.d(e, "Error cancelling running service.");
            stopSelf();
        }
    }
}
