package com.ixlato.flu.gcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixlato.flu.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import timber.log.Timber;

/**
 * Keeps the GCM id, the app version code it was stored under, its expiry time and the server flag
 * in the "gcm_prefs" preferences. All of this state is static and shared by every instance.
 */
public abstract class GcmUtils {
    public static final String TAG = "GcmUtils";
    private static final String GCM_PREFS_NAME = "gcm_prefs";
    public static final String KEY_GCM_REGISTERED_VERSION = "gcm_registered_version";
    public static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String KEY_GCM_APP_VERSION = "gcm_app_version";
    public static final String KEY_GCM_SERVER_EXPIRATION_TIME = "gcm_server_expiration_time";
    public static final String KEY_GCM_REGISTERED_WITH_SERVER = "gcm_registered_with_server";
    private GoogleCloudMessaging mGoogleCloudMessaging;
    private static SharedPreferences sPrefs;
    /**
     * Static, so each constructor overwrites it for every instance; getGcmInstance reads it right
     * after it is set.
     */
    private static Context sContext;
    private OnGcmRegisteringListener mOnGcmRegisteringListener;

    /**
     * Implement this interface to receive either the gcmId via {@link GcmUtils#registerInBackground()} or the boolean result of whether it was
     * completed successfully or not.
     */

    public interface OnGcmRegisteringListener {
        public boolean onGcmRegisteringInBackground(String gcmId);
        public void onGcmRegistered(boolean successfulRegistration);
    }

    public GcmUtils(Context context) {
        this(context, null);
    }

    /**
     * @param onGcmRegisteringListener If a listener is not implemented pass null
     */
    public GcmUtils(Context context, OnGcmRegisteringListener onGcmRegisteringListener) {
        sContext = context;
        getGcmInstance();
        this.mOnGcmRegisteringListener = onGcmRegisteringListener;
    }

