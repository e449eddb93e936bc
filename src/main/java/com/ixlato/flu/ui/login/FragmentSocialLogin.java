/*
 * Shows the Facebook and Google sign-in controls for a login or registration flow and turns auth
 * bus events into UI and navigation. onCreate reads the flow type from the arguments and creates a
 * SocialAuthUtils, and the fragment then forwards its lifecycle calls, activity results and saved
 * state to it. While registered on the Otto bus between onStart and onStop, start events launch
 * the Facebook or Google auth service with their tokens, and failure events show toasts and undo
 * the partial sign-in. A UserRetrievedEvent from either service moves on to the application
 * through ActivityLogin. The loading overlay comes from ActivityLogin when that is the host;
 * otherwise it is found in this fragment's own layout.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.api.services.FacebookAuthService;
import com.ixlato.flu.api.services.GooglePlusAuthService;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SocialAuthStartFacebookEvent;
import com.ixlato.flu.otto.SocialAuthStartGoogleEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.FacebookAuthFailureEvent;
import com.ixlato.flu.otto.api.GoogleAuthFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.DrawerUtils;
import com.ixlato.flu.utils.Utils;
import com.facebook.widget.LoginButton;
import com.squareup.otto.Subscribe;

public class FragmentSocialLogin extends BaseFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "FragmentSocialLogin";

    /**
     * Flow types passed through newInstance. They choose the account caption and the analytics
     * event names, and any other value hides the caption.
     */
    public static int TYPE_REGISTER = 1;
    public static int TYPE_LOGIN = 2;
    public static int TYPE_NONE = 0;

    private static final String EXTRA_TYPE = "extra_type";

    /**
     * Read from the arguments in onCreate; stays 0 (TYPE_NONE) when no arguments are set.
     */
    public int mType;

    LoginButton mBtnFacebook;
    TextView mTvAccount;
    LinearLayout mBtnClickableFacebook;
    LinearLayout mBtnGoogle;

    /**
     * Created in onCreate and fed every lifecycle callback from onCreate through onDestroy, plus
     * activity results and saved state.
     */
    private SocialAuthUtils mSocialAuth;
    private View mLoading;

    /**
     * Keeps the type in the arguments bundle rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static FragmentSocialLogin newInstance(final int type) {
        FragmentSocialLogin fragment = new FragmentSocialLogin();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When hosted by ActivityLogin, the activity's loading view is reused; otherwise mLoading
        // stays null until onCreateView finds one in this fragment's layout.
        if(mActivity instanceof ActivityLogin) {
            mLoading = ((ActivityLogin)mActivity).mLoading;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mType = args.getInt(EXTRA_TYPE);
        }
        // The type is set before SocialAuthUtils.onCreate runs, and that call also receives any
        // saved state.
        mSocialAuth = new SocialAuthUtils(this, mActivity);
        mSocialAuth.setType(mType);
        mSocialAuth.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_social_login, container, false);
        // Injection must come before mTvAccount and the buttons are used below.
        ButterKnife.inject(this, v);
        if(mLoading == null) {
            mLoading = v.findViewById(R.id.loading);
        }
        // Example: TYPE_LOGIN shows the login caption, TYPE_REGISTER shows the registration
        // caption, and TYPE_NONE or any other value hides the caption.
        if(mType == TYPE_LOGIN) {
            mTvAccount.setText(R.string.signin_account_login);
        } else if (mType == TYPE_REGISTER) {
            mTvAccount.setText(R.string.signin_account_reg);
        } else {
            Utils.setViewVisibility(mTvAccount, false);
        }
        // Passes the injected Facebook LoginButton and the Google row to SocialAuthUtils once the
        // views exist.
        mSocialAuth.onCreateView(mBtnFacebook, mBtnGoogle);
        return v;
    }

    /**
     * Bound to the clickable Facebook row. It does nothing without a network connection. Otherwise
     * it forwards the click to mBtnFacebook and logs an event named after the flow type; no event
     * is logged for TYPE_NONE.
     */
    public void onClickFacebook() {
        if(DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
            mBtnFacebook.performClick();
            if(mType == TYPE_LOGIN) {
                Analytics.logEvent("login_facebook_clicked");
            } else if (mType == TYPE_REGISTER) {
                Analytics.logEvent("register_facebook_clicked");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus subscriptions are active only between onStart and onStop, so events posted while the
        // fragment is stopped are not delivered to these handlers.
        BusProvider.register(this);
        mSocialAuth.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("login_viewed", true);
        mSocialAuth.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result that reaches this fragment is passed on without checking the
        // request code.
        mSocialAuth.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSocialAuth.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.unregister(this);
        mSocialAuth.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSocialAuth.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mSocialAuth.onSaveInstanceState(outState);
    }

    /**
     * Undoes a failed social sign-in. For the Facebook tag it disconnects Facebook and clears the
     * authing flag, and for the Google tag it disconnects Google. In every case it then logs out
     * through DrawerUtils. Tags are compared as literal strings matching the service names.
     */
    private void handleUserSocialErrors(final String callingTag) {
        if (TextUtils.equals(callingTag, "FacebookAuthService")) {
            SocialAuthUtils.disconnectFacebookAccount();
            mSocialAuth.setIsAuthingFacebook(false);
        } else if (TextUtils.equals(callingTag, "GooglePlusAuthService")) {
            mSocialAuth.disconnectGoogleAccount();
        }
        DrawerUtils.logout(mActivity, false);
    }

    @Subscribe
    public void onFacebookAuthFailureEvent(final FacebookAuthFailureEvent event) {
        if (event != null) {

            // We are displaying a message and this will override any generic messages
            // we may want to display.
            if (!TextUtils.isEmpty(event.getMessage())) {
                showToastMessage(event.getMessage());
            } else {
                // Failure codes reported by the auth service
                switch (event.getFailureResult()) {
                    case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
                    case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
                    case ApiServiceFailureEvent.FAILURE_SERVER:
                    case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
                    case FacebookAuthFailureEvent.FACEBOOK_FAILURE:
                        showToastMessage(R.string.error_login_facebook);
                        break;

                    default:
                        break;
                }
            }

            // Runs whether a message or a failure code was shown, so every non-null Facebook
            // failure ends with disconnect, logout and a hidden overlay.
            handleUserSocialErrors("FacebookAuthService");
            Utils.setViewVisibility(mLoading, false);
        }
    }

    @Subscribe
    public void onGoogleAuthFailureEvent(final GoogleAuthFailureEvent event) {
        // Unlike the Facebook handler, cleanup happens only in the generic failure case. A
        // non-empty message shows a toast but leaves the overlay and the Google connection as they
        // are.
        if (event != null) {

            // We are displaying a message and this will override any generic messages
            // we may want to display.
            if (!TextUtils.isEmpty(event.getMessage())) {
                showToastMessage(event.getMessage());
            } else {
                // Failure codes reported by the auth service
                switch (event.getFailureResult()) {
                    case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
                    case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
                    case ApiServiceFailureEvent.FAILURE_SERVER:
                    case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
                    case GoogleAuthFailureEvent.FAILURE_GOOGLE:
                        showToastMessage(R.string.error_login_google);
                        Utils.setViewVisibility(mLoading, false);
                        mSocialAuth.disconnectGoogleAccount();

                        break;

                    // A permission failure keeps the overlay visible, with no toast and no
                    // disconnect.
                    case GoogleAuthFailureEvent.FAILURE_GOOGLE_PERMISSION:
                        Utils.setViewVisibility(mLoading, true);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Subscribe
    public void onSocialAuthStartFacebookEvent(final SocialAuthStartFacebookEvent event) {
        if (event != null) {
            // The overlay follows the event's showLoading flag. The Facebook auth service starts
            // only when both the access token and the user id are non-empty.
            Utils.setViewVisibility(mLoading, event.showLoading());
            if (!TextUtils.isEmpty(event.getAccessToken())
                    && !TextUtils.isEmpty(event.getUserId())) {
                FacebookAuthService.start(mActivity.getApplicationContext(),
                        event.getUserId(), event.getAccessToken());
            }
        }
    }
    @Subscribe
    public void onSocialAuthStartGoogleEvent(final SocialAuthStartGoogleEvent event) {
        if (event != null) {
            // Google needs only the auth token; an empty token updates the overlay without
            // starting the service.
            Utils.setViewVisibility(mLoading, event.showLoading());
            if (!TextUtils.isEmpty(event.getAuthToken())) {
                GooglePlusAuthService.start(mActivity.getApplicationContext(),
                        event.getAuthToken());
            }
        }
    }


    @Subscribe
    public void onUserLoggedIn(final UserRetrievedEvent event) {
        // Only continue to the application when one of our social auth services retrieved a user.
        if (event != null
                && (TextUtils.equals(event.getTag(), "GooglePlusAuthService")
                || TextUtils.equals(event.getTag(), "FacebookAuthService"))) {

            // A matching event with a null user is ignored and leaves this screen in place.
            if (event.getUser() != null) {
                ActivityLogin.goToApplication(mActivity, event.getUser());
            }
        }
    }
}
