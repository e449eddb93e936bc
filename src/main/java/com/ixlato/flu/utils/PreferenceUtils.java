/*
 * Reads and writes the app's settings and cached account data in one private SharedPreferences
 * file named by NAME. Every getter and setter first calls buildSharedPreferences, which opens that
 * file once into the static prefs field shared by all methods. After that, the Context passed in
 * is ignored. Most entries are single values with fixed defaults. Users and places are flattened
 * into one key per field, and household members are stored as one Gson JSON string. All writes go
 * through commit, which saves synchronously, and clear wipes every key at once.
 */
package com.ixlato.flu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlato.flu.data.Place;
import com.ixlato.flu.data.User;
import com.ixlato.flu.location.LocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Helper class to get/store information in the application preferences.
 */
public class PreferenceUtils {

    /**
     * Used only as the log tag for the missing-coordinate messages in getMostRecentLatLon.
     */
    private static final String TAG = "PreferenceUtils";

    /**
     * The single cached preferences handle, null until buildSharedPreferences first runs. Because
     * it is public and static, every caller in the process shares it, and any code may read or
     * replace it directly.
     */
    public static SharedPreferences prefs;

    /**
     * The same key is written by setAuthToken and by saveUser and read by getAuthToken and
     * getUser, so saving a user replaces any token stored separately.
     */
    public static final String KEY_TOKEN ="token";
//----------------RECENT REPORT MAP PREFS ------------------------------------------
    // stores the most recent report state name:
    public static final String NAME = "fny_prefs";
    public static final String REPORT_STATE_NAME = "report_state_name";
    /**
     * Stores the name so a later getReportStateName can restore the most recent report state.
     */
    public static void setReportStateName(Context context, String reportStateName) {
        buildSharedPreferences(context);
        commit(prefs.edit().putString(REPORT_STATE_NAME, reportStateName));
    }
    public static String getReportStateName(Context context) {
        buildSharedPreferences(context);
        // Returns an empty string when no name has been saved yet.
        return prefs.getString(PreferenceUtils.REPORT_STATE_NAME, "");
    }

    // stores the most recent report state flu level
    public static final String REPORT_STATE_FLU_LEVEL = "report_state_flu_level";
    public static void setReportStateFluLevel(Context context, int reportStateFluLevel) {
        buildSharedPreferences(context);
        // The level is stored as an int under REPORT_STATE_FLU_LEVEL.
        commit(prefs.edit().putInt(REPORT_STATE_FLU_LEVEL, reportStateFluLevel));
    }
    public static int getReportStateFluLevel(Context context) {
        buildSharedPreferences(context);
        // The default of 0 means a caller cannot tell a saved level of 0 from no saved level.
        return prefs.getInt(PreferenceUtils.REPORT_STATE_FLU_LEVEL, 0);
    }

//---------------------------------------------------------

    //---------------- SOCIAL SHARING PREFERENCES ------------------------------------------
    // Store the settings of whether the twitter share toggle is on
    public static final String SOCIAL_SHARE_TWITTER_TOGGLED = "social_share_twitter_toggled";
    public static void setSocialShareTwitterToggled(Context context, boolean isTwitterToggled){
        buildSharedPreferences(context);
        commit(prefs.edit().putBoolean(SOCIAL_SHARE_TWITTER_TOGGLED, isTwitterToggled));
    }
    public static boolean isSocialShareTwitterToggled(Context context) {
        buildSharedPreferences(context);
        // The Twitter share toggle reads as off until it is explicitly set.
        return prefs.getBoolean(PreferenceUtils.SOCIAL_SHARE_TWITTER_TOGGLED, false);
    }

    // Store the settings of whether the facebook share toggle is on
    public static final String SOCIAL_SHARE_FACEBOOK_TOGGLED = "social_share_facebook_toggled";
    public static void setSocialShareFacebookToggled(Context context, boolean isFacebookToggled){
        buildSharedPreferences(context);
        commit(prefs.edit().putBoolean(SOCIAL_SHARE_FACEBOOK_TOGGLED, isFacebookToggled));
    }
    public static boolean isSocialShareFacebookToggled(Context context) {
        buildSharedPreferences(context);
        // The Facebook share toggle also reads as off until set.
        return prefs.getBoolean(PreferenceUtils.SOCIAL_SHARE_FACEBOOK_TOGGLED, false);
    }

