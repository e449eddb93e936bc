/*
 * Handles each incoming intent on the IntentService worker thread: it reads the "referrer" string
 * extra, passes it with a context to ay.d, then forwards the whole intent to a lazily created
 * CampaignTrackingService.
 */
package com.google.android.gms.tagmanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingService;

public final class InstallReferrerService extends IntentService {
    Context appContext = null;
    CampaignTrackingService campaignTrackingService = null;

    public InstallReferrerService() {
        super("InstallReferrerService");
    }

    private void handleCampaignIntent(Context context, Intent intent) {
        // Created on first use and reused for every later intent.
        if (this.campaignTrackingService == null) {
            this.campaignTrackingService = new CampaignTrackingService();
        }
        this.campaignTrackingService.processIntent(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A preset appContext, when set, replaces the application context for both calls below.
        Context context = this.appContext != null ? this.appContext : getApplicationContext();
        ay.d(context, referrer);
        handleCampaignIntent(context, intent);
    }
}
