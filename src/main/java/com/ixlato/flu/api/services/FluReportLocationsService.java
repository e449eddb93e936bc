/*
 * Fetches flu report data for a map position. start() puts a LatLng in the intent, and the service
 * requests the activity URL built from it with a plain Ion call (no auth helper), grouped under
 * TAG. The JSON array is parsed, and the first entry becomes a FluReportLocationsSuccessEvent with
 * its reports and state. Failures become a FluReportLocationsFailureEvent, and both are posted on
 * the main thread.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.StateFluReport;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.FluReportLocationsFailureEvent;
import com.ixlato.flu.otto.api.FluReportLocationsSuccessEvent;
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

public class FluReportLocationsService extends DhBaseApiIntentService {

    /**
     * This value is both the service name and the Ion group, so cancel events must use it as their
     * group name.
     */
    public static final String TAG = "FluLocationActivityService";

    public static void start(Context context, LatLng location) {
        Intent intent = new Intent(context, FluReportLocationsService.class);
        intent.putExtra("location", location);
        context.startService(intent);
    }

    public FluReportLocationsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        LatLng location = intent.getParcelableExtra("location");

        // A missing location ends the work with a debug log and no event.
        if(location == null) {
            Timber.d("Location is Null");
            return;
        }

        makeRequest(getApplicationContext(), location);
    }

    private void makeRequest(Context context, LatLng location) {
        final String FULL_URL = FluNearYouApi.constructFluActivityUrl(location);

        try {
            // Blocks the worker thread; grouping by TAG lets the base cancel abort it, and get()
            // then throws.
            Response<String> response =
                    Ion
                    .with(context)
                    .load(FULL_URL)
                    .group(TAG)
                    .asString()
                    .withResponse()
                    .get();

            // An empty body counts as a null response, and this is checked before the status code.
            if(response == null || TextUtils.isEmpty(response.getResult())) {
                Timber.e("Flu Report Location API Failure. Response / JSON was null.");
                postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            //check response code
            if(response.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                Timber.e("Flu Report Location API Failure. Response Code != 200");
                postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE));
                return;
            }

            //parse json and send off to calling part of app
            handleResponse(response.getResult());

        } catch(InterruptedException e) {
            Timber.d(e, "InterruptedException URL: " + FULL_URL);
            postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch(ExecutionException e) {
            if(!Utils.isCancellationException(e)) {
                Timber.e(e, "ExecutionException URL: " + FULL_URL);
                postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } else {
                Timber.d(e, "CancellationException URL: " + FULL_URL);
                postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            }
        }
    }

    private void handleResponse(String remoteResponse) {
        // An anonymous TypeToken subclass keeps the generic List<StateFluReport> type, which a
        // plain class literal would lose to erasure.
        Type reportType = (new TypeToken<List<StateFluReport>>(){}).getType();
        List<StateFluReport> reportList = new DhSerializeProvider<List<StateFluReport>>(mGson).serialize(remoteResponse, reportType);
        // Only the first element is used. An empty or unparseable list reports a serialization
        // failure. State code and name fall back to "" when the entry has no state.
        if(reportList != null && reportList.size() != 0) {
            StateFluReport report = reportList.get(0);
            String stateCode = "";
            String stateName = "";
            // Code and name are read together from one state object, so both stay "" when it is
            // absent.
            if(report.getState() != null) {
                stateCode = report.getState().getCode();
                stateName = report.getState().getName();
            }
            postEventToMainThread(new FluReportLocationsSuccessEvent(report.getReports(), stateCode, stateName));
        } else {
            postEventToMainThread(new FluReportLocationsFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
        }
    }

    /**
     * Overrides only to delegate; cancelling still relies on the group name matching TAG.
     */
    @Override
    @Subscribe
    public void cancel(DhCancelRequestEvent event) {
        super.cancel(event);
    }
}
