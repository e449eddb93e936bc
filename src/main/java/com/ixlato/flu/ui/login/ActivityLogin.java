/*
 * One activity for login, registration and profile completion, chosen by the EXTRA_TYPE int in the
 * launch intent; each type adds its own pair of fragments into the top and bottom containers.
 * Static helpers build these intents, show the password-reset dialogs, and route a signed-in user
 * onward through goToApplication. goToApplication sets RESULT_OK, which onActivityResult uses to
 * close this activity when the request code is REQUEST_CODE_USER. Every result is also forwarded
 * to the social login fragment.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.ResetPasswordService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.gcm.FnyGcmUtils;
import com.ixlato.flu.ui.ActivityHome;
import com.ixlato.flu.ui.AlertDialogFragment;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.utils.Utils;

import java.util.ArrayList;

/**
 * Main login activity, hosting its fragments depending on the type of activity we want
 * (login, register, complete profile).
 */
public class ActivityLogin extends BaseActivity {
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * A RESULT_OK that comes back for this request code finishes the login activity.
     */
    public static final int REQUEST_CODE_USER = 12538;
    /** Login with credentials */
    public static final int TYPE_LOGIN = 1;
    /** Register a new user into the system */
    public static final int TYPE_REGISTER = TYPE_LOGIN + 1;
    /** Complete the user's profile */
    public static final int TYPE_COMPLETE_USER = TYPE_LOGIN + 2;

    /**
     * Bound to R.id.loading in onCreate and null before that.
     */
    public View mLoading;

    public static Intent getLaunchIntentLogin(Activity activity) {
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.putExtra(EXTRA_TYPE, TYPE_LOGIN);
        return intent;
    }

    public static Intent getLaunchIntentRegister(Activity activity) {
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.putExtra(EXTRA_TYPE, TYPE_REGISTER);
        return intent;
    }

    /**
     * Returns a new intent to launch the activity to complete the user's profile.
     * @param activity
     * @param user
     * @param fromSplash whether this activity is launched from the splash screen
     * @return
     */
    public static Intent getLaunchIntentCompleteUser(Activity activity, User user, boolean fromSplash) {
        // Carries the user and the from_splash flag, which onCreate reads back only for
        // TYPE_COMPLETE_USER.
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.putExtra(EXTRA_TYPE, TYPE_COMPLETE_USER);
        intent.putExtra("user", user);
        intent.putExtra("from_splash", fromSplash);
        return intent;
    }

    public static void startActivityCompleteUser(Activity activity, User user, boolean fromSplash) {
        activity.startActivity(getLaunchIntentCompleteUser(activity, user, fromSplash));
    }

    public static void startActivityLogin(Activity activity) {
        activity.startActivity(getLaunchIntentLogin(activity));
    }

    public static void startActivitySignup(Activity activity) {
        activity.startActivity(getLaunchIntentRegister(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSetupDrawer = false;
        mContentViewSet = true;
        mShowActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        mLoading = findViewById(R.id.loading);

        Bundle extras = getIntent().getExtras();
        // A missing EXTRA_TYPE reads as 0, which matches no type, so no fragment is added.
        int type = extras.getInt(EXTRA_TYPE);

        if (savedInstanceState == null) {
            // Login and register each show social sign-in on top with a form below; completing a
            // profile shows only the details form, in the top container.
            if (type == TYPE_LOGIN) {
                addFragment(FragmentSocialLogin.newInstance(FragmentSocialLogin.TYPE_LOGIN), "FragmentSocialLogin", false, false, R.id.fragment_container_top);
                addFragment(FragmentLogin.newInstance(false), "FragmentLogin", false, false, R.id.fragment_container_bottom);
            } else if (type == TYPE_REGISTER) {
                addFragment(FragmentSocialLogin.newInstance(FragmentSocialLogin.TYPE_REGISTER), "FragmentSocialLogin", false, false, R.id.fragment_container_top);
                addFragment(FragmentSignupDetails.newInstance("main", false), "FragmentSignupDetails", false, false, R.id.fragment_container_bottom);
            } else if (type == TYPE_COMPLETE_USER) {
                User userToUpdate = extras.getParcelable("user");
                boolean fromSplash = extras.getBoolean("from_splash");
                addFragment(FragmentSignupDetails.newInstance(userToUpdate, "main", fromSplash), "FragmentSignupDetails", false, false, R.id.fragment_container_top);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns the drawer off in case the base class created it, in line with mSetupDrawer being
        // false.
        if (mDrawerUtils != null) {
            mDrawerUtils.enableDrawer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USER) {
            switch (resultCode) {
                case RESULT_OK:
                    finish();
                    break;
            }
        }
        // Runs for every request code, so social sign-in results still reach the fragment tagged
        // FragmentSocialLogin.
        SocialAuthUtils.sendOnActivityResultToFragment(requestCode, resultCode, data, getSupportFragmentManager(), "FragmentSocialLogin");
    }

    // Asks the user whether to reset the password of the given email
    public static void showForgotPasswordDialogStart(final Context context, final String email, final View view, FragmentManager
            fm) {
        // The positive button starts the reset for this email and shows the given view; cancel
        // only closes the dialog. The success dialog is a separate call,
        // showForgotPasswordDialogSuccess.
        AlertDialogFragment frag = AlertDialogFragment.newInstance(R.string.login_error_existing_title, R.string.login_error_existing_message,
                R.string.reset_password, R.string.button_cancel);
        frag.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // start service to call api on reset password of current email address
                ResetPasswordService.startService(context.getApplicationContext(), email);
                // Only shown here; hiding it again is left to the caller.
                Utils.setViewVisibility(view, true);
            }
        })
                .show(fm, "reset_password_dialog_start");
    }

    public static void showForgotPasswordDialogSuccess(FragmentManager fm) {
        AlertDialogFragment.newInstance(R.string.password_reset_success_title, R.string.password_reset_success_message,
                        R.string.button_okay)
                .show(fm, "reset_password_dialog_success");
    }

    /**
     * Directs to the complete application. If main user's profile is not completed, will launch
     * activity to complete it. If it is completed, will go to main page of application depending
     * on whether the weekly survey needs taking.
     * @param activity
     */
    public static void goToApplication(Activity activity, User user) {
        Intent intent;
        // An incomplete main profile always goes to profile completion first, skipping the survey
        // check and GCM registration.
        if (!user.isMainUserCompleted(activity.getApplicationContext())) {
            intent = ActivityLogin.getLaunchIntentCompleteUser(activity, user, false);
        } else {
            FnyGcmUtils.checkGcmRegistration(activity);
            ArrayList<User> householdMembers = ApiDataProvider.getInstance().getHouseHoldMembers(activity.getApplicationContext());
            // Checks the main user together with household members; if a survey is due, the survey
            // screen opens instead of home.
            boolean surveyNeedsCompleted = ApiDataProvider.doesWeeklySurveyNeedTaken(user, householdMembers,
                    activity.getApplicationContext());
            if (surveyNeedsCompleted) {
                intent = ActivitySurvey.getLaunchIntent(activity);
            } else {
                intent = ActivityHome.getLaunchIntent(activity);
            }
        }
        // Together these flags start the target as the root of a new task, so Back does not return
        // to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Lets a caller that started this activity with REQUEST_CODE_USER finish itself too,
        // through onActivityResult above.
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
