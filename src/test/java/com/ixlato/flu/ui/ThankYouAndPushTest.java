/*
 * Robolectric tests for the thank-you screen, ActivitySocialShare, and for the push notifications
 * that lead into the survey. Pushes are built as GCM receive intents and handed straight to
 * FnyGcmReceiver. The notifications it posts are looked up by tag in the shadow
 * NotificationManager, and their action PendingIntents are fired by passing each saved intent to
 * the matching receiver. Started activities and services are read from the application shadow, and
 * a "stale" token reaches the failure path of the thank-you message.
 */
package com.ixlato.flu.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.gcm.FnyGcmReceiver;
import com.ixlato.flu.gcm.GcmUtils;
import com.ixlato.flu.ui.survey.ActivitySocialShare;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThankYouAndPushTest extends AppTest {

    /**
     * Drains the application's queue of started activities and returns their short class names in
     * start order; each call empties the queue, so a call made only for that effect clears earlier
     * starts.
     */
    private List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void thankYouShowsTheServersMessageAndExitsToTheFluMap() throws Exception {
        ActivitySocialShare share = Screens.openThankYou(this);
        assertEquals("Thanks for reporting!", Screens.text(share, R.id.text_view_header));
        assertEquals("1", Screens.text(share, R.id.text_view_week_reported));
        assertEquals("100%", Screens.text(share, R.id.text_view_rate));
        assertEquals(R.drawable.icon_badge_fny,
                shadowOf(((ImageView) share.findViewById(R.id.image_view_badge)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, share.findViewById(R.id.relative_layout_refer).getVisibility());

        // Called for its effect: starts made while opening the screen are dropped, so the lists
        // below hold only what each tap started.
        startedScreens();
        Screens.tap(share, R.id.image_view_refer);
        // The screen comes with its parent, home, rebuilt under it.
        List<String> refer = startedScreens();
        assertEquals(".ui.ActivityReferFriend", refer.get(0));
        assertTrue(refer.contains(".ui.ActivityHome"));
        Screens.tap(share, R.id.text_view_no_share);
        List<String> exit = startedScreens();
        // Not sharing leaves for the flu map, again with home started alongside it.
        assertEquals(".ui.ActivityFluMap", exit.get(0));
        assertTrue(exit.contains(".ui.ActivityHome"));
    }

    @Test
    public void thankYouMessageRefusedByTheServerEndsTheWait() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        PreferenceUtils.setAuthToken(app, "stale");
        final ActivitySocialShare share = Screens.open(ActivitySocialShare.class, new Intent(app, ActivitySocialShare.class));
        // Waits until the loading view is no longer VISIBLE, then requires GONE in particular, so
        // INVISIBLE would fail.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return share.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(View.GONE, share.findViewById(R.id.view_loading).getVisibility());
    }

    /**
     * Looks up the notification posted with the given tag and id 0; null means none is posted,
     * which the tests use to check that a notification was taken down.
     */
    private Notification notification(String tag) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(tag, 0);
    }

    /**
     * Builds the intent a GCM delivery carries, with type and message extras and no message_type,
     * and hands it straight to FnyGcmReceiver.onReceive instead of sending a broadcast.
     */
    private void push(String type, String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
                .putExtra("message", message);
        new FnyGcmReceiver().onReceive(app, intent);
    }

    /**
     * Stands for tapping a notification action: the intent saved in the PendingIntent goes
     * directly to the given receiver.
     */
    private void fire(PendingIntent pendingIntent, android.content.BroadcastReceiver receiver) {
        receiver.onReceive(app, shadowOf(pendingIntent).getSavedIntent());
    }

    @Test
    public void weeklyPushOffersTheReportAndSubmitsANoSymptomWeek() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        SurveySubmitService.startVaccine(app, ApiDataProvider.getInstance().getUser(app), "Y", "Y", null);
        com.ixlato.flu.api.services.UserGetLoginService.startService(app, "reload");
        runServices();
        push("weekly", "How did you feel last week?");

        Notification weekly = notification("ReportWeeklyAvailableNotification");
        assertEquals("How did you feel last week?", shadowOf(weekly).getContentText());
        // The notification's body opens ActivitySurvey, flagged as launched from the weekly
        // notification.
        Intent body = shadowOf(weekly.contentIntent).getSavedIntent();
        assertEquals(ActivitySurvey.class.getName(), body.getComponent().getClassName());
        assertTrue(body.getBooleanExtra("survey_launched_from_notification_weekly", false));

        // Action 0 is the no-symptoms answer: its receiver sends a no-symptom week, after which
        // the weekly notification is gone and a ReportSubmitted one confirms the report.
        fire(weekly.actions[0].actionIntent, new com.ixlato.flu.notifications.ReportWeeklyNotificationReceiverNoSymptoms());
        runServices();
        assertNull(notification("ReportWeeklyAvailableNotification"));
        assertEquals(app.getString(R.string.survey_notification_submitted),
                shadowOf(notification("ReportSubmitted")).getContentText());
        assertEquals(true, sServer.reports().get(0).get("weekly"));
    }

    @Test
    public void dailyPushAsksAndYesOpensTheReportNow() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        push("daily", "Are you sick today?");

        Notification daily = notification("ReportNowAvailableNotification");
        assertEquals("Are you sick today?", shadowOf(daily).getContentText());
        // Action 1 answers yes: it opens the survey flagged for report now and takes the daily
        // notification down.
        fire(daily.actions[1].actionIntent, new com.ixlato.flu.notifications.ReportNowNotificationReceiver());
        Intent survey = shadowOf(app).getNextStartedActivity();
        assertTrue(survey.getBooleanExtra("survey_launched_from_notification_now", false));
        assertNull(notification("ReportNowAvailableNotification"));
    }

    @Test
    public void splashRegistersForPushOnce() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        // The first splash registers the device, and the id the server received is the one
        // GcmUtils stored.
        Robolectric.buildActivity(com.ixlato.flu.ui.SplashActivity.class).setup();
        runServices();
        assertEquals(GcmUtils.getRegistrationId(app), sServer.devices().get(0).get("device_id"));

        // A second splash starts no service and adds no device, so registration happens once.
        Robolectric.buildActivity(com.ixlato.flu.ui.SplashActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, sServer.devices().size());
    }
}
