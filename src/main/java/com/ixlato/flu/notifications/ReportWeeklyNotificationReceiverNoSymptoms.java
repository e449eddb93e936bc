/*
 * Runs the no-symptoms action of the weekly reminder. If nobody in the household still owes
 * vaccine answers, it submits the report in the background through SurveyAllService. Otherwise it
 * opens the vaccine survey screen. In both cases it removes the weekly reminder.
 */
package com.ixlato.flu.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.ui.survey.ActivitySurvey;

import java.util.ArrayList;

import timber.log.Timber;

public class ReportWeeklyNotificationReceiverNoSymptoms extends BroadcastReceiver {

    public static final String TAG = "ReportWeeklyNotificationReceiverNoSymptoms";


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            User mainUser = ApiDataProvider.getInstance().getUser(context);
            ArrayList<User> houseHold = ApiDataProvider.getInstance().getHouseHoldMembers(context);
            // Gathers from the main user and the household members everyone who still needs to
            // report vaccines. Any entry sends the user to the survey instead of submitting
            // directly.
            ArrayList<User> usersNeedingVaccineQuestions = ApiDataProvider.usersNeedingToReportVaccines(mainUser, houseHold);
            Timber.d("Clicked no the No Symptoms button users needing vaccine questions: " + usersNeedingVaccineQuestions.size());

            if (usersNeedingVaccineQuestions == null || usersNeedingVaccineQuestions.size() == 0) {

                Analytics.logEvent("report_notification_clicked");

                //do the surveyAll service
                Intent surveyAllIntent = SurveyAllService.getLaunchIntent(context, true);
                context.startService(surveyAllIntent);

            } else {
                //open survey activity
                Intent surveyIntent = ActivitySurvey.getIntentForNotificationVaccine(context);
                // NEW_TASK is needed to start an activity from a receiver, and CLEAR_TASK replaces
                // any existing task. The close-dialogs broadcast collapses the shade so the survey
                // is visible.
                surveyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(surveyIntent);
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            }

            // Action buttons do not auto-cancel, so the reminder is removed explicitly on both
            // paths.
            ReportWeeklyAvailableNotification.cancel(context);
        }
    }



}
