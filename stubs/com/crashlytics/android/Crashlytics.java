// Stand-in for Crashlytics (not served by any registry): reported exceptions go to the log.
package com.crashlytics.android;

import timber.log.Timber;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Timber.e(throwable, "Crashlytics.logException");
    }
}
