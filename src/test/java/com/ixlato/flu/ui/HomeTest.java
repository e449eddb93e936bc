/*
 * Drives the home activity and the screens reached from it, after a signed-in account is set up.
 * It covers the four home tiles and the animated report tile, the toolbar progress during a
 * refresh, and the navigation drawer and the fragments it selects. It also covers settings edits
 * and the notification toggle, adding, editing and removing a household member, the about page,
 * referring a friend, and the news grid's stored articles and empty state. Home is opened through
 * its launch intents: either the splash variant or one naming a drawer item. Each step then reads
 * the next started activity, a dialog by tag, a toast or preferences.
 */
package com.ixlato.flu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.android.ex.chips.RecipientEditTextView;
import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.User;
import com.ixlato.flu.utils.DrawerUtils;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.widget.FloatLabelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Chooses between the two launch intents, each built from a fresh start activity; the tests of
     * the report tile and the toolbar progress use the splash variant.
     */
    private ActivityHome openHome(boolean fromSplash) {
        Intent intent = fromSplash ? ActivityHome.getLaunchIntentSplash(Screens.start())
                : ActivityHome.getLaunchIntent(Screens.start());
        return Screens.open(ActivityHome.class, intent);
    }

    /**
     * Returns whatever fragment occupies the container at that moment, which the drawer test
     * matches against the expected class.
     */
    private Fragment shown(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tilesOpenTheirScreensAndTheReportTileFollowsTheWeek() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = openHome(true);
        // Before the survey service runs, the report tile's drawable is an AnimationDrawable;
        // after it runs and home is opened again, it is not, so the tile's look follows whether
        // the week is reported.
        assertTrue(((ImageView) home.findViewById(R.id.home_iv_reports)).getDrawable() instanceof AnimationDrawable);

        SurveyAllService.startService(app);
        runServices();
        ActivityHome refreshed = openHome(true);
        // Runs the requests the reopened home started, so the drawable is checked after they
        // finish.
        runServices();
        assertFalse(((ImageView) refreshed.findViewById(R.id.home_iv_reports)).getDrawable() instanceof AnimationDrawable);

        // Tiles and expected screens are paired by index, so both arrays must stay the same length
        // and in the same order.
        int[] tiles = {R.id.home_btn_top_left, R.id.home_btn_top_right, R.id.home_btn_bottom_left, R.id.home_btn_bottom_right};
        String[] screens = {".ui.survey.ActivitySurvey", ".ui.ActivityFluMap", ".ui.ActivityVaccineFinder", ".ui.ActivityNews"};
        for (int i = 0; i < tiles.length; i++) {
            Screens.tap(refreshed, tiles[i]);
            assertEquals(screens[i], Screens.nextStartedName(refreshed));
        }
    }

    @Test
    public void refreshHidesTheToolbarProgress() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = openHome(true);
        // One visible progress bar before services run and none after, so the refresh that the
        // splash variant starts hides its spinner once it finishes.
        assertEquals(1, countVisibleProgress(home));
        runServices();
        assertEquals(0, countVisibleProgress(home));
    }

    /**
     * Counts only the toolbar's direct children that are ProgressBars and VISIBLE; INVISIBLE, GONE
     * or nested bars are not counted.
     */
    private int countVisibleProgress(ActivityHome home) {
        android.view.ViewGroup toolbar = (android.view.ViewGroup) home.findViewById(R.id.toolbar);
        int count = 0;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ProgressBar && child.getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }

    @Test
    public void drawerOpensEachScreenAndHighlightsIt() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = openHome(false);
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Home opened without a drawer item shows the home entry as checked.
        assertEquals(DrawerUtils.ITEM_HOME, drawer.getCheckedItemPosition());

        // Map and news start their own activities, while settings, about and tracker start home
        // again with an intent that selects a fragment, checked in the loop below.
        drawer.performItemClick(null, DrawerUtils.ITEM_MAP, DrawerUtils.ITEM_MAP);
        assertEquals(".ui.ActivityFluMap", Screens.nextStartedName(home));
        drawer.performItemClick(null, DrawerUtils.ITEM_NEWS, DrawerUtils.ITEM_NEWS);
        assertEquals(".ui.ActivityNews", Screens.nextStartedName(home));

        int[] items = {DrawerUtils.ITEM_SETTINGS, DrawerUtils.ITEM_ABOUT, DrawerUtils.ITEM_TRACKER};
        Class<?>[] fragments = {FragmentSettings.class, FragmentAbout.class, FragmentReportCard.class};
        for (int i = 0; i < items.length; i++) {
            drawer.performItemClick(null, items[i], items[i]);
            // The drawer doesn't swap fragments in place: the test opens the started home intent
            // as a new activity and idles it so its fragment is in place before the check.
            Intent intent = Screens.nextStarted(home);
            home = Screens.open(ActivityHome.class, intent);
            idle();
            assertTrue(fragments[i].isInstance(shown(home)));
            assertEquals(items[i], ((ListView) home.findViewById(R.id.drawer_list)).getCheckedItemPosition());
        }
    }

    @Test
    public void settingsSaveChangesAndNotificationSwitch() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_SETTINGS));
        // idle lets the settings fragment be added before any field is typed into.
        idle();
        Screens.type(home, R.id.login_fll_email, "ann.new@example.com");
        Screens.type(home, R.id.login_fll_location, "98101");
        ((FloatLabelLayout) home.findViewById(R.id.login_fll_dob)).getEditText().performClick();
        // Year 1975 and month 6 are stored as "06/1975", with the month zero-padded.
        Screens.pickDate(home, "UserUpdateUtils_DatePicker_date", 1975, 6, 1);
        Screens.tap(home, R.id.login_radio_male);
        Screens.tap(home, R.id.settings_btn_save);
        runServices();

        assertEquals(home.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        User user = PreferenceUtils.getUser(app);
        assertEquals("ann.new@example.com", user.getEmail());
        assertEquals("06/1975", user.getDob());
        assertEquals("M", user.getGender());
        assertEquals("Seattle", PreferenceUtils.getUserPlace(app).getName());

        ToggleButton notifications = (ToggleButton) home.findViewById(R.id.settings_toggle_notification);
        boolean on = notifications.isChecked();
        // The toggle writes the preference on click without any service run, and the check
        // compares against the flipped earlier state, so it holds from either starting value.
        notifications.performClick();
        assertEquals(!on, PreferenceUtils.areNotificationsOn(app));
    }

    /** An unchanged zip, birth date and gender are not sent again. */
    @Test
    public void savingOnlyAnEmailLeavesTheZipAlone() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_SETTINGS));
        idle();
        Screens.type(home, R.id.login_fll_email, "ann.new@example.com");
        // Female is the gender that sign-in registered, so only the email differs from the stored
        // user.
        Screens.tap(home, R.id.login_radio_female);
        Screens.tap(home, R.id.settings_btn_save);

        // Services are not run here; the test inspects the next started service's intent, whose
        // type_array extra must hold only the single type expected for an email change.
        int[] types = shadowOf(app).peekNextStartedService().getIntArrayExtra("type_array");
        org.junit.Assert.assertArrayEquals(new int[]{23698}, types);
    }

    @Test
    public void householdMembersAreAddedEditedAndRemoved() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_SETTINGS));
        idle();
        Screens.tap(home, R.id.profile_btn_add_household);
        com.ixlato.flu.ui.login.ActivityAddHousehold add = Screens.open(Screens.nextStarted(home));
        Screens.type(add, R.id.login_fll_nickname, "Bob");
        ((FloatLabelLayout) add.findViewById(R.id.login_fll_dob)).getEditText().performClick();
        Screens.pickDate(add, "UserUpdateUtils_DatePicker_date", 2012, 3, 4);
        Screens.tap(add, R.id.login_radio_male);
        Screens.tap(add, R.id.login_btn_submit_text);
        runServices();
        // The add screen finishes once the add service has run.
        assertTrue(add.isFinishing());

        // Home is reopened on settings so the member rows are rebuilt from stored members: one row
        // for the one member added.
        home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_SETTINGS));
        idle();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.profile_container_household);
        assertEquals(1, rows.getChildCount());
        // Clicking the row opens the same add screen class for that member, and only the nickname
        // is changed.
        rows.getChildAt(0).performClick();
        com.ixlato.flu.ui.login.ActivityAddHousehold edit = Screens.open(Screens.nextStarted(home));
        Screens.type(edit, R.id.login_fll_nickname, "Bobby");
        Screens.tap(edit, R.id.login_btn_submit_text);
        runServices();
        assertEquals("Bobby", PreferenceUtils.getHouseHoldMembers(app).get(0).getNickname());

        // A long click starts no activity and shows the delete confirmation dialog instead.
        // Confirming it and running services removes the member, after which both the rows and the
        // stored members are empty.
        assertTrue(rows.getChildAt(0).performLongClick());
        idle();
        assertEquals(null, Screens.nextStarted(home));
        Screens.dialog(home, "delete_household_member_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runServices();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.household_update_api_remove_success)));
        assertEquals(0, rows.getChildCount());
        assertTrue(PreferenceUtils.getHouseHoldMembers(app).isEmpty());
    }

    @Test
    public void aboutShowsVersionVideoAndTerms() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityHome home = Screens.open(ActivityHome.class, ActivityHome.getLaunchIntent(Screens.start(), DrawerUtils.ITEM_ABOUT));
        idle();
        assertEquals("1.0", Screens.text(home, R.id.about_tv_version));
        Screens.tap(home, R.id.about_layout);
        assertEquals(".ui.VideoActivity", Screens.nextStartedName(home));
        Screens.tap(home, R.id.about_btn_terms);
        assertNotNull(Screens.dialog(home, "DialogFragmentTerms"));
    }

    @Test
    public void referAFriendSendsTheChips() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityReferFriend refer = Screens.open(ActivityReferFriend.class, new Intent(app, ActivityReferFriend.class));
        Screens.tap(refer, R.id.button_send);
        // Sending with no recipient shows the empty-mail toast.
        assertEquals(refer.getString(R.string.refer_mail_empty), ShadowToast.getTextOfLatestToast());

        RecipientEditTextView mail = (RecipientEditTextView) refer.findViewById(R.id.edit_text_mail);
        // submitItem adds a chip for that recipient and the name field is filled. The send
        // finishes outside the click, so the test waits for at least three toasts in total before
        // reading the latest, and the name field is cleared after success.
        mail.submitItem("Bob", "bob@example.com");
        ((android.widget.EditText) refer.findViewById(R.id.edit_text_name)).setText("Ann");
        Screens.tap(refer, R.id.button_send);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() >= 3;
            }
        });
        assertEquals("You have invited 1 friends. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(refer, R.id.edit_text_name));
    }

    @Test
    public void newsShowsStoredArticlesNewestFirst() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        ActivityNews news = Screens.open(ActivityNews.class, new Intent(app, ActivityNews.class));
        runServices();
        GridView grid = (GridView) news.findViewById(R.id.scoopit_posts_list);
        // The grid fills only after the fetched articles are stored and loaded, so waitFor polls
        // until it holds four.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking position 0, the newest article, shows the URL error toast, while position 1
        // starts an intent whose data is that article's link.
        grid.performItemClick(null, 0, 0);
        assertEquals(news.getString(R.string.error_scoopit_url), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        assertEquals("https://news.example/washing-hands", Screens.nextStarted(news).getDataString());
    }

    @Test
    public void failedNewsFetchShowsTheEmptyState() throws Exception {
        // No account is signed in here, and the test expects the fetch to fail.
        ActivityNews news = Screens.open(ActivityNews.class, new Intent(app, ActivityNews.class));
        // Nothing stored loads while the fetch is still to run: the spinner shows, no empty text.
        Thread.sleep(500);
        idle();
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.scoopit_tv_empty).getVisibility());
        runServices();

        // Once the failed fetch has run, the spinner is gone and the empty text is shown.
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.scoopit_tv_empty).getVisibility());
    }
}
