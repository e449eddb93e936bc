/*
 * Drives the app's launch path under Robolectric: each case builds and sets up the splash activity
 * and checks, by name, which screen it starts next. The next screen depends on whether an account
 * and token are stored and whether the week's survey has been reported. One case restores only a
 * stored token to check that the splash screen reloads the account before routing. The last case
 * walks the start screen's tutorial pager page by page and checks that its done button finishes
 * the activity.
 */
package com.ixlato.flu;

import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.ui.Screens;
import com.ixlato.flu.ui.SplashActivity;
import com.ixlato.flu.ui.login.ActivityStart;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {

    /**
     * Builds, creates, starts and resumes a fresh splash activity, then returns the name of the
     * activity it launched, so each call reflects the preferences and account present at that
     * moment.
     */
    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Screens.nextStartedName(splash);
    }

    @Test
    public void newUserGoesToStartScreen() {
        assertEquals(".ui.login.ActivityStart", launch());
    }

    @Test
    public void signedInUserGoesToTheDueSurveyOrHome() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        assertEquals(".ui.survey.ActivitySurvey", launch());

        // After the survey service runs, the same signed-in account is routed to home instead of
        // the survey.
        SurveyAllService.startService(app);
        runServices();
        assertEquals(".ui.ActivityHome", launch());
    }

    @Test
    public void tokenWithoutUserIsMigrated() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        String token = PreferenceUtils.getAuthToken(app);
        // Clearing preferences and the in-memory user, then putting back only the token, leaves a
        // token stored with no user beside it.
        PreferenceUtils.clear(app);
        ApiDataProvider.getInstance().setUser(null);
        PreferenceUtils.setAuthToken(app, token);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runServices();
        assertEquals(".ui.survey.ActivitySurvey", Screens.nextStartedName(splash));
    }

    @Test
    public void tutorialShowsFourPagesAndDoneCloses() throws Exception {
        ActivityStart start = Screens.start();
        Screens.tap(start, R.id.start_btn_tutorial);
        ActivityStart tutorial = Screens.open(Screens.nextStarted(start));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tutorial.findViewById(R.id.start_pager_tutorial);
        assertEquals(4, pager.getAdapter().getCount());
        // Three taps on the right arrow move from page 0 to pages 1, 2 and 3, the last of the
        // four.
        for (int page = 1; page < 4; page++) {
            Screens.touch(tutorial, R.id.start_iv_arrow_right);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(false, tutorial.isFinishing());
        Screens.touch(tutorial, R.id.start_btn_done);
        assertEquals(true, tutorial.isFinishing());
    }
}