    // Store the settings of whether to allow notifications
    public static final String PREFERENCES_NOTIFICATIONS_ON = "notif_on";
    public static void setNotificationsOn(Context context, boolean isOn){
        buildSharedPreferences(context);
        commit(prefs.edit().putBoolean(PREFERENCES_NOTIFICATIONS_ON, isOn));
    }
    public static boolean areNotificationsOn(Context context) {
        buildSharedPreferences(context);
        // Unlike the other flags here, this one defaults to true, so notifications count as on
        // until setNotificationsOn(context, false) is stored.
        return prefs.getBoolean(PreferenceUtils.PREFERENCES_NOTIFICATIONS_ON, true);
    }
    //---------------------------------------------------------


    // stores the most recent state code
    public static final String PREFERENCES_STATE_CODE = "state_code";
    public static void setStateCode(Context context, String stateCode){
        buildSharedPreferences(context);
        commit(prefs.edit().putString(PREFERENCES_STATE_CODE, stateCode));
    }
    public static String getStateCode(Context context){
        buildSharedPreferences(context);
        // Returns an empty string when no state code has been saved.
        return prefs.getString(PREFERENCES_STATE_CODE, "");
    }

    // stores whether the download is recorded or not in analytics
    public static void setDownloadRecorded(Context context, boolean downloadRecorded){
        buildSharedPreferences(context);
        // The key is a literal rather than a constant, so this setter and getDownloadRecorded must
        // keep the same spelling to reach the same entry.
        commit(prefs.edit().putBoolean("analytics_download_recorded", downloadRecorded));
    }
    public static boolean getDownloadRecorded(Context context){
        buildSharedPreferences(context);
        return prefs.getBoolean("analytics_download_recorded", false);
    }

    // stores the most recent values of latSpan and lonSpan
    public static final String PREFERENCES_FLU_LAST_LAT_SPAN = "flu_lat_span";
    public static void setFluLastLatSpan(Context context, int latSpan){
        buildSharedPreferences(context);
        // The spans are stored as ints, and both read back as 0 when absent.
        commit(prefs.edit().putInt(PREFERENCES_FLU_LAST_LAT_SPAN, latSpan));
    }
    public static int getFluLastLatSpan(Context context){
        buildSharedPreferences(context);
        return prefs.getInt(PREFERENCES_FLU_LAST_LAT_SPAN, 0);
    }
    public static final String PREFERENCES_FLU_LAST_LON_SPAN = "flu_lon_span";
    public static void setFluLastLonSpan(Context context, int lonSpan){
        buildSharedPreferences(context);
        commit(prefs.edit().putInt(PREFERENCES_FLU_LAST_LON_SPAN, lonSpan));
    }
    public static int getFluLastLonSpan(Context context){
        buildSharedPreferences(context);
        return prefs.getInt(PREFERENCES_FLU_LAST_LON_SPAN, 0);
    }


    /**
     * These two keys hold the same strings as PREFERENCES_LAT_MOST_RECENT and
     * PREFERENCES_LON_MOST_RECENT, so either pair of constants addresses the same two entries.
     */
    public static final String KEY_MOST_RECENT_LAT = "most_recent_lat";
    public static final String KEY_MOST_RECENT_LON = "most_recent_lon";
    public static final String PREFERENCES_LAT_MOST_RECENT = "most_recent_lat";
    public static final String PREFERENCES_LON_MOST_RECENT = "most_recent_lon";
    public static void setLatMostRecent(Context context, float latMostRecent) {
        buildSharedPreferences(context);
        // This writes the same entry as setMostRecentLatLon, so the single-value setters and the
        // paired setter overwrite each other.
        commit(prefs.edit().putFloat(PREFERENCES_LAT_MOST_RECENT, latMostRecent));
    }
    public static float getLatMostRecent(Context context) {
        buildSharedPreferences(context);
        // The default here is 0f, while getMostRecentLatLon uses -1111 for the same key. A missing
        // latitude therefore reads as 0 through this getter, which is a real coordinate.
        return prefs.getFloat(PreferenceUtils.PREFERENCES_LAT_MOST_RECENT, 0f);
    }
    public static void setLonMostRecent(Context context, float lonMostRecent) {
        buildSharedPreferences(context);
        commit(prefs.edit().putFloat(PREFERENCES_LON_MOST_RECENT, lonMostRecent));
    }
    public static float getLonMostRecent(Context context) {
        buildSharedPreferences(context);
        return prefs.getFloat(PreferenceUtils.PREFERENCES_LON_MOST_RECENT, 0f);
    }

