/*
 * Lets a signed-out user sign in with email and password inside ActivityLogin, or step back out of
 * it. A login tap checks both fields and the network, starts UserGetLoginService under this
 * fragment's TAG and shows the activity's shared loading view. The outcome comes back as bus
 * events, which are only received between onResume and onPause. A user event with this TAG opens
 * the app. A failure shows a toast, and a conflict code also opens the forgot-password dialog.
 * Password-reset results hide the loading view and show a dialog or a toast.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlato.flu.R;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.PasswordResetFailureEvent;
import com.ixlato.flu.otto.api.PasswordResetSuccessEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.FloatLabelLayout;
import com.squareup.otto.Subscribe;

/**
 * Email and password sign-in, shown under the social buttons of ActivityLogin.
 */
public class FragmentLogin extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "FragmentLogin";
    /**
     * Argument key that records whether the login was opened from the survey; it changes the
     * cancel button's text and action.
     */
    private static final String IS_FROM_SURVEY = "is_from_survey";

    private FloatLabelLayout mFllEmail;
    private FloatLabelLayout mFllPassword;
    /**
     * The loading view is owned by ActivityLogin and is only borrowed here; it stays null when the
     * host is another activity.
     */
    private View mLoading;
    private boolean mIsFromSurvey;

    public static FragmentLogin newInstance(boolean isFromSurvey) {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_SURVEY, isFromSurvey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActivityLogin) {
            // This is read in onAttach, so it is set before any click or bus event can try to show
            // or hide it.
            mLoading = ((ActivityLogin) activity).mLoading;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built with newInstance; any other
        // construction fails here.
        mIsFromSurvey = getArguments().getBoolean(IS_FROM_SURVEY);
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        mFllEmail = (FloatLabelLayout) v.findViewById(R.id.login_fll_email);
        mFllPassword = (FloatLabelLayout) v.findViewById(R.id.login_fll_password);
        TextView btnCancel = (TextView) v.findViewById(R.id.login_btn_cancel);
        btnCancel.setText(mIsFromSurvey ? R.string.button_back_to_survey : R.string.button_cancel);
        btnCancel.setOnClickListener(this);
        v.findViewById(R.id.login_btn_login).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means events that arrive while the screen is paused are
        // not delivered to this fragment.
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and login buttons get this listener, so every id other than cancel is
        // treated as the login button.
        if (v.getId() == R.id.login_btn_cancel) {
            if (mIsFromSurvey) {
                // From the survey, cancel ends the host through setResultCancel instead of popping
                // back, so the survey learns that no login took place.
                mActivity.setResultCancel();
            } else {
                mActivity.onBackPressed();
            }
        } else if (isValid() && DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
            UserGetLoginService.startService(mActivity, getEmail(), getPassword(), TAG);
            Utils.setViewVisibility(mLoading, true);
        }
    }

    private boolean isValid() {
        if (TextUtils.isEmpty(getEmail())) {
            mFllEmail.getEditText().setError(getString(R.string.login_error_email_required));
            return false;
        }
        if (TextUtils.isEmpty(getPassword())) {
            mFllPassword.getEditText().setError(getString(R.string.login_error_password_required));
            return false;
        }
        return true;
    }

    private String getEmail() {
        // The email is trimmed, so an address with only spaces counts as empty. The password is
        // used exactly as typed.
        return mFllEmail.getEditText().getText().toString().trim();
    }

    private String getPassword() {
        return mFllPassword.getEditText().getText().toString();
    }

    @Subscribe
    public void onUserRetrievedEvent(UserRetrievedEvent event) {
        // The TAG check drops user events from loads started elsewhere, such as the token
        // migration at app start.
        if (event != null && event.getUser() != null && TextUtils.equals(event.getTag(), TAG)) {
            Utils.setViewVisibility(mLoading, false);
            ActivityLogin.goToApplication(mActivity, event.getUser());
        }
    }

    /**
     * Shows the server's message; a 409 (wrong password) also offers to reset the password.
     */
    @Subscribe
    public void onUserRetrieveFailureEvent(UserRetrieveFailureEvent event) {
        if (event != null && TextUtils.equals(event.getTag(), TAG)) {
            Utils.setViewVisibility(mLoading, false);
            if (TextUtils.isEmpty(event.getMessage())) {
                showToastMessage(R.string.login_error_logging_in);
            } else {
                showToastMessage(event.getMessage());
            }
            if (event.getResponseCode() == FluNearYouApi.ResponseCodes.CONFLICT) {
                // The email typed here is passed on, presumably to fill in the reset dialog. The
                // dialog opens after the toast is shown.
                ActivityLogin.showForgotPasswordDialogStart(mActivity.getApplicationContext(), getEmail(),
                        mLoading, getFragmentManager());
            }
        }
    }

    @Subscribe
    public void onPasswordResetSuccessEvent(PasswordResetSuccessEvent event) {
        // Reset events carry no tag, so any password reset result received while this fragment is
        // resumed is handled here.
        if (event != null) {
            Utils.setViewVisibility(mLoading, false);
            ActivityLogin.showForgotPasswordDialogSuccess(getFragmentManager());
        }
    }

    @Subscribe
    public void onPasswordResetFailureEvent(PasswordResetFailureEvent event) {
        if (event != null) {
            Utils.setViewVisibility(mLoading, false);
            if (TextUtils.isEmpty(event.getMessage())) {
                showToastMessage(R.string.password_reset_failure_message);
            } else {
                showToastMessage(event.getMessage());
            }
        }
    }
}
