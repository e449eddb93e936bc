/*
 * Hosts FragmentSignupDetails in "household" mode, either to add a new household member or to edit
 * an existing one. The launch overload that takes a User puts it in the "user" extra, and onCreate
 * uses it to choose between the two fragment factories.
 */
package com.ixlato.flu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.flu.R;
import com.ixlato.flu.data.User;
import com.ixlato.flu.ui.base.BaseActivity;

/**
 * Activity to add or edit a household member, hosting a {@link com.ixlato.flu.ui.login.FragmentSignupDetails}.
 */
public class ActivityAddHousehold extends BaseActivity {
    public static final String TAG = ActivityAddHousehold.class.getSimpleName();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityAddHousehold.class));
    }

    /**
     * Without this extra, the activity opens an empty form for a new member.
     */
    public static void launch(Context context, User householdMember) {
        Intent intent = new Intent(context, ActivityAddHousehold.class);
        intent.putExtra("user", householdMember);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSetupDrawer = false;
        mShowActionBar = true;
        mContentViewSet = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host_no_drawer);

        boolean isFromSurvey = false;
        User user = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only used for a new member; editing always passes false as the survey flag.
                isFromSurvey = extras.getBoolean("is_from_survey", false);
                user = extras.getParcelable("user");
            }
        }

        // Added only on first creation, since after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            FragmentSignupDetails frag;
            if (user == null) {
                frag = FragmentSignupDetails.newInstance("household", isFromSurvey);
            } else {
                frag = FragmentSignupDetails.newInstance(user, "household", false);
            }
            addFragment(frag, "FragmentSignupDetails", false, false);
        }
    }
}
