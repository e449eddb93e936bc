/*
 * Robolectric tests for social features. They cover Facebook and Google sign-in from the login
 * screen, connecting Twitter through its web authorize screen, sharing from the thank-you and flu
 * map screens, and keeping the install referrer. FacebookGraph is installed before each test and
 * records the Graph requests made, and the inherited sServer collects posted Twitter statuses.
 * Several outcomes arrive asynchronously, so tests poll with waitFor on a condition before
 * asserting. connectTwitter joins the host screen and the auth screen by hand and returns the auth
 * result to the host.
 */
package com.ixlato.flu.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.social.SocialUtils;
import com.ixlato.flu.ui.login.ActivityLogin;
import com.ixlato.flu.ui.survey.ActivitySocialShare;
import com.ixlato.lib.social.DhSocialMedia;
import com.ixlato.lib.social.TwitterAuthWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTest {

    @Before
    public void setUpGraph() {
        // Installed before every test, so each test starts with the FacebookGraph set up.
        FacebookGraph.install();
    }

    /** Facebook's part: a session opened with a token the test supplies. */
    private void openFacebookSession(String token, String... permissions) {
        // Expiry and last refresh are null, and the permission list decides what the session
        // grants, for example whether publish_actions is present for a feed post.
        AccessToken accessToken = AccessToken.createFromExistingAccessToken(token, null, null,
                AccessTokenSource.TEST_USER, Arrays.asList(permissions));
        Session.openActiveSessionWithAccessToken(app, accessToken, null);
        idle();
    }

    private ActivitySocialShare openThankYou() throws Exception {
        return Screens.openThankYou(this);
    }

    private void waitForStartedService() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // peek leaves the started service in the queue, so the following runServices still
                // runs it.
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
    }

    private void waitForToast() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    private CharSequence notificationTitle(int id) {
        // Looks up the notification by id only when at least one notification is active.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager.getActiveNotifications().length == 0 ? null
                : shadowOf(manager).getNotification(id)).getContentTitle();
    }

    @Test
    public void facebookSignInSendsTheGraphUserToTheServer() throws Exception {
        // The login screen is opened from the intent the start screen builds, and opening a
        // Facebook session then drives sign-in.
        ActivityLogin login = Screens.open(ActivityLogin.getLaunchIntentLogin(Screens.start()));
        openFacebookSession("fbtoken", "public_profile");
        waitForStartedService();
        runServices();

        // A successful sign-in starts ActivityLogin again and stores an auth token. The first
        // Graph request must be a GET of /me at any API version, such as "GET /v2.0/me ...".
        assertEquals(".ui.login.ActivityLogin", Screens.nextStartedName(login));
        assertNotNull(com.ixlato.flu.utils.PreferenceUtils.getAuthToken(app));
        assertTrue(FacebookGraph.requests.get(0), FacebookGraph.requests.get(0).matches("GET /v[0-9.]+/me .*"));
    }

    @Test
    public void facebookSignInFailureShowsTheError() throws Exception {
        // With answerMe off, this test expects the Facebook login error toast instead of a
        // sign-in.
        FacebookGraph.answerMe = false;
        Screens.open(ActivityLogin.getLaunchIntentLogin(Screens.start()));
        openFacebookSession("fbtoken", "public_profile");
        waitForToast();
        assertEquals(app.getString(R.string.error_login_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInSendsTheTokenToTheServer() throws Exception {
        // A com.google account is registered, so the Google button has an account to use.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        ActivityLogin login = Screens.open(ActivityLogin.getLaunchIntentLogin(Screens.start()));
        Screens.tap(login, R.id.login_btn_clickable_google);
        waitForStartedService();
        runServices();

        assertEquals(".ui.login.ActivityLogin", Screens.nextStartedName(login));
        assertNotNull(com.ixlato.flu.utils.PreferenceUtils.getAuthToken(app));
    }

    @Test
    public void googleSignInWithoutAccountShowsTheError() throws Exception {
        ActivityLogin login = Screens.open(ActivityLogin.getLaunchIntentLogin(Screens.start()));
        // No account is registered here, so tapping Google must end in the Google login error
        // toast.
        Screens.tap(login, R.id.login_btn_clickable_google);
        waitForToast();
        assertEquals(app.getString(R.string.error_login_google), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the Twitter toggle inside the given view and allows the app on Twitter's page. */
    private void connectTwitter(Activity host, View twitter) throws Exception {
        ((CompoundButton) twitter.findViewById(R.id.widget_social_media_compound_button)).performClick();
        // Tapping the toggle must start TwitterAuthWebViewActivity. That intent is then used to
        // build the auth screen directly.
        Intent authIntent = Screens.nextStarted(host);
        assertEquals(TwitterAuthWebViewActivity.class.getName(), authIntent.getComponent().getClassName());

        final ActivityController<TwitterAuthWebViewActivity> auth = Robolectric.buildActivity(TwitterAuthWebViewActivity.class, authIntent).setup();
        final WebView web = findWebView(auth.get().getWindow().getDecorView());
        // Waits until the auth screen has loaded a page, whose URL is then fetched over HTTP.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String page = read(shadowOf(web).getLastLoadedUrl());
        // The leading .* is greedy, so this captures the last href in the page. If there is no
        // href, replaceAll returns the page unchanged.
        String callback = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // Reporting the link as a started page hands the callback URL to the screen's
        // WebViewClient, as if the browser had followed it.
        shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return auth.get().isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        // The two activities were built separately, so the auth result has to be delivered to the
        // host by hand.
        shadowOf(host).receiveResult(authIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void twitterConnectsAndTheSurveyIsShared() throws Exception {
        final ActivitySocialShare share = openThankYou();
        connectTwitter(share, share.findViewById(R.id.button_twitter));

        // The share must both post the survey text as the first status and start a next screen;
        // the wait covers both.
        Screens.tap(share, R.id.text_view_share);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !sServer.statuses().isEmpty() && Screens.nextStarted(share) != null;
            }
        });
        assertEquals(SocialUtils.getSurveyShareText(app), sServer.statuses().get(0));
        assertEquals(app.getString(R.string.social_posted_twitter), notificationTitle(DhSocialMedia.Notification.ID_POSTED_TWITTER));
    }

    /** A token that Twitter no longer accepts turns the Twitter toggle off. */
    @Test
    public void revokedTwitterTokenUnchecksTwitter() throws Exception {
        final ActivitySocialShare share = openThankYou();
        connectTwitter(share, share.findViewById(R.id.button_twitter));
        // The server is reset between connecting and sharing. The share must still lead to a next
        // screen, with the toggle left unchecked.
        sServer.reset();

        Screens.tap(share, R.id.text_view_share);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return Screens.nextStarted(share) != null;
            }
        });
        assertFalse(((CompoundButton) share.findViewById(R.id.button_twitter)
                .findViewById(R.id.widget_social_media_compound_button)).isChecked());
    }

    @Test
    public void fluMapSharesTheStatesLevelOnTwitter() throws Exception {
        com.ixlato.flu.api.TestUsers.signIn(this, "ann@example.com", "10001");
        // Same coordinates as MapsTest, so the state shown is New York, at the Moderate level.
        Screens.giveFix(40.7506, -73.9972);
        ActivityFluMap map = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        runServices();
        runServices();
        connectTwitter(map, map.findViewById(R.id.map_social_btn_twitter));

        Screens.tap(map, R.id.map_social_btn_share);
        // Sharing from the map goes through an edit dialog. Its positive button posts text naming
        // the state and level shown on the map.
        Screens.dialog(map, "SocialEditPostDialog").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !sServer.statuses().isEmpty();
            }
        });
        assertEquals("Flu activity in New York is Moderate this week.", sServer.statuses().get(0));
    }

    @Test
    public void failedFacebookShareNotifiesAndEndsTheWait() throws Exception {
        // publish_actions is granted, so sharing attempts a feed post, and the test expects the
        // failed-Facebook notification.
        openFacebookSession("fbtoken", "public_profile", "publish_actions");
        final ActivitySocialShare share = openThankYou();
        Screens.tap(share, R.id.text_view_share);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return Screens.nextStarted(share) != null;
            }
        });

        // The last Graph request must be the feed POST, and its body carries both the share text
        // and the share link.
        String post = FacebookGraph.requests.get(FacebookGraph.requests.size() - 1);
        assertTrue(post, post.matches("(?s)POST /v[0-9.]+/me/feed .*"));
        assertTrue(post, post.contains(SocialUtils.getSurveyShareText(app)));
        assertTrue(post.contains(app.getString(R.string.share_link)));
        assertEquals(app.getString(R.string.social_failed_facebook),
                notificationTitle(DhSocialMedia.Notification.ID_POSTING_FACEBOOK_FAILED));
    }

    @Test
    public void shareWithoutAConnectedNetworkAsksForOne() throws Exception {
        ActivitySocialShare share = openThankYou();
        // With no network connected, tapping share must only show the connection-required toast.
        Screens.tap(share, R.id.text_view_share);
        assertEquals(app.getString(R.string.social_share_connection_required), ShadowToast.getTextOfLatestToast());

        ActivityFluMap map = Screens.open(ActivityFluMap.class, new Intent(app, ActivityFluMap.class));
        // The toast is cleared so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        Screens.tap(map, R.id.map_social_btn_share);
        assertEquals(app.getString(R.string.social_share_connection_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installReferrerIsKept() throws Exception {
        // The broadcast is limited to the app's package, and the referrer must end up in both
        // preference files.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend"));
        idle();
        runServices();
        assertEquals("utm_source=friend", app.getSharedPreferences("gtm_install_referrer", Context.MODE_PRIVATE)
                .getString("referrer", null));
        assertEquals("utm_source=friend", app.getSharedPreferences("gms_campaign", Context.MODE_PRIVATE)
                .getString("referrer", null));
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The person's browser opening the authorize page. */
    private static String read(String url) throws Exception {
        // A real HTTP connection fetches the page. Using \A as the delimiter makes next() return
        // the whole stream as one string.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
