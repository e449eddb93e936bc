/*
 * Loads the signed-in user's profile from the API. If an email or password is given, it posts them
 * to the login URL; if neither is given, it fetches the users URL with full auth. The JSON result
 * goes through serializeResponse. That method sorts the shared symptom lists newest first, hands
 * each entry to the main user or a matching active household member, merges entries on the same
 * day, then writes everything to the ApiDataProvider singleton and preferences before posting
 * UserRetrievedEvent. Once a request has been made, each failure posts a UserRetrieveFailureEvent
 * carrying mCallingTag, which onHandleIntent stores before any event is built.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.CurrentSymptoms;
import com.ixlato.flu.data.Place;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.Vaccination;
import com.ixlato.flu.data.gson.UserLoginApiResponse;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;

import org.joda.time.DateTime;

import timber.log.Timber;

public class UserGetLoginService extends DhBaseApiIntentService {

    private static final String TAG = "UserLoginService";
    private static final String EXTRA_DELAY = "delay";

    /**
     * Three seconds (1000 * 3 = 3000 ms), slept before the request only when the caller passed
     * delay = true.
     */
    private static final long DELAY_IN_MILLIS = 1000 * 3;

    /**
     * Tag of the intent being handled. It is set at the start of onHandleIntent and read again in
     * serializeResponse, so every event posted for one intent carries the tag that started it.
     */
    private String mCallingTag;

    public UserGetLoginService() {
        super(TAG);
    }

    /**
     * Starts a login with credentials; a non-empty email or password makes onHandleIntent post
     * them to the login URL.
     */
    public static void startService(Context context, String email, String password, String tag) {
        Intent intent = new Intent(context, UserGetLoginService.class);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        intent.putExtra("tag", tag);
        context.startService(intent);
    }

    /**
     * Starts a fetch without credentials or tag, so the events it produces carry a null tag.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, UserGetLoginService.class);
        context.startService(intent);
    }

    /**
     * Starts a fetch without credentials; the tag comes back in the success or failure event so
     * the caller can recognise its own result.
     */
    public static void startService(Context context, String tag) {
        Intent intent = new Intent(context, UserGetLoginService.class);
        intent.putExtra("tag", tag);
        context.startService(intent);
    }

    /**
     * Requests a delay before the call is made.
     */
    public static void startService(Context context, String tag, boolean delay) {
        Intent intent = new Intent(context, UserGetLoginService.class);
        intent.putExtra("tag", tag);
        intent.putExtra(EXTRA_DELAY, delay);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            mCallingTag = intent.getStringExtra("tag");
            String email = intent.getStringExtra("email");
            String password = intent.getStringExtra("password");
            boolean delay = intent.getBooleanExtra(EXTRA_DELAY, false);

            boolean isLogin;

            // This is a plain fetch only when both values are empty. One non-empty value is enough
            // to log in: an email with an empty password still posts to the login URL.
            if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                Timber.d("No email or password was given, NOT Logging in");
                isLogin = false;
            } else {
                Timber.d("Email and password was given, Logging in");
                isLogin = true;
            }

            String url;
            if (isLogin) {
                url = FluNearYouApi.constructUserLoginUrl();
            } else {
                url = FluNearYouApi.constructUsersUrl();
            }

            // The connection check only gates the fetch path; a login request is made even when it
            // reports no connection.
            boolean hasConnection = hasNetworkConnection(mContext, false);

            // With no connection and no credentials the intent ends here, without any request or
            // event.
            if (hasConnection || isLogin) {
                Timber.d("User API - Making request. URL: %s", url);

                // Blocks this call for DELAY_IN_MILLIS before the request is built.
                if (delay) {
                    Timber.d("User API - Delaying by %d millis", DELAY_IN_MILLIS);
                    SystemClock.sleep(DELAY_IN_MILLIS);
                }

                try {
                    Response<JsonObject> response;

                    if (isLogin) {
                        // Credentials go in a JSON body sent with device auth; the fetch branch
                        // sends no body and uses full auth instead.
                        JsonObject credentials = new JsonObject();
                        credentials.addProperty("email", email);
                        credentials.addProperty("password", password);

                        // get() blocks until Ion completes. group(TAG) places the request in an
                        // Ion group so it can be cancelled together with others of the same group;
                        // a cancellation then surfaces as the ExecutionException below.
                        response = FluNearYouApi.buildIonWithDeviceAuth(getApplicationContext(), url)
                                .setJsonObjectBody(credentials)
                                .group(TAG)
                                .asJsonObject()
                                .withResponse()
                                .get();
                    } else {
                        response = FluNearYouApi.buildIonWithFullAuth(getApplicationContext(), url)
                                .group(TAG)
                                .asJsonObject()
                                .withResponse()
                                .get();
                    }

                    // A null Response is treated as a server failure, and no response code is
                    // available to report.
                    if (response == null) {
                        // Response null. Log and exit
                        NullPointerException nullPointerException = new NullPointerException("User Log in response null " + "URL: " + url);
                        Timber.e(nullPointerException, "Response was null");
                        postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_SERVER));
                    } else {
                        // The HTTP code is only logged and passed along in failure events; a
                        // non-200 code with a body still goes to serializeResponse.
                        int responseCode = response.getHeaders().code();
                        Timber.d("User login - Response code: %d", responseCode);

                        JsonObject jsonResult = response.getResult();

                        if (jsonResult == null) {
                            NullPointerException nullPointerException = new NullPointerException("User Log in json response null " + "URL:" + url);
                            Timber.e(nullPointerException, "Json was null.");
                            postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, responseCode));
                        } else {
                            serializeResponse(jsonResult, responseCode);
                        }
                    }
                } catch (InterruptedException e) {
                    Timber.d(e, "InterruptedException");
                    postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_INTERRUPTED));
                } catch (ExecutionException e) {
                    // A cancellation can arrive wrapped in ExecutionException.
                    // Utils.isCancellationException separates it, so a cancelled request is
                    // reported as interrupted rather than as a server error.
                    if (!Utils.isCancellationException(e)) {
                        Timber.e(e, "ExecutionException");
                        postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_SERVER));
                    } else {
                        Timber.d(e, "CancellationException");
                        postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_INTERRUPTED));
                    }
                }
            }
        }
    }

    /**
     * Turns the JSON into a UserLoginApiResponse. If it carries user info, this method distributes
     * symptoms, saves everything and posts UserRetrievedEvent; otherwise it posts a failure event
     * tagged with mCallingTag.
     */
    private void serializeResponse(JsonObject jsonResult, int responseCode) {
        UserLoginApiResponse responseObj = (new DhSerializeProvider<UserLoginApiResponse>(mGson)).serialize(jsonResult, UserLoginApiResponse.class);

        // A null first parse gets one repair attempt: fixResponse is given the same JsonObject,
        // any exception from it is only logged, and the parse is retried once.
        if (responseObj == null) {
            try {
                UserLoginApiResponse.fixResponse(jsonResult);
            } catch (Exception e) {
                Timber.e(e, "UserLoginApiResponse.fixResponse e");
            }

            // Try to make another response again
            responseObj = (new DhSerializeProvider<UserLoginApiResponse>(mGson)).serialize(jsonResult, UserLoginApiResponse.class);

            if (responseObj == null) {
                Timber.e("FAIL. Error serializing json.");
                postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
                return;
            }
        }

        UserLoginApiResponse.ApiInfo info = responseObj.getInfo();
        // A missing info object means the server answered without user data; its message and the
        // HTTP code go into the failure event.
        if (info == null) {
            Timber.d("Inner \"info\" object was null.");
            String message = responseObj.getMessage();
            postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, message, responseCode));
        } else {
            User mainUser = info.getMainUser();

            ArrayList<CurrentSymptoms> currentSymptomsList = info.getCurrentSymptomsList();
            ArrayList<CurrentSymptoms> weeklySymptomsList = info.getWeeklySymptomsList();

            // Sort symptoms lists so in most recent order
            if (currentSymptomsList != null && currentSymptomsList.size() != 0) {
                Collections.sort(currentSymptomsList, new Comparator<CurrentSymptoms>() {
                    @Override
                    public int compare(CurrentSymptoms s1, CurrentSymptoms s2) {
                        // We want the lists to be in reverse order here on purpose
                        return Long.compare(s2.getIllDateMillis(), s1.getIllDateMillis());
                    }
                });
            }

            if (weeklySymptomsList != null && weeklySymptomsList.size() != 0) {
                Collections.sort(weeklySymptomsList, new Comparator<CurrentSymptoms>() {
                    @Override
                    public int compare(CurrentSymptoms s1, CurrentSymptoms s2) {
                        // We want the lists to be in reverse order here on purpose
                        return Long.compare(s2.getIllDateMillis(), s1.getIllDateMillis());
                    }
                });
            }

            // Nothing is stored or saved when the main user is missing; only the failure event is
            // posted.
            if (mainUser == null) {
                Timber.d("User object was null.");
                postEventToMainThread(new UserRetrieveFailureEvent(mCallingTag, ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
            } else {
                // Each addSymptomsToUser call removes the entries it matched from the shared list,
                // so household members see the list as these two calls leave it.
                mainUser = addSymptomsToUser(currentSymptomsList, mainUser, true, true);
                mainUser = addSymptomsToUser(weeklySymptomsList, mainUser, true, false);

                ArrayList<User> remoteHouseholdMembers = info.getHousehold();

                ArrayList<User> householdMembersToSave = new ArrayList<>();
                if (remoteHouseholdMembers != null) {
                    for (int i = 0, size = remoteHouseholdMembers.size(); i < size; i++) {
                        User householdMember = remoteHouseholdMembers.get(i);
                        // Each remote member is marked as household and given the main user's id,
                        // but its symptoms are matched by household id, not by this user id.
                        householdMember.setType("household");
                        householdMember.setUserId(mainUser.getUserId());

                        // Inactive members are dropped: they get no symptoms, are not saved, and
                        // their entries stay in the shared lists.
                        if (householdMember.isActive()) {
                            householdMember = addSymptomsToUser(currentSymptomsList, householdMember, false, true);
                            householdMember = addSymptomsToUser(weeklySymptomsList, householdMember, false, false);
                            householdMembersToSave.add(householdMember);
                        }
                    }
                }

                // Combine multiple symptoms on the same day.
                condenseUserSymptoms(mainUser);

                for (User householdMember : householdMembersToSave) {
                    condenseUserSymptoms(householdMember);
                }

                // The same Vaccination object is set on the main user and passed to
                // ApiDataProvider.
                Vaccination vaccination = info.getVaccination();
                mainUser.setVaccinations(vaccination);

                Place place = info.getPlace();

                // Add all data to our singleton and preferences
                ApiDataProvider.getInstance()
                        .setHouseHoldMembers(householdMembersToSave)
                        .setUserPlace(place)
                        .setUser(mainUser)
                        .setVaccination(vaccination);

                // Preferences are written after the singleton. The place is saved only when the
                // response had one, so a missing place leaves the saved place untouched by this
                // call.
                PreferenceUtils.saveUser(mContext, mainUser);
                if (place != null) {
                    PreferenceUtils.saveUserPlace(mContext, place);
                }

                if (householdMembersToSave != null) {
                    PreferenceUtils.saveHouseHoldMembers(mContext, householdMembersToSave);
                }

                // The result of the survey check is only logged here.
                boolean doesSurveyNeedTaken = ApiDataProvider.doesWeeklySurveyNeedTaken(mainUser, householdMembersToSave, getApplicationContext());
                Timber.d("User API - Survey Needs Taken: %b ", doesSurveyNeedTaken);

                // Posted last, after the singleton and preferences already hold the new user.
                postEventToMainThread(new UserRetrievedEvent(mainUser, mCallingTag));
            }
        }
    }

    /**
     * Replaces both of the user's symptom lists with condensed copies; a null or empty list is set
     * back unchanged.
     */
    private void condenseUserSymptoms(User user) {
        ArrayList<CurrentSymptoms> weeklySymptoms = user.getWeeklySymptoms();
        ArrayList<CurrentSymptoms> currentSymptoms = user.getCurrentSymptoms();

        if (weeklySymptoms != null && weeklySymptoms.size() > 0) {
            weeklySymptoms = condenseSymptoms(weeklySymptoms);
        }

        if (currentSymptoms != null && currentSymptoms.size() > 0) {
            currentSymptoms = condenseSymptoms(currentSymptoms);
        }

        user.setCurrentSymptoms(currentSymptoms);
        user.setWeeklySymptoms(weeklySymptoms);
    }

    /**
     * Same day means the same day of week within the same week of the same weekyear. For example,
     * Monday and Tuesday of week 5 do not match.
     */
    private boolean isWithinDay(DateTime saving, DateTime check) {
        // All three fields must match. For example, Monday of week 5 in weekyear N and Monday of
        // week 5 in weekyear N+1 do not match. Argument order does not matter because each test is
        // symmetric.
        return (check.getDayOfWeek() == saving.getDayOfWeek() && check.getWeekOfWeekyear() == saving.getWeekOfWeekyear()
                && check.getWeekyear() == saving.getWeekyear());
    }

    /**
     * Builds a new list, keeping the first entry seen for each day and folding every later entry
     * of that day into it with condenseSymptoms. For example, entries on Mon, Mon, Tue give two
     * entries, the first Monday having absorbed the second. The input list itself is not shortened
     * or reordered.
     */
    private ArrayList<CurrentSymptoms> condenseSymptoms(ArrayList<CurrentSymptoms> symptomsToCheck) {
        ArrayList<CurrentSymptoms> symptomsToSave = new ArrayList<>();

        for (CurrentSymptoms checkSymptoms : symptomsToCheck) {
            DateTime checkDateTime = checkSymptoms.getIllDateTime();

            boolean isWithinDay = false;

            for (CurrentSymptoms symptomsSaving : symptomsToSave) {
                // Only the first kept entry for that day is merged into; the inner loop then
                // stops.
                isWithinDay = isWithinDay(checkDateTime, symptomsSaving.getIllDateTime());

                if (isWithinDay) {
                    symptomsSaving.condenseSymptoms(checkSymptoms);
                    isWithinDay = true;
                    break;
                }
            }

            if (!isWithinDay) {
                symptomsToSave.add(checkSymptoms);
            }
        }

        return symptomsToSave;
    }

    /**
     * Adds to the user every entry that belongs to them, as current or weekly symptoms according
     * to isCurrent, then removes those entries from the shared list. The main user matches on user
     * id with an empty household id; a household member matches on household id alone. Returns the
     * same user object it was given.
     */
    private User addSymptomsToUser(ArrayList<CurrentSymptoms> symptomsList, User user, boolean main, boolean isCurrent) {
        if (symptomsList != null && symptomsList.size() != 0) {
            Timber.d("Symptoms List size before: " + symptomsList.size());

            ArrayList<CurrentSymptoms> matched = new ArrayList<>();// Can't remove array item while iterating

            // Size is read once, which holds because matched entries are only collected here and
            // removed after the loop.
            for (int i = 0, size = symptomsList.size(); i < size; i++) {
                CurrentSymptoms symptoms = symptomsList.get(i);

                if (main) {
                    if (TextUtils.equals(user.getUserId(), symptoms.getUserId()) && TextUtils.isEmpty(symptoms.getUserHouseholdId())) {
                        if (isCurrent) {
                            user.addCurrentSymptom(symptoms);
                        } else {
                            user.addWeeklySymptom(symptoms);
                        }

                        matched.add(symptoms);

                        Timber.d("Found symptoms for: " + user.toString() + " " + symptoms.toString());
                    }
                } else {
                    if (TextUtils.equals(user.getUserHouseholdId(), symptoms.getUserHouseholdId())) {
                        if (isCurrent) {
                            user.addCurrentSymptom(symptoms);
                        } else {
                            user.addWeeklySymptom(symptoms);
                        }

                        matched.add(symptoms);

                        Timber.d("Found symptoms for: " + user.toString() + " " + symptoms.toString());
                    }
                }
            }

            // Do not need to save double entry; only matched entries are removed.
            symptomsList.removeAll(matched);

            Timber.d("Symptom List size after: " + symptomsList.size());
        }

        return user;
    }

}
