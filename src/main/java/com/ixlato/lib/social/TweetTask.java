/*
 * Posts one status update to Twitter on a background thread, with an image attached when the task
 * was built with a file. doInBackground takes the text from the first parameter, reads the stored
 * access token and secret from PreferenceUtils, builds a twitter4j client with the consumer
 * credentials from DhSocialUtils, and posts. A TwitterException leaves its code and message in
 * fields and clears the stored Twitter preferences when the token is rejected. onPostExecute then
 * runs on the UI thread, logs the outcome and reads that code to decide whether to post an auth
 * event on the bus.
 */
package com.ixlato.lib.social;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TweetTask extends AsyncTask<String, Void, Boolean> {
    public static final String TAG = "TweetTask";
    protected TwitterFactory mTwitterFactory;
    protected Twitter mTwitter;
    protected Context mContext;
    /**
     * Stays 0 unless a TwitterException is caught, so onPostExecute can tell an API failure from a
     * skipped or successful run.
     */
    protected int mErrorCode;
    protected String mErrorMessage;
    /**
     * Null when the one-argument constructor is used, which makes the task post text only.
     */
    protected File mImageFile;

    public TweetTask(Context context, File file) {
        this.mContext = context;
        this.mImageFile = file;
    }

    public TweetTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // The text must be the first argument; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String tweet = params[0];
        String oAuthAccessToken = PreferenceUtils.getTwitterToken(mContext);
        String oAuthAccessTokenSecret = PreferenceUtils.getTwitterSecret(mContext);
        boolean isTweeted;

        // Credentials count as missing only when token and secret are both empty; an empty tweet
        // also skips the network call and returns false.
        if ((TextUtils.isEmpty(oAuthAccessToken) && TextUtils.isEmpty(oAuthAccessTokenSecret)) || TextUtils.isEmpty(tweet)) {
            isTweeted = false;
        } else {
            try {
                ConfigurationBuilder confBuilder = new ConfigurationBuilder();
                Configuration configuration = confBuilder
                        .setOAuthConsumerKey(DhSocialUtils.TWITTER_CONSUMER_KEY)
                        .setOAuthConsumerSecret(DhSocialUtils.TWITTER_CONSUMER_SECRET)
                        .setOAuthAccessToken(oAuthAccessToken)
                        .setOAuthAccessTokenSecret(oAuthAccessTokenSecret)
                        .build();
                // A fresh factory and client is built on each run, so the post uses whatever token
                // is in preferences at that moment.
                mTwitterFactory = new TwitterFactory(configuration);
                mTwitter = mTwitterFactory.getInstance();

                if (mImageFile != null) {
                    uploadPicAndTweet(mImageFile, tweet, mTwitter);
                } else {
                    mTwitter.updateStatus(tweet);
                }

                // Reached only when the update call returned without throwing.
                isTweeted = true;
                Log.e(TAG, "updated status: " + tweet);
            } catch (TwitterException e) {
                mErrorCode = e.getErrorCode();
                mErrorMessage = e.getErrorMessage();
                Log.e(TAG, "status not updated: " + tweet + "; Error Code: " + mErrorCode);

                // If the token could not be authorized correctly, clear out the preferences
                // so that next time the user attempts auth.
                switch (mErrorCode) {
                    case TwitterError.CODE_INVALID_OR_EXPIRED_TOKEN:
                        DhSocialUtils.clearTwitterPreferences(mContext);
                        break;
                }
                e.printStackTrace();
                isTweeted = false;
            }
        }
        return isTweeted;
    }

    /**
     * With a null file the StatusUpdate carries only the message, the same as the text-only path.
     */
    private void uploadPicAndTweet(File file, String message, Twitter twitter) throws TwitterException {
        StatusUpdate status = new StatusUpdate(message);
        if (file != null) {
            status.setMedia(file);
        }
        twitter.updateStatus(status);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // doInBackground returns a non-null Boolean on every path, so unboxing here cannot fail.
        if (result) {
            Log.e(TAG, "tweet worked");
        } else {
            Log.e(TAG, "tweet failed");
        }

        // This runs only after a TwitterException that carried a positive code. An early return
        // from the empty-input check leaves the code at 0. The event goes on the bus that
        // DhSocialUtils joins, and reports a revoked token only for that error.
        if (mErrorCode > 0) {
            DhSocialUtils.SmBusProvider.post(new SocialMediaOtto.TwitterAuthExceptionEvent(
                    mErrorCode == TwitterError.CODE_INVALID_OR_EXPIRED_TOKEN));
        }
    }
}
