/*
 * Sets up the social library's DhSocialUtils for this app and adds the app's share texts and
 * posting. setNecessaryNames feeds the library the Twitter keys and the preferences file name. The
 * text helpers build messages from string resources. The two post methods show a progress
 * notification, then a success or failure one. Each post then sends FacebookPostEvent or
 * TwitterPostEvent on the main bus with complete set to true and the outcome. Instances come only
 * from newInstance.
 */
package com.ixlato.flu.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.Request;
import com.facebook.Response;
import com.ixlato.flu.R;
import com.ixlato.flu.data.StateBreakdown;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.FacebookPostEvent;
import com.ixlato.flu.otto.TwitterPostEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.lib.social.DhSocialMedia;
import com.ixlato.lib.social.DhSocialUtils;
import com.ixlato.lib.social.SocialMediaOtto;
import com.ixlato.lib.social.TweetTask;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * The app's sharing: the social library set up with the app's Twitter keys and preferences file,
 * the share texts, and posts that report their progress in notifications and on the bus.
 */
public class SocialUtils extends DhSocialUtils {

    /**
     * Private, so newInstance is the only way to build one.
     */
    private SocialUtils(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static SocialUtils newInstance(Activity activity, Fragment fragment) {
        return new SocialUtils(activity, fragment);
    }

    /**
     * The Twitter keys come from string resources; the tokens go to the app's own preferences file,
     * so logging out clears them too.
     */
    public static void setNecessaryNames(SocialUtils socialUtils) {
        Context context = socialUtils.getApplicationContext();
        // The consumer key, secret and callback URL are read from string resources of the
        // application context.
        setupNecessaryStrings(socialUtils, context.getString(R.string.twitter_consumer_key),
                context.getString(R.string.twitter_consumer_secret),
                context.getString(R.string.twitter_callback_url), PreferenceUtils.NAME);
    }

    public static String getSurveyShareText(Context context) {
        return context.getString(R.string.share_text_survey);
    }

    public static String getFluMapShareText(StateBreakdown breakdown, Context context) {
        // Without a breakdown the text names no state.
        if (breakdown == null) {
            return context.getString(R.string.share_text_flu_map_no_state);
        }
        // Fills in the state name and the activity label that StateBreakdown derives from the
        // level.
        return context.getString(R.string.share_text_flu_map, breakdown.getStateName(),
                StateBreakdown.getFluActivity(context, breakdown.getLevel()));
    }

    /**
     * Posts the text to the user's Facebook feed, with the app's link when withLink is set.
     */
    public static void postToFacebook(final Context context, String text, boolean withLink) {
        // With a link, the share_link resource goes in as the link and the text as the message;
        // without one, only the text is sent.
        Bundle params = withLink
                ? getPostParamsBundle(null, null, context.getString(R.string.share_link), null, text, null)
                : getPostParamsBundle(text);
        // Shown before the request starts and replaced by the success or failure notification in
        // the callback.
        showProgressNotification(context, R.string.social_posting_facebook, R.drawable.ic_stat_submit,
                DhSocialMedia.Types.FACEBOOK);
        postBundleToFacebook(params, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // A post counts as successful when the response carries no error.
                boolean success = response.getError() == null;
                if (success) {
                    showSuccessNotification(context, R.string.social_posted_facebook, R.drawable.ic_stat_submit,
                            R.string.social_share_confirmation, DhSocialMedia.Types.FACEBOOK);
                } else {
                    showNotificationFailure(context, R.string.social_failed_facebook, R.drawable.ic_stat_submit,
                            DhSocialMedia.Types.FACEBOOK, response.getError(), null);
                }
                // Posted in both cases, so subscribers always learn that the share ended.
                BusProvider.post(new FacebookPostEvent(true, success));
            }
        });
    }

    public static void postToTwitter(final Context context, String text, File image) {
        // The image goes to the task's constructor and the text to execute.
        new TweetTask(context, image) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the tweet is sent, so the progress notification
                // appears first.
                showProgressNotification(context, R.string.social_posting_twitter, R.drawable.ic_stat_submit,
                        DhSocialMedia.Types.TWITTER);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    showSuccessNotification(context, R.string.social_posted_twitter, R.drawable.ic_stat_submit,
                            R.string.social_share_confirmation, DhSocialMedia.Types.TWITTER);
                } else {
                    // The task's own error message is used here, since there is no Facebook-style
                    // error object.
                    showNotificationFailure(context, R.string.social_failed_twitter, R.drawable.ic_stat_submit,
                            DhSocialMedia.Types.TWITTER, null, mErrorMessage);
                }
                BusProvider.post(new TwitterPostEvent(true, result));
            }
        }.execute(text);
    }

    /** Otto finds subscribers on the registered class alone, so the library's handler is named here. */
    @Override
    @Subscribe
    public void onTwitterAuthException(SocialMediaOtto.TwitterAuthExceptionEvent event) {
        // Only forwards to the library's handler, so the @Subscribe annotation sits on this class.
        super.onTwitterAuthException(event);
    }
}
