/*
 * Fetches vaccine locations near a point and reports the outcome as events. start() packs the
 * required location and optional vaccine ids into Intent extras. onHandleIntent reads them back
 * and, if there is a location, calls makeRequest, which builds the URL, runs a blocking Ion
 * download and screens the response. handleResponse then turns the JSON into a
 * List<VaccineLocation>. Each outcome is handed to postEventToMainThread as a success event or as
 * a failure event carrying an ApiServiceFailureEvent reason code.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.VaccineLocation;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.VaccineLocationsFailureEvent;
import com.ixlato.flu.otto.api.VaccineLocationsSuccessEvent;
import com.ixlato.flu.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class VaccineFinderService extends DhBaseApiIntentService {
    public static final String TAG = "VaccineFinderService";

    /**
     * Start the API request with the params supplied
     *
     * @param context
     * @param userLoc (Required)
     * @param vaccineIds (Optional)
     */
    public static void start(Context context, LatLng userLoc, int[] vaccineIds) {
        Intent service = new Intent(context, VaccineFinderService.class);
        service.putExtra("location", userLoc);
        // The ids extra is added only when the array is non-null, so getIntArrayExtra in
        // onHandleIntent returns null and the URL is built with null ids.
        if (vaccineIds != null) {
            service.putExtra("vaccine_ids", vaccineIds);
        }
        context.startService(service);
    }

    public VaccineFinderService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or a false result from hasNetworkConnection, ends the call silently, with
        // no failure event posted.
        if (intent != null && hasNetworkConnection(mContext, false)) {
            LatLng loc = intent.getParcelableExtra("location");
            int[] vaccineIds = intent.getIntArrayExtra("vaccine_ids");

            // A missing location is only logged: no request is made and no event is posted, so
            // listeners hear nothing.
            if (loc == null) {
                Timber.e("Location is Null Required");
            } else {
                makeRequest(getApplicationContext(), loc, vaccineIds);
            }
        }
    }

    private void makeRequest(final Context context, LatLng loc, int[] vaccineIds) {
        String url = FluNearYouApi.constructVaccinesUrl(loc, vaccineIds);
        Timber.e("URL: " + url);
        try {

            // The request is tagged with TAG as its Ion group, so it can be cancelled as a group.
            // get() blocks the calling thread until the string body and headers arrive or the
            // request fails.
            Response<String> response = Ion.with(context)
                    .load(url)
                    .group(TAG)
                    .asString().withResponse()
                    .get();

            // Null / Empty Response Check
            if (response == null || TextUtils.isEmpty(response.getResult())) {
                // The empty-body check runs before the status check, so an empty non-200 response
                // is reported as FAILURE_RESPONSE_NULL and not as FAILURE_RESPONSE_CODE.
                Timber.e("Vaccine Location API Failure. Response / JSON was null.");
                postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            // Response Code Check
            if (response.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                Timber.e("Vaccine Location API Failure. Response Code != 200");
                // Any code other than 200, for example 404 or 500, is reported as a failure, and
                // the body is discarded unparsed.
                postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE));
            } else {
                handleResponse(response.getResult());
            }

        } catch (InterruptedException e) {
            Timber.d(e, "InterruptedException URL: " + url);
            postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));

        } catch (ExecutionException ee) {
            // A cancelled download also arrives as an ExecutionException. When
            // Utils.isCancellationException is true it is reported as FAILURE_INTERRUPTED, like a
            // thread interrupt, and not as FAILURE_SERVER.
            if (!Utils.isCancellationException(ee)) {
                Timber.e(ee, "ExecutionException URL: " + url);
                postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } else {
                Timber.d(ee, "CancellationException URL: " + url);
                postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            }

        }
    }

    private void handleResponse(String result) {
        // The anonymous TypeToken subclass keeps the generic List<VaccineLocation> type, which
        // erasure would otherwise lose, so Gson can build VaccineLocation elements.
        Type type = new TypeToken<List<VaccineLocation>>() {
        }.getType();
        DhSerializeProvider<List<VaccineLocation>> provider = new DhSerializeProvider<>(mGson);
        List<VaccineLocation> dataList = provider.serialize(result, type);

        // Only a null result counts as a serialization failure; any non-null list, even an empty
        // one, is posted as success.
        if (dataList == null) {
            postEventToMainThread(new VaccineLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));

        } else {
            // Success!
            postEventToMainThread(new VaccineLocationsSuccessEvent(dataList));
        }
    }

    @Subscribe
    @Override
    public void cancel(DhCancelRequestEvent event) {
        super.cancel(event);
    }

}
