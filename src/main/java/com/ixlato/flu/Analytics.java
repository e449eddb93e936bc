/*
 * Writes usage events to the debug log through Timber under the tag "Analytics". Every logEvent
 * overload ends in one of two Timber messages: one with the timed flag, one with a params map. The
 * get...Params helpers build those String maps from a report type, a list of vaccine types or the
 * stored user. isFirstDownload keeps a preference flag, so the "first_download" event is logged
 * only while that flag is still unset.
 */
package com.ixlato.flu;

import android.content.Context;
import android.text.TextUtils;

import com.ixlato.flu.data.User;
import com.ixlato.flu.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Usage events. No analytics service is in the app, so every event is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        // Passes a null map, which the "%s" format prints as "null".
        logEvent(event, (Map<String, String>) null);
    }

    public static void logEvent(String event, boolean timed) {
        Timber.tag(TAG).d("event %s timed %b", event, timed);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Timber.tag(TAG).d("event %s %s", event, params);
    }

    public static void logEvent(Context context, String event, boolean timed) {
        logEvent(event, timed);
    }

    public static void logEvent(Context context, String event, String key, String value,
                                boolean timed, boolean session) {
        // Wraps the single key and value in a new map and hands it to the map overload.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        logEvent(context, event, params, timed, session);
    }

    public static void logEvent(Context context, String event, Map<String, String> params,
                                boolean timed, boolean session) {
        // Only the event, the params and the timed flag reach the message.
        Timber.tag(TAG).d("event %s %s timed %b", event, params, timed);
    }

    public static void logEventTimed(String event, Map<String, String> params) {
        Timber.tag(TAG).d("timed event %s %s", event, params);
    }

    public static void endTimedEvent(String event) {
        Timber.tag(TAG).d("end of event %s", event);
    }

    public static void startSession(Context context) {
        // Logs the context's simple class name, so context must not be null.
        Timber.tag(TAG).d("session start %s", context.getClass().getSimpleName());
    }

    public static void endSession(Context context) {
        Timber.tag(TAG).d("session end %s", context.getClass().getSimpleName());
    }

    /**
     * Records the first start of the app once; later calls return false.
     */
    public static boolean isFirstDownload(Context context) {
        // The flag is set before the event is logged, so a second call returns false at once.
        if (PreferenceUtils.getDownloadRecorded(context)) {
            return false;
        }
        PreferenceUtils.setDownloadRecorded(context, true);
        logEvent("first_download");
        return true;
    }

    public static Map<String, String> getReportTypeParams(boolean isWeekly) {
        Map<String, String> params = new HashMap<>();
        // Maps true to "weekly" and false to "now".
        params.put("type", isWeekly ? "weekly" : "now");
        return params;
    }

    public static Map<String, String> getVaccineTypeParam(List<String> vaccineTypes) {
        Map<String, String> params = new HashMap<>();
        // Joins with commas and no spaces, e.g. ["a", "b"] gives "a,b".
        params.put("types", TextUtils.join(",", vaccineTypes));
        return params;
    }

    public static Map<String, String> getUserParamsReg(Context context) {
        Map<String, String> params = new HashMap<>();
        User user = PreferenceUtils.getUser(context);
        // With no stored user the map comes back empty. The birth year is turned into text, e.g.
        // 1980 gives "1980".
        if (user != null) {
            params.put("gender", user.getGender());
            params.put("birth_year", String.valueOf(user.getBirthYear()));
            params.put("zip", user.getZip());
        }
        return params;
    }
}
