/*
 * Sends profile or household-member updates to the API, one request per save type, and on full
 * success restarts UserGetLoginService with this service's TAG so the stored user is reloaded.
 * onHandleIntent takes either an array of save types or a single household update type.
 * makeSaveTypesRequests walks the types in order, getPostJson builds each body, makeRequest checks
 * the HTTP result and handleResponse checks the parsed status. Failures are reported through the
 * base class's handle* methods with a UserUpdateFailureEvent naming the save type.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.gson.BaseApiResponse;
import com.ixlato.flu.data.gson.UserPlaceResponse;
import com.ixlato.flu.otto.UserUpdatedEvent;
import com.ixlato.flu.otto.api.UserUpdateFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class UserUpdateService extends DhBaseApiIntentService {

    public static final String TAG = "UserUpdateService";

    private static final String EXTRA_TYPE = "type_array";
    private static final String EXTRA_TYPE_HOUSEHOLD = "type_household";

    public UserUpdateService() {
        super(TAG);
    }

    /**
     * Queues the given save types to be sent in array order, each as its own request.
     */
    public static void startService(Context context, User user, int[] saveArray) {
        Intent intent = new Intent(context, UserUpdateService.class);
        intent.putExtra("user", user);
        intent.putExtra(EXTRA_TYPE, saveArray);

        context.startService(intent);
    }

    /**
     * Queues a single household-member update; only the three HOUSEHOLD_UPDATE_* types are acted
     * on.
     */
    public static void startHouseholdUpdate(Context context, User user, int saveType) {
        Intent intent = new Intent(context, UserUpdateService.class);
        intent.putExtra("user", user);
        intent.putExtra(EXTRA_TYPE_HOUSEHOLD, saveType);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Without a connection the intent is dropped with no failure event.
            if (!hasNetworkConnection(mContext, false)) {
                return;
            }

            User user = intent.getParcelableExtra("user");

            if (user != null) {
                int[] saveTypes = intent.getIntArrayExtra(EXTRA_TYPE);
                int householdIdUpdateType = intent.getIntExtra(EXTRA_TYPE_HOUSEHOLD, 0);

                // A non-empty save-type array wins; the household extra is used only when the
                // array is missing or empty.
                if (saveTypes != null && saveTypes.length != 0) {
                    boolean updateUser = makeSaveTypesRequests(mContext, user, saveTypes);

                    if (updateUser) {
                        UserGetLoginService.startService(mContext, TAG);
                    }
                } else if (isUpdatingHouseholdMember(householdIdUpdateType)) {
                    // The single household type is wrapped in a one-element array so it goes
                    // through the same request loop.
                    int[] updateIds = {householdIdUpdateType};
                    boolean updatedHouseholdMember = makeSaveTypesRequests(mContext, user, updateIds);

                    if (updatedHouseholdMember) {
                        // Reload the user so ApiDataProvider gets updated
                        UserGetLoginService.startService(mContext, TAG);
                    }
                }
            }
        }
    }

    private boolean isUpdatingHouseholdMember(int type) {
        return type == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE
                || type == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE
                || type == FluNearYouApi.HOUSEHOLD_UPDATE_INFO;
    }

    /**
     * Stops at the first response that fails and returns false; later types are not sent. For
     * example, [UPDATE_TYPE_EMAIL, UPDATE_TYPE_ZIP] with the first failing sends one request. A
     * thrown exception is reported and counts as a failure too.
     */
    private boolean makeSaveTypesRequests(Context context, User user, int[] saveArray) {
        boolean success = true;

        // Having the success flag in the loop condition stops the loop after the first failed
        // response.
        for (int i = 0, size = saveArray.length; i < size && success; i++) {
            int currentSaveType = saveArray[i];

            String url;

            if (isUpdatingHouseholdMember(currentSaveType)) {
                url = FluNearYouApi.constructHouseholdUpdateUrl(currentSaveType);
            } else {
                url = FluNearYouApi.constructUserUpdateUrl(currentSaveType);
            }

            String postJson = getPostJson(context, user, currentSaveType);

            try {
                Timber.d("Updating User. Url: %s", url);
                String responseJson = makeRequest(context, url, postJson, currentSaveType);

                // makeRequest has already reported the failure when it returns null, so this
                // returns without another event.
                if (responseJson == null) {
                    return false;
                }

                // handleResponse reports its own failures, so only the result is kept here.
                success = handleResponse(context, responseJson, currentSaveType);
            } catch (Exception e) {
                handleNetworkApiErrors(new UserUpdateFailureEvent(currentSaveType), e);
                success = false;
            }
        }

        return success;
    }

    /**
     * Sends the request and returns the body only when the result is non-empty and the code is
     * HTTP 200. Otherwise it reports through handleNullResponseErrors or handleResponseCode and
     * returns null. Interruption and execution errors are thrown to the caller, which reports
     * them.
     */
    private String makeRequest(Context context, String url, String postJson, int saveType) throws InterruptedException, ExecutionException {
        String result;

        UserUpdateFailureEvent failureEvent = new UserUpdateFailureEvent(saveType);
        Response<String> response;

        // The JSON is sent as a string body when present; getPostJson always includes at least the
        // token field.
        if (!TextUtils.isEmpty(postJson)) {
            response = FluNearYouApi.buildIonWithDeviceAuth(context, url)
                    .setStringBody(postJson)
                    .group(TAG)
                    .asString()
                    .withResponse()
                    .get();
        } else {
            response = FluNearYouApi.buildIonWithDeviceAuth(context, url)
                    .group(TAG)
                    .asString()
                    .withResponse()
                    .get();
        }

        if (response == null || TextUtils.isEmpty(response.getResult())) {
            Timber.e("Updating failed. Response object from Ion call was null.");
            handleNullResponseErrors(failureEvent);
            result = null;
        } else {
            int responseCode = response.getHeaders().code();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                handleResponseCode(failureEvent, responseCode);
                result = null;
            } else {
                result = response.getResult();
            }
        }

        return result;
    }

    /**
     * Every body carries the saved auth token. The remaining fields depend on the save type, and
     * an unknown type sends the token alone.
     */
    private String getPostJson(Context context, User user, int saveType) {
        JsonObject params = new JsonObject();
        params.addProperty("token", PreferenceUtils.getAuthToken(context));

        switch (saveType) {
            case FluNearYouApi.UPDATE_TYPE_EMAIL:
                params.addProperty("email", user.getEmail());
                break;

            case FluNearYouApi.UPDATE_TYPE_ZIP:
                params.addProperty("zip", user.getZip());
                break;

            case FluNearYouApi.UPDATE_TYPE_OTHER:
                params.addProperty("birthmonth", user.getBirthMonth());
                params.addProperty("birthyear", user.getBirthYear());
                params.addProperty("gender", user.getGender());

                break;

            // Activate and deactivate send the same body; constructHouseholdUpdateUrl picks the
            // endpoint by type.
            case FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE:
                params.addProperty("user_household_id", user.getUserHouseholdId());

                break;

            case FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE:
                params.addProperty("user_household_id", user.getUserHouseholdId());

                break;

            case FluNearYouApi.HOUSEHOLD_UPDATE_INFO:
                params.addProperty("user_household_id", user.getUserHouseholdId());

                params.addProperty("birthmonth", user.getBirthMonth());
                params.addProperty("birthyear", user.getBirthYear());
                params.addProperty("gender", user.getGender());
                params.addProperty("nickname", user.getNickname());

                break;

            default:
                break;
        }

        return params.toString();
    }

    /**
     * Parses the body according to the save type and returns whether the server accepted it;
     * unknown types return false without reporting anything.
     */
    private boolean handleResponse(Context context, String jsonResponse, int saveType) {
        boolean success;

        UserUpdateFailureEvent updateFailureEvent = new UserUpdateFailureEvent(saveType);

        switch (saveType) {
            case FluNearYouApi.UPDATE_TYPE_EMAIL:
            case FluNearYouApi.UPDATE_TYPE_OTHER:
            case FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE:
            case FluNearYouApi.HOUSEHOLD_UPDATE_INFO:
            case FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE:
                // These types only need the common status field, so they are parsed as
                // BaseApiResponse, and a null parse is reported as a serialization failure.
                BaseApiResponse userUpdateResponse = new DhSerializeProvider<BaseApiResponse>(mGson).serialize(jsonResponse, BaseApiResponse.class);

                if (userUpdateResponse == null) {
                    handleSerializationErrors(updateFailureEvent);
                    success = false;
                } else {
                    if (!userUpdateResponse.getStatus().equals("200")) {
                        handleStatusCode(updateFailureEvent, userUpdateResponse);

                        success = false;
                    } else {
                        success = true;

                        // Activate and deactivate also post UserUpdatedEvent right away, before
                        // the reload that onHandleIntent starts.
                        if (saveType == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE || saveType == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE) {
                            postEventToMainThread(new UserUpdatedEvent(saveType));
                        }
                    }
                }

                break;
            case FluNearYouApi.UPDATE_TYPE_ZIP:
                // A zip change answers with a place. It counts only if the status is "200" and a
                // place is present, and then the place is stored in the singleton and in
                // preferences. Unlike the other types, a null parse here is reported as a null
                // response.
                UserPlaceResponse placeResponse = new DhSerializeProvider<UserPlaceResponse>(mGson).serialize(jsonResponse, UserPlaceResponse.class);

                if (placeResponse == null) {
                    handleNullResponseErrors(updateFailureEvent);
                    success = false;
                } else {
                    if (placeResponse.getStatus().equals("200") && placeResponse.getPlace() != null) {
                        ApiDataProvider.getInstance().setUserPlace(placeResponse.getPlace());
                        PreferenceUtils.saveUserPlace(context, placeResponse.getPlace());

                        success = true;
                    } else {
                        handleStatusCode(updateFailureEvent, placeResponse);

                        success = false;
                    }
                }

                break;
            default:
                success = false;
                break;
        }

        return success;
    }
}
