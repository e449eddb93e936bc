/*
 * Static helpers that let Robolectric UI tests act as a person would: setting a GPS location,
 * opening activities through their lifecycle, typing, tapping, touching, picking dates and reading
 * dialogs. Most actions idle the main looper afterwards, so posted work has run before the caller
 * asserts. nextStarted looks at the activity first and then the application, so callers see
 * intents started from either context. openThankYou signs in, drains services and waits for
 * loading to end.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.ixlato.flu.ui.login.ActivityStart;
import com.ixlato.flu.widget.FloatLabelLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on a screen: open it, type, tap, answer dialogs. */
public class Screens {

    /** The device's last known fix, from its GPS. */
    public static void giveFix(double lat, double lon) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The time is set to now so the location carries a current timestamp.
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // The provider is switched on as well as given a last location, so code that asks whether
        // GPS is enabled finds it on.
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the returned activity is already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The start screen, as the splash screen opens it for a new user. */
    public static ActivityStart start() {
        return open(ActivityStart.class, new Intent(RuntimeEnvironment.getApplication(), ActivityStart.class));
    }

    public static <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type;
        try {
            // The intent needs an explicit component. A class name that cannot be loaded becomes a
            // test failure through AssertionError.
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return open(type, intent);
    }

    public static Intent nextStarted(Activity activity) {
        // Each call takes the intent it returns off the queue, so a second call returns the next
        // one, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextStartedName(Activity activity) {
        Intent intent = nextStarted(activity);
        // Gives the name relative to the package, for example ".ui.login.ActivityLogin", which
        // SocialTest compares against.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    public static void type(Activity activity, int floatLabelId, String text) {
        // The id is the FloatLabelLayout's, not the EditText's, and no looper idle follows the
        // typing.
        EditText field = ((FloatLabelLayout) activity.findViewById(floatLabelId)).getEditText();
        field.setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Touches the screen at the middle of the view once the screen has settled, as a finger would:
     * whatever lies on top takes it.
     */
    public static void touch(Activity activity, int id) {
        // One second of looper time lets layout settle, so the visible bounds read below are real.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.View view = activity.findViewById(id);
        android.graphics.Rect bounds = new android.graphics.Rect();
        // Global visible bounds are in window coordinates, which is what the decor view expects
        // for dispatch.
        view.getGlobalVisibleRect(bounds);
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, forming a single tap
        // rather than a drag.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a date in the date dialog that the field opened. */
    public static void pickDate(FragmentActivity activity, String tag, int year, int month, int day) {
        // Idling first lets the dialog fragment opened by the field attach, so the lookup by tag
        // finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CalendarDatePickerDialog picker = (CalendarDatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Callers pass a 1-based month and the picker takes a 0-based one, so March is 3 here and
        // 2 to the picker.
        picker.onDayOfMonthSelected(year, month - 1, day);
        picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The thank-you screen, once the signed-in person's week is reported and its message loaded. */
    public static com.ixlato.flu.ui.survey.ActivitySocialShare openThankYou(com.ixlato.flu.AppTest test) throws Exception {
        com.ixlato.flu.api.TestUsers.signIn(test, "ann@example.com", "10001");
        com.ixlato.flu.api.services.SurveyAllService.startService(RuntimeEnvironment.getApplication());
        // runStarted drains the services started here before the share screen opens.
        test.runStarted();
        com.ixlato.flu.ui.survey.ActivitySocialShare share = open(com.ixlato.flu.ui.survey.ActivitySocialShare.class,
                new Intent(RuntimeEnvironment.getApplication(), com.ixlato.flu.ui.survey.ActivitySocialShare.class)
                        .putExtra(com.ixlato.flu.ui.survey.ActivitySocialShare.EXTRA_IS_WEEKLY, true));
        // Polls for up to ten seconds of wall time, idling the looper every round, until the
        // loading view stops being visible. On timeout it returns the screen anyway.
        long end = System.currentTimeMillis() + 10000;
        while (share.findViewById(com.ixlato.flu.R.id.view_loading).getVisibility() == android.view.View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return share;
    }

    public static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has this tag; the cast requires the fragment's dialog to
        // be a support AlertDialog.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }
}
