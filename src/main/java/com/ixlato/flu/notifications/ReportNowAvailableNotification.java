/*
 * Posts and clears a single survey-reminder notification that carries a message from the caller.
 * It has No and Yes buttons that broadcast to ReportNowNotificationReceiver, and a tap on the body
 * opens the survey screen. The public notify builds the notification and hands it to the private
 * overload, and cancel removes it. Both use the same tag and id, so each new call replaces the
 * reminder already shown and cancel finds it.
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

public class ReportNowAvailableNotification {
    private static final String NOTIFICATION_TAG = "ReportNowAvailableNotification";
    /**
     * The Yes and No broadcasts go to the same receiver and differ only in an extra, which
     * PendingIntent matching ignores. With a shared code, both buttons would resolve to one
     * PendingIntent and deliver the same answer, so each PendingIntent gets its own code.
     */
    private static final int NOTIF_REQUEST_CODE_ACTION_YES = 63;
    private static final int NOTIF_REQUEST_CODE_ACTION_NO = 64;
    private static final int NOTIF_REQUEST_CODE_ACTION_COMPLETED = 65;

    public static void notify(final Context context, String message) {

        final Resources res = context.getResources();

        // Decoded on every call but used only as the large icon below Lollipop.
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

        // From Lollipop on, the accent colour is set instead of the large icon.
        if (Utils.isLollipopOrGreater()) {
            builder.setColor(context.getResources().getColor(R.color.flunearyou_color));
        } else {
            builder.setLargeIcon(picture);
        }

        // Big-text style lets a long message expand past the single line of content text.
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        builder.setStyle(bigStyle);

        Intent actionIntentNo = ReportNowNotificationReceiver.getLaunchIntent(context, false);
        PendingIntent actionNoPendingIntent = PendingIntent.getBroadcast(context, NOTIF_REQUEST_CODE_ACTION_NO,
                actionIntentNo, PendingIntent.FLAG_ONE_SHOT);
        // FLAG_ONE_SHOT lets each button's PendingIntent be sent once, and icon 0 shows the button
        // without an icon.
        builder.addAction(new NotificationCompat.Action(0, context.getString(R.string.survey_notification_now_action_no),
                actionNoPendingIntent));

        Intent actionIntentYes = ReportNowNotificationReceiver.getLaunchIntent(context, true);
        PendingIntent actionYesPendingIntent = PendingIntent.getBroadcast(context, NOTIF_REQUEST_CODE_ACTION_YES,
                actionIntentYes, PendingIntent.FLAG_ONE_SHOT);
        builder.addAction(new NotificationCompat.Action(0, context.getString(R.string.survey_notification_now_action_yes),
                actionYesPendingIntent));

        Intent intent = ActivitySurvey.getIntentForNotificationNow(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, NOTIF_REQUEST_CODE_ACTION_COMPLETED, intent, 0);
        // This replaces the content intent set in the builder chain. A tap on the body opens the
        // survey through getIntentForNotificationNow, and CLEAR_TOP removes any activities stacked
        // above an existing survey screen.
        builder.setContentIntent(pIntent);

        notify(context, builder.build());
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        // From API 5 on, the notification is keyed by tag plus id 0, and older versions use the
        // tag's hash as id. cancel follows the same split so it removes exactly what notify
        // posted.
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
