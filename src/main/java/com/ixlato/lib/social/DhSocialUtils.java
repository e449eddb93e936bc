package com.ixlato.lib.social;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Helper for connecting to Facebook and Twitter, keeping their connection
 * state and posting to them.
 */
public class DhSocialUtils {
	private static final String TAG = "DhSocialUtils";

	public static final int REQUEST_CODE_FACEBOOK_SHARE_DIALOG = 2299;
	public static final int REQUEST_CODE_TWITTER = 199;

	public static final int FACEBOOK_SESSION_CALLBACK_BASIC = 100;
	public static final int FACEBOOK_SESSION_CALLBACK_PUBLISH = 200;

	/**
	 * This is how long, in milliseconds, the success and failure notifications stay up before the
	 * handler cancels them: 4000 is four seconds.
	 */
	public static final int NOTIF_DELAY = 4000;

	protected static DhSocialUtils sInstance;

    /**
	 * Static Handler that is used to delay hiding the Social Media posting
	 * notifications.
	 */
	protected static Handler sNotifHandler = new Handler(Looper.getMainLooper());

	
	/**
	 * These fields are static, so the instance setters below change class-wide state that every
	 * caller and PreferenceUtils read.
	 */
	public static String TWITTER_CONSUMER_KEY = "";
	public static String TWITTER_CONSUMER_SECRET = "";
	public static String TWITTER_CALLBACK_URL = "";
	/**
	 * PreferenceUtils reads this name only the first time it opens its SharedPreferences. It must
	 * therefore be set before any preference is read or written.
	 */
	public static String PREFERENCES_NAME = "";

    public void setTwitterConsumerKey(String twitterConsumerKey){
		TWITTER_CONSUMER_KEY = twitterConsumerKey;
	}
    
    public void setTwitterConsumerSecret(String twitterConsumerSecret){
		TWITTER_CONSUMER_SECRET = twitterConsumerSecret;
	}
    
    public void setTwitterCallbackUrl(String twitterCallbackUrl){
		TWITTER_CALLBACK_URL = twitterCallbackUrl;
	}
    
    public void setPreferencesName(String preferencesName){
		PREFERENCES_NAME = preferencesName;
	}
    
    
    /**
     * A null or empty argument leaves the current value in place, so this method cannot clear a
     * value that was set earlier.
     */
    public static void setupNecessaryStrings(DhSocialUtils socialUtils, String twitterConsumerKey,
			String twitterConsumerSecret, String twitterCallbackUrl, String preferencesName)
	{
		if (!TextUtils.isEmpty(twitterCallbackUrl)) {
			socialUtils.setTwitterCallbackUrl(twitterCallbackUrl);
		}
		if (!TextUtils.isEmpty(twitterConsumerKey)) {
			socialUtils.setTwitterConsumerKey(twitterConsumerKey);
		}
		if (!TextUtils.isEmpty(twitterConsumerSecret)) {
			socialUtils.setTwitterConsumerSecret(twitterConsumerSecret);
		}
		if (!TextUtils.isEmpty(preferencesName)) {
			socialUtils.setPreferencesName(preferencesName);
		}
	}

