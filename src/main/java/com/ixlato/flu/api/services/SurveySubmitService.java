/*
 * Sends survey and vaccination reports to the survey API from a background service, then announces
 * the outcome as events posted to the main thread. The static starters pack their arguments and a
 * type code into an Intent. onHandleIntent unpacks every extra, sets the weekly flag and picks a
 * request path by the type code. Each path builds a JSON report with ReportBuilder and sends it
 * through makeRequest, which blocks until the response arrives. handleResponse judges each
 * response. A successful full survey also marks the user as having completed the weekly survey in
 * ApiDataProvider.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.Medical;
import com.ixlato.flu.data.ReportBuilder;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.data.Travel;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.gson.BaseApiResponse;
import com.ixlato.flu.otto.SurveyShowPopupEvent;
import com.ixlato.flu.otto.SurveySymptomSubmittedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.utils.Utils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.parceler.Parcels;

import timber.log.Timber;

public class SurveySubmitService extends DhBaseApiIntentService {

    private static final String TAG = SurveySubmitService.class.getSimpleName();

    /**
     * Intent keys shared by the starters and onHandleIntent. The plural keys carry one status per
     * selected user for the multi-user path, and the singular keys carry one status string. A key
     * changed on one side alone makes that extra read back as null.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SYMPTOMS = "symptoms_json";
    private static final String EXTRA_MEDICAL = "extra_medical";
    private static final String EXTRA_TRAVEL = "extra_travel";
    private static final String EXTRA_VACCINES_STATUS_CURRENT = "vaccines_status_current";
    private static final String EXTRA_VACCINES_STATUS_LAST = "extra_vaccines_gstatus_last";
    private static final String EXTRA_VACCINE_STATUS_CURRENT = "vaccine_status_current";
    private static final String EXTRA_VACCINE_STATUS_LAST = "vaccine_status_last";

    /**
     * Type codes that onHandleIntent dispatches on; an intent with no type code is handled as
     * TYPE_SURVEY.
     */
    private static int TYPE_SURVEY = 0;
    private static int TYPE_VACCINE_SINGLE = 1;
    private static int TYPE_VACCINE_MULTI = 2;
    private static int TYPE_RESET_VACCINES = -123123;
    private static int TYPE_RESET_SYMPTOMS = -123124;

    /**
     * Set from the intent at the start of each onHandleIntent call and read by makeRequest to
     * choose between the weekly and the immediate survey URL.
     */
    private boolean mIsWeeklySurvey;

    public static void resetVaccines(Context context) {
        Intent intent = new Intent(context, SurveySubmitService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_RESET_VACCINES);
        context.startService(intent);
    }

    public static void resetSymptoms(Context context) {
        Intent intent = new Intent(context, SurveySubmitService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_RESET_SYMPTOMS);
        context.startService(intent);
    }

    /**
     * Used for full survey submission.
     *
     * @param context
     * @param user
     * @param symptoms
     * @param medical
     * @param travel
     * @param location
     * @param vaccineStatusLast
     * @param vaccineStatusCurrent
     * @param isWeeklySurvey
     */
    public static void startSurvey(Context context, User user, Symptoms symptoms, Medical medical, Travel travel,
                                   Location location, String vaccineStatusLast, String vaccineStatusCurrent,
                                   boolean isWeeklySurvey) {
        // Null arguments are left out of the intent, so onHandleIntent reads them back as null and
        // ReportBuilder receives null for them.
        Intent intent = new Intent(context, SurveySubmitService.class);
        intent.putExtra("user", user);
        if (location != null) {
            intent.putExtra("location", location);
        }
        if (symptoms != null) {
            intent.putExtra(EXTRA_SYMPTOMS, symptoms);
        }
        if (medical != null) {
            // Medical and Travel go through Parceler wrapping here and are unwrapped in
            // onHandleIntent.
            intent.putExtra(EXTRA_MEDICAL, Parcels.wrap(medical));
        }
        if (travel != null) {
            intent.putExtra(EXTRA_TRAVEL, Parcels.wrap(travel));
        }
        if (vaccineStatusLast != null) {
            intent.putExtra(EXTRA_VACCINE_STATUS_LAST, vaccineStatusLast);
        }
        if (vaccineStatusCurrent != null) {
            intent.putExtra(EXTRA_VACCINE_STATUS_CURRENT, vaccineStatusCurrent);
        }
        intent.putExtra(EXTRA_TYPE, TYPE_SURVEY);
        // Only this starter sets the weekly flag; false sends the report to the survey-now URL.
        intent.putExtra("survey_is_weekly", isWeeklySurvey);
        context.startService(intent);
    }

    public static void startVaccine(Context context, User user,
                                    String vaccineStatusLast, String vaccineStatusCurrent, Location location) {
        Intent intent = new Intent(context, SurveySubmitService.class);
        intent.putExtra("user", user);
        // Both statuses are put even when null, unlike in startSurvey.
        intent.putExtra(EXTRA_VACCINE_STATUS_LAST, vaccineStatusLast);
        intent.putExtra(EXTRA_VACCINE_STATUS_CURRENT, vaccineStatusCurrent);
        intent.putExtra(EXTRA_TYPE, TYPE_VACCINE_SINGLE);
        if (location != null) {
            intent.putExtra("location", location);
        }
        context.startService(intent);
    }

    /**
     * Submit a series of vaccinations for a selected set of users.
     *
     * @param context
     * @param selectedUsers          <b>must be parcellable -- not serializable</b>
     * @param vaccineStatusesLast
     * @param vaccineStatusesCurrent Current vaccination status for every user. String id
     *                               identical to order in selectedUsers array.
     * @param location               The location to report, may be null
     */
    public static void startVaccines(Context context,
                                     ArrayList<User> selectedUsers,
                                     ArrayList<String> vaccineStatusesLast,
                                     ArrayList<String> vaccineStatusesCurrent,
                                     Location location) {
        Intent intent = new Intent(context, SurveySubmitService.class);
        // The three lists are parallel: the statuses for selectedUsers.get(i) sit at index i of
        // each status list, so each status list needs at least as many entries as there are users.
        intent.putExtra("selected_users", selectedUsers);
        intent.putExtra(EXTRA_VACCINES_STATUS_LAST, vaccineStatusesLast);
        intent.putExtra(EXTRA_VACCINES_STATUS_CURRENT, vaccineStatusesCurrent);
        intent.putExtra(EXTRA_TYPE, TYPE_VACCINE_MULTI);
        if (location != null) {
            intent.putExtra("location", location);
        }
        context.startService(intent);
    }

    public SurveySubmitService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent or no network connection the work is dropped without posting any failure
        // event.
        if (intent == null ||
                !hasNetworkConnection(mContext, false)) {
            return;
        }

        User user = intent.getParcelableExtra("user");
        Symptoms symptoms = intent.getParcelableExtra(EXTRA_SYMPTOMS);
        Medical medical = Parcels.unwrap(intent.getParcelableExtra(EXTRA_MEDICAL));
        Travel travel = Parcels.unwrap(intent.getParcelableExtra(EXTRA_TRAVEL));
        Location location = intent.getParcelableExtra("location");

        ArrayList<User> selectedUsers = null;
        ArrayList<String> vaccinesStatusLast = null;
        ArrayList<String> vaccinesStatusCurrent = null;

        String vaccineStatusLast = null;
        String vaccineStatusCurrent = null;

        // Every extra is read whatever the type; an extra the starter did not set comes back null.
        selectedUsers = intent.getParcelableArrayListExtra("selected_users");
        vaccinesStatusLast = intent.getStringArrayListExtra(EXTRA_VACCINES_STATUS_LAST);
        vaccinesStatusCurrent = intent.getStringArrayListExtra(EXTRA_VACCINES_STATUS_CURRENT);
        vaccineStatusLast = intent.getStringExtra(EXTRA_VACCINE_STATUS_LAST);
        vaccineStatusCurrent = intent.getStringExtra(EXTRA_VACCINE_STATUS_CURRENT);

        // Defaults to true, so vaccine intents, which never set this extra, post to the weekly
        // survey URL.
        mIsWeeklySurvey = intent.getBooleanExtra("survey_is_weekly", true);

        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_SURVEY);

        if (type == TYPE_SURVEY) {
            makeRequestSurvey(mContext, user, symptoms, medical, travel, location,
                    vaccineStatusLast, vaccineStatusCurrent);
        } else if (type == TYPE_VACCINE_MULTI) {
            makeRequestMultiVaccine(mContext, selectedUsers, vaccinesStatusLast,
                    vaccinesStatusCurrent, location);
        } else if (type == TYPE_VACCINE_SINGLE) {
            // single vaccination
            boolean success = makeRequestSingleVaccine(mContext, user, vaccineStatusLast,
                    vaccineStatusCurrent, location);
            // The popup event is posted only when the single request succeeded; failures have
            // already posted their own SurveyFailureEvent.
            if (success) {
                // As after several people's answers, the week is then submitted for everyone.
                postEventToMainThread(new SurveyShowPopupEvent(true, true));
            }
        } else if (type == TYPE_RESET_VACCINES) {
        } else if (type == TYPE_RESET_SYMPTOMS) {
        }
    }

    /**
     * Resubmits each stored user's current wasVaccinated and isVaccinated values with no location
     * against the weekly URL, then starts UserGetLoginService.
     */
    private void resetSymptoms() {
        // symptoms
        // reset new symptoms values

        mIsWeeklySurvey = true;

        User mainUser = ApiDataProvider.getInstance().getUser(mContext);
        ArrayList<User> household = ApiDataProvider.getInstance().getHouseHoldMembers(mContext);
        ArrayList<User> usersToReset = ApiDataProvider.combinedUsers(mainUser, household);
        for (User user : usersToReset) {
            makeRequestSingleVaccine(mContext, user,
                    user.getVaccinations().getWasVaccinated(),
                    user.getVaccinations().getIsVaccinated(),
                    null);
        }

        // perform a soft sync
        UserGetLoginService.startService(mContext);
    }

    private void resetVaccines() {
        // vaccinations
        // reset last and current year's vaccinations

        User mainUser = ApiDataProvider.getInstance().getUser(mContext);
        ArrayList<User> household = ApiDataProvider.getInstance().getHouseHoldMembers(mContext);
        ArrayList<User> usersToReset = ApiDataProvider.combinedUsers(mainUser, household);
        for (User user : usersToReset) {
            // Both vaccination statuses are sent as empty strings, with no location.
            makeRequestSingleVaccine(mContext, user, "", "", null);
        }

        // perform a soft sync
        UserGetLoginService.startService(mContext);
    }

    /**
     * Submits a survey report for the given user.
     *
     * @param context for ion
     * @param user the report is for
     * @param location to report, may be null
     * @return true if successful
     */
    public boolean makeRequestSurvey(Context context, User user, Symptoms symptoms,
                                     Medical medical, Travel travel, Location location,
                                     String vaccineStatusLast, String vaccineStatusCurrent) {
        try {
            // build up the json object
            final JsonObject jsonObj = new ReportBuilder(user)
                .symptoms(symptoms)
                .medical(medical)
                .travel(travel)
                .location(location)
                .vaccine(vaccineStatusLast, vaccineStatusCurrent)
                .build();

            // make the network call
            final Response<String> response = makeRequest(context, jsonObj);

            // false == fail, true = success
            boolean successful = handleResponse(response);

            // Only a successful response marks the user, so a failed survey leaves the completion
            // flag unchanged.
            if (successful) {
                markAsCompleted(user);
                postEventToMainThread(new SurveySymptomSubmittedEvent(user));

            }
            return successful;

        } catch (InterruptedException e) {
            Timber.d(e, "Survey API failure.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch (ExecutionException e) {
            // When Utils.isCancellationException reports a cancellation, it is reported the same
            // way as an interruption. Any other execution failure is reported as a server failure.
            boolean cancellationException = Utils.isCancellationException(e);
            if (cancellationException) {
                Timber.d(e, "CancellationException Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            } else {
                Timber.e(e, "Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            }
        }

        // Reached only after a caught exception, which has already posted its failure event.
        return false;
    }

    public void makeRequestMultiVaccine(Context context,
                                        ArrayList<User> selectedUsers,
                                        ArrayList<String> vaccineStatusLast,
                                        ArrayList<String> vaccineStatusCurrent,
                                        Location location) {

        // Starts true so that the first user is always sent.
        boolean successful = true;

        int size = selectedUsers.size();
        for (int i = 0; i < size; i++) {

            // Stops at the first failed user. With three users where the second fails, the third
            // is never sent and no popup is posted. The failure event for that user has already
            // been posted inside makeRequestSingleVaccine.
            if (!successful) {
                return;
            }

            User user = selectedUsers.get(i);
            // Direct index access, so shorter status lists throw IndexOutOfBoundsException.
            String last = vaccineStatusLast.get(i);
            String current = vaccineStatusCurrent.get(i);

            successful = makeRequestSingleVaccine(context, user, last, current, location);

        }

        // If the last user fails, the loop ends with false and the popup is skipped.
        if (successful) {
            postEventToMainThread(new SurveyShowPopupEvent(true, true));
        }

    }

    public boolean makeRequestSingleVaccine(Context context, User user, String vaccineStatusLast,
                                            String vaccineStatusCurrent, Location location) {

        // build up the json object
        // everything but vaccine may be null
        final JsonObject jsonObj = new ReportBuilder(user)
                .vaccine(vaccineStatusLast, vaccineStatusCurrent)
                .symptoms(null)
                .location(location)
                .build();

        try {
            final Response<String> response = makeRequest(context, jsonObj);
            return handleResponse(response);
        } catch (InterruptedException e) {
            Timber.d(e, "Vaccine / Survey API failure.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
        } catch (ExecutionException e) {
            boolean cancellationException = Utils.isCancellationException(e);
            if (cancellationException) {
                Timber.d(e, "CancellationException Vaccine / Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_INTERRUPTED));
            } else {
                Timber.e(e, "Vaccine / Survey API failure.");
                postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            }
        }

        return false;
    }

    /**
     * Blocks the calling thread on get() until Ion delivers the response. The URL depends on
     * mIsWeeklySurvey, so that field must be set before this call. Tagging the request with the
     * TAG group ties it to Ion's group cancellation, which surfaces here as an ExecutionException.
     */
    public Response<String> makeRequest(Context context, JsonObject jsonObj) throws InterruptedException, ExecutionException {
        String url;
        if (mIsWeeklySurvey) {
            url = FluNearYouApi.constructSurveyUrl();
        } else {
            url = FluNearYouApi.constructSurveyNowUrl();
        }

        String jsonParams = jsonObj.toString();
        Timber.d("Survey API: JsonObject %s", jsonParams);
        Timber.d("Survey API: URL: %s", url);

        // Every survey and vaccine report uses full authentication.
        return FluNearYouApi.buildIonWithFullAuth(context, url)
                    .setStringBody(jsonParams)
                    .group(TAG)
                    .asString()
                    .withResponse()
                    .get();
    }

    /**
     * Sets the completion flag on the passed user. The stored main user is replaced by this user
     * when the two are equal, and matching household entries are flagged one by one.
     */
    private void markAsCompleted(User user) {
        if (user != null) {
            user.setHasCompletedWeeklySurvey(true);

            // update the stored main user and household members
            User mainUser = ApiDataProvider.getInstance().getUser(mContext);
            // The stored main user is replaced by the passed instance, which already carries the
            // flag set above.
            if (mainUser.equals(user)) {
                ApiDataProvider.getInstance().setUser(user);
            }

            ArrayList<User> household = ApiDataProvider.getInstance()
                    .getHouseHoldMembers(mContext);
            if (household != null) {
                int size = household.size();
                for (int i = 0; i < size; i++) {
                    User current = household.get(i);
                    if (current != null) {
                        if (current.equals(user)) {
                            // Household members are flagged on the list returned by
                            // ApiDataProvider rather than replaced.
                            current.setHasCompletedWeeklySurvey(true);
                        }
                    }
                }
            }

        }
    }

    /**
     * Each failure path posts one SurveyFailureEvent and returns false. A null response or empty
     * body gives FAILURE_RESPONSE_NULL, an unparsable body gives FAILURE_SERIALIZATION_ERROR, and
     * a non-success status gives FAILURE_SERVER.
     */
    public boolean handleResponse(Response<String> response) {
        if (response == null) {
            Timber.e("Survey / Vaccine API failure.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
            return false;
        }

        // The HTTP code is read before the body check so that the empty-body failure event can
        // carry it.
        int code = response.getHeaders().code();

        Timber.d("Survey / Vaccine API Response code: %d", code);

        String json = response.getResult();
        if (TextUtils.isEmpty(json)) {
            Timber.e("Survey / Vaccine API Failure. JSON was null.");
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, code));
            return false;
        }

        // Parses with the service's shared mGson; a null result is treated as a serialization
        // failure.
        DhSerializeProvider<BaseApiResponse> serializer = new DhSerializeProvider<>(mGson);
        BaseApiResponse obj = serializer.serialize(json, BaseApiResponse.class);
        if (obj == null) {
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
            return false;
        }

        boolean successful = false;
        // Success needs both HTTP 200 and a body status of "200". For example, HTTP 200 with body
        // status "400" is reported as a server failure.
        if (code == HttpURLConnection.HTTP_OK
                && TextUtils.equals(obj.getStatus(), "200")) {
            successful = true;
        } else {
            postEventToMainThread(new SurveyFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
            successful = false;
        }

        return successful;
    }

}
