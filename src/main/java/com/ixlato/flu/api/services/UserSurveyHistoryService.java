/*
 * Fetches the user's survey history with full auth, reads the body as a string and parses it with
 * Gson into SurveyHistoryResponse. Only an HTTP 200 whose parsed status is also "200" counts as
 * success; in that case the parsed response object itself is posted as the event. Every other
 * outcome posts a SurveyHistoryFailureEvent with a failure kind. Nothing runs without an intent
 * and a network connection.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.gson.SurveyHistoryResponse;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.SurveyHistoryFailureEvent;
import com.google.gson.JsonParseException;
import com.koushikdutta.ion.Response;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class UserSurveyHistoryService extends DhBaseApiIntentService {

    private static final String TAG = "UserSurveyHistoryService";

    public UserSurveyHistoryService() {
        super(TAG);
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, UserSurveyHistoryService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && hasNetworkConnection(mContext, false)) {

            String url = FluNearYouApi.constructSurveyHistoryUrl();
            Timber.d("Survey History API: Url: %s", url);

            try {

                // get() blocks until the request completes or fails; failures arrive as the
                // exceptions caught below.
                Response<String> response = FluNearYouApi.buildIonWithFullAuth(getApplicationContext(), url)
                        .group(TAG)
                        .asString()
                        .withResponse()
                        .get();

                if (response == null) {
                    Timber.e("Survey History API Failure. Response object was null.");
                    postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                } else {
                    String jsonResult = response.getResult();
                    Timber.d("Survey History API: Json Result: %s", jsonResult);

                    // An empty body is reported the same way as a null response.
                    if (TextUtils.isEmpty(jsonResult)) {
                        Timber.e("Survey History API: Json result was null/empty.");
                        postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                    } else {
                        int responseCode = response.getHeaders().code();
                        Timber.d("Survey History API: Response code: %d", responseCode);

                        SurveyHistoryResponse responseObj = mGson.fromJson(jsonResult, SurveyHistoryResponse.class);

                        // Success needs a non-null object, HTTP 200 and a body status of "200".
                        // For example, HTTP 200 with status "500" takes the failure branch and
                        // reports code 200.
                        if (responseObj == null) {
                            Timber.e("Survey History API: Serialized response was null/empty.");
                            postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                        } else if (responseCode != HttpURLConnection.HTTP_OK || !TextUtils.equals(responseObj.getStatus(), "200")) {
                            // Bad response
                            ApiDataProvider.getInstance().setReportData(responseObj.getStats());
                            Timber.e("Survey History API: Response code/status was not 200. Status: %s.", responseObj.getStatus());
                            postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, responseCode));
                        } else {
                            // GOOD RESPONSE
                            postEventToMainThread(responseObj);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption and execution failures both map to FAILURE_SERVER here, with no
                // separate case for cancellation.
                Timber.e(e, "");
                postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } catch (ExecutionException e) {
                Timber.e(e, "");
                postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } catch (JsonParseException e) {
                // Thrown by fromJson for malformed JSON.
                Timber.e(e, "");
                postEventToMainThread(new SurveyHistoryFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            }
        }
    }

    @Subscribe
    @Override
    public void cancel(DhCancelRequestEvent event) {
        super.cancel(event);
    }

}
