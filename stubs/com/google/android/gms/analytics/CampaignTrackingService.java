// Stand-in for Google Play Services' campaign tracking: keeps the install referrer in preferences.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.Intent;

public class CampaignTrackingService {

    public static final String PREFERENCES = "gms_campaign";
    public static final String KEY_REFERRER = "referrer";

    public void processIntent(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, referrer).apply();
        }
    }
}
