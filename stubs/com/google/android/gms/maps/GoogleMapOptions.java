// Stand-in for Google Play Services' GoogleMapOptions.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private boolean mCompassEnabled;

    public GoogleMapOptions compassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
        return this;
    }
}
