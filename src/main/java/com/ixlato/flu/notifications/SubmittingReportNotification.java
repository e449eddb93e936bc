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

/**
 * In-progress notification shown while a report is being submitted. It is ongoing and never
 * auto-cancelled, so the user cannot dismiss it and it stays until cancel is called.
 */
public class SubmittingReportNotification {
    private static final String NOTIFICATION_TAG = "SubmittingReport";


    public static void notify(final Context context) {

        final Resources res = context.getResources();

        final Bitmap picture = BitmapFactory.decodeResource(res,
                R.drawable.ic_launcher);

        final String title = res.getString(R.string.survey_notification_title_submitting);
        // Title and body use the same string resource.
        final String text = res.getString(R.string.survey_notification_title_submitting);


        // No setDefaults, so no sound, vibration or lights are requested.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)

                // Set required fields, including the small icon, the
                // notification title, and text.
                .setSmallIcon(R.drawable.ic_stat_submit)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_DEFAULT)

                // All fields below this line are optional.

                // Provide a large icon, shown with the notification in the
                // notification drawer on devices running Android 3.0 or later.
                .setLargeIcon(picture)

                // Set ticker text (preview) information for this notification.
                .setTicker(text)

                // Set a pending intent to be sent when the notification is clicked
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, ActivitySurvey.class),
                        PendingIntent.FLAG_UPDATE_CURRENT))

                // Keep the notification while submitting, with an indeterminate progress bar.
                .setAutoCancel(false)
                .setOngoing(true)
                .setProgress(0, 0, true);


        notify(context, builder.build());
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Uses the same tag-and-id scheme as the other notifications. cancel must use the
            // matching pair, or the ongoing notification cannot be removed.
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
