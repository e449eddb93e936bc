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
 * Reports the outcome of a submission. Its tag differs from the one in
 * SubmittingReportNotification, so showing this does not replace the in-progress notification;
 * that one needs its own cancel.
 */
public class ReportSubmittedNotification {
    private static final String NOTIFICATION_TAG = "ReportSubmitted";

    /**
     * Shows the notification, or updates a previously shown notification of this type, with the
     * given parameters.
     *
     * @see #cancel(Context)
     */
    public static void notify(final Context context, boolean submitSuccess) {

        final Resources res = context.getResources();

        final Bitmap picture = BitmapFactory.decodeResource(res,
                R.drawable.ic_launcher);

        final String title = res.getString(R.string.app_name_with_spaces);
        // submitSuccess selects only the text. Title, icons and tap target are the same for both
        // outcomes.
        final String text = res.getString(((submitSuccess) ?
                R.string.survey_notification_submitted :
                R.string.survey_notification_failed));


        // No setDefaults here, so unlike the report prompts this one does not request the default
        // sound, vibration or lights.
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

                // Automatically dismiss the notification when it is touched.
                .setAutoCancel(true);

        notify(context, builder.build());
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Uses the same tag-and-id scheme as the other notifications; cancel must use the
            // matching pair.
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
