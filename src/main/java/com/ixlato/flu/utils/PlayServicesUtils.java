/*
 * Reads the device location from LocationManager for a given activity. connect() picks the newest
 * last-known fix across the enabled providers, hands it to the listener on the main looper, posts
 * it on the bus, and can register for updates that are posted as they arrive. mConnecting,
 * mConnected and mRequestingUpdates track the state: connect sets it up and disconnect undoes it.
 */
package com.ixlato.flu.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.LocationAvailableEvent;

/**
 * The device location, from Android's LocationManager. connect() hands the last known fix to the
 * listener and posts it on the main bus; with updates on, each new fix is posted too.
 */
public class PlayServicesUtils implements LocationListener {

    /**
     * 60 * 1000 = 60000 ms, the minimum time between updates asked of each provider. The distance
     * threshold is 0, so time alone limits them.
     */
    private static final long UPDATE_INTERVAL = 60 * 1000;

    private final Activity mActivity;
    /**
     * The handler runs on the main looper, so the listener and bus posts always arrive on the UI
     * thread, whatever thread called connect.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;
    private boolean mRequestingUpdates;

    public interface OnGpsConnected {
        void connected(Location location);
    }

    public PlayServicesUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * A static check that does not need an instance; it is true only when the availability result
     * equals SUCCESS.
     */
    public static boolean servicesConnected(Activity activity) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public void connect(OnGpsConnected listener) {
        connect(listener, false);
    }

    /**
     * The connection, with the fix, is handed to the listener and posted on the bus after this
     * call returns, as Play Services delivers it, so a caller that registers right after connecting
     * still receives it. A connect while one is under way is ignored.
     */
    public void connect(final OnGpsConnected listener, boolean requestUpdates) {
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        LocationManager manager = getLocationManager();
        Location lastKnown = null;
        // Only enabled providers are asked. The fix with the greatest time wins: for example, gps
        // at 1000 and network at 2000 gives the network fix. With no provider or no fix, the
        // result is null.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        final Location fix = lastKnown;
        // This post comes before the one in postLocation, so the listener receives the fix before
        // the bus event is delivered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                mConnected = true;
                // The fix may be null, so listeners must handle a missing location.
                listener.connected(fix);
            }
        });
        // The bus is only posted a real fix. A null result reaches the listener alone.
        if (lastKnown != null) {
            postLocation(lastKnown, false);
        }
        if (requestUpdates) {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
                // The flag is set inside the loop, so it stays false when no provider is enabled,
                // and disconnect then skips removeUpdates.
                mRequestingUpdates = true;
            }
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        if (mRequestingUpdates) {
            getLocationManager().removeUpdates(this);
            mRequestingUpdates = false;
        }
        // Both flags are reset, so a later connect runs again and reads fresh last-known fixes.
        mConnecting = false;
        mConnected = false;
    }

    public static void storeCurrentLocation(Context context, Location location) {
        // Only latitude and longitude are saved. The accuracy and time of the fix are dropped.
        PreferenceUtils.setMostRecentLatLon(context, location.getLatitude(), location.getLongitude());
    }

    public static LatLng convertLocationToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    private void postLocation(final Location location, final boolean fromUpdates) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // fromUpdates lets subscribers tell a live update (true) apart from the last-known
                // fix given at connect (false).
                BusProvider.post(new LocationAvailableEvent(location, fromUpdates));
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        postLocation(location, true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
