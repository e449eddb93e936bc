/*
 * Fetches the flu-activity breakdown for one state and delivers it to the main thread.
 * startService passes the state code and name as extras. onHandleIntent checks them and calls
 * makeRequest, which sends an empty body with full authentication and blocks for the response. It
 * then parses the body into a StateBreakdownResponse. On HTTP 200 it stamps the state code, name
 * and CDC level onto the breakdown, stores the level and name in preferences, and posts the
 * response object itself as the success event. Each failure after the request is made posts a
 * StateFluActivityFailureEvent with a reason code.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.StateBreakdownResponse;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.StateFluActivityFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.koushikdutta.ion.Response;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class StateFluActivityService extends DhBaseApiIntentService {
    //=============================================================================================
    // CONSTANTS & MEMBERS
    //=============================================================================================

    public static final String TAG = "StateFluActivityService";

    // Intent Extras
    // ============================================================================================
    private static final String EXTRA_STATE_CODE = "state_code";
    /**
     * Only the state code is checked before the request, so this name may be null and is then
     * stored as null on the breakdown and in preferences.
     */
    private static final String EXTRA_STATE_NAME = "state_name";

    // Static
    // ============================================================================================
    public static void startService(Context context, String stateCode, String stateName) {
        Intent intent = new Intent(context, StateFluActivityService.class);
        intent.putExtra(EXTRA_STATE_CODE, stateCode);
        intent.putExtra(EXTRA_STATE_NAME, stateName);
        context.startService(intent);
    }

    // LifeCycle & Overrides
    //=============================================================================================
    public StateFluActivityService() {
        super(TAG);
    }

    // Overrides
    // ============================================================================================

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns without posting any event, so a screen waiting for state data gets no failure
        // callback when offline.
        if (intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        String stateCode = intent.getStringExtra(EXTRA_STATE_CODE);
        String stateName = intent.getStringExtra(EXTRA_STATE_NAME);
        // An empty code skips the request silently, while an empty name is still passed through.
        if (!TextUtils.isEmpty(stateCode)) {
            makeRequest(mContext, stateCode, stateName);
        }
    }

    /**
     * Make the request.
     */
    private void makeRequest(Context context, String stateCode, String stateName) {

        String url = FluNearYouApi.constructStateBreakdownUrl(stateCode);
        try {
            // An empty string body is attached even though all inputs are in the URL. group(TAG)
            // places the request in this service's Ion group.
            Response<String> response = FluNearYouApi.buildIonWithFullAuth(context, url).setStringBody("")
                    .group(TAG).asString().withResponse().get();
            if (response == null) {
                Timber.e("State Activity API failure.");
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            int responseCode = response.getHeaders().code();
            Timber.d("State Activity API Response code: %d", responseCode);
            String jsonResult = response.getResult();
            // An empty body is reported as FAILURE_RESPONSE_NULL with the status code attached. A
            // null response above carries no code.
            if (TextUtils.isEmpty(jsonResult)) {
                Timber.e("State Activity API Failure. JSON was null.");
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, responseCode));
                return;
            }

            // A null result here counts as a serialization error whatever the status code was, so
            // even an unparseable 200 reaches the failure path.
            StateBreakdownResponse responseObj =
                    new DhSerializeProvider<StateBreakdownResponse>(mGson)
                            .serialize(jsonResult, StateBreakdownResponse.class);

            if (responseObj == null) {
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
                return;
            }
            // A parsed body with any other code posts a failure carrying that code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // With HTTP 200 and no breakdown object, the response is still posted as success,
                // but no preferences are written.
                if (responseObj.getStateBreakdown() != null) {
                    responseObj.getStateBreakdown().setStateCode(stateCode);
                    responseObj.getStateBreakdown().setStateName(stateName);
                    // The top-level CDC level is copied onto the breakdown, so code that only
                    // holds the breakdown sees the same level that is saved to preferences below.
                    responseObj.getStateBreakdown().setLevel(responseObj.getCdcLevel());
                    // Sets the activity level for the state
                    responseObj.setCdcLevel(responseObj.getCdcLevel());
                    // Save it
                    PreferenceUtils.setReportStateFluLevel(mContext, responseObj.getCdcLevel());
                    // The saved name comes from the intent, not from the server response.
                    PreferenceUtils.setReportStateName(mContext, stateName);
                }

                // The parsed response object is itself the success event, so subscribers listen
                // for StateBreakdownResponse rather than a separate success type.
                postEventToMainThread(responseObj);
            } else {
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, responseCode));
            }
        } catch (InterruptedException e) {
            Timber.d(e, "State Activity API failure.");
            postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch (ExecutionException e) {
            // A wrapped cancellation, as detected by Utils.isCancellationException, is reported as
            // FAILURE_INTERRUPTED like a thread interrupt, not as a server failure, and is logged
            // at debug level.
            if (!Utils.isCancellationException(e)) {
                Timber.e(e, "State Activity API failure.");
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } else {
                Timber.d(e, "CancellationException State Activity API failure.");
                postEventToMainThread(new StateFluActivityFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            }
        }
    }

    @Override
    @Subscribe
    public void cancel(DhCancelRequestEvent event) {
        super.cancel(event);
    }
}