    public static void setAuthToken(Context context, String token){
        buildSharedPreferences(context);
        // This is the same entry that saveUser fills from user.getToken().
        commit(prefs.edit().putString(KEY_TOKEN, token));
    }

    public static String getAuthToken(Context context){
        buildSharedPreferences(context);
        // Returns null when no token is stored, whereas getUser reads the same key with an
        // empty-string default.
        return prefs.getString(KEY_TOKEN, null);
    }


    /**
     * Only the first two arguments are used, as latitude then longitude. Passing fewer than two
     * throws ArrayIndexOutOfBoundsException, and any extra values are ignored.
     */
    public static void setMostRecentLatLon(Context context, double... recentLatLon) {
        // The null check skips a call, but it behaves the same as calling buildSharedPreferences
        // directly, which makes the same check itself.
        if (prefs==null){
            buildSharedPreferences(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Narrowing to float keeps only about seven significant digits. For example, 40.7127753
        // comes back from getMostRecentLatLon as roughly 40.712776.
        editor.putFloat(PreferenceUtils.PREFERENCES_LAT_MOST_RECENT, (float) recentLatLon[0]);
        editor.putFloat(PreferenceUtils.PREFERENCES_LON_MOST_RECENT, (float) recentLatLon[1]);
        // Both coordinates go through one editor and one commit, so they are saved together.
        commit(editor);
    }

    public static double[] getMostRecentLatLon(Context context) {
        if (prefs==null){
            buildSharedPreferences(context);
        }
        double[] latLon = new double[2];

        // -1111 marks a missing entry. It lies outside both the ±90 latitude range and the ±180
        // longitude range, so it cannot be mistaken for a stored coordinate.
        float latF = prefs.getFloat(PreferenceUtils.PREFERENCES_LAT_MOST_RECENT, -1111);
        float lonF = prefs.getFloat(PreferenceUtils.PREFERENCES_LON_MOST_RECENT, -1111);
        // The exact float comparison works because a missing key returns the default value
        // unchanged. The check only logs, and the sentinel is still returned to the caller.
        if (latF == -1111){
            Log.d(TAG, "There was no stored values of latitude in the shared preferences.");
        }
        if (lonF == -1111){
            Log.d(TAG, "There was no stored values of longitude in the shared preferences.");
        }
        // The stored floats widen to double here, so a missing value comes back as -1111.0 in the
        // array.
        latLon[0] = latF;
        latLon[1] = lonF;
        return latLon;
    }

    /**
     * Return the most recently used LatLng, or null if the stored values are invalid.
     */
    public static LatLng getMostRecentLocation(Context context) {
        // Both values come from getMostRecentLatLon, including its -1111 sentinel for missing
        // entries.
        double[] last = getMostRecentLatLon(context);
        // Whether a value is valid is decided by LocationUtils. If either coordinate fails its
        // check, no LatLng is built.
        if (
            //Don't return a location with an invalid lat or lon
            !LocationUtils.isValidLatitude(last[0]) ||! LocationUtils.isValidLongitude(last[1])
           )
        {
            return null;
        }
        return new LatLng(last[0], last[1]);
    }


    //------------------------- TWITTER ----------------------------------
    public static final String KEY_TWITTER_USERNAME = "twitter_username";
    public static void setTwitterUsername(Context context, String twitterUserName) {
        buildSharedPreferences(context);
        // buildEditor depends on prefs, which the preceding buildSharedPreferences call has just
        // guaranteed is set.
        commit(PreferenceUtils.buildEditor().putString(PreferenceUtils.KEY_TWITTER_USERNAME, twitterUserName));
    }

    public static String getTwitterUsername(Context context) {
        buildSharedPreferences(context);
        // Returns an empty string when no username is stored, while the three Twitter OAuth
        // getters below default to null.
        return prefs.getString(PreferenceUtils.KEY_TWITTER_USERNAME, "");
    }

    /**
     * The Twitter token and secret are stored in plain text in the same private preferences file
     * as everything else.
     */
    public static final String KEY_TWITTER_TOKEN = "twitter_oauth_token_secret";
    public static void setTwitterToken(Context context, String twitterToken){
        buildSharedPreferences(context);
        commit(buildEditor().putString(KEY_TWITTER_TOKEN, twitterToken));
    }

    public static String getTwitterToken(Context context){
        buildSharedPreferences(context);
        return prefs.getString(KEY_TWITTER_TOKEN, null);
    }

    public static final String KEY_TWITTER_SECRET = "twitter_oauth_token";
    public static void setTwitterSecret(Context context, String twitterSecret){
        buildSharedPreferences(context);
        commit(buildEditor().putString(KEY_TWITTER_SECRET, twitterSecret));
    }

    public static String getTwitterSecret(Context context) {
        buildSharedPreferences(context);
        return prefs.getString(KEY_TWITTER_SECRET, null);
    }

    public static final String KEY_TWITTER_VERIFIER = "twitter_oauth_verifier";
    public static void setTwitterVerifier(Context context, String twitterVerifier){
        buildSharedPreferences(context);
        commit(buildEditor().putString(KEY_TWITTER_VERIFIER, twitterVerifier));
    }

    /**
     * prefs must already be set, because this method does not call buildSharedPreferences itself.
     * Calling it before any other method of this class throws NullPointerException.
     */
    public static SharedPreferences.Editor buildEditor() {
        return prefs.edit();
    }

    public static String getTwitterVerifier(Context context){
        buildSharedPreferences(context);
        return prefs.getString(KEY_TWITTER_VERIFIER, null);
    }
    //-----------------------------------------------------------------------


    //------------------------- FACEBOOK ----------------------------------
    public static final String KEY_FACEBOOK_LOGGED_IN = "facebook_logged_in";

    public static boolean isFacebookLoggedIn(Context context) {
        buildSharedPreferences(context);
        // Reads as logged out until setFacebookLoggedIn stores true.
        return prefs.getBoolean(KEY_FACEBOOK_LOGGED_IN, false);
    }
    public static void setFacebookLoggedIn(Context context, boolean facebookLoggedIn){
        buildSharedPreferences(context);
        commit(buildEditor().putBoolean(KEY_FACEBOOK_LOGGED_IN, facebookLoggedIn));
    }

    public static final String KEY_FACEBOOK_PUBLISH_ACTIONS = "facebook_publish_actions";

    public static boolean isFacebookPublishActionsSet(Context context) {
        buildSharedPreferences(context);
        // Reads as false until setFacebookPublishActionsSet stores true.
        return prefs.getBoolean(KEY_FACEBOOK_PUBLISH_ACTIONS, false);
    }
    public static void setFacebookPublishActionsSet(Context context, boolean facebookActionsSet){
        buildSharedPreferences(context);
        commit(buildEditor().putBoolean(KEY_FACEBOOK_PUBLISH_ACTIONS, facebookActionsSet));
    }
//-----------------------------------------------------------------------

    //------------------------- USER -------------------------------------------
    public static final String USER_KEY_ACTIVE = "user_active";
    /**
     * Each user field has its own key, and saveUser and getUser must use the same constants to
     * round-trip a User.
     */
    public static final String USER_KEY_DOB = "user_dob";
    public static final String USER_KEY_EMAIL = "user_email";
    public static final String USER_KEY_ID = "user_id";
    public static final String USER_KEY_PLACE_ID = "user_place_id";
    public static final String USER_KEY_REG_DATE = "user_registration_date";

    public static final String USER_KEY_GENDER = "user_gender";
    public static final String USER_KEY_BIRTH_MONTH = "user_b_month";
    public static final String USER_KEY_BIRTH_YEAR = "user_b_year";
    public static final String USER_KEY_ZIP = "user_zip";
    public static final String USER_KEY_NICKNAME = "user_nickname";
    public static final String USER_KEY_COMPLETED_SURVEY = "user_completed_survey";
    public static final String USER_KEY_NEXT_SURVEY = "user_next_survey";
    public static final String USER_KEY_HAS_SYMPTOMS = "user_has_symptoms";

    /**
     * Every field is written through one editor and one commit, so a partially saved user is not
     * left behind on success. Under Android's SharedPreferences rules, a null string field removes
     * its key instead of storing a value.
     */
    public static void saveUser(Context context, User user){
        buildSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_KEY_ACTIVE, user.getActive());
        editor.putString(USER_KEY_DOB, user.getDob());
        editor.putString(USER_KEY_EMAIL, user.getEmail());
        editor.putString(USER_KEY_PLACE_ID, user.getPlaceId());
        editor.putString(USER_KEY_REG_DATE, user.getRegistrationDate());
        // The user's token is written under KEY_TOKEN, which replaces any value stored earlier by
        // setAuthToken.
        editor.putString(KEY_TOKEN, user.getToken());
        editor.putString(USER_KEY_ID, user.getUserId());
        editor.putString(USER_KEY_GENDER, user.getGender());
        // The birth month and year are ints, and getUser returns -1 for them when they were never
        // saved.
        editor.putInt(USER_KEY_BIRTH_MONTH, user.getBirthMonth());
        editor.putInt(USER_KEY_BIRTH_YEAR, user.getBirthYear());
        editor.putString(USER_KEY_ZIP, user.getZip());
        editor.putString(USER_KEY_NICKNAME, user.getNickname());
        editor.putBoolean(USER_KEY_COMPLETED_SURVEY, user.hasCompletedWeeklySurvey());
        // hasReportedCurrentWeek is stored under USER_KEY_NEXT_SURVEY, and getUser reads it back
        // into the builder's nextSurvey field.
        editor.putBoolean(USER_KEY_NEXT_SURVEY, user.hasReportedCurrentWeek());
        editor.putBoolean(USER_KEY_HAS_SYMPTOMS, user.hasSymptoms());
        commit(editor);
    }

    /**
     * A User counts as stored only when both the token and the email are non-empty. Other missing
     * fields fall back to "", -1 or false.
     */
    public static User getUser(Context context){
        buildSharedPreferences(context);
        User requestedUser = null;
        String token = prefs.getString(KEY_TOKEN, "");
        String email = prefs.getString(USER_KEY_EMAIL, "");
        // If either the token or the email is missing, for example after clear() or when only
        // setAuthToken was called, no user is built and the method returns null.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(email)){
            final User user = new User.Builder()
                    .active(prefs.getString(USER_KEY_ACTIVE, ""))
                    .dob(prefs.getString(USER_KEY_DOB, ""))
                    .email(email)
                    .placeId(prefs.getString(USER_KEY_PLACE_ID, ""))
                    .registrationDate(prefs.getString(USER_KEY_REG_DATE, ""))
                    .token(token)
                    .userId(prefs.getString(USER_KEY_ID, ""))
                    .gender(prefs.getString(USER_KEY_GENDER, ""))
                    .birthMonth(prefs.getInt(USER_KEY_BIRTH_MONTH, -1))
                    .birthYear(prefs.getInt(USER_KEY_BIRTH_YEAR, -1))
                    .zip(prefs.getString(USER_KEY_ZIP, ""))
                    .nickname(prefs.getString(USER_KEY_NICKNAME, ""))
                    .completedSurvey(prefs.getBoolean(USER_KEY_COMPLETED_SURVEY, false))
                    .nextSurvey(prefs.getBoolean(USER_KEY_NEXT_SURVEY, false))
                    .hasSymptoms(prefs.getBoolean(USER_KEY_HAS_SYMPTOMS, false))
                    .build();
            requestedUser = user;
        } else {
            requestedUser = null;
        }
        return requestedUser;
    }