    /**
     * Returns the gcm id of the device if available or an empty string if one needs to be fetched because of
     * a change in the version, expiration, or not being set or not found. This method does not need to be called
     * on a background thread.
     *
     * @return The GCM ID or "" if one is not available or not valid.
     */
    public static String getRegistrationId(Context context) {
        // A missing key reads as null, which is treated the same as an empty id.
        String gcmId = getGcmRegistrationIdFromPreferences(context);
        if (TextUtils.isEmpty(gcmId)) {
            Log.v(TAG, "No GCM Registration Id found.");
            gcmId = "";
        } else {
            int registeredVersion = getGcmAppVersion(context);
            int currentVersion = getAppVersion(context);
            // An unset expiry reads -1, which the current time always exceeds, so an id stored
            // without an expiry is never returned.
            if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
                Log.v(TAG, "App version changed.");
                gcmId = "";
            }
        }
        return gcmId;
    }

    /**
     * @return int version code of the app as noted in the manifest
     */
    private static int getAppVersion(Context context) {
        // Stays 0 if the package lookup fails, which still differs from the -1 read for an unset
        // version.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not get package name.", e);
        }
        return versionCode;
    }

    /**
     * @return boolean true=expired and needs to be reregistered, false if good to go
     */
    private static boolean isRegistrationExpired(Context context) {
        long expirationTime = getGcmExpirationTime(context);
        // Strictly after the stored time; at that exact millisecond the id still counts as valid.
        return System.currentTimeMillis() > expirationTime;
    }

    /**
     * Sets the listener to handle the return notifications of the asynchronous gcm registering.  As the
     * GoogleCloudMessaging instance is a global instance, only use one listener or the callbacks could be confused.
     */
    public void setOnGcmRegisteringListener(OnGcmRegisteringListener onGcmRegisteringListener) {
        this.mOnGcmRegisteringListener = onGcmRegisteringListener;
    }

    /**
     * Sets the registration id in the {@link SharedPreferences}.  It automatically adds the
     * version of the app as well as the time when it would expire.
     */
    public static void setRegistrationId(Context context, String gcmRegistrationId) {
        // The three values are saved in separate writes, so a reader in between can see the new id
        // with the old version or expiry.
        setGcmRegistrationIdIntoPreferences(context, gcmRegistrationId);

        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; this fits in an int, so the product cannot
        // overflow before it is widened to long.
        long gcmExpirationMills = System.currentTimeMillis() + 1000 * 60 * 60 * 24;

        setGcmExpirationTime(context, gcmExpirationMills);

        int gcmAppVersion = getAppVersion(context);

        setGcmAppVersion(context, gcmAppVersion);
    }

    /**
     * Returns the string of the GCM ID from google upon which registery done in a blocking manor.  If it errors, it
     * returns an empty string of "".
     *
     * @return GCM ID or ""
     */
    public String register() {
        String gcmRegistrationId;

        try {
            // Blocks on a network call, so it must run off the main thread; an IOException yields
            // "".
            gcmRegistrationId = mGoogleCloudMessaging.register(getSenderIds());
        } catch (IOException e) {
            Timber.e(e, "Error getting registration ID using GCM.register(String...).");
            gcmRegistrationId = "";
        }

        return gcmRegistrationId;
    }

    /**
     * Asynchronously registers with GCM.  If a listener is set, it receives the GCM ID in the background and
     * the result of the call afterwards.
     */
    public void registerInBackground() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String gcmId = "";
                try {
                    // On IOException the listener's background callback is skipped and the result
                    // is false.
                    gcmId = mGoogleCloudMessaging.register(getSenderIds());
                } catch (IOException e) {
                    Log.e(TAG, "Error getting registration ID using GCM.register(String...).", e);
                    return false;
                }

                // The listener is read when this runs, so a later setOnGcmRegisteringListener
                // changes who is called; the boolean it returns is ignored.
                if (mOnGcmRegisteringListener != null) {
                    mOnGcmRegisteringListener.onGcmRegisteringInBackground(gcmId);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the main thread; a null result counts as failure.
                if (result == null) {
                    result = false;
                }

                if (mOnGcmRegisteringListener != null) {
                    mOnGcmRegisteringListener.onGcmRegistered(result);
                }
            }
        }.execute(null, null, null);
    }

    /**
     * This method should pass an array of all the sender ids that this app will be able to receive push
     * notifications from.
     *
     * @return String[] array of senderIds or just one
     */

    public abstract String[] getSenderIds();

    /**
     * Returns the GoogleCloudMessaging instance, creating it if needed.
     *
     * @return GoogleCloudMessaging instance.
     */

    public GoogleCloudMessaging getGcmInstance() {
        // Created once per instance, using the static sContext.
        if (mGoogleCloudMessaging == null) {
            mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(sContext);
        }
        return mGoogleCloudMessaging;
    }

    public static void setGcmRegistrationIdIntoPreferences(Context context, String gcmRegId) {
        buildSharedPreferences(context);
        commit(sPrefs.edit().putString(KEY_GCM_REGISTRATION_ID, gcmRegId));
    }

    public static String getGcmRegistrationIdFromPreferences(Context context) {
        buildSharedPreferences(context);
        return sPrefs.getString(KEY_GCM_REGISTRATION_ID, null);
    }

    public static boolean getGcmRegisteredWithServer(Context context) {
        buildSharedPreferences(context);
        // Defaults to false, so a fresh install reports the id as not registered.
        return sPrefs.getBoolean(KEY_GCM_REGISTERED_WITH_SERVER, false);
    }

    public static void setGcmRegisteredWithServer(Context context, boolean registered) {
        buildSharedPreferences(context);
        commit(sPrefs.edit().putBoolean(KEY_GCM_REGISTERED_WITH_SERVER, registered));
    }

    public static long getGcmExpirationTime(Context context) {
        buildSharedPreferences(context);
        return sPrefs.getLong(KEY_GCM_SERVER_EXPIRATION_TIME, -1);
    }

    public static void setGcmExpirationTime(Context context, long expireTime) {
        buildSharedPreferences(context);
        commit(sPrefs.edit().putLong(KEY_GCM_SERVER_EXPIRATION_TIME, expireTime));
    }

    public static int getGcmAppVersion(Context context) {
        buildSharedPreferences(context);
        return sPrefs.getInt(KEY_GCM_APP_VERSION, -1);
    }

    public static void setGcmAppVersion(Context context, int appVersion) {
        buildSharedPreferences(context);
        commit(sPrefs.edit().putInt(KEY_GCM_APP_VERSION, appVersion));
    }

    private static void buildSharedPreferences(Context context) {
        // Only the first context is used; once the preferences exist, later contexts are ignored.
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences(GCM_PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Clears all of the preferences from {@link GcmUtils#sPrefs}
     */
    public static void clearPreferences(Context context) {
        buildSharedPreferences(context);
        // Removes the id, version, expiry and server flag together, so the next check registers
        // again.
        commit(sPrefs.edit().clear());
    }

    /**
     * Saves an edit made through {@link SharedPreferences#edit()}.  On Gingerbread or greater the edit is applied
     * asynchronously and true only means that it was submitted.  See {@link SharedPreferences.Editor#commit()}
     *
     * @return true it was delivered successfully or was submitted to do so.
     */
    @SuppressLint("NewApi")
    private static boolean commit(SharedPreferences.Editor edit) {
        boolean result = false;
        if (Utils.isGingerBreadOrGreater()) {
            // apply writes to disk later, so the result is true even if that write fails; commit
            // reports the actual outcome.
            edit.apply();
            result = true;
        } else {
            result = edit.commit();
        }

        return result;
    }
}
