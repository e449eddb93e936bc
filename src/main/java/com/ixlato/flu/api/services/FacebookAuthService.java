/*
 * Signs a user in with a Facebook user id and access token. start() puts both in the intent.
 * onHandleIntent checks them and posts them as JSON to the login endpoint with device auth,
 * grouped under TAG so the base cancel can stop it. A good reply is parsed into
 * UserLoginApiResponse. Its main user's token is saved as the auth token, and UserGetLoginService
 * is then started. Each failure is posted on the main thread as a FacebookAuthFailureEvent with a
 * base failure code.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.gson.UserLoginApiResponse;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.FacebookAuthFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FacebookAuthService extends DhBaseApiIntentService {

    public static final String TAG = "FacebookAuthService";

    private static final String EXTRA_USER_ID = "facebook_user_id";
    private static final String EXTRA_TOKEN = "facebook_token";

    public static void start(Context context, String fbUserId, String token) {
        Intent intent = new Intent(context, FacebookAuthService.class);
        intent.putExtra(EXTRA_USER_ID, fbUserId);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startService(intent);
    }

    public FacebookAuthService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When offline, hasNetworkConnection has already broadcast the no-network intent, so
        // nothing more is posted here.
        if(intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        String userId = intent.getStringExtra(EXTRA_USER_ID);
        String token = intent.getStringExtra(EXTRA_TOKEN);

        // Missing input ends the work with only a debug log; no failure event reaches subscribers.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            Timber.d("ERROR userId: "+userId + " token empty: "+TextUtils.isEmpty(token));
            return;
        }

        makeRequest(getApplicationContext(), getPostObject(userId, token).toString());
    }

    private void makeRequest(Context context, String requestJSON) {
        final String FULL_URL = FluNearYouApi.constructLoginFacebook();

        try {
            // get() blocks the worker thread until Ion finishes. The group TAG equals the service
            // name, so a matching cancel event makes get() throw.
            Response<JsonObject> jObjectResponse =
                    FluNearYouApi
                    .buildIonWithDeviceAuth(context, FULL_URL)
                    .setStringBody(requestJSON)
                    .group(TAG)
                    .asJsonObject()
                    .withResponse()
                    .get();

            // A missing result is checked before the status code. The failure codes match the base
            // handlers for a null response and for a non-200 status.
            if(jObjectResponse == null || jObjectResponse.getResult() == null) {
                Timber.e("Facebook Auth API Failure. Response / Result == null");
                postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            // Reached only with a non-null result, so a non-200 reply that still has a JSON body
            // is reported as a code failure.
            if(jObjectResponse.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                Timber.e("Facebook Auth API Failure. Response Code != 200");
                postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE));
                return;
            }

            handleResult(context, jObjectResponse.getResult());
        } catch(InterruptedException e) {
            Timber.d(e, "Facebook Auth InterruptedException URL: " + FULL_URL);
            postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch(ExecutionException e) {
            if(!Utils.isCancellationException(e)) {
                Timber.e(e, "Facebook Auth ExecutionException URL : " + FULL_URL);
                postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } else {
                Timber.d(e, "Facebook Auth CancellationException URL: " + FULL_URL);
                postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            }
        }
    }

    private void handleResult(Context context, JsonObject response) {
        // If the first parse fails, fixResponse is applied and the same JsonObject is parsed
        // again. Only changes fixResponse makes to that object in place can alter the second
        // result. An exception from fixResponse is logged, and the second parse still runs.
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

        // A parsed reply is usable only if both info and its main user are present; any gap is
        // reported as a serialization failure.
        if(userLoginResponse == null || userLoginResponse.getInfo() == null || userLoginResponse.getInfo().getMainUser() == null) {
            Timber.e("Facebook Auth response or user null");
            postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            return;
        }

        // An empty token counts as a serialization failure too, so the stored auth token is never
        // set to an empty value here.
        String authToken = userLoginResponse.getInfo().getMainUser().getToken();
        if(TextUtils.isEmpty(authToken)) {
            postEventToMainThread(new FacebookAuthFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            Timber.e("Facebook Auth user.getToken null");
            return;
        }

        // if we got here the user successfully authenticated with facebook.
        PreferenceUtils.setAuthToken(context, authToken);

        // The next step runs as a separate service, and this service's TAG is passed to it.
        UserGetLoginService.startService(context, TAG);
    }

    /**
     * Builds the request body; the user id goes under "facebook_user_id" and the token under
     * "access_token".
     */
    private JsonObject getPostObject(String userId, String token) {
        JsonObject poster = new JsonObject();
        poster.addProperty("facebook_user_id", userId);
        poster.addProperty("access_token", token);
        return poster;
    }
}
