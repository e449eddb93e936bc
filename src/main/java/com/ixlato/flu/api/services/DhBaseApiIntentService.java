/*
 * Base for the app's IntentService API workers: it builds a Gson instance, a main-thread Handler
 * and the application context in onCreate, and registers with the threaded bus until onDestroy.
 * Subclasses run a blocking Ion request in onHandleIntent, group it under the same name passed to
 * the constructor, and call the handle* helpers to turn bad outcomes into failure events. Those
 * events are delivered through postEventToMainThread on the main-thread bus. A bus cancel event
 * whose group name equals that name cancels the Ion group and stops the service.
 */
package com.ixlato.flu.api.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixlato.flu.AppData;
import com.ixlato.flu.data.gson.BaseApiResponse;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.DhCancelRequestEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Subclasses must pass their request group name to the constructor, because cancel matches and
 * cancels by that name.
 */
public abstract class DhBaseApiIntentService extends IntentService {

    protected Gson mGson;
    /**
     * Read only inside onCreate, so a subclass has to set it before calling super.onCreate() for
     * it to take effect.
     */
    protected boolean mUseExposedAnnotation;
    protected Context mContext;
    protected Handler mMainThreadHandler;

    protected String mName;

    public DhBaseApiIntentService(String name) {
        super(name);
        mName = name;
        Timber.tag(mName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the flag is set, Gson skips every field lacking @Expose; otherwise all fields are
        // mapped.
        if(mUseExposedAnnotation) {
            mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        } else {
            mGson = new Gson();
        }
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mContext = getApplicationContext();

        // Registration on the threaded bus lets cancel events reach the service; it is undone in
        // onDestroy.
        BusProvider.getInstanceThreaded().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstanceThreaded().unregister(this);
    }

    /**
     * Hands the event to the main looper so subscribers of BusProvider.getInstance() receive it on
     * the main thread, not on the IntentService worker thread.
     */
    protected void postEventToMainThread(final Object o) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(o);
            }
        });
    }

    @Subscribe
    public void cancel(DhCancelRequestEvent event) {
        // Ignores unnamed services, null events and events meant for another group, so one cancel
        // stops only the matching service.
        if(TextUtils.isEmpty(mName) || event == null || !TextUtils.equals(event.getGroupName(), mName)) {
            return;
        }

        try {
            // Cancels every Ion request tagged with this group; the blocking get() in the subclass
            // then fails, and its failure branch runs.
            Ion.getDefault(getApplicationContext()).cancelAll(mName);
            stopSelf();
        } catch(CancellationException e) {
            Timber.d(e, "Error cancelling running service.");
            stopSelf();
        }
    }

    /**
     * The four helpers below return false when they post a failure, so callers can write
     * if(!handleX(...)) return; only the two code checks can return true.
     */
    protected boolean handleSerializationErrors(ApiServiceFailureEvent event) {
        Timber.e("Error Serialization");
        event.setFailureResult(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR);
        postEventToMainThread(event);
        return false;
    }

    protected boolean handleNullResponseErrors(ApiServiceFailureEvent event) {
        Timber.e("Error Null Response");
        event.setFailureResult(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL);
        postEventToMainThread(event);
        return false;
    }

    /**
     * Any code but 200 fails, including other 2xx codes; for example 204 posts
     * FAILURE_RESPONSE_CODE with 204 stored on the event.
     */
    protected boolean handleResponseCode(ApiServiceFailureEvent event, int responseCode) {
        if(responseCode != HttpURLConnection.HTTP_OK) {
            Timber.e("Error Response Code != 200: " + responseCode);
            event.setResponseCode(responseCode);
            event.setFailureResult(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE);
            postEventToMainThread(event);
            return false;
        }

        return true;
    }

    /**
     * Checks the status string carried inside the body. For example "500" posts a failure with
     * code 500. A null response, an empty status or an unparseable one such as "ok" is let through
     * as success.
     */
    protected boolean handleStatusCode(ApiServiceFailureEvent event, BaseApiResponse response) {
        if(response != null && !TextUtils.isEmpty(response.getStatus())) {
            try {
                int status = Integer.parseInt(response.getStatus());
                if(status != HttpURLConnection.HTTP_OK) {
                    Timber.e("Error Status != 200: " + status);
                    event.setResponseCode(status);
                    event.setFailureResult(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE);
                    postEventToMainThread(event);
                    return false;
                }
            } catch(NumberFormatException e) {
                Timber.e(e, "NumberFormatException Status: "+response.getStatus());
            }
        }

        return true;
    }

    /**
     * Cancellation wrapped in an ExecutionException is reported as FAILURE_INTERRUPTED like a
     * thread interrupt, and other execution errors as FAILURE_SERVER. Any other exception is only
     * logged and no event is posted.
     */
    protected boolean handleNetworkApiErrors(ApiServiceFailureEvent event, Exception e) {
        if(e instanceof InterruptedException) {
            Timber.d(e, "Error InterruptedException");
            event.setFailureResult(ApiServiceFailureEvent.FAILURE_INTERRUPTED);
            postEventToMainThread(event);
        } else if(e instanceof ExecutionException) {
            if(!Utils.isCancellationException(e)) {
                Timber.e(e, "Error ExecutionException");
                event.setFailureResult(ApiServiceFailureEvent.FAILURE_SERVER);
                postEventToMainThread(event);
            } else {
                Timber.d(e, "Error CancellationException");
                event.setFailureResult(ApiServiceFailureEvent.FAILURE_INTERRUPTED);
                postEventToMainThread(event);
            }
        } else {
            Timber.e(e, "Unknown Exception happened in handleNetworkApiErrors()");
        }

        return false;
    }

    /**
     * Static so callers can check before starting work. When offline it sends a local
     * NO_NETWORK_INTENT broadcast carrying the reset flag and returns false.
     */
    public static boolean hasNetworkConnection(Context context, boolean reset) {
        if(Utils.isNetworkConnected(context)) {
            return true;
        }

        Timber.e("NO NETWORK CONNECTION");
        //send intent to activity saying no network connection
        Intent intent = new Intent(AppData.Intents.NO_NETWORK_INTENT);
        intent.putExtra("reset", reset);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return false;
    }
}
