/*
 * Runs the Twitter OAuth sign-in inside a WebView built in code, and sets RESULT_OK once an access
 * token or secret has been stored. onCreate builds the layout and starts TwitterRequestTokenTask,
 * which creates the twitter4j client and a request token off the UI thread and then loads the
 * authorization URL. A WebViewClient watches each page start for the callback URL, stores the
 * verifier in preferences and starts TwitterAuthTask, which swaps the request token and verifier
 * for an access token and saves it. The two tasks share mTwitter and mRequestToken, so the
 * exchange works only after the request-token task has set them.
 */
package com.ixlato.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthWebViewActivity extends FragmentActivity {

    public static final String TAG = "TwitterAuthWebViewActivity";

    /**
     * Looked for only in URLs that start with the callback URL; finding it ends the activity as
     * cancelled.
     */
    private static final String DENIED = "?denied=";

    private WebView mWebView;
    /**
     * Set by TwitterRequestTokenTask and read by TwitterAuthTask; the exchange needs the same
     * token that produced the authorization URL.
     */
    private RequestToken mRequestToken;
    private Twitter mTwitter;
    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar is added after the WebView, so it is drawn on top and centred over it.
        RelativeLayout webViewTwitterRelativeLayout = new RelativeLayout(this);

        mWebView = new WebView(TwitterAuthWebViewActivity.this);
        RelativeLayout.LayoutParams layoutParamsWebView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParamsWebView);

        mLoading = new ProgressBar(TwitterAuthWebViewActivity.this);
        RelativeLayout.LayoutParams layoutParamsLoading = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoading.setLayoutParams(layoutParamsLoading);

        webViewTwitterRelativeLayout.addView(mWebView);
        webViewTwitterRelativeLayout.addView(mLoading);

        setContentView(webViewTwitterRelativeLayout);

        TwitterRequestTokenTask twitterAuthTask = new TwitterRequestTokenTask(getApplicationContext());
        twitterAuthTask.execute();
    }


    /**
     * Second step: turns the stored verifier into an access token and finishes the activity.
     */
    private class TwitterAuthTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public TwitterAuthTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Hiding the WebView keeps the callback page from showing while the exchange runs.
            mLoading.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // The verifier is read back from preferences, where onPageStarted stored it just
                // before starting this task.
                AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, PreferenceUtils.getTwitterVerifier(context));

                PreferenceUtils.setTwitterSecret(context, accessToken.getTokenSecret());
                PreferenceUtils.setTwitterToken(context, accessToken.getToken());
                PreferenceUtils.setTwitterUsername(context, accessToken.getScreenName());

                Log.e(TAG, PreferenceUtils.getTwitterUsername(context));
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mLoading.setVisibility(View.GONE);
            // Either a token or a secret is enough for RESULT_OK; otherwise no result is set, and
            // the caller gets the activity default, RESULT_CANCELED.
            if (!TextUtils.isEmpty(PreferenceUtils.getTwitterToken(context)) || !(TextUtils.isEmpty(PreferenceUtils.getTwitterSecret(context)))) {
                setResult(RESULT_OK);
            }
            TwitterAuthWebViewActivity.this.finish();
        }
    }

    /**
     * First step: builds the client, gets a request token and hands its authorization URL to the
     * WebView.
     */
    private class TwitterRequestTokenTask extends AsyncTask<Void, Void, String> {
        private Context context;

        public TwitterRequestTokenTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The empty default is what onPostExecute treats as failure when the request throws.
            String authUrl = "";

            Log.d(TAG, "Twitter Consumer Key: " + DhSocialUtils.TWITTER_CONSUMER_KEY);

            ConfigurationBuilder confBuilder = new ConfigurationBuilder();
            confBuilder.setUseSSL(true);
            confBuilder.setOAuthConsumerKey(DhSocialUtils.TWITTER_CONSUMER_KEY);
            confBuilder.setOAuthConsumerSecret(DhSocialUtils.TWITTER_CONSUMER_SECRET);
            Configuration configuration = confBuilder.build();
            TwitterFactory twitterFactory = new TwitterFactory(configuration);
            mTwitter = twitterFactory.getInstance();

            try {
                // Twitter redirects to this callback URL after the user answers, and onPageStarted
                // watches for that redirect.
                mRequestToken = mTwitter.getOAuthRequestToken(DhSocialUtils.TWITTER_CALLBACK_URL);
                authUrl = mRequestToken.getAuthorizationURL();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return authUrl;
        }

        @Override
        protected void onPostExecute(String authUrl) {
            super.onPostExecute(authUrl);
            // An empty URL means no request token was obtained, so the activity ends cancelled.
            if (TextUtils.isEmpty(authUrl)) {
                setResult(RESULT_CANCELED);
                TwitterAuthWebViewActivity.this.finish();
            } else {
                mWebView.loadUrl(authUrl);
                mLoading.setVisibility(View.GONE);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        url.length();
                    }

                    @Override
                    public void onPageStarted (WebView view, String url, Bitmap favicon){
                        // Example: for callback + "?oauth_token=abc&oauth_verifier=xyz", index1 is
                        // 0, index2 is the start of "&oauth_verifier=", and the substring below
                        // yields "xyz".
                        String SPLIT_TOKEN = DhSocialUtils.TWITTER_CALLBACK_URL + "?oauth_token=";
                        String SPLIT_VERIF = "&oauth_verifier=";

                        int index1 = url.indexOf(SPLIT_TOKEN);
                        int index2 = url.indexOf(SPLIT_VERIF);

                        // Intercept the OAuth callback redirect and pull out the verifier
                        if (url.startsWith(DhSocialUtils.TWITTER_CALLBACK_URL)) {
                            // A match requires oauth_token to be the first query parameter right
                            // after the callback URL.
                            if (index1 > -1) {

                                // Everything after the verifier marker up to the end of the URL is
                                // taken, so any later parameters would stay attached.
                                String verifier = url.substring(index2 + SPLIT_VERIF.length());

                                PreferenceUtils.setTwitterVerifier(context, verifier);

                                // An empty verifier ends the flow as cancelled instead of trying
                                // the exchange.
                                if (!TextUtils.isEmpty(PreferenceUtils.getTwitterVerifier(context))) {
                                    TwitterAuthTask authRequestTask = new TwitterAuthTask(getApplicationContext());
                                    authRequestTask.execute();
                                } else {
                                    setResult(RESULT_CANCELED);
                                    TwitterAuthWebViewActivity.this.finish();
                                }

                            } else if (url.contains(DENIED)) {
                                setResult(RESULT_CANCELED);
                                TwitterAuthWebViewActivity.this.finish();
                            }
                        }
                    }

                });
            }
        }
    }
}
