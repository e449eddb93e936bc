/*
 * Stores Twitter OAuth values and Facebook login and publish-permission flags in one
 * SharedPreferences file, which is opened on first use and cached in a static field. Each accessor
 * first calls buildSharedPreferences, then either reads with a default or writes through a new
 * editor that is committed synchronously. DhSocialUtils reads these values to set its starting
 * connection state and to decide whether to start a login flow.
 */
package com.ixlato.lib.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class PreferenceUtils {

    private static final String TAG = "PreferenceUtils";

	public static final String KEY_TWITTER_USERNAME = "twitter_username";
	public static final String KEY_TWITTER_TOKEN = "twitter_oauth_token_secret";
	public static final String KEY_TWITTER_SECRET = "twitter_oauth_token";
	public static final String KEY_TWITTER_VERIFIER = "twitter_oauth_verifier";

	public static final String KEY_FACEBOOK_LOGGED_IN = "facebook_logged_in";
	public static final String KEY_FACEBOOK_PUBLISH_ACTIONS = "facebook_publish_actions";

	/**
	 * Opened once and shared by every caller; later calls reuse it whatever Context they pass.
	 */
	public static SharedPreferences prefs;

	public static void setTwitterUsername(Context context, String twitterUserName) {
		buildSharedPreferences(context);
		SharedPreferences.Editor e = buildEditor();
		e.putString(KEY_TWITTER_USERNAME, twitterUserName);
		commit(e);
	}

	/**
	 * Defaults to the empty string, while the token, secret and verifier getters default to null.
	 */
	public static String getTwitterUsername(Context context) {
		buildSharedPreferences(context);
		return prefs.getString(KEY_TWITTER_USERNAME, "");
	}

	public static void setTwitterToken(Context context, String token) {
		buildSharedPreferences(context);
		SharedPreferences.Editor e = buildEditor();
		e.putString(KEY_TWITTER_TOKEN, token);
		commit(e);
	}

	public static String getTwitterToken(Context context) {
		buildSharedPreferences(context);
		return prefs.getString(KEY_TWITTER_TOKEN, null);
	}

	public static void setTwitterSecret(Context context, String token) {
		buildSharedPreferences(context);
		SharedPreferences.Editor e = buildEditor();
		e.putString(KEY_TWITTER_SECRET, token);
		commit(e);
	}

	public static String getTwitterSecret(Context context) {
		buildSharedPreferences(context);
		return prefs.getString(KEY_TWITTER_SECRET, null);
	}

	public static void setTwitterVerifier(Context context, String token) {
		buildSharedPreferences(context);
		SharedPreferences.Editor e = buildEditor();
		e.putString(KEY_TWITTER_VERIFIER, token);
		commit(e);
	}

	/**
	 * Assumes prefs is already open; each caller here calls buildSharedPreferences first, and
	 * without that this would throw a NullPointerException.
	 */
	public static SharedPreferences.Editor buildEditor() {
		return prefs.edit();
	}

	/**
	 * Returns null if nothing was stored, while clearTwitterPreferences stores the empty string;
	 * DhSocialUtils checks with TextUtils.isEmpty, so it treats both as not connected.
	 */
	public static String getTwitterVerifier(Context context) {
		buildSharedPreferences(context);
		return prefs.getString(KEY_TWITTER_VERIFIER, null);
	}

	public static boolean isFacebookLoggedIn(Context context) {
		buildSharedPreferences(context);
		return prefs.getBoolean(KEY_FACEBOOK_LOGGED_IN, false);
	}

	public static void setFacebookLoggedIn(Context context, boolean isConnected) {
		buildSharedPreferences(context);
		SharedPreferences.Editor e = buildEditor();
		e.putBoolean(KEY_FACEBOOK_LOGGED_IN, isConnected);
		commit(e);
	}

	/**
	 * Stays false until the publish callback in DhSocialUtils sets it; addPublishPermissions asks
	 * for publish_actions only while it is false.
	 */
	public static boolean isFacebookPublishActionsSet(Context context) {
		buildSharedPreferences(context);
		return prefs.getBoolean(KEY_FACEBOOK_PUBLISH_ACTIONS, false);
	}

	public static void setFacebookPublishActionsSet(Context context,
			boolean publishActions) {
		buildSharedPreferences(context);
		SharedPreferences.Editor edit = buildEditor();
		edit.putBoolean(KEY_FACEBOOK_PUBLISH_ACTIONS, publishActions);
		commit(edit);
	}

	public static SharedPreferences buildSharedPreferences(Context context) {
		// The name is read from DhSocialUtils.PREFERENCES_NAME only on the first open, so
		// setupNecessaryStrings must run before any preference access.
		if (prefs == null) {
			prefs = context.getSharedPreferences(DhSocialUtils.PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Writes synchronously and returns whether the write succeeded; the setters here ignore that
	 * result.
	 */
	@SuppressLint("NewApi")
	public static boolean commit(SharedPreferences.Editor e) {
		return e.commit();
	}
}
