/*
 * Handles incoming push broadcasts after the base receiver has classified them. If notifications
 * are enabled in preferences and the intent has extras, it reads the "message" and "type" extras.
 * A weekly push shows the weekly-report notification and may start UserGetLoginService, and a
 * daily push shows the report-now notification.
 */
package com.ixlato.flu.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.notifications.ReportNowAvailableNotification;
import com.ixlato.flu.notifications.ReportWeeklyAvailableNotification;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public class FnyGcmReceiver extends GcmBaseReceiver {
    private static final String TAG = "FnyGcmReceiver";
    private static final String TYPE_WEEKLY = "weekly";
    private static final String TYPE_DAILY = "daily";

    @Override
    public void onReceive(Context context, Intent intent) {
        // super must run first because it sets mContext, which the weekly branch reads, and it
        // dispatches to onError or onMessage.
        super.onReceive(context, intent);
        // When notifications are off, nothing happens past the base dispatch.
        if (PreferenceUtils.areNotificationsOn(context)) {
            Bundle gcmExtras = intent.getExtras();
            Log.d(TAG, "Push message received.");
            if (gcmExtras == null) {
                Log.d(TAG, "The push message data extras were null...");
            } else {
                String message = intent.getStringExtra("message");
                String type = intent.getStringExtra("type");

                Timber.d("Message " + message + " Type " + type);

                // Weekly pushes offer the weekly report and daily ones the report-now question; any other
                // type is ignored.
                if (TextUtils.equals(type, TYPE_WEEKLY)) {
                    User mainUser = ApiDataProvider.getInstance().getUser(mContext);
                    ArrayList<User> householdMembers = ApiDataProvider.getInstance().getHouseHoldMembers(mContext);

                    // The service starts only when no weekly survey is due for the main user or
                    // the household members and it is not already running, so a repeated push does
                    // not launch a second copy.
                    if (!ApiDataProvider.doesWeeklySurveyNeedTaken(mainUser, householdMembers, mContext)
                            && !Utils.isServiceRunning(UserGetLoginService.class, mContext)) {
                        // No weekly survey is due, so refresh the user's login data.
                        UserGetLoginService.startService(mContext.getApplicationContext());
                    }

                    // The weekly notification is shown whether or not the service was started.
                    ReportWeeklyAvailableNotification.notify(context, message);
                } else if (TextUtils.equals(type, TYPE_DAILY)) {
                    ReportNowAvailableNotification.notify(context, message);
                }
            }
        }
    }

    @Override
    public void onError(Intent intent) {
        Log.e(TAG, "Error getting the push message!");
    }

    @Override
    public void onMessage(Intent intent) {

    }
}
