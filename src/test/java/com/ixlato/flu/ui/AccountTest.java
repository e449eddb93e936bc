/*
 * Exercises the account screens end to end: sign-up through the register form, sign-up with an
 * email already taken, login with wrong and right passwords, finishing a profile left incomplete
 * by a Facebook sign-in after the app is reopened, and logout from the home drawer. Tests fill
 * fields through the Screens helpers and run the started services. They then check the next
 * activity launched, the dialogs, the toasts and what was saved in preferences.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.FacebookAuthService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.ui.login.ActivityLogin;
import com.ixlato.flu.ui.login.ActivityStart;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.widget.FloatLabelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /**
     * Opens the register screen from the given activity, types the email, the password and a fixed
     * zip, picks a birth date in the date picker dialog and submits. It returns the login activity
     * without running services, so callers decide when the request completes.
     */
    private ActivityLogin fillSignup(Activity host, String email, String password) {
        ActivityLogin login = Screens.open(ActivityLogin.getLaunchIntentRegister(host));
        Screens.type(login, R.id.login_fll_email, email);
        Screens.type(login, R.id.login_fll_password, password);
        Screens.type(login, R.id.login_fll_location, "02139");
        ((FloatLabelLayout) login.findViewById(R.id.login_fll_dob)).getEditText().performClick();
        // Only month and year are kept, so 3 December 1985 reads back as "12/1985" in the first
        // test.
        Screens.pickDate(login, "UserUpdateUtils_DatePicker_date", 1985, 12, 3);
        Screens.tap(login, R.id.login_radio_female);
        Screens.tap(login, R.id.login_btn_submit_text);
        return login;
    }

    @Test
    public void registerWithEmailOpensTheWeeklySurvey() throws Exception {
        ActivityStart start = Screens.start();
        ActivityLogin login = fillSignup(start, "new@example.com", "secret");
        runServices();

        assertEquals(".ui.survey.ActivitySurvey", Screens.nextStartedName(login));
        assertEquals("12/1985", PreferenceUtils.getUser(app).getDob());
        // The zip 02139 typed by fillSignup resolves to the place checked here.
        assertEquals("Cambridge", PreferenceUtils.getUserPlace(app).getName());
    }

    @Test
    public void takenEmailLogsInOrOffersAPasswordReset() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        // Clearing preferences after registering leaves the account registered but no local
        // session behind it.
        PreferenceUtils.clear(app);
        ActivityStart start = Screens.start();

        ActivityLogin wrong = fillSignup(start, "ann@example.com", "other");
        runServices();
        // A wrong password for an existing email offers a reset dialog instead of logging in; the
        // same form with the right password then continues to the survey.
        assertNotNull(Screens.dialog(wrong, "reset_password_dialog_start"));

        ActivityLogin right = fillSignup(start, "ann@example.com", "secret");
        runServices();
        assertEquals(".ui.survey.ActivitySurvey", Screens.nextStartedName(right));
    }

    @Test
    public void loginWithWrongPasswordShowsTheMessageAndResetsThePassword() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        PreferenceUtils.clear(app);
        ActivityStart start = Screens.start();
        Screens.tap(start, R.id.start_btn_login);
        ActivityLogin login = Screens.open(Screens.nextStarted(start));
        Screens.type(login, R.id.login_fll_email, "ann@example.com");
        Screens.type(login, R.id.login_fll_password, "wrong");
        Screens.tap(login, R.id.login_btn_login);
        runServices();
        // The toast shows the login failure's message text unchanged, the same text the service
        // test reads from the failure event.
        assertEquals("The password is not correct", ShadowToast.getTextOfLatestToast());

        // idle runs the click's work first, so the reset request it starts exists before
        // runServices; the success dialog appears only after that request completes.
        Screens.dialog(login, "reset_password_dialog_start").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runServices();
        assertNotNull(Screens.dialog(login, "reset_password_dialog_success"));
    }

    @Test
    public void loginOpensHomeWhenTheWeekIsReported() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        // Running the survey service while still signed in makes the later login route to home
        // rather than to the survey.
        com.ixlato.flu.api.services.SurveyAllService.startService(app);
        runServices();
        PreferenceUtils.clear(app);
        ActivityLogin login = Screens.open(ActivityLogin.getLaunchIntentLogin(
                Screens.start()));
        Screens.type(login, R.id.login_fll_email, "ann@example.com");
        Screens.type(login, R.id.login_fll_password, "secret");
        Screens.tap(login, R.id.login_btn_login);
        runServices();

        assertEquals(".ui.ActivityHome", Screens.nextStartedName(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void incompleteProfileIsCompletedAfterTheAppIsReopened() throws Exception {
        FacebookAuthService.start(app, "fb-1", "fb-token");
        runServices();
        // Reopened: only what the app stored is left, and the splash screen reloads the account.
        ApiDataProvider.getInstance().setUser(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runServices();
        ActivityLogin login = Screens.open(Screens.nextStarted(splash));
        Screens.type(login, R.id.login_fll_email, "fb@example.com");
        Screens.type(login, R.id.login_fll_location, "60601");
        ((FloatLabelLayout) login.findViewById(R.id.login_fll_dob)).getEditText().performClick();
        Screens.pickDate(login, "UserUpdateUtils_DatePicker_date", 1970, 1, 1);
        Screens.tap(login, R.id.login_radio_male);
        Screens.tap(login, R.id.login_btn_submit_text);
        runServices();

        assertEquals(".ui.survey.ActivitySurvey", Screens.nextStartedName(login));
        assertTrue(ApiDataProvider.getInstance().getUser(app).isMainUserCompleted(app));
    }

    @Test
    public void logoutFromTheDrawerForgetsTheUser() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(
                Screens.start()));
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // The drawer row at position 7 is the one this test treats as logout; idle lets its click
        // work finish before the checks.
        drawer.performItemClick(null, 7, 7);
        idle();

        assertEquals(".ui.login.ActivityStart", Screens.nextStartedName(home));
        // Logout must clear both the stored token and the in-memory user, the two things the
        // splash screen uses to route back into an account.
        assertNull(PreferenceUtils.getAuthToken(app));
        assertNull(ApiDataProvider.getInstance().getUser(app));
    }
}