    //------------------------ HOUSEHOLD-MEMBERS --------------------------------
    public static final String HOUSEHOLD_MEMBERS = "household_members";
    /**
     * The anonymous TypeToken subclass keeps the generic element type List<User>, so Gson
     * serializes and parses the elements as User objects rather than generic maps.
     */
    private static Type mHouseHoldType = new TypeToken<List<User>>(){}.getType();

    /**
     * The whole list is replaced by one JSON string under HOUSEHOLD_MEMBERS. Nothing is merged
     * with members saved earlier.
     */
    public static void saveHouseHoldMembers(Context context, ArrayList<User> houseHoldMembers){
        buildSharedPreferences(context);
        String json = "";
        try {
            Gson gson = new Gson();
            // If serialization throws JsonParseException, json stays "" and that empty string is
            // still committed below. getHouseHoldMembers then returns an empty list.
            json = gson.toJson(houseHoldMembers, mHouseHoldType);
        } catch (JsonParseException e) {
            Timber.e(e, "ERROR saving houseHoldMembers to the ApiDataProvider / SharedPreferences JSON: " + json);
        }
        commit(prefs.edit().putString(HOUSEHOLD_MEMBERS, json));
    }

    /**
     * Returns an empty list when nothing is stored or the stored JSON cannot be parsed.
     */
    public static ArrayList<User> getHouseHoldMembers(Context context){
        buildSharedPreferences(context);
        String houseHoldJson = prefs.getString(HOUSEHOLD_MEMBERS, "");
        // This list is created first so the method has a non-empty-store fallback. It is only
        // replaced when Gson parsing succeeds.
        ArrayList<User> houseHoldMembers = new ArrayList<User>();
        if (!TextUtils.isEmpty(houseHoldJson)){
            try{
                Gson gson = new Gson();
                // fromJson is generic in its return type, which is why its List<User> result can
                // be assigned straight to the ArrayList variable.
                houseHoldMembers = gson.fromJson(houseHoldJson, mHouseHoldType);
            } catch (JsonParseException e) {
                // On a parse failure the error is logged, and the empty list created above is
                // returned.
                Timber.e(e, "ERROR getting the houseHoldMembers to the ApiDataProvider / SharedPreferences JSON: \" + json");
            }
        }
        return houseHoldMembers;
    }
    //--------------------------------------------------------------------------

