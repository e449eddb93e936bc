/*
 * Sends a password-reset request for an email address on the intent service's worker thread and
 * reports the result to the main thread as events. startService puts the email into an intent.
 * onHandleIntent reads it back, sends it as a JSON body with device authentication and blocks
 * until the response arrives. A parsed body with HTTP 200 becomes a PasswordResetSuccessEvent. A
 * null response, a parse failure, any other status code or a thrown request exception becomes a
 * PasswordResetFailureEvent. Nothing is posted at all when the intent is null,
 * hasNetworkConnection returns false or the email is empty.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.gson.BaseApiResponse;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.PasswordResetFailureEvent;
import com.ixlato.flu.otto.api.PasswordResetSuccessEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * User Reset Password Service
 */
public class ResetPasswordService extends DhBaseApiIntentService {
    //=============================================================================================
    // CONSTANTS & MEMBERS
    //=============================================================================================

    private static final String TAG = "ForgotPasswordService";

    // Intent Extras
    // ============================================================================================
    private static final String EXTRA_EMAIL = "email";

    // LifeCycle & Overrides
    //=============================================================================================
    public ResetPasswordService() {
        // TAG is given to the superclass and is also used as the Ion request group at the call
        // below, so renaming it changes both.
        super(TAG);
    }

    // Static
    // ============================================================================================
    public static void startService(Context context, String email) {
        Intent intent = new Intent(context, ResetPasswordService.class);
        // EXTRA_EMAIL is the intent extra key here and also the JSON property name in the request
        // body, so changing it changes the field the server receives.
        intent.putExtra(EXTRA_EMAIL, email);
        context.startService(intent);
    }

    // Overrides
    // ============================================================================================

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns before posting any event, so a subscriber waiting for a reset outcome hears
        // nothing when offline or when the intent is null.
        if (intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        String email = intent.getStringExtra(EXTRA_EMAIL);
        // A missing or empty email skips the request and posts no event, failure included.
        if (!TextUtils.isEmpty(email)) {
            JsonObject params = new JsonObject();
            params.addProperty(EXTRA_EMAIL, email);

            String url = FluNearYouApi.constructResetPasswordUrl();

            Timber.d("Resetting password.");
            Timber.d("Url: %s; Json Params: %s", url, params.toString());

            try {
                // get() blocks this worker thread until Ion finishes. withResponse exposes the
                // status code that is checked below, and request failures arrive as the two
                // exceptions caught at the end.
                Response<String> response = FluNearYouApi.buildIonWithDeviceAuth(getApplicationContext(), url)
                        .setJsonObjectBody(params).group(TAG).asString().withResponse().get();
                if (response == null) {
                    Timber.e("Response from server was null.");
                    postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                    return;
                }

                String json = response.getResult();
                Timber.d("Json result: %s", json);
                try {
                    // A body that parses to an object is posted with the server's message: as a
                    // success on HTTP 200, otherwise as a failure carrying the status.
                    BaseApiResponse responseObj = mGson.fromJson(json, BaseApiResponse.class);
                    if (responseObj != null && response.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                        postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, responseObj.getMessage(),
                                response.getHeaders().code()));
                    } else if (responseObj != null) {
                        postEventToMainThread(new PasswordResetSuccessEvent(responseObj.getMessage()));
                    } else {
                        // Reached when fromJson returns null instead of throwing, for example on
                        // an empty result string. It is reported the same way as a parse
                        // exception.
                        Timber.e("Failed to serialize response. The serialized object was null.");
                        postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
                    }
                } catch (JsonParseException e) {
                    Timber.e(e, "Failed to serialize.");
                    postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
                }
            } catch (InterruptedException e) {
                // Interruption and execution failure both map to FAILURE_SERVER here, so
                // subscribers cannot tell a cancelled reset from a failed one.
                Timber.e(e, "");
                postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            } catch (ExecutionException e) {
                Timber.e(e, "");
                postEventToMainThread(new PasswordResetFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            }
        }
    }
}
