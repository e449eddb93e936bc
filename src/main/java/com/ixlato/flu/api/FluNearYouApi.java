/*
 * Builds the request URLs for the tracker and vaccine-finder services, and the Ion request
 * builders that carry them. Every URL is plain string concatenation of a base URL, fixed path
 * segments and, for some, query parameters named from JsonFields; no value is URL-encoded. The int
 * constants pick path variants in the two update builders, and the nested classes hold status
 * codes and header names. The Ion builders return an unsent request with headers attached, so
 * callers add the body and callback themselves.
 */
package com.ixlato.flu.api;

import android.content.Context;

import com.ixlato.flu.utils.PreferenceUtils;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class FluNearYouApi {

    public static final String TAG = "FluNearYouApi";

    /**
     * These are only compared as switch keys in constructUserUpdateUrl, so their values just need
     * to differ; UPDATE_TYPE_OTHER matches no case there and keeps the plain update path.
     */
    public static final int UPDATE_TYPE_EMAIL = 23698;
    public static final int UPDATE_TYPE_ZIP = 23529;
    public static final int UPDATE_TYPE_OTHER = 23657;

    /**
     * Switch keys for constructHouseholdUpdateUrl: three consecutive values with no meaning beyond
     * being distinct.
     */
    public static final int HOUSEHOLD_UPDATE_DEACTIVATE = 41124;
    public static final int HOUSEHOLD_UPDATE_ACTIVATE = 41125;
    public static final int HOUSEHOLD_UPDATE_INFO = 41126;

    /**
     * Distinct ids from 1 to 17; constructVaccinesUrl writes whatever ints it is given into
     * vaccine_ids as decimal text.
     */
    public static final int VACCINE_TRIVALENT_FLU_SHOT = 1;
    public static final int VACCINE_FLU_NASAL_SPRAY = 2;
    public static final int VACCINE_HIGH_DOSE_FLU_SHOT = 3;
    public static final int VACCINE_INTRADERMAL_FLU_SHOT = 4;
    public static final int VACCINE_HEPATITIS_A = 5;
    public static final int VACCINE_HEPATITIS_B = 6;
    public static final int VACCINE_HPV = 7;
    public static final int VACCINE_MENINGOCOCCAL = 8;
    public static final int VACCINE_MMR = 9;
    public static final int VACCINE_PNEUMOCOCCAL = 10;
    public static final int VACCINE_SHINGLES_ZOSTER = 11;
    public static final int VACCINE_TD = 12;
    public static final int VACCINE_TDAP = 13;
    public static final int VACCINE_VARICELLA = 14;
    public static final int VACCINE_QUADRIVALENT_FLU_SHOT = 15;
    public static final int VACCINE_RECOMBINANT_FLU_SHOT = 16;
    public static final int VACCINE_CELL_BASED_FLU_SHOT = 17;

    public static final String STATE_BREAKDOWN = "map/state_info";

    private static final String PATH_ALL = "all";
    private static final String PATH_NOW = "now";
    private static final String PATH_RESET = "reset";
    private static final String PATH_LOGIN = "login";
    private static final String PATH_SURVEY = "survey";
    private static final String PATH_SCOOPIT = "scoopit/articles";
    private static final String PATH_FACEBOOK = "facebook";
    private static final String PATH_GOOGLE = "googleplus";
    private static final String PATH_USER = "user";
    private static final String PATH_PUSH = "push";
    private static final String PATH_REMINDER = "reminder/disable";
    private static final String PATH_REFER = "raf";
    private static final String PATH_UPDATE = "update";
    private static final String PATH_UPDATE_LOCATION = "location";
    private static final String PATH_UPDATE_EMAIL = "email";
    private static final String PATH_RESET_PASSWORD = "reset_password";
    private static final String PATH_SURVEY_HISTORY = "survey_history";
    private static final String PATH_HOUSEHOLD = "household";
    private static final String PATH_ACTIVATE= "activate";
    private static final String PATH_DEACTIVATE= "deactivate";

    private static final String AUTH_CODE = "YOUR_AUTH_CODE";

    // The settings flu.api.url and flu.vaccine.url point the app at another server.
    private static final String URL_FNY = System.getProperty("flu.api.url", "https://api.v2.tracker.example/");
    private static final String URL_DEBUG_FNY = "http://dev.tracker.example/";
    /**
     * URL_FNY and URL_VACCINE are static finals, so the system property is read once when the
     * class initialises; setting it afterwards changes nothing.
     */
    public static final String URL_VACCINE = System.getProperty("flu.vaccine.url", "http://vaccinefinder.example/finderAPI.php");

    /**
     * Every path below is appended straight onto this base, so the base must end with a slash or
     * the first segment would run into the host part.
     */
    private static String getUrl() {
        return URL_FNY;
    }

    public static String constructScoopit() {
        return getUrl() + PATH_SCOOPIT;
    }

    public static String constructLoginFacebook() {
        return getUrl() + PATH_USER + "/" + PATH_FACEBOOK;
    }

    public static String constructLoginGoogle() {
        return getUrl() + PATH_USER + "/" + PATH_GOOGLE;
    }

    /**
     * Starts the query string with the auth parameter so constructFluActivityUrl can append
     * further parameters with &.
     */
    private static String getFluActivityUrl() {
        String urlMiddlePortion = "map/mobile";
        urlMiddlePortion += "?auth=" + AUTH_CODE;
        return URL_FNY + urlMiddlePortion;
    }

    /**
     * A null position yields an empty string rather than a URL, so callers must treat "" as "no
     * request"; otherwise the activity URL gets &lat=<latitude>&lon=<longitude> appended, each
     * double in its string form.
     */
    public static String constructFluActivityUrl(LatLng latLng) {
        String constructedUrl = "";
        if (latLng != null) {
            constructedUrl = getFluActivityUrl();
            constructedUrl += "&" + JsonFields.LAT + "=" + latLng.latitude;
            constructedUrl += "&" + JsonFields.LON + "=" + latLng.longitude;
        }
        return constructedUrl;
    }

    /**
     * The state code is appended as given, with no encoding or check.
     */
    public static String constructStateBreakdownUrl(String stateCode) {
        return URL_FNY + STATE_BREAKDOWN
                + "?auth=" + AUTH_CODE
                + "&stateab=" + stateCode;
    }

    /**
     * latLng must be non-null because its fields are read directly; a null or empty vaccineIds
     * leaves out the vaccine_ids parameter entirely.
     */
    public static String constructVaccinesUrl(LatLng latLng, int[] vaccineIds) {
        String constructedUrl = URL_VACCINE
                + "?auth=" + AUTH_CODE
                + "&" + JsonFields.LAT + "=" + latLng.latitude
                + "&" + JsonFields.LON + "=" + latLng.longitude;
        if (vaccineIds != null && vaccineIds.length != 0) {
            constructedUrl += "&vaccine_ids=";
            int length = vaccineIds.length;
            // Puts a comma after every id but the last: for {1, 15}, index 0 adds "1," and index
            // 1, the last, adds "15", giving &vaccine_ids=1,15.
            for (int index = 0; index < length; index++) {
                if (index == length - 1) {
                    constructedUrl += vaccineIds[index];
                } else {
                    constructedUrl += vaccineIds[index] + ",";
                }
            }
        }
        return constructedUrl;
    }

    public static String constructUsersUrl() {
        return getUrl() + PATH_USER;
    }

    public static String constructUserReminderUrl() { return getUrl() + PATH_USER + "/" + PATH_REMINDER; }

    public static String constructUserReferUrl() { return getUrl() + PATH_USER + "/" + PATH_REFER; }

    public static String constructUserLoginUrl() { return getUrl() + PATH_USER + "/" + PATH_LOGIN; }

    public static String constructSurveyHistoryUrl() { return getUrl() + PATH_USER + "/" + PATH_SURVEY_HISTORY; }

    public static String constructResetPasswordUrl() { return getUrl() + PATH_USER + "/" + PATH_RESET_PASSWORD; }

    public static String constructUserHouseholdUrl() { return getUrl() + PATH_USER + "/" + PATH_HOUSEHOLD; }

    /**
     * Any unknown type falls through the default and returns the bare household URL;
     * HOUSEHOLD_UPDATE_ACTIVATE, for example, gives the base plus user/household/activate.
     */
    public static String constructHouseholdUpdateUrl(int type) {
        String baseUrl = constructUserHouseholdUrl();
        switch (type) {
            case HOUSEHOLD_UPDATE_ACTIVATE:
                baseUrl += "/" + PATH_ACTIVATE;
                break;
            case HOUSEHOLD_UPDATE_DEACTIVATE:
                baseUrl += "/" + PATH_DEACTIVATE;
                break;
            case HOUSEHOLD_UPDATE_INFO:
                baseUrl += "/" + PATH_UPDATE;
                break;
            default:
                break;
        }
        return baseUrl;
    }

    /**
     * Always starts from user/update; UPDATE_TYPE_EMAIL adds /email, UPDATE_TYPE_ZIP adds
     * /location, and UPDATE_TYPE_OTHER or any other value keeps user/update alone.
     */
    public static String constructUserUpdateUrl(int type) {
        String baseUrl = constructUsersUrl() + "/" + PATH_UPDATE;
        switch (type) {
            case UPDATE_TYPE_EMAIL:
                baseUrl += "/" + PATH_UPDATE_EMAIL;
                break;
            case UPDATE_TYPE_ZIP:
                baseUrl += "/" + PATH_UPDATE_LOCATION;
                break;
            default:
                break;
        }
        return baseUrl;
    }

    public static String constructSurveyNowUrl() { return getUrl() + PATH_SURVEY + "/" + PATH_NOW; }

    public static String constructSurveyUrl() { return getUrl() + PATH_SURVEY; }

    public static String constructSurveyAllUrl() { return getUrl() + PATH_SURVEY + "/" + PATH_ALL; }

    public static String constructSurveyWeeklyResetUrl() {
        return URL_FNY + PATH_SURVEY + "/" + PATH_RESET;
    }

    public static String constructSurveyNowResetUrl() {
        return URL_FNY + PATH_SURVEY + "/" + PATH_NOW + "/" + PATH_RESET;
    }


    public static String constructUserPushUrl() { return getUrl() + PATH_USER + "/" + PATH_PUSH; }

    /**
     * Device auth sends only the shared auth-token and the JSON content type; no per-user token is
     * attached.
     */
    public static Builders.Any.B buildIonWithDeviceAuth(Context context, String url) {
        return Ion.with(context)
                .load(url)
                .addHeader(Headers.AUTH_TOKEN, AUTH_CODE)
                .addHeader(Headers.CONTENT_TYPE, Headers.CONTENT_TYPE_JSON);
    }

    /**
     * Full auth also adds the user's token from PreferenceUtils, read once when the builder is
     * created, so a token stored later is not picked up by this builder.
     */
    public static Builders.Any.B buildIonWithFullAuth(Context context, String url) {
        return Ion.with(context)
                .load(url)
                .addHeader(Headers.AUTH_TOKEN, AUTH_CODE)
                .addHeader(Headers.CONTENT_TYPE, Headers.CONTENT_TYPE_JSON)
                .addHeader(Headers.TOKEN, PreferenceUtils.getAuthToken(context));
    }

    /**
     * Same headers as the two-argument version, but method is passed to Ion as the HTTP verb.
     */
    public static Builders.Any.B buildIonWithDeviceAuth(Context context, String url, String method) {
        return Ion.with(context)
                .load(method, url)
                .addHeader(Headers.AUTH_TOKEN, AUTH_CODE)
                .addHeader(Headers.CONTENT_TYPE, Headers.CONTENT_TYPE_JSON);
    }

    public static Builders.Any.B buildIonWithFullAuth(Context context, String url, String method) {
        return Ion.with(context)
                .load(method, url)
                .addHeader(Headers.AUTH_TOKEN, AUTH_CODE)
                .addHeader(Headers.CONTENT_TYPE, Headers.CONTENT_TYPE_JSON)
                .addHeader(Headers.TOKEN, PreferenceUtils.getAuthToken(context));
    }

    /**
     * DUPLICATE_EMAIL and CONFLICT are both 409, and the two aliases reuse 400 and 401, so a
     * switch over these constants can hold only one case label per value.
     */
    public static class ResponseCodes {
        public static final int OK = 200;

        public static final int BAD_REQUEST = 400;
        public static final int DUPLICATE_EMAIL = 409;

        public static final int CONFLICT = 409;
        public static final int NOT_FOUND = 404;
        public static final int UNAUTHORIZED = 401;
        public static final int REQUIRED_PARAM_MISSING = BAD_REQUEST;
        public static final int INCORRECT_USER_PASSWORD = UNAUTHORIZED;


    }

    /**
     * Header names and the JSON media type used by the Ion builders above; TOKEN carries the user
     * token and AUTH_TOKEN the shared code.
     */
    public static class Headers {
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String CONTENT_TYPE_JSON = "application/json";
        public static final String TOKEN = "token";
        public static final String AUTH_TOKEN = "auth-token";
    }

}
