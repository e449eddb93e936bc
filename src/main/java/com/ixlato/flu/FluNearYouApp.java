package com.ixlato.flu;

import android.app.Application;
import android.location.Location;

import timber.log.Timber;

/**
 * The application: plants the log tree and keeps the last location the maps found.
 */
public class FluNearYouApp extends Application {

    private static Location sLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // One tree, also when the application is created again in the same process.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
    }

    public static Location getLocation() {
        return sLocation;
    }

    public static void setLocation(Location location) {
        sLocation = location;
    }
}