	/**
	 * Set up a Bundle of params for use on the FB Graph API for posting a
	 * picture on someone's wall. Use this method to build the params necessary
	 * to call #DhSocialUtils#postPictureToFacebook() with.
	 * 
	 * @param name
	 *            The name of the post.
	 * @param description
	 *            The description of the post.
	 * @param link
	 *            Link that the picture will link to.
	 * @param caption
	 *            A caption for the photo.
	 * @param message
	 *            A message to go with the post.
	 * @param imgFile
	 *            A File reference to the image you need to upload, often taken
	 *            by the user on their phone.
	 * @return A fully formed Bundle for use in posting the picture to FB
	 */
	public static Bundle getPostParamsBundle(String name, String description,
			String link, String caption, String message, File imgFile) {
		// Null or empty text fields are left out of the bundle rather than stored as empty
		// strings.
		Bundle postParams = new Bundle();

		if (!TextUtils.isEmpty(name)) {
			postParams.putString("name", name);
		}
		if (!TextUtils.isEmpty(description)) {
			postParams.putString("description", description);
		}
		if (!TextUtils.isEmpty(link)) {
			postParams.putString("link", link);
		}
		if (!TextUtils.isEmpty(caption)) {
			postParams.putString("caption", caption);
		}
		if (!TextUtils.isEmpty(message)) {
			postParams.putString("message", message);
		}
		if (imgFile != null) {
			try {
				ParcelFileDescriptor parcelFile = ParcelFileDescriptor.open(
						imgFile, ParcelFileDescriptor.MODE_READ_ONLY);
				postParams.putParcelable("picture", parcelFile);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "Error finding file: " + imgFile.getAbsolutePath(), e);
			}
		}
		return postParams;
	}

	/**
	 * Set up a Bundle of params for use on the FB Graph API for posting a
	 * status message to someone's feed.
	 * 
	 * @param message
	 *            A status message to post to Facebook.
	 * @return A fully formed Bundle for use in posting to FB
	 */
	public static Bundle getPostParamsBundle(String message) {
		// A null or empty message gives an empty bundle.
		Bundle postParams = new Bundle();
		if (!TextUtils.isEmpty(message)) {
			postParams.putString("message", message);
		}
		return postParams;
	}

	/**
	 * Convenience method to post a picture to FB's media properly into the
	 * user's Facebook feed. This method uses the Facebook Graph API so that we
	 * don't have to do as much work-- we just pass the proper parameters in the
	 * bundle and Facebook gives us a response.
	 * 
	 * @param imgFile
	 *            The local file on the phone that needs to be uploaded to
	 *            Facebook
	 * @param facebookParams
	 *            A formed Bundle of parameters for use on the FB's Graph API
	 *            photo upload.
	 * @param uploadPhotoRequestCallback
	 *            A callback for handling the result of FB posting and calls
	 *            onCompleted.
	 * @return true if the upload request was started.
	 */
	public static boolean postPictureToFacebook(Context context, File imgFile,
			Bundle facebookParams,
			Request.Callback uploadPhotoRequestCallback) {
		// This uses whatever session is active at call time, which may not be open.
		Session session = Session.getActiveSession();

		Request uploadRequest = null;
		try {
			uploadRequest = Request.newUploadPhotoRequest(session, imgFile,
					uploadPhotoRequestCallback);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File note found", e);
		}
		// A file that cannot be found ends here with false, before any request is sent.
		if (uploadRequest == null) {
			return false;
		}
		// Bundle.putAll overwrites existing keys, so where a key is in both bundles the caller's
		// value replaces the one the upload request built.
		if (facebookParams != null) {
			Bundle uploadParams = uploadRequest.getParameters();
			uploadParams.putAll(facebookParams);
			uploadRequest.setParameters(uploadParams);
		}
		// executeAsync returns at once. The true below means the upload was started, and its
		// outcome arrives only through the callback.
		uploadRequest.executeAsync();
		return true;
	}

	/**
	 * This always returns true once the task is started. Success or failure of the post to the
	 * "me/feed" path reaches only requestCallback.
	 */
	public static boolean postBundleToFacebook(Bundle postParams, Request.Callback requestCallback) {
		Session session = Session.getActiveSession();

		Request request = new Request(session, "me/feed", postParams,
				HttpMethod.POST, requestCallback);
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
		return true;
	}


	protected DhSocialUtils(Activity activity, Fragment fragment) {
		mActivity = activity;
		mFragment = fragment;

		// The helper reports session changes through the basic-info callback, so logins reach
		// onFacebookSessionStateChanged as FACEBOOK_SESSION_CALLBACK_BASIC.
		mUiHelper = new UiLifecycleHelper(mActivity, mFbSessionCallbackBasicInfo);
	}

	/**
	 * Retrieve the Singleton instance of DhSocialUtils. The Activity and
	 * Fragment references are required so that we can keep them fresh.
	 * 
	 * @param activity
	 * @param fragment
	 * @return
	 */
	public static DhSocialUtils getInstance(Activity activity, Fragment fragment) {
		// Only the first call's arguments reach the constructor. Later calls refresh the
		// references through the setters on the next line.
		if (sInstance == null) {
			sInstance = new DhSocialUtils(activity, fragment);
		}
		sInstance.setFragment(fragment).setActivity(activity);
		return sInstance;
	}

	/**
	 * Unlike the two-argument form, this form does not replace the activity or fragment of an
	 * instance that already exists.
	 */
	public static DhSocialUtils getInstance(Activity activity, Fragment fragment, View socialUtilsView) {
		if (sInstance == null) {
			sInstance = new DhSocialUtils(activity, fragment);
		}
		return sInstance;
	}

	/**
	 * Returns the instance without requiring a fragment or activity.
	 * 
	 * @return the DhSocialUtils instance without any activity or fragment set.
	 */
	public static DhSocialUtils getInstance() {
		// An instance created here has no activity, fragment or UiLifecycleHelper. Methods that
		// use those fields need an instance built by another getInstance first.
		if (sInstance == null) {
			sInstance = new DhSocialUtils();
		}
		return sInstance;
	}

	/**
	 * Private contructor, no need to use this.
	 */
	private DhSocialUtils() {
	}

	/**
	 * Empty strings are written rather than keys removed. setupInitialUi and toggleSwitchedTwitter
	 * treat an empty verifier as not connected.
	 */
	public static void clearTwitterPreferences(Context ctx) {
		PreferenceUtils.setTwitterSecret(ctx, "");
		PreferenceUtils.setTwitterToken(ctx, "");
		PreferenceUtils.setTwitterUsername(ctx, "");
		PreferenceUtils.setTwitterVerifier(ctx, "");
	}

	

	public static void showNotificationFailure(Context context,
			int titleStringId, int iconFromNotifBar, final int type,
			FacebookRequestError error, String facebookFailedText) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// For a type other than FACEBOOK or TWITTER, the id stays 0 and no progress notification
		// is cancelled.
		int id = 0;
		final int loadingId;
		String descrip = null;
		switch (type) {
			case DhSocialMedia.Types.FACEBOOK:
				b.setContentTitle(context.getString(titleStringId))
						.setSmallIcon(iconFromNotifBar);
				// A Facebook error message takes priority over facebookFailedText. Twitter
				// failures use only the text.
				if (error != null) {
					descrip = error.getErrorMessage();
				} else if (!TextUtils.isEmpty(facebookFailedText)) {
					descrip = facebookFailedText;
				}
				id = DhSocialMedia.Notification.ID_POSTING_FACEBOOK_FAILED;
				loadingId = DhSocialMedia.Notification.ID_POSTING_FACEBOOK;
				// The progress notification is cancelled so the failure replaces it instead of
				// showing beside it.
				manager.cancel(loadingId);
				break;
			case DhSocialMedia.Types.TWITTER:
				b.setContentTitle(context.getString(titleStringId))
						.setSmallIcon(iconFromNotifBar);
				if (!TextUtils.isEmpty(facebookFailedText)) {
					descrip = facebookFailedText;
				}
				id = DhSocialMedia.Notification.ID_POSTING_TWITTER_FAILED;
				loadingId = DhSocialMedia.Notification.ID_POSTING_TWITTER;
				manager.cancel(loadingId);
				break;
			default:
				break;
		}

		// Older platforms reject a notification that has no content intent, so a placeholder one
		// is attached there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setBlankContentIntent(context, b);
		}
		// descrip is null when neither an error nor text was given. The notification then shows
		// only its title.
		b.setContentText(descrip);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(descrip);
		b.setStyle(style);

		manager.notify(id, b.build());
		// The handler runs on the main looper, so the delayed cancel happens on the UI thread
		// whichever thread called this method.
		sNotifHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (type) {
					case DhSocialMedia.Types.FACEBOOK:
						manager.cancel(DhSocialMedia.Notification.ID_POSTING_FACEBOOK_FAILED);
						break;
					case DhSocialMedia.Types.TWITTER:
						manager.cancel(DhSocialMedia.Notification.ID_POSTING_TWITTER_FAILED);
						break;
				}

			}
		}, NOTIF_DELAY);
	}

	private static void setBlankContentIntent(Context context,
			NotificationCompat.Builder b) {
		Intent blankIntent = new Intent("");
		// The PendingIntent is launched from the notification, outside any activity task, which is
		// why NEW_TASK is added.
		blankIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				blankIntent, 0);
		b.setContentIntent(pendingIntent);
	}

	public static void showProgressNotification(Context context,
			int titleStringId, int iconFromNotifBar, int type) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = 0;
		// From ICE_CREAM_SANDWICH on, an indeterminate bar (max 0, progress 0) shows that the post
		// is running. Older versions get only the content intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			b.setProgress(0, 0, true);
		} else {
			setBlankContentIntent(context, b);
		}
		switch (type) {
			case DhSocialMedia.Types.FACEBOOK:
				b.setContentTitle(context.getString(titleStringId))
						.setSmallIcon(iconFromNotifBar);
				id = DhSocialMedia.Notification.ID_POSTING_FACEBOOK;
				break;
			case DhSocialMedia.Types.TWITTER:
				b.setContentTitle(context.getString(titleStringId))
						.setSmallIcon(iconFromNotifBar);
				id = DhSocialMedia.Notification.ID_POSTING_TWITTER;
				break;
		}

		// This notification is not cancelled on a timer. showSuccessNotification and
		// showNotificationFailure remove it by the same posting ID.
		manager.notify(id, b.build());
	}

	public static void showSuccessNotification(Context context,
			int titleStringId, int iconFromNotifBar, int descripText, final int type) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int id = 0;
		final int loadingId;
		b.setContentTitle(context.getString(titleStringId));
		switch (type) {
			case DhSocialMedia.Types.FACEBOOK:
				b.setSmallIcon(iconFromNotifBar).setContentText(
						context.getString(descripText));
				id = DhSocialMedia.Notification.ID_POSTED_FACEBOOK;
				loadingId = DhSocialMedia.Notification.ID_POSTING_FACEBOOK;
				// The posting notification is cleared before the success notification is shown, so
				// the two never appear together.
				manager.cancel(loadingId);
				break;
			case DhSocialMedia.Types.TWITTER:
				b.setSmallIcon(iconFromNotifBar).setContentText(
						context.getString(descripText));
				id = DhSocialMedia.Notification.ID_POSTED_TWITTER;
				loadingId = DhSocialMedia.Notification.ID_POSTING_TWITTER;
				manager.cancel(loadingId);
				break;
			default:
				break;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setBlankContentIntent(context, b);
		}

		manager.notify(id, b.build());
		// The success notification cancels itself after NOTIF_DELAY, on the main looper.
		sNotifHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (type) {
					case DhSocialMedia.Types.FACEBOOK:
						manager.cancel(DhSocialMedia.Notification.ID_POSTED_FACEBOOK);
						break;
					case DhSocialMedia.Types.TWITTER:
						manager.cancel(DhSocialMedia.Notification.ID_POSTED_TWITTER);
						break;
				}

			}
		}, NOTIF_DELAY);
	}

	/**
	 * The current Activity that this DhSocialUtils is running in. Use this
	 * method and not the activity parameter in the constructor or instance
	 * method because the client's may need to change the Activity reference so
	 * they can safely trust that if possible, they are referring to the most
	 * up-to-date reference.
	 */
	protected Activity mActivity;

	/**
	 * The current Fragment that this DhSocialUtils is running in. Use this
	 * method and not the fragment parameter in the constructor or instance
	 * method because the client's may need to change the Activity reference so
	 * they can safely trust that if possible, they are referring to the most
	 * up-to-date reference.
	 */
	protected Fragment mFragment;

	/**
	 * Whether or not Facebook is currently connected.
	 */
	protected boolean mFacebookConnected;

	/**
	 * Whether or not Twitter is currently connected.
	 */
	protected boolean mTwitterConnected;

	/**
	 * The active Session for Facebook (may not be open at this point).
	 */
	protected Session mSession;

	/**
	 * The view for Facebook.
	 */
	protected SocialMediaButton mSocialBtnFacebook;

	/**
	 * The view for Twitter.
	 */
	protected SocialMediaButton mSocialBtnTwitter;

	/**
	 * The Facebook login button.
	 */
	protected LoginButton mBtnLoginFacebook;

	private UiLifecycleHelper mUiHelper;

	private boolean mUseFacebookShareDialog;

	

	public interface FacebookPictureLoadCallback {

        /**
		 * This method gets called when the Facebook profile picture is loaded
		 * successfully.
		 * 
		 * @param location
		 *            The local location of the saved profile picture.
		 */
        void facebookPictureLoaded(String location);
	}

	/**
	 * Utility method for sharing a post to the user's wall on Facebook.
	 * 
	 * @param name
	 * @param description
	 * @param caption
	 * @param link
	 */
	public void initiateFacebookShareDialog(String name, String description,
			String caption, String link) {
		initiateFacebookShareDialog(name, description, caption, link, "");
	}

	/**
	 * Utility method for posting a new picture to the user's wall on Facebook.
	 * 
	 * @param name
	 * @param description
	 * @param caption
	 * @param link
	 * @param imagePath
	 * @return whether the share dialog could be presented.
	 */
	public boolean initiateFacebookShareDialog(String name, String description,
			String caption, String link, String imagePath) {
		// Facebook Share Dialog Method
		FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(
				mActivity);
		// With a fragment set, the dialog result goes to that fragment's onActivityResult, which
		// must forward it to onActivityResult here.
		builder.setFragment(mFragment);

		boolean canPresent = false;
		if (!TextUtils.isEmpty(name)) {
			builder.setName(name);
		}
		if (!TextUtils.isEmpty(description)) {
			builder.setDescription(description);
		}
		if (!TextUtils.isEmpty(link)) {
			builder.setLink(link);
		}
		if (!TextUtils.isEmpty(caption)) {
			builder.setCaption(caption);
		}
		if (!TextUtils.isEmpty(imagePath)) {
			builder.setPicture(imagePath);
		}

		builder.setRequestCode(REQUEST_CODE_FACEBOOK_SHARE_DIALOG);
		// This is false when the share dialog cannot be shown on this device. Nothing is
		// presented, and the caller gets false to fall back on.
		if (builder.canPresent()) {
			FacebookDialog twitterShareDialog = builder.build();
			// Tracking the pending call lets mUiHelper match the result that later arrives through
			// onActivityResult with REQUEST_CODE_FACEBOOK_SHARE_DIALOG.
			mUiHelper.trackPendingDialogCall(twitterShareDialog.present());
			canPresent = true;
		}
		return canPresent;
	}

	/**
	 * Sets the buttons that show and toggle the Facebook and Twitter
	 * connections.
	 * 
	 * @param facebook
	 *            The Facebook button
	 * @param twitter
	 *            The Twitter button
	 * @return The single instance of the DhSocialUtils
	 */
	public DhSocialUtils setSocialButtons(SocialMediaButton facebook,
			SocialMediaButton twitter) {
		mSocialBtnFacebook = facebook;
		mSocialBtnTwitter = twitter;
		// This returns sInstance rather than this, so chained calls always act on the singleton.
		return sInstance;
	}

	/**
	 * Sets up a Facebook login button
	 */
	public DhSocialUtils setFacebookLoginButton(LoginButton fbLoginButton) {
		mBtnLoginFacebook = fbLoginButton;
		return sInstance;
	}

    /**
	 * Called when the client's activity calls #onResume()
	 */
	public void onResume() {
		mUiHelper.onResume();
		// The subscriber is registered only between onResume and onPause. Twitter auth events
		// posted while paused are not delivered to this object.
		SmBusProvider.register(this);
	}

	/**
	 * Called when the client's activity calls #onPause()
	 */
	public void onPause() {
		mUiHelper.onPause();
		SmBusProvider.unregister(this);
	}

	/**
	 * This is the default listener for the switch that connects Facebook. This
	 * is called when it is toggled by the user (i.e interacted with and set to
	 * 'checked').
	 */
	private CompoundButton.OnCheckedChangeListener mSocialCheckListenerFacebook = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleSwitchedFacebook(isChecked);
		}
	};

	/**
	 * This is the default listener for the switch that connects Twitter. This
	 * is called when it is toggled by the user (i.e interacted with and set to
	 * 'checked').
	 */
	private CompoundButton.OnCheckedChangeListener mSocialCheckListenerTwitter = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleSwitchedTwitter(isChecked);
		}
	};

	/**
	 * The basic callback drives button state and the publish-permission request. The publish
	 * callback below only records that publish_actions was granted.
	 */
	private Session.StatusCallback mFbSessionCallbackBasicInfo = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFacebookSessionStateChanged(session, state, exception, FACEBOOK_SESSION_CALLBACK_BASIC);
		}
	};

	private Session.StatusCallback mFbSessionCallbackPublish = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFacebookSessionStateChanged(session, state, exception, FACEBOOK_SESSION_CALLBACK_PUBLISH);
		}
	};

	public DhSocialUtils setupInitialUi() {
		// setFacebookLoginButton and setSocialButtons must be called first, because these fields
		// are used here without null checks.
		mBtnLoginFacebook.setFragment(mFragment);
		mBtnLoginFacebook.setPublishPermissions("public_profile", "user_friends");

		mSession = Session.getActiveSession();

		// Set up the Facebook initial state.
		if (mSession != null && mSession.isOpened()) {
			mFacebookConnected = true;
		} else {
			// With no open session, the saved flags are reset. A later toggle then logs in again,
			// and addPublishPermissions asks again.
			mFacebookConnected = false;
			// reset just in case..
			PreferenceUtils.setFacebookLoggedIn(mActivity, false);
			PreferenceUtils.setFacebookPublishActionsSet(mActivity, false);
		}

		// The state is set before the listener is attached, so restoring the initial state does
		// not start a login flow.
		mSocialBtnFacebook.setChecked(mFacebookConnected);
		mSocialBtnFacebook.setOnCheckedChangeListener(mSocialCheckListenerFacebook);

		// Set up the Twitter connection initial state.
		String twitterVerifier = PreferenceUtils.getTwitterVerifier(mActivity);
		// A non-empty saved verifier is the only sign of a Twitter connection. Null and empty both
		// count as disconnected.
		if (!TextUtils.isEmpty(twitterVerifier)) {
			// verifier saved, so do nothing. We are already connected.
			mTwitterConnected = true;
		} else {
			mTwitterConnected = false;
		}
		mSocialBtnTwitter.setChecked(mTwitterConnected);
		mSocialBtnTwitter.setOnCheckedChangeListener(mSocialCheckListenerTwitter);

		return sInstance;
	}

	/**
	 * This method gets called when this DhSocialUtils's Facebook connects, or
	 * disconnects. <br>
	 * <br>
	 * If the connection is successful, we set up Facebook-specific saved
	 * preferences to handle when publish permissions have been asked for. <br>
	 * If the connection state changed to closed (i.e sign out) we mark
	 * Facebook as disconnected and uncheck its button. <br>
	 * And if the login attempt failed, we detect that and display a very basic
	 * Toast to notify the user of such.
	 * 
	 * @param session
	 *            The Session object of the call. This may not be the active
	 *            Session if you are using multiple Facebook Sessions in your
	 *            app.
	 * @param sessionState
	 *            The new state of the Session of the call-back.
	 * @param exception
	 *            The exception if one occurred. This exception is really only
	 *            useful for debugging problems.
	 * @param callbackType
	 *            Which session callback reported the change.
	 */
	protected void onFacebookSessionStateChanged(Session session, SessionState sessionState, Exception exception, int callbackType) {

		if (sessionState.isOpened()) {
			mFacebookConnected = true;
			// Only the basic callback touches the button and asks for publish permission. An open
			// state from the publish callback just records the grant, so granting does not trigger
			// another request.
			if (callbackType == FACEBOOK_SESSION_CALLBACK_BASIC) {
				mSocialBtnFacebook.setEnabled(true);

				// we do this so that the onCheckListener in the Facebook
				// button doesn't re-trigger this login process.
				mSocialBtnFacebook.setOnCheckedChangeListener(null);
				mSocialBtnFacebook.setChecked(true);
				mSocialBtnFacebook
						.setOnCheckedChangeListener(mSocialCheckListenerFacebook);

				/* Session is open, make sure we've asked for publish perms */
				addPublishPermissions();
				PreferenceUtils.setFacebookLoggedIn(mActivity, true);
			} else if (callbackType == FACEBOOK_SESSION_CALLBACK_PUBLISH) {
				PreferenceUtils.setFacebookPublishActionsSet(mActivity, true);
			}
		} else if (sessionState.isClosed()) {
			mFacebookConnected = false;
			mSocialBtnFacebook.setChecked(false);
		}
		// A failed login is closed too, so it is unchecked above and also reported here.
		if (sessionState.equals(SessionState.CLOSED_LOGIN_FAILED)) {
			Toast.makeText(mActivity, getFacebookLoginFailedText(),
					Toast.LENGTH_SHORT).show();
		}

		// Catch any escaping exceptions.
		if (exception != null) {
			Log.e(TAG, "", exception);
		}
	}

	/**
	 * Method that gets called internally when the app that is using facebook
	 * logs in with FB successfully. This method asks for 'publish_actions'
	 * permission in case the sessions need to post feeds to FB.
	 */
	private void addPublishPermissions() {
		// This reads the saved flag, not the session's actual permissions. The flag is set by the
		// publish callback and cleared in setupInitialUi.
		boolean needToAskPermission = !PreferenceUtils.isFacebookPublishActionsSet(mActivity);
		if (needToAskPermission) {
			// No permissions found in our saved Preferences so ask for some.
			Session.NewPermissionsRequest pRequest = new Session.NewPermissionsRequest(
					mFragment, "publish_actions");
			pRequest.setCallback(mFbSessionCallbackPublish);

			/* Ask for publish_actions permissions. */
			if (mSession != null && mSession.isOpened()) {
				mSession.requestNewPublishPermissions(pRequest);
			} else {
				mSession = Session.openActiveSession(mActivity, false,
						mFbSessionCallbackBasicInfo);
			}
		}
	}

	/**
	 * This method is called when the user clicks on the switch that allows them
	 * to control their Facebook connection. This method is used to control a
	 * next- step activity that logs the user into Facebook.
	 * 
	 * @param isChecked
	 *            The new checked state of the switch.
	 */
	public void toggleSwitchedFacebook(boolean isChecked) {
		if (isChecked) {
			// This decision rests on the saved login flag, not on the session. The click starts a
			// login whose result comes back through the basic session callback.
			if (!PreferenceUtils.isFacebookLoggedIn(mActivity)) {
				/* Find and perform click to login button */
				mBtnLoginFacebook.performClick();
			} else {
				/* Facebook is already logged in */
				mFacebookConnected = true;
			}
		} else {
			mFacebookConnected = false;
		}
	}

	/**
	 * This method is called when the user clicks on the switch that allows them
	 * to control their Twitter connection. This method is used to control a
	 * next- step activity that logs the user into Twitter.
	 * 
	 * @param isChecked
	 *            The new checked state of the switch.
	 */
	public void toggleSwitchedTwitter(boolean isChecked) {
		if (isChecked) {
			// A null or empty verifier starts the web auth flow. Its result returns through the
			// fragment to onActivityResult with REQUEST_CODE_TWITTER.
			if (TextUtils.isEmpty(PreferenceUtils.getTwitterVerifier(mActivity))) {
				/* Start Twitter authentication flow */
				Intent intent = new Intent(mActivity,
						TwitterAuthWebViewActivity.class);
				mFragment.startActivityForResult(intent, REQUEST_CODE_TWITTER);
			} else {
				/* Twitter is already logged in */
				mTwitterConnected = true;
			}
		} else {
			mTwitterConnected = false;
		}
	}

	/**
	 * Called when the client's activity calls #onActivityResult()
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller
	 *            (various data can be attached to Intent "extras").
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the Facebook helper first, so login and share dialog results
		// reach it whatever the request code.
		mUiHelper.onActivityResult(requestCode, resultCode, data);

		// Result of the Twitter authentication flow.
		if (requestCode == REQUEST_CODE_TWITTER) {
			// Result codes other than OK and CANCELED leave the Twitter state unchanged.
			switch (resultCode) {
				case Activity.RESULT_OK:
					// The user granted our twitter access.
					mTwitterConnected = true;
					break;
				case Activity.RESULT_CANCELED:
					mSocialBtnTwitter.setChecked(false);
					mTwitterConnected = false;
					break;
			}
		}
	}

	public UiLifecycleHelper getUiHelper() {
		return mUiHelper;
	}

	public boolean isFacebookConnected() {
		return mFacebookConnected;
	}

	public boolean isTwitterConnected() {
		return mTwitterConnected;
	}

	public DhSocialUtils setFragment(Fragment fragment) {
		mFragment = fragment;
		return sInstance;
	}

	public DhSocialUtils setActivity(Activity activity) {
		// Drop the old activity reference before taking the new one.
		mActivity = null;
		mActivity = activity;
		return this;
	}

	public Context getApplicationContext() {
		// This needs an activity. An instance from the no-argument getInstance has none, and the
		// call then fails.
		return mActivity.getApplicationContext();
	}

	/**
	 * A single Otto Bus is created lazily and shared by every instance. Otto's default Bus
	 * enforces the main thread, so register, unregister and post must run there.
	 */
	static class SmBusProvider {
		private static Bus sBus;

		static Bus getInstance() {
            if (sBus == null) {
				sBus = new Bus();
			}
			return sBus;
		}

		static void register(Object object) {
			getInstance();
			sBus.register(object);
		}

		static void unregister(Object object) {
			getInstance();
			sBus.unregister(object);
		}

		static void post(Object object) {
			getInstance();
			sBus.post(object);

		}
	}

	/**
	 * Only an event that reports a revoked token changes state. Null or other events are ignored.
	 */
	@Subscribe
	public void onTwitterAuthException(SocialMediaOtto.TwitterAuthExceptionEvent event) {
		if (event != null) {
			if (event.isDeAuthed()) {
				mSocialBtnTwitter.setChecked(false);
				mTwitterConnected = false;
			}
		}
	}

	/**
	 * Method that can be overridden to change the 'Login to FB failed' text
	 * that gets shown when a Toast bangs that out to the user.
	 * 
	 * @return the string to show when a user cannot log into Facebook.
	 */
	protected String getFacebookLoginFailedText() {
		return "Facebook login failed. Please try again.";
	}
}
