/*
 * Drives Facebook and Google sign-in for a host fragment or activity and turns each provider's
 * callbacks into events posted on the shared bus. The host must forward its lifecycle calls and
 * activity results here, so that the Facebook UiLifecycleHelper and the GoogleApiClient are
 * created and kept in step. On the Facebook side, session state changes start a "me" request, and
 * its user id and access token are posted as a start event. On the Google side, a button tap
 * resolves stored connection failures, and once connected the account name feeds a background
 * OAuth2 token fetch. A recoverable token failure opens a permission screen whose result comes
 * back through onActivityResult, and shared flags stop a failure from restarting a resolution that
 * is already showing.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SocialAuthStartFacebookEvent;
import com.ixlato.flu.otto.SocialAuthStartGoogleEvent;
import com.ixlato.flu.otto.api.FacebookAuthFailureEvent;
import com.ixlato.flu.otto.api.GoogleAuthFailureEvent;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

import timber.log.Timber;

public class SocialAuthUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
  /**
   * Passed to startResolutionForResult and startActivityForResult, then matched in
   * onActivityResult and sendOnActivityResultToFragment, so they must not clash with other request
   * codes the host uses.
   */
  public static final int RC_GOOGLE_SIGN_IN = 12342;
  public static final int RC_GOOGLE_PERMISSIONS = 54327;
  private static final String FACEBOOK_PERMISSION = "public_profile";

  private GoogleApiClient mGoogleApiClient;
  // Used to store the PendingIntent most recently returned by Google Play services until the
  // user clicks 'sign in' so that we can start the intent immediately without making the user
  // wait for Google Play service to resolve connection failures again.
  private ConnectionResult mConnectionResult;
  /**
   * Set only by a Google button tap, it makes onConnected start the token fetch and makes
   * onConnectionFailed keep resolving. onConnected clears it on every call.
   */
  private boolean mGoogleSignInClicked;
  // Stores perms requests, should only use this wait to update values if results are confirmed
  // otherwise onConnected or onConnectionFailed may run infinitely
  private boolean mGoogleLoginIntentInProgress;
  private boolean mGooglePermissionInProgress;

  /**
   * Lets the graph callback post the start event with a user id only once. It stays true until
   * setIsAuthingFacebook(false), so the host must reset it before another Facebook attempt can
   * post.
   */
  private boolean mIsAuthingFacebook;

  /**
   * Cached by onConnected or onActivityResult, and reused as-is when a granted permissions result
   * retries the token fetch.
   */
  private String mAccountName;

  private LoginButton mBtnFacebook;
  private View mBtnGoogle;

  private UiLifecycleHelper mFacebookUiHelper;

  private Activity mActivity;

  /**
   * Compared with FragmentSocialLogin.TYPE_REGISTER only to choose which analytics event a Google
   * tap logs.
   */
  private int mType;

  //fragment we are associated with, if any
  private Fragment mFragment;

  public void setType(int type) {
    mType = type;
  }

  public SocialAuthUtils(Fragment fragment, Activity activity) {
    mFragment = fragment;
    mActivity = activity;
  }

  /**
   * Handed to UiLifecycleHelper in onCreate, so every Facebook session change arrives in
   * onSessionStateChange.
   */
  private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
    @Override
    public void call(Session session, SessionState state, Exception exception) {
      onSessionStateChange(session, state, exception);
    }
  };

  /**
   * Facebook State Check
   * @param session a Facebook Session
   * @param state a Facebook State
   * @param exception an exception from the change
   */
  private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
    // A null session or state posts a failure. An open state with an empty token also fails, while
    // any state that is not open is only logged.
    if (session != null && state != null) {
      if (state.isOpened()) {
        Timber.d("Facebook Logged In");
        String accessToken = session.getAccessToken();
        Timber.d("Facebook accessToken received");
        if (TextUtils.isEmpty(accessToken)) {
          BusProvider.post(new FacebookAuthFailureEvent(FacebookAuthFailureEvent.FACEBOOK_FAILURE));
        } else {
          // Announces the start with null id and token before the graph request returns; the
          // second event carries the real values.
          BusProvider.post(new SocialAuthStartFacebookEvent(null, null, true));
          // start Facebook Login
          Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

            @Override
            public void onCompleted(GraphUser user, Response response) {
              // An error response or a null user fails. A null response with a non-null user still
              // counts as success.
              if ((response != null && response.getError() != null) || user == null) {
                BusProvider.post(new FacebookAuthFailureEvent(FacebookAuthFailureEvent.FACEBOOK_FAILURE));
                Timber.d("Error with user request");
              } else {
                // If the response is successful
                Timber.d("Facebook userId: " + user.getId() + " Name " + user.getName());
                // only send one post
                if (!mIsAuthingFacebook) {
                  mIsAuthingFacebook = true;
                  BusProvider.getInstance().post(new SocialAuthStartFacebookEvent(user.getId(), session.getAccessToken(), true));
                }
              }
            }
          });
          // Runs the request off the main thread; onCompleted fires when it finishes.
          RequestAsyncTask requestAsyncTask = new RequestAsyncTask(request);
          requestAsyncTask.execute();
        }
      } else {
        Timber.d("Facebook State is Closed");
      }
    } else {
      BusProvider.post(new FacebookAuthFailureEvent(FacebookAuthFailureEvent.FACEBOOK_FAILURE));
      Timber.d("ERROR Session: " + session + " State: " + state);
    }
  }

  public void setIsAuthingFacebook(boolean isAuthingFacebook) {
    mIsAuthingFacebook = isAuthingFacebook;
  }

  /**
   * Must run before onStart, onResume, onPause and the rest, which use mFacebookUiHelper and
   * mGoogleApiClient without null checks.
   */
  public void onCreate(Bundle savedInstanceState) {
    mFacebookUiHelper = new UiLifecycleHelper(mActivity, mFacebookCallback);
    mFacebookUiHelper.onCreate(savedInstanceState);

    // For Google Plus
    Scope emailScope = new Scope("https://www.googleapis.com/auth/userinfo.email");
    // Requests the Plus login, Plus profile and email scopes; connection results come back to this
    // object's callbacks.
    mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API, Plus.PlusOptions.builder().build())
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .addScope(Plus.SCOPE_PLUS_PROFILE)
            .addScope(emailScope)
            .build();
  }

  public void onStart() {
    // For Google
    mGoogleApiClient.connect();
  }

  /**
   * Must follow onCreate, because the Google click path uses mGoogleApiClient.
   */
  public void onCreateView(LoginButton btnFacebook, View btnGoogle) {
    // For Google Plus
    mBtnGoogle = btnGoogle;
    mBtnFacebook = btnFacebook;
    mBtnGoogle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a network the tap is ignored: no flag is set, nothing connects and nothing is
        // logged.
        if (DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
          //If network connection is not present then dont start google
          //with progress dialog.
          mGoogleSignInClicked = true;
          resolveSignInErrors();
          if (mType == FragmentSocialLogin.TYPE_REGISTER) {
            Analytics.logEvent("register_google_clicked");
          } else {
            Analytics.logEvent("login_google_clicked");
          }
        }
      }
    });

    // For Facebook
    mBtnFacebook.setFragment(mFragment);
    mBtnFacebook.setReadPermissions(FACEBOOK_PERMISSION);
  }

  /**
   * Reruns the state check for an active session that is open or closed, which catches changes
   * made while paused. Repeat resumes post the first start event again, but mIsAuthingFacebook
   * stops a second id-bearing post.
   */
  public void onResume() {
    Session session = Session.getActiveSession();
    if (session != null &&
            (session.isOpened() || session.isClosed()) ) {
      onSessionStateChange(session, session.getState(), null);
    }
    mFacebookUiHelper.onResume();
  }

  /**
   * The Facebook helper sees every result first; only the two Google codes are handled below.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    mFacebookUiHelper.onActivityResult(requestCode, resultCode, data);

    // Google Permissions Result Handling
    if (requestCode == RC_GOOGLE_SIGN_IN) {
      if (resultCode != Activity.RESULT_OK) {
        toggleGoogleRequestBooleans(requestCode, false);
        BusProvider.post(new GoogleAuthFailureEvent(GoogleAuthFailureEvent.FAILURE_GOOGLE));
      } else {
        toggleGoogleRequestBooleans(requestCode, false);
        // A granted sign-in result while idle reconnects. mGoogleSignInClicked is still true, so
        // onConnected goes on to fetch the token. While a connect is already underway, the account
        // name is read directly instead.
        if (!mGoogleApiClient.isConnecting()) {
          mGoogleApiClient.connect();
        } else {
          if(TextUtils.isEmpty(mAccountName)) {
            mAccountName = getGoogleAccountName();
          }
          startGooglePlusLogin(mAccountName);
        }
      }
    } else if(requestCode == RC_GOOGLE_PERMISSIONS) {
      // A granted permissions result retries the token fetch with the cached account name.
      if (resultCode != Activity.RESULT_OK) {
        toggleGoogleRequestBooleans(requestCode, false);
        BusProvider.post(new GoogleAuthFailureEvent(GoogleAuthFailureEvent.FAILURE_GOOGLE));
      } else {
        startGooglePlusLogin(mAccountName);
      }
    }

  }

  /**
   * Maps a request code to its in-progress flag; any other code changes nothing.
   */
  private void toggleGoogleRequestBooleans(int requestCode, boolean toggle) {
    if (requestCode == RC_GOOGLE_PERMISSIONS) {
      mGooglePermissionInProgress = toggle;
    } else if (requestCode == RC_GOOGLE_SIGN_IN) {
      mGoogleLoginIntentInProgress = toggle;
    }
  }

  /**
   * Static helper for a host activity: it forwards only the two Google codes to the fragment found
   * by tag, and drops the result if no fragment has that tag.
   */
  public static void sendOnActivityResultToFragment(int requestCode, int resultCode, Intent data, FragmentManager fm, String fragmentTag) {
    if (requestCode == RC_GOOGLE_SIGN_IN || requestCode == RC_GOOGLE_PERMISSIONS) {
      Fragment fragment =  fm.findFragmentByTag(fragmentTag);
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  public void onPause() {
    mFacebookUiHelper.onPause();
  }

  /**
   * Pairs with connect in onStart, so the client is only connected between start and stop.
   */
  public void onStop() {
    // For Google
    if (mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
  }

  public void onDestroy() {
    mFacebookUiHelper.onDestroy();
  }

  public void onSaveInstanceState(Bundle outState) {
    mFacebookUiHelper.onSaveInstanceState(outState);
  }

  /**
   * Reads from the client, so it needs a connected client.
   */
  private String getGoogleAccountName() {
    return Plus.AccountApi.getAccountName(mGoogleApiClient);
  }

  /**
   * Starts login only after a tap. Clearing the flag on every call stops a later reconnect, such
   * as the one in onStart, from signing in by itself.
   */
  @Override
  public void onConnected(Bundle bundle) {
    // For Google Plus
    if (mGoogleSignInClicked) {
      mAccountName = getGoogleAccountName();
      startGooglePlusLogin(mAccountName);
    }
    mGoogleSignInClicked = false;
  }

  @Override
  public void onConnectionSuspended(int cause) {
    // For Google
    mGoogleApiClient.connect();
  }

  /**
   * While a sign-in resolution is showing, new failures are ignored so the pending result is not
   * replaced. Otherwise the failure is stored for the next tap.
   */
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // For Google
    if (!mGoogleLoginIntentInProgress) {
      mConnectionResult = connectionResult;

      if (mGoogleSignInClicked) {
        // The user has already clicked 'sign-in' so we attempt to resolve all
        // errors until the user is signed in, or they cancel.
        resolveSignInErrors();
      }
    }
  }

  /* A helper method to resolve the current ConnectionResult error. */
  private void resolveSignInErrors() {
    // Example: a first tap with nothing stored connects. The failure then reaches
    // onConnectionFailed with the tap flag set and comes back here with a resolution, which
    // launches under RC_GOOGLE_SIGN_IN. A failure with no resolution just connects again.
    if (mConnectionResult != null && mConnectionResult.hasResolution()) {
      try {
        // The flag is raised before launching so a failure arriving meanwhile is ignored. It is
        // lowered again if sending fails.
        toggleGoogleRequestBooleans(RC_GOOGLE_SIGN_IN, true);
        mConnectionResult.startResolutionForResult(mActivity, RC_GOOGLE_SIGN_IN);
      } catch (IntentSender.SendIntentException e) {
        // The intent was canceled before it was sent.  Return to the default
        // state and attempt to connect to get an updated ConnectionResult.
        toggleGoogleRequestBooleans(RC_GOOGLE_SIGN_IN, false);
        mGoogleApiClient.connect();
      }
    } else {
      mGoogleApiClient.connect();
    }
  }

  /**
   * Google Plus login that should be called a second time when the
   * user accepts the permissions
   * @param accountName clients Google Plus account name
   */
  public void startGooglePlusLogin(String accountName) {
    // Posts a start event with a null token before the background fetch. onPostExecute posts the
    // outcome on the main thread.
    BusProvider.getInstance().post(new SocialAuthStartGoogleEvent(true, null));
    Timber.d("Google Account Name: " + accountName);
    GetGoogleAuthToken authToken = new GetGoogleAuthToken(mActivity.getApplicationContext(), accountName) {
      @Override
      protected void onPostExecute(String authToken) {
        Timber.d("Google AuthToken request finished");
        if (!TextUtils.isEmpty(authToken)) {
          // The NEED_PERMISSION marker means a permission screen was opened and posts a permission
          // failure. Null or empty means any other failure, and anything else is the token.
          if (TextUtils.equals(NEED_PERMISSION, authToken)) {
            BusProvider.post(new GoogleAuthFailureEvent(GoogleAuthFailureEvent.FAILURE_GOOGLE_PERMISSION));
          } else {
            BusProvider.getInstance().post(new SocialAuthStartGoogleEvent(true, authToken));
          }
        } else {
          BusProvider.post(new GoogleAuthFailureEvent(GoogleAuthFailureEvent.FAILURE_GOOGLE));
        }

      }
    };
    authToken.execute();

  }

  /**
   * Clears the default account and disconnects; does nothing if the client is not connected.
   */
  public void disconnectGoogleAccount() {
    if (mGoogleApiClient.isConnected()) {
      Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
      mGoogleApiClient.disconnect();
    }
  }

  /**
   * Closes the active session and clears its token if one exists, then unsets the active session
   * either way.
   */
  public static void disconnectFacebookAccount() {
    Session session = Session.getActiveSession();
    if (session != null) {
      session.closeAndClearTokenInformation();
    }
    Session.setActiveSession(null);
  }

  /**
   * Declared as an inner class so the background work can toggle the flags and launch from
   * mActivity.
   */
  public class GetGoogleAuthToken extends AsyncTask<Void, Void, String> {

    private static final String OAUTH2_PREFIX = "oauth2:";

    private Context context;
    private String accountName;
    public static final String NEED_PERMISSION = "need_permission";

    private GetGoogleAuthToken(Context context, String accountName) {
      this.context = context.getApplicationContext();
      this.accountName = accountName;
    }

    @Override
    protected String doInBackground(Void... params) {
      return getGoogleAuthToken(context, accountName);
    }

    private String getGoogleAuthToken (Context context, String accountName) {
      try {
        String token;
        // Builds "oauth2:" followed by three space-separated scope URLs, the scope format
        // GoogleAuthUtil.getToken takes.
        String scope =
              OAUTH2_PREFIX + "https://www.googleapis.com/auth/plus.login"
                + ' ' + "https://www.googleapis.com/auth/plus.me"
                + ' ' + "https://www.googleapis.com/auth/userinfo.email";
        Timber.d("Google auth scope: " + scope);
        token = GoogleAuthUtil.getToken(context, accountName, scope);
        return token;
      } catch (IOException e) {
        Timber.e(e, "GetGoogleAuthToken.getAuthToken IOException");
      } catch (UserRecoverableAuthException e) {
        Timber.d(e, "GetGoogleAuthToken.getAuthToken UserRecoverableAuthException");
        // Opens the consent screen under RC_GOOGLE_PERMISSIONS and returns the marker. The answer
        // re-enters through onActivityResult, while IO and other auth errors fall through to null.
        toggleGoogleRequestBooleans(RC_GOOGLE_PERMISSIONS, true);
        mActivity.startActivityForResult(e.getIntent(), RC_GOOGLE_PERMISSIONS);
        return NEED_PERMISSION;
      } catch (GoogleAuthException e) {
        Timber.e(e, "GetGoogleAuthToken.getAuthToken GoogleAuthException");
      }
      return null;
    }
  }
}
