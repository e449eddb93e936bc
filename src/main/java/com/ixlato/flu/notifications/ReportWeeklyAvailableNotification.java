/*
 * Posts and clears the weekly survey reminder carrying a message from the caller. Its one action
 * button broadcasts to ReportWeeklyNotificationReceiverNoSymptoms to report no symptoms straight
 * from the notification. A tap on the body opens the weekly survey screen. The private notify
 * overload and cancel share one tag and id, so each call replaces the reminder already shown.
 */
package com.ixlato.flu.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ixlato.flu.R;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.utils.Utils;

public class ReportWeeklyAvailableNotification {
    private static final String NOTIFICATION_TAG = "ReportWeeklyAvailableNotification";
    /**
     * Distinct request codes keep the action broadcast and the body tap as separate
     * PendingIntents.
     */
    private static final int NOTIF_REQUEST_CODE_ACTION_SUBMIT = 53;
    private static final int NOTIF_REQUEST_CODE_ACTION_COMPLETED = 54;

    public static void notify(final Context context, String message) {

        final Resources res = context.getResources();

        // Used only as the large icon below Lollipop, where no accent colour is set.
        final Bitmap picture = BitmapFactory.decodeResource(res,
                R.drawable.ic_notification_survey);

        final String title = res.getString(R.string.app_name_with_spaces);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification_survey)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setTicker(message)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                                    new Intent(context, ActivitySurvey.class),
                                    PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);


        if (Utils.isLollipopOrGreater()) {
            builder.setColor(context.getResources().getColor(R.color.flunearyou_color));
        } else {
            builder.setLargeIcon(picture);
        }

        // Big-text style lets a long message expand in the notification shade.
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        builder.setStyle(bigStyle);


        // The action intent carries no extras, and FLAG_ONE_SHOT lets its PendingIntent be sent
        // only once.
        Intent actionIntent = new Intent(context, ReportWeeklyNotificationReceiverNoSymptoms.class);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, NOTIF_REQUEST_CODE_ACTION_SUBMIT,
                actionIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_stat_submit,
                context.getString(R.string.survey_notification_action_submit), actionPendingIntent));

        Intent intent = ActivitySurvey.getIntentForNotificationWeekly(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, NOTIF_REQUEST_CODE_ACTION_COMPLETED, intent, 0);
        // Overrides the content intent from the builder chain. A tap opens the weekly survey
        // through getIntentForNotificationWeekly and clears any activities above an existing
        // survey screen.
        builder.setContentIntent(pIntent);

        notify(context, builder.build());
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        // API 5 and later key the notification by tag and id 0, older versions by the tag's hash.
        // cancel mirrors this split so it removes what notify posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }
}
