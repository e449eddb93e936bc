// Stand-in for Google Play Services' Api descriptor.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
