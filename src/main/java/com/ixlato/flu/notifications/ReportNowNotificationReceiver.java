/*
 * Handles the Yes and No buttons of the report-now notification. Yes opens the survey screen in a
 * fresh task, and either answer dismisses the notification.
 */
package com.ixlato.flu.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlato.flu.ui.survey.ActivitySurvey;

public class ReportNowNotificationReceiver extends BroadcastReceiver {

    public static final String TAG = "ReportNowNotificationReceiver";

    public static String EXTRA_IS_YES = "extra_is_yes";

    public static Intent getLaunchIntent(Context context, boolean isYes) {
        Intent launchIntent = new Intent(context, ReportNowNotificationReceiver.class);
        launchIntent.putExtra(EXTRA_IS_YES, isYes);
        return launchIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            // A missing extra counts as Yes.
            boolean isYes = intent.getBooleanExtra(EXTRA_IS_YES, true);

            if (isYes) {

                //open survey activity
                Intent surveyIntent = ActivitySurvey.getIntentForNotificationNow(context);
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
                // drops any existing task first. The close-dialogs broadcast collapses the
                // notification shade so the survey is visible.
                surveyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(surveyIntent);
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

            // Action buttons do not auto-cancel, so the notification is removed here.
            ReportNowAvailableNotification.cancel(context);
        }
    }



}
