/*
 * Submits the survey for all household members and reports the result on the main thread,
 * optionally updating the submission notifications. getLaunchIntent builds the intent and always
 * sets both reset extras to false, so intents built from it use the survey-all URL. onHandleIntent
 * records whether the launch came from a notification. If it did, the weekly-available
 * notification is swapped for a submitting one. It then blocks on an authenticated request and
 * treats it as successful only when both the HTTP code and the body's status are 200. On success
 * it marks the users as having taken the survey, or, for a reset, restarts the user-info fetch,
 * and posts SurveyAllResetEvent. Failures post SurveyFailureEvent, and each result calls
 * cancelNotification.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.gson.BaseApiResponse;
import com.ixlato.flu.notifications.ReportSubmittedNotification;
import com.ixlato.flu.notifications.ReportWeeklyAvailableNotification;
import com.ixlato.flu.notifications.SubmittingReportNotification;
import com.ixlato.flu.otto.SurveyAllResetEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.utils.Utils;
import com.google.gson.JsonParseException;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class SurveyAllService extends DhBaseApiIntentService {
    //=============================================================================================
    // CONSTANTS & MEMBERS
    //=============================================================================================

    public static final String TAG = "SurveyAllService";

    // Intent Extras
    // ============================================================================================
    private static final String EXTRA_RESET_WEEKLY = "reset_weekly";
    private static final String EXTRA_RESET_NOW = "reset_now";
    private static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Set from each intent before the request and read later by cancelNotification, so it must be
     * assigned before any path that calls cancelNotification.
     */
    private boolean mFromNotification;

    // Static
    // ============================================================================================
    public static void startService(Context context) {
        // Launches with fromNotification false, so no notifications are shown or changed for this
        // request.
        context.startService(getLaunchIntent(context, false));
    }

    // Disabled: does nothing.
    public static void startResetWeeklyService(Context context) {
    }

    // Disabled: does nothing.
    public static void startResetNowService(Context context) {
    }


    /**
     * With fromNotification true, the handler cancels the weekly-available notification, shows the
     * submitting one, and replaces it with a submitted result when done.
     */
    public static Intent getLaunchIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, SurveyAllService.class);
        intent.putExtra(EXTRA_RESET_WEEKLY, false);
        intent.putExtra(EXTRA_RESET_NOW, false);
        intent.putExtra(EXTRA_FROM_NOTIFICATION, fromNotification);
        return intent;
    }

    // LifeCycle & Overrides
    //=============================================================================================
    public SurveyAllService() {
        super(TAG);
    }

    // Overrides
    // ============================================================================================

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        // Missing extras default to false, which selects the plain survey-all request.
        boolean resetWeekly = intent.getBooleanExtra(EXTRA_RESET_WEEKLY, false);
        boolean resetNow = intent.getBooleanExtra(EXTRA_RESET_NOW, false);
        mFromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);

        // If both reset flags are true, the weekly check below wins: the weekly-reset URL is used
        // and reset is true.
        boolean reset = resetWeekly || resetNow;
        String url;
        if (resetWeekly) {
            url = FluNearYouApi.constructSurveyWeeklyResetUrl();
        } else if (resetNow) {
            url = FluNearYouApi.constructSurveyNowResetUrl();
        } else {
            url = FluNearYouApi.constructSurveyAllUrl();
        }

        Timber.d("Survey API: URL: %s", url);
        Timber.d("Survey API: From Notification: " + mFromNotification);
        Context context = getApplicationContext();
        try {
            // Done before the blocking request, so the submitting notification is visible while
            // the request runs.
            if (mFromNotification) {
                ReportWeeklyAvailableNotification.cancel(context);
                SubmittingReportNotification.notify(context);
            }

            Response<String> response = FluNearYouApi.buildIonWithFullAuth(context, url)
                    .setStringBody("").group(TAG).asString().withResponse().get();

            if (response == null) {
                Timber.e("Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                cancelNotification(false, context);
                return;
            }

            int responseCode = response.getHeaders().code();
            Timber.d("Survey API Response code: %d", responseCode);
            String jsonResult = response.getResult();
            // An empty body posts FAILURE_RESPONSE_NULL with the status code and still updates the
            // notifications as a failure.
            if (TextUtils.isEmpty(jsonResult)) {
                Timber.e("Survey API Failure. JSON was null.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, responseCode));
                cancelNotification(false, context);
                return;
            }

            // A malformed body throws JsonParseException here, which the last catch turns into a
            // serialization failure.
            BaseApiResponse responseObj = mGson.fromJson(jsonResult, BaseApiResponse.class);
            if (responseObj != null) {
                // Both checks must pass. For example, HTTP 200 with a body status of "500" goes to
                // FAILURE_SERVER. TextUtils.equals returns false for a null status rather than
                // throwing.
                if (responseCode == HttpURLConnection.HTTP_OK && TextUtils.equals(responseObj.getStatus(), "200")) {
                    // A reset refreshes the user data through UserGetLoginService rather than
                    // changing flags locally, while a normal submission marks the users directly.
                    if (reset) {
                        // if we are resetting, update the user info so all users status is updated
                        UserGetLoginService.startService(context, TAG);
                    } else {
                        // Mark all the house hold members as having taken the survey
                        setUsersTookSurvey();
                    }

                    // The event is posted before the notification is updated, and both happen only
                    // on this success path.
                    postEventToMainThread(new SurveyAllResetEvent(true, reset));
                    cancelNotification(true, context);
                } else {
                    // Any non-200 result maps to FAILURE_SERVER and does not carry the status
                    // code, unlike the empty-body case above.
                    postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
                    cancelNotification(false, context);
                }
            } else {
                Timber.e("Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
                cancelNotification(false, context);
            }
        } catch (InterruptedException e) {
            Timber.d(e, "Survey API failure.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            cancelNotification(false, context);
        } catch (ExecutionException e) {
            if (!Utils.isCancellationException(e)) {
                Timber.e(e, "Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
                cancelNotification(false, context);
            } else {
                Timber.d(e, "CancellationException Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
                cancelNotification(false, context);
            }
        } catch (JsonParseException e) {
            Timber.e(e, "Survey API failure.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            cancelNotification(false, context);
        }
    }

    /**
     * Does nothing unless the current intent came from a notification. Otherwise it removes the
     * submitting notification and passes success on to the submitted notification.
     */
    private void cancelNotification(boolean success, Context context) {
        if (mFromNotification) {
            SubmittingReportNotification.cancel(context);
            ReportSubmittedNotification.notify(context, success);
        }
    }

    /**
     * Sets the completed flag on the main user and on each household member returned by
     * ApiDataProvider, then passes those same objects to doesWeeklySurveyNeedTaken.
     */
    private void setUsersTookSurvey() {
        User mainUser = ApiDataProvider.getInstance().getUser(mContext);
        if (mainUser != null) {
            mainUser.setHasCompletedWeeklySurvey(true);
        }

        ArrayList<User> household = ApiDataProvider.getInstance().getHouseHoldMembers(mContext);
        if (household != null && household.size() > 0) {
            for (User member : household) {
                member.setHasCompletedWeeklySurvey(true);
            }
        }

        // Called even when the main user or the household list is null; those nulls are passed
        // through unchanged.
        ApiDataProvider.doesWeeklySurveyNeedTaken(mainUser, household, getApplicationContext());

    }
}
