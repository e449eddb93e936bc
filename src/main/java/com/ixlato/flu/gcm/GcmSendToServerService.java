/*
 * Loads the URL given in the intent extras and logs the response. The registration ID extra is
 * only written to the log and is not added to the request. Every run, whether the request succeeds
 * or fails, ends by reporting a non-fatal Throwable to Crashlytics.
 */
package com.ixlato.flu.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class GcmSendToServerService extends IntentService {
    private static final String TAG = "GcmSendToServerService";

    public GcmSendToServerService() {
        super("GcmSendToServerService");
        Timber.tag(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(Extras.URL);
        String gcmId = intent.getStringExtra(Extras.REGISTRATION_ID);

        Timber.d("Sending GCMID to server.");
        Timber.d("Url - " + url);
        Timber.d("GCMID - " + gcmId);
        try {
            // Blocks on get() on the IntentService worker thread. Failures are logged and not
            // retried.
            String response = Ion.with(getApplicationContext())
                    .load(url)
                    .group(TAG)
                    .asString()
                    .get();
            Timber.d("Response - " + response);
        } catch (InterruptedException e) {
            Timber.e(e, "Error sending GCM ID to server");
        } catch (ExecutionException e) {
            Timber.e(e, "Error sending GCM ID to server");
        }

        // This runs after both the success and the failure paths.
        Crashlytics.logException(new Throwable("Send to server was called."));
    }

    /**
     * Intent extra keys read by onHandleIntent; callers must put the values under these constants.
     */
    public static class Extras {
        public static final String URL = "url";
        public static final String REGISTRATION_ID = "red_id";
    }
}
