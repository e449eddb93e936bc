/*
 * Signs a user in with a Google access token. start() puts the token in the intent. onHandleIntent
 * checks it and posts it as JSON to the Google login endpoint with device auth, grouped under TAG.
 * A good reply is parsed into UserLoginApiResponse, the main user's token is saved as the auth
 * token, and UserGetLoginService is started. Each failure is posted on the main thread as a
 * GoogleAuthFailureEvent with a base failure code.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.gson.UserLoginApiResponse;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.GoogleAuthFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class GooglePlusAuthService extends DhBaseApiIntentService {

    public static final String TAG = "GooglePlusAuthService";

    private static final String EXTRA_AUTH_TOKEN = "auth_token";

    public static void start(Context context, String authToken) {
        Intent intent = new Intent(context, GooglePlusAuthService.class);
        intent.putExtra(EXTRA_AUTH_TOKEN, authToken);
        context.startService(intent);
    }

    public GooglePlusAuthService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When offline the base helper has already broadcast the no-network intent, so nothing
        // more is done.
        if(intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        String authToken = intent.getStringExtra(EXTRA_AUTH_TOKEN);

        // A missing token ends the work with only a debug log; no failure event is posted.
        if(TextUtils.isEmpty(authToken)) {
            Timber.d("ERROR AuthToken: " + authToken);
            return;
        }

        Timber.d("Google Auth Token received");
        makeRequest(getApplicationContext(), getPostJson(authToken).toString());
    }

    /**
     * The body holds one field, "access_token", set to the token from the intent.
     */
    private JsonObject getPostJson(String authToken) {
        JsonObject returnObj = new JsonObject();
        returnObj.addProperty("access_token", authToken);
        return returnObj;
    }

    private void makeRequest(Context context, String postJson) {
        final String FULL_URL = FluNearYouApi.constructLoginGoogle();

        try {
            // get() blocks the worker thread. The group TAG equals the service name, so the base
            // cancel aborts this call, and get() then throws.
            Response<JsonObject> jObjectResponse =
                    FluNearYouApi
                            .buildIonWithDeviceAuth(context, FULL_URL)
                            .setStringBody(postJson)
                            .group(TAG)
                            .asJsonObject()
                            .withResponse()
                            .get();

            // A missing result is checked before the status code. The codes match the base
            // handlers for a null response and for a non-200 status.
            if(jObjectResponse == null || jObjectResponse.getResult() == null) {
                Timber.e("Google Auth API Failure. Response / Result == null");
                postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            //check response code
            if(jObjectResponse.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                Timber.e("Google Auth API Failure. Response Code != 200");
                postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE));
                return;
            }

            //parse json and send off to calling part of app
            handleResult(context, jObjectResponse.getResult());

        } catch(InterruptedException e) {
            Timber.d(e, "Google Auth InterruptedException URL: " + FULL_URL);
            postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch(ExecutionException e) {
            if(!Utils.isCancellationException(e)) {
                Timber.e(e, "Google Auth ExecutionException URL : " + FULL_URL);
                postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } else {
                Timber.d(e, "Google Auth CancellationException URL: " + FULL_URL);
                postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            }
        }
    }

    private void handleResult(Context context, JsonObject response) {
        // If parsing fails, fixResponse is run on the same JsonObject and parsing is tried once
        // more. Only in-place changes it makes can help, and an exception from it is logged
        // without stopping the retry.
        UserLoginApiResponse userLoginResponse = new DhSerializeProvider<UserLoginApiResponse>(mGson).serialize(response, UserLoginApiResponse.class);
        if(userLoginResponse == null) {
            try {
                UserLoginApiResponse.fixResponse(response);
            } catch(Exception e) {
                Timber.e(e, "UserLoginApiResponse.fixResponse e");
            }
            userLoginResponse = new DhSerializeProvider<UserLoginApiResponse>(mGson).serialize(response, UserLoginApiResponse.class);
            if(userLoginResponse == null) {
                Timber.e("FAIL. Error serializing json.");
            }
        }

        // Without info or a main user there is no token to read, so this is reported as a
        // serialization failure.
        if(userLoginResponse == null || userLoginResponse.getInfo() == null || userLoginResponse.getInfo().getMainUser() == null) {
            Timber.e("Google Auth response or user null");
            postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            return;
        }

        // An empty token is also a serialization failure, so the stored auth token is only
        // replaced with a non-empty value.
        String authToken = userLoginResponse.getInfo().getMainUser().getToken();
        if(TextUtils.isEmpty(authToken)) {
            postEventToMainThread(new GoogleAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            Timber.e("Google Auth user.getToken null");
            return;
        }

        // if we got here the user successfully authenticated with Google.
        PreferenceUtils.setAuthToken(context, authToken);

        // The user lookup continues in a separate service, and this service's TAG is passed to it.
        UserGetLoginService.startService(context, TAG);
    }
}
