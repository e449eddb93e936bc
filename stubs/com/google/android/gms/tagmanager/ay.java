// Stand-in for the tag manager's referrer store that InstallReferrerService calls: keeps the
// install referrer in preferences.
package com.google.android.gms.tagmanager;

import android.content.Context;

final class ay {

    static final String PREFERENCES = "gtm_install_referrer";
    static final String KEY_REFERRER = "referrer";

    static void d(Context context, String referrer) {
        if (referrer != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, referrer).apply();
        }
    }
}
