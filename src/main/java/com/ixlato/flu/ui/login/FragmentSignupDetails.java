/*
 * Shows the form that registers or completes a main user and that adds, edits or removes a
 * household member. The newInstance arguments fix the mode, and onCreate hands them to a
 * UserUpdateUtils helper that owns the form fields. Submitting starts an add or update service and
 * shows a loading view. Results arrive as Otto bus events, received only between onResume and
 * onPause. Success handlers fetch the user again tagged with TAG, and the resulting
 * UserRetrievedEvent reaches handleCompletedEvent, where flags set by earlier events choose
 * between entering the app, returning a result or opening the survey.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.api.services.UserUpdateService;
import com.ixlato.flu.data.User;
import com.ixlato.flu.gcm.FnyGcmUtils;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.HouseholdMemberCreatedEvent;
import com.ixlato.flu.otto.UserRegisteredEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UserUpdatedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.PasswordResetFailureEvent;
import com.ixlato.flu.otto.api.PasswordResetSuccessEvent;
import com.ixlato.flu.otto.api.UserRegisterFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.otto.api.UserUpdateFailureEvent;
import com.ixlato.flu.ui.AlertDialogFragment;
import com.ixlato.flu.ui.FragmentSettings;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.utils.DrawerUtils;
import com.ixlato.flu.utils.Utils;
import com.squareup.otto.Subscribe;

public class FragmentSignupDetails extends BaseFragment {
    public static final String TAG = "FragmentSignupDetails";

    private static final String IS_FROM_SURVEY = "is_from_survey";
    private static final String EXTRA_TYPE = "type";

    @InjectView(R.id.login_btn_submit_text) Button mTvSubmit;
    @InjectView(R.id.login_btn_cancel) TextView mBtnCancel;
    @InjectView(R.id.login_btn_delete_household_member) Button mBtnDeleteHouseholdMember;
    @InjectView(R.id.login_delete__houehold_member_divider) View mDividerDelete;

    private User mMainUser;
    private UserUpdateUtils mUserUpdateUtils;
    private String mType;
    private View mLoading;
    /**
     * Set only when registration failed with a duplicate email and a login with the entered
     * credentials was started; handleCompletedEvent checks it first and clears it after opening
     * the app.
     */
    private boolean mAttemptedLogin;
    /**
     * Set after a successful household member creation so the follow-up user fetch ends by
     * returning RESULT_OK; nothing resets it, and that path finishes the activity.
     */
    private boolean mGetCalledAfterHouseholdAdded;
    private String mHouseholdMessage;
    private boolean mIsFromSurvey;
    private boolean mFromSplash;
    /**
     * Set when deletion is confirmed, so onUserRetrievedEvent skips the generic household update
     * success toast.
     */
    private boolean mDeletingHouseholdMember;

    public FragmentSignupDetails() {}

    /**
     * Registration entry with prefilled credentials: the type is always main, and no user, survey
     * or splash values are stored, so those read back as null or false.
     */
    public static FragmentSignupDetails newInstance(String email, String password) {
        FragmentSignupDetails fragment = new FragmentSignupDetails();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("password", password);
        args.putString(EXTRA_TYPE, "main");
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Entry for editing an existing user; the user key is left out when mainUser is null, so
     * getParcelable later returns null.
     */
    public static FragmentSignupDetails newInstance(User mainUser, String type, boolean fromSplash) {
        FragmentSignupDetails fragment = new FragmentSignupDetails();
        Bundle args = new Bundle();
        if (mainUser != null) {
            args.putParcelable("user", mainUser);
        }
        args.putBoolean("from_splash", fromSplash);
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Entry without a user or credentials; a null or empty type still becomes main in onCreate.
     */
    public static FragmentSignupDetails newInstance(String type, boolean isFromSurvey) {
        FragmentSignupDetails fragment = new FragmentSignupDetails();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        bundle.putBoolean(IS_FROM_SURVEY, isFromSurvey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so inside ActivityLogin the activity's shared loading
        // view is used and the layout's own loading view is only a fallback for other activities.
        if (mActivity instanceof ActivityLogin) {
            mLoading =((ActivityLogin)mActivity).mLoading;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These empty defaults hold only when there are no arguments. Bundle.getString returns
        // null for a missing key, so the two factories without credentials pass a null email and
        // password to setPasswordEmail.
        String email = "";
        String password = "";
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString("email");
            password = args.getString("password");

            mIsFromSurvey = args.getBoolean(IS_FROM_SURVEY);
            mType = args.getString(EXTRA_TYPE);
            mMainUser = args.getParcelable("user");
            mFromSplash = args.getBoolean("from_splash");
        }
        // Example: newInstance(null, false) stores a null type, which becomes main here before the
        // helper is built with it.
        if (TextUtils.isEmpty(mType)) {
            mType = "main";
        }
        // The helper must exist before onCreateView calls setupView on it; every later handler
        // reads form values and the household or completing mode through it.
        mUserUpdateUtils = new UserUpdateUtils(mActivity, getFragmentManager(), mType);
        mUserUpdateUtils.setPasswordEmail(email, password);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_signup_detail_new, container, false);
        ButterKnife.inject(this, v);

        if (mLoading == null) {
            mLoading = v.findViewById(R.id.loading);
        }
        mUserUpdateUtils.setupView(v, mMainUser);

        if (mIsFromSurvey) {
            mBtnCancel.setText(R.string.button_back_to_survey);
        }
        // Submit label: a household member being completed gets the save text plus the delete
        // button and its divider, a new household member gets the add text, and any non-household
        // user gets the register text.
        if (mUserUpdateUtils.isHousehold()) {
            if (mUserUpdateUtils.isCompletingUser()) {
                mTvSubmit.setText(R.string.login_save_household);
                showDeleteHouseholdMemberBtn(true);
            } else {
                mTvSubmit.setText(R.string.login_add_household);
            }
        } else {
            mTvSubmit.setText(R.string.login_register);
        }
        if (mUserUpdateUtils.isCompletingUser()) {
            if (!mUserUpdateUtils.isCompletingUser()
                    && (TextUtils.isEmpty(mUserUpdateUtils.getEmail()) || TextUtils.isEmpty(mUserUpdateUtils.getZip()))) {
                mTvSubmit.setEnabled(false);
            }
            // Back is redirected to the cancel button only for a main user being completed who did
            // not come from the splash screen. For that user the cancel handler logs out, so
            // pressing back logs out instead of leaving the screen.
            if (!mFromSplash && !mUserUpdateUtils.isHousehold()) {
                mActivity.setOnBackClickedListener(new BaseActivity.OnBackClickListener() {
                    @Override
                    public boolean onBackClick() {
                        mBtnCancel.performClick();
                        return true;
                    }
                });
            }
        }
        return v;
    }

    @Override public void onResume() {
        super.onResume();
        if (mUserUpdateUtils.isHousehold()) {
            Analytics.logEvent("member_add_view", true);
        } else {
            Analytics.logEvent("registration_viewed", true);
        }
        // Bus registration lasts only while resumed and is undone in onPause, so results posted
        // while paused do not reach this fragment. The timed analytics event begun here is ended
        // in onPause under the same household or registration choice.
        BusProvider.register(this);
    }
    @Override public void onPause() {
        super.onPause();
        if (mUserUpdateUtils.isHousehold()) {
            Analytics.endTimedEvent("member_add_view");
        } else {
            Analytics.endTimedEvent("registration_viewed");
        }
        BusProvider.unregister(this);
    }

    private void showDeleteHouseholdMemberBtn(boolean show) {
        Utils.setViewVisibility(mBtnDeleteHouseholdMember, show);
        Utils.setViewVisibility(mDividerDelete, show);
    }

    @OnClick(R.id.login_btn_submit_text) public void onBtnClickNext() {
        // Without a connection or with invalid input, nothing is sent and the loading view stays
        // hidden.
        if (DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
            if (mUserUpdateUtils.isHousehold()) {
                Analytics.logEvent("member_add_add_clicked");
            } else {
                Analytics.logEvent("register_register_clicked");
            }
            if (mUserUpdateUtils.isValid()) {
                // Completing an existing user writes the form values into mMainUser, so this
                // branch needs the fragment created with a user argument; a household member then
                // sends one household info update.
                if (mUserUpdateUtils.isCompletingUser()) {
                    mMainUser.setGender(mUserUpdateUtils.getGender());
                    mMainUser.setBirthMonth(mUserUpdateUtils.getBirthMonth());
                    mMainUser.setBirthYear(mUserUpdateUtils.getBirthYear());
                    mMainUser.setZip(mUserUpdateUtils.getZip());
                    mMainUser.setEmail(mUserUpdateUtils.getEmail());
                    if (mUserUpdateUtils.isHousehold()) {
                        mMainUser.setNickname(mUserUpdateUtils.getNickName());
                        UserUpdateService.startHouseholdUpdate(mActivity, mMainUser, FluNearYouApi.HOUSEHOLD_UPDATE_INFO);
                    } else {
                        // Several update types go in one request. UPDATE_TYPE_EMAIL is also checked in
                        // onUserUpdateFailureEvent to pick the email failure message.
                        int[] updateTypes = { FluNearYouApi.UPDATE_TYPE_OTHER, FluNearYouApi.UPDATE_TYPE_ZIP, FluNearYouApi.UPDATE_TYPE_EMAIL };
                        UserUpdateService.startService(mActivity, mMainUser, updateTypes);
                    }
                } else {
                    // A new account is built entirely from the form plus mType, so the account
                    // type comes from the arguments and defaults to main.
                    User.Builder userBuilder = new User.Builder().email(mUserUpdateUtils.getEmail()).password(
                            mUserUpdateUtils.getPassword()).type(mType).birthMonth(mUserUpdateUtils.getBirthMonth()).birthYear(
                            mUserUpdateUtils.getBirthYear()).zip(mUserUpdateUtils.getZip()).nickname(
                            mUserUpdateUtils.getNickName()).gender(mUserUpdateUtils.getGender());
                    UserAddService.startService(mActivity, userBuilder.build());
                }
                // The failure and password-reset handlers hide the loading view again; none of the
                // success handlers do.
                Utils.setViewVisibility(mLoading, true);
            }
        }
    }

    /**
     * Household member: coming from the survey ends the activity with a cancel result, otherwise
     * it navigates back. Main user: a fresh registration that did not start from the splash screen
     * goes back, while completing a user or coming from the splash screen logs out.
     */
    @OnClick(R.id.login_btn_cancel) public void onBtnClickCancel() {
        if (mUserUpdateUtils.isHousehold()) {
            Analytics.logEvent("member_add_cancel_clicked");
            if (mIsFromSurvey) {
                mActivity.setResultCancel();
            } else {
                mActivity.onBackPressed();
            }
        } else {
            Analytics.logEvent("register_cancel_clicked");
            if (!mUserUpdateUtils.isCompletingUser() && !mFromSplash) {
                mActivity.onBackPressed();
            } else {
                DrawerUtils.logout(mActivity, true);
            }
        }
    }

    /**
     * Acts only for a household member being completed, the same case in which onCreateView shows
     * the button; the confirmation dialog is built for mMainUser.
     */
    @OnClick(R.id.login_btn_delete_household_member) public void onClickDelete() {
        if (mUserUpdateUtils.isHousehold() && mUserUpdateUtils.isCompletingUser()) {
            AlertDialogFragment frag = FragmentSettings.getDeleteConfirmationDialog(mMainUser,
                    mActivity.getApplicationContext());
            frag.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // The network check runs when the user confirms. The deactivation then goes
                    // through the same update-event handlers as other household updates, with
                    // mDeletingHouseholdMember muting the generic success toast.
                    if (DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
                        mDeletingHouseholdMember = true;
                        UserUpdateService.startHouseholdUpdate(mActivity.getApplicationContext(), mMainUser,
                                FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE);
                        Utils.setViewVisibility(mLoading, true);
                    }
                }
            });
            frag.show(getFragmentManager(), "delete_household_member_dialog");
        }
    }

    /**
     * Branch order matters: a login after a duplicate email wins over a household addition. The
     * survey branch runs only for a main user or a new household member, so a household member
     * being completed gets no navigation here.
     */
    private void handleCompletedEvent(User user) {
        if (mAttemptedLogin) { // account already existed, so we logged in with the entered credentials.
            ActivityLogin.goToApplication(mActivity, user);
            mAttemptedLogin = false;
        } else if (mGetCalledAfterHouseholdAdded) {
            if (!TextUtils.isEmpty(mHouseholdMessage)) {
                Toast toast = Toast.makeText(mActivity.getApplicationContext(), mHouseholdMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        } else if (!mUserUpdateUtils.isHousehold() || !mUserUpdateUtils.isCompletingUser()) {
            Intent intent = new Intent(mActivity, ActivitySurvey.class);
            startActivity(intent);
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * Only successful events count. The message is kept for the toast, and the user is fetched
     * again with TAG so that onUserRetrievedEvent calls handleCompletedEvent.
     */
    @Subscribe public void onHouseholdMemberCreatedEvent(HouseholdMemberCreatedEvent event) {
        if (event != null && event.isSuccess()) {
            mHouseholdMessage = event.getMessage();
            mGetCalledAfterHouseholdAdded = true;
            UserGetLoginService.startService(mActivity, TAG);
        }
    }

    /**
     * Registration is counted in analytics only for a main user. The GCM registration is checked
     * and the user fetched again with TAG before any navigation.
     */
    @Subscribe public void onUserRegistered(UserRegisteredEvent event) {
        if (event != null) {
            if (!mUserUpdateUtils.isHousehold()) {
                Analytics.logEvent(mActivity.getApplicationContext(), "register_done",
                        Analytics.getUserParamsReg(mActivity.getApplicationContext()), false, false);
            }
            FnyGcmUtils.checkGcmRegistration(mActivity);
            UserGetLoginService.startService(mActivity, TAG);
        }
    }

    /**
     * Events carrying TAG answer the fetches started here. Events tagged UserUpdateService follow
     * an update. A main user continues through handleCompletedEvent, which opens the survey when
     * no flag is set. A household member gets a success toast unless being deleted, and the
     * activity finishes.
     */
    @Subscribe public void onUserRetrievedEvent(UserRetrievedEvent event) {
        if (event != null) {
            if (TextUtils.equals(event.getTag(), TAG)) {
                handleCompletedEvent(event.getUser());
            } else if (TextUtils.equals(event.getTag(), "UserUpdateService")) {
                if (!mUserUpdateUtils.isHousehold()) {
                    handleCompletedEvent(event.getUser());
                } else {
                    if (!mDeletingHouseholdMember) {
                        showToastMessage(R.string.household_update_api_success);
                    }
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * A duplicate-email response with both email and password filled becomes a login attempt and
     * returns early, keeping the loading view visible. Any other response code falls through to
     * the message cases, which show the event's message if present, else a generic login error.
     * Failure results not listed show nothing but still hide the loading view.
     */
    @Subscribe public void onUserRegisterFailureEvent(UserRegisterFailureEvent event) {
        if (event != null) {
            switch (event.getFailureResult()) {
                case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
                    if (event.getResponseCode() == FluNearYouApi.ResponseCodes.DUPLICATE_EMAIL && !TextUtils.isEmpty(mUserUpdateUtils.getEmail())
                            && !TextUtils.isEmpty(mUserUpdateUtils.getPassword())) {

                        mAttemptedLogin = true;
                        UserGetLoginService.startService(mActivity, mUserUpdateUtils.getEmail(),
                                mUserUpdateUtils.getPassword(), TAG);
                        return;
                    }
                case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
                case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
                case ApiServiceFailureEvent.FAILURE_SERVER:
                    String message = event.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        showToastMessage(R.string.login_error_logging_in);
                    } else {
                        showToastMessage(message);
                    }
                    break;
            }
            Utils.setViewVisibility(mLoading, false);
        }
    }

    /**
     * A CONFLICT response code opens the forgot-password flow for the entered email; other
     * response codes show nothing. In both cases the loading view is hidden at the end.
     */
    @Subscribe public void onUserRetrieveFailureEvent(UserRetrieveFailureEvent event) {
        if (event != null) {
            switch (event.getFailureResult()) {
                case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
                case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
                case ApiServiceFailureEvent.FAILURE_SERVER:
                    String message = event.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        showToastMessage(R.string.login_error_logging_in);
                    } else {
                        showToastMessage(message);
                    }
                    break;
                case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
                    if (event.getResponseCode() == FluNearYouApi.ResponseCodes.CONFLICT) {
                        ActivityLogin.showForgotPasswordDialogStart(mActivity.getApplicationContext(),
                                mUserUpdateUtils.getEmail(), mLoading, getFragmentManager());
                    }
                    break;
            }
            Utils.setViewVisibility(mLoading, false);
        }
    }

    @Subscribe public void onUserUpdateFailureEvent(UserUpdateFailureEvent event) {
        if (event != null) {
            if (!mUserUpdateUtils.isHousehold()) {
                // For the main user, a failed email update or any 400 response shows the email
                // failure message.
                if (event.getUpdateType() == FluNearYouApi.UPDATE_TYPE_EMAIL
                        || event.getResponseCode() == FluNearYouApi.ResponseCodes.BAD_REQUEST) {
                    showToastMessage(R.string.settings_api_email_failure);
                } else {
                    handleApiError(event, R.string.login_error_logging_in);
                }
            } else {
                // For a household member, reactivate and remove updates have their own messages;
                // any other update type goes to handleApiError with the general household failure
                // string as fallback.
                if (event.getUpdateType() == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE) {
                    showToastMessage(R.string.household_update_api_reactivate_failure);
                } else if (event.getUpdateType() == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE) {
                    showToastMessage(R.string.household_update_api_remove_failure);
                } else {
                    handleApiError(event, R.string.household_update_api_failure);
                }
            }
            Utils.setViewVisibility(mLoading, false);
        }
    }

    /**
     * Only reactivate and remove saves get a toast here; other save types show nothing, and
     * navigation after an update happens in onUserRetrievedEvent.
     */
    @Subscribe public void onUserUpdateSuccessEvent(UserUpdatedEvent event) {
        if (event != null) {
            if (event.getSaveType() == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE) {
                showToastMessage(R.string.household_update_api_reactivate_success);
            } else if (event.getSaveType() == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE) {
                showToastMessage(R.string.household_update_api_remove_success);
            }
        }
    }

    @Subscribe public void onPasswordResetSuccessEvent(PasswordResetSuccessEvent response) {
        if (response != null) {
            FragmentManager fm = getFragmentManager();
            ActivityLogin.showForgotPasswordDialogSuccess(fm);
            Utils.setViewVisibility(mLoading, false);
        }
    }

    @Subscribe public void onPasswordResetFailureEvent(PasswordResetFailureEvent response) {
        if (response != null) {
            showToastMessage(R.string.password_reset_failure_message);
            Utils.setViewVisibility(mLoading, false);
        }
    }

    /**
     * When completing a user, only the email must be non-empty to enable submit. For a new
     * account, the password currently held by the helper must also be non-empty. Example: typing
     * into email while the password is empty leaves submit disabled for a new account.
     */
    @OnTextChanged(R.id.login_field_email) public void onEmailTextChanged(CharSequence text, int count, int before, int start) {
        String passwordText = mUserUpdateUtils.getPassword();
        if (mUserUpdateUtils.isCompletingUser()) {
            mTvSubmit.setEnabled(!TextUtils.isEmpty(text));
        } else {
            mTvSubmit.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(passwordText));
        }
    }

    /**
     * Unlike the email handler, this always requires both fields, even when completing a user. So
     * editing the password there can disable submit in a case where the email handler alone would
     * enable it.
     */
    @OnTextChanged(R.id.login_field_password) public void onPasswordTextChanged(CharSequence text, int count, int before,
            int start) {
        String emailText = mUserUpdateUtils.getEmail();
        mTvSubmit.setEnabled(!TextUtils.isEmpty(text) && (!TextUtils.isEmpty(emailText)));
    }

}
