/*
 * Obtains a GCM registration ID and reports it to the app's server on an IntentService worker
 * thread. When the "register" extra is true, which is the default, it asks GCM for a fresh ID and
 * stores it. When the extra is false, it reuses the stored ID. A non-empty ID is posted as JSON
 * with device auth, and the result is saved in the registered-with-server preference that
 * FnyGcmUtils.checkGcmRegistration reads.
 */
package com.ixlato.flu.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.FluNearYouApi;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class GcmRegistrationService extends IntentService {
    private static final String TAG = "GcmRegistrationService";
    private FnyGcmUtils mGcmUtils;

    public static void launchService(Context context) {
        launchService(context, true);
    }

    /**
     * Passing false skips the GCM call and only resends the stored ID.
     */
    public static void launchService(Context context, boolean forceRegistration) {
        Intent intent = new Intent(context, GcmRegistrationService.class);
        intent.putExtra("register", forceRegistration);
        context.startService(intent);
    }

    public GcmRegistrationService() {
        super("GcmRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mGcmUtils = new FnyGcmUtils(getApplicationContext());
        // Defaults to true, so an intent without the extra forces a new registration.
        boolean forceRegistration = intent.getBooleanExtra("register", true);

        String gcmRegistrationId;

        if (forceRegistration) {
            gcmRegistrationId = mGcmUtils.register();
            if (!TextUtils.isEmpty(gcmRegistrationId)) {
                // Stored only when non-empty. setRegistrationId also records the app version and
                // an expiry 24 hours ahead.
                FnyGcmUtils.setRegistrationId(getApplicationContext(), gcmRegistrationId);
            }
        } else {
            // Gives "" when the stored ID is missing, expired or from another app version, and
            // then nothing is sent.
            gcmRegistrationId = FnyGcmUtils.getRegistrationId(getApplicationContext());
        }

        if (!TextUtils.isEmpty(gcmRegistrationId)) {
            sendToServer(gcmRegistrationId);
        }
    }

    private void sendToServer(String gcmId) {
        String url = FluNearYouApi.constructUserPushUrl();
        String jsonParams = buildJsonParams(gcmId);

        Timber.d("Push API: Url %s", url);
        Timber.d("Push API: Json Params: %s", jsonParams);
        try {
            // get() blocks until the request finishes, which is acceptable because onHandleIntent
            // runs off the main thread. group(TAG) tags the request with this service's group.
            Response<String> responseObj = FluNearYouApi.buildIonWithDeviceAuth(getApplicationContext(), url)
                    .setStringBody(jsonParams)
                    .group(TAG)
                    .asString()
                    .withResponse()
                    .get();

            if (responseObj != null) {
                int responseCode = responseObj.getHeaders().code();
                Timber.d("Push API: Response Code: %d", responseCode);

                // Only a 200 counts as registered, so a 201 or a 500 stores false. A null response
                // leaves the flag unchanged.
                FnyGcmUtils.setGcmRegisteredWithServer(getApplicationContext(), responseCode == HttpURLConnection.HTTP_OK);
            }
        } catch (InterruptedException e) {
            Timber.e(e, "");
            // An interrupted or failed request marks the ID as not registered, so the next
            // checkGcmRegistration launches the service again.
            FnyGcmUtils.setGcmRegisteredWithServer(getApplicationContext(), false);
        } catch (ExecutionException e) {
            Timber.e(e, "");
            FnyGcmUtils.setGcmRegisteredWithServer(getApplicationContext(), false);
        }
    }

    private String buildJsonParams(String gcmId) {
        JsonObject jo = new JsonObject();
        // The body becomes {"device_id":<id>,"device":"Android"}.
        jo.addProperty("device_id", gcmId);
        jo.addProperty("device", "Android");

        return jo.toString();
    }
}
