/*
 * Registers a new account user or adds a household member by posting the serialized user to the
 * API, then reports the result as events on the main thread. The user's type chooses the
 * serializer, URL and authentication. For the main user, the token returned by the server is
 * stored on the user, saved to preferences and set in ApiDataProvider. For a household member,
 * only the server's message is passed on.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.gson.UserRegisterApiResponse;
import com.ixlato.flu.otto.HouseholdMemberCreatedEvent;
import com.ixlato.flu.otto.UserRegisteredEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.UserRegisterFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.koushikdutta.ion.Response;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class UserAddService extends DhBaseApiIntentService {

    private static final String TAG = "UserAddService";

    public UserAddService() {
        super(TAG);
    }

    /**
     * The user must be Parcelable; a missing user extra makes onHandleIntent return without doing
     * anything.
     */
    public static void startService(Context context, User user) {
        Intent intent = new Intent(context, UserAddService.class);
        intent.putExtra("user", user);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent or no network connection, the request is dropped silently and no failure
        // event is posted.
        if (intent == null ||
                !hasNetworkConnection(mContext, false)) {
            return;
        }

        User user = intent.getParcelableExtra("user");

        if (user == null) {
            return;
        }

        // The application context is used for the Ion calls and preference saving, while the
        // household serializer receives mContext.
        Context context = getApplicationContext();

        String url;
        String parameters;

        String userType = user.getType();

        GsonBuilder builder = new GsonBuilder();
        // Only type "main" uses the registration serializer and users URL; any other type,
        // including null, takes the household path.
        if (TextUtils.equals(userType, "main")) {
            builder.registerTypeAdapter(User.class, new User.RegistrationSerializer());
            url = FluNearYouApi.constructUsersUrl();
        } else {
            builder.registerTypeAdapter(User.class, new User.HouseholdSerializer(mContext));
            url = FluNearYouApi.constructUserHouseholdUrl();
        }

        Gson gson = builder.create();
        parameters = gson.toJson(user);

        // An empty serialization ends the work without sending a request or posting an event.
        if (TextUtils.isEmpty(parameters)) {
            return;
        }

        Timber.d("Adding/Registering User. Url: %s; Parameters: %s", url, parameters);
        Timber.d("Adding/Registering User. Type: %s", userType);

        Response<String> response = null;
        try {
            // The main registration sends device authentication, because its token only comes back
            // in this response; household members need full authentication.
            if (TextUtils.equals(user.getType(), "main")) {
                response = FluNearYouApi.buildIonWithDeviceAuth(context, url)
                        .setStringBody(parameters)
                        .group(TAG)
                        .asString()
                        .withResponse()
                        .get();
            } else {
                // authenticated, requires a full auth
                response = FluNearYouApi.buildIonWithFullAuth(context, url)
                        .setStringBody(parameters)
                        .group(TAG)
                        .asString()
                        .withResponse()
                        .get();
            }

            if (response == null) {
                Timber.e("Adding/Registering failed. Response object from Ion call was null.");
                postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            String json = response.getResult();
            if (TextUtils.isEmpty(json)) {
                Timber.e("Adding/Registering failed. Json result object from Ion call was null.");
                postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL));
                return;
            }

            int code = response.getHeaders().code();
            Timber.d("Adding/Registering result. Response code: %d", code);

            // The response is parsed with the service's shared mGson, not the builder-made gson
            // used for the request. A malformed body throws JsonParseException, which is caught
            // below.
            UserRegisterApiResponse obj = mGson.fromJson(json, UserRegisterApiResponse.class);
            if (obj == null) {
                Timber.e("Adding/Registering failed. The serialized response object was null.");
                postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, code));
                return;
            }

            if (TextUtils.equals(userType, "main")) {

                String token = obj.getToken();
                // Registration succeeds only with HTTP 200 and a non-empty token. For example, 200
                // with an empty token fails, and the server message is passed on when present.
                if (code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(token)) {
                    Timber.e("Adding/Registering failed.");
                    String message = obj.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, message, code));
                    } else {
                        postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, code));
                    }
                    return;
                }

                // The token is set before saving, so both the stored preferences and the in-memory
                // provider hold a user that carries it.
                user.setToken(token);

                // store the token in the user and save it to disk
                PreferenceUtils.saveUser(context, user);
                // update the in memory user provider, too
                ApiDataProvider.getInstance().setUser(user);

                postEventToMainThread(new UserRegisteredEvent(user, token));
            } else {
                // Household addition needs only HTTP 200; no token is expected.
                if (code != HttpURLConnection.HTTP_OK) {
                    Timber.e("Adding/Registering failed.");
                    String message = obj.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_CODE, message, code));
                    } else {
                        postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_RESPONSE_NULL, code));
                    }
                    return;
                }

                String message = obj.getMessage();

                postEventToMainThread(new HouseholdMemberCreatedEvent(true, message));
            }

        } catch (InterruptedException e) {
            // Interrupted and execution failures are both reported as server failures, while parse
            // errors are reported as serialization errors.
            Timber.e(e, "");
            postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
        } catch (ExecutionException e) {
            Timber.e(e, "");
            postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_SERVER));
        } catch (JsonParseException e) {
            Timber.e(e, "");
            postEventToMainThread(new UserRegisterFailureEvent(ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR));
        }
    }

}