    //------------------------- REG - PLACE -------------------------------------
    public static final String PLACE_NAME = "place_name";
    public static final String PLACE_CONTAINEDBY = "place_containedby";
    public static final String PLACE_COUNTRYID = "place_countryid";
    public static final String PLACE_LATITUDE = "place_latitude";
    public static final String PLACE_LONGITUDE = "place_longitude";
    public static final String PLACE_TYPE = "place_type";
    public static final String PLACE_CDCREGION = "place_cdcregion";
    public static final String PLACE_STATE = "place_state";
    public static final String PLACE_ZIP = "place_zip";

    /**
     * The presence of a saved place is decided by PLACE_ZIP alone. With no zip stored, the method
     * returns null even if the other place fields exist.
     */
    public static Place getUserPlace(Context context){
        buildSharedPreferences(context);
        final String userPlaceZip = prefs.getString(PLACE_ZIP, "");
        // Latitude and longitude were stored as strings and are passed back to the builder
        // unchanged, so no number conversion happens here.
        return TextUtils.isEmpty(userPlaceZip) ? null : new Place.Builder()
                .withName(prefs.getString(PLACE_NAME, ""))
                .withContainedBy(prefs.getString(PLACE_CONTAINEDBY, ""))
                .withCountryId(prefs.getString(PLACE_COUNTRYID, ""))
                .withLongitude(prefs.getString(PLACE_LONGITUDE, ""))
                .withLatitude(prefs.getString(PLACE_LATITUDE, ""))
                .withType(prefs.getString(PLACE_TYPE, ""))
                .withCdcRegion(prefs.getString(PLACE_CDCREGION, ""))
                .withState(prefs.getString(PLACE_STATE, ""))
                .withZip(prefs.getString(PLACE_ZIP, ""))
                .build();

    }
    /**
     * All place fields are saved in one commit. If place.getZip() is empty, getUserPlace will
     * later return null despite the other fields being saved.
     */
    public static void saveUserPlace(Context context, Place place){
        buildSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PLACE_NAME, place.getName());
        editor.putString(PLACE_CONTAINEDBY , place.getContainedBy());
        editor.putString(PLACE_COUNTRYID, place.getCountryId());
        editor.putString(PLACE_LATITUDE, place.getLatitude());
        editor.putString(PLACE_LONGITUDE, place.getLongitude());
        editor.putString(PLACE_TYPE, place.getType());
        editor.putString(PLACE_CDCREGION, place.getCdcRegion());
        editor.putString(PLACE_STATE, place.getState());
        editor.putString(PLACE_ZIP, place.getZip());
        commit(editor);
    }
    //--------------------------------------------------------------------------

    // -------------------------- SURVEY ------------------------------------
    public static final String KEY_SURVEY_NEEDED = "survey_needed";

    public static void setSurveyNeeded(Context context, boolean surveyNeeded) {
        buildSharedPreferences(context);
        // The flag is read back by isSurveyNeeded, which defaults to false.
        commit(prefs.edit().putBoolean(KEY_SURVEY_NEEDED, surveyNeeded));
    }

    public static boolean isSurveyNeeded(Context context) {
        buildSharedPreferences(context);
        return prefs.getBoolean(KEY_SURVEY_NEEDED, false);
    }
    //-----------------------------------------------------------------------

    public static SharedPreferences buildSharedPreferences(Context context){
        // The file is opened only on the first call. Later calls return the cached handle and
        // ignore their context, so every caller shares the same instance.
        if (prefs == null){
            // MODE_PRIVATE makes the file readable only by this app.
            prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void clear(Context context){
        buildSharedPreferences(context);
        // clear() removes every key in the file, including the token, user, place, household and
        // social settings. Afterwards getUser and getUserPlace return null.
        commit(prefs.edit().clear());
    }

    /**
     * The annotation only silences the API-level lint check on this method.
     */
    @SuppressLint("NewApi")
    public static boolean commit(SharedPreferences.Editor editor){
        // Writes synchronously and returns true on success. Each caller in this class ignores the
        // result, so a failed write is not reported.
        return editor.commit();
    }
}
