/*
 * First screen of the app, showing FragmentStart or the tutorial pager depending on the EXTRA_TYPE
 * extra. A true log_out extra also disconnects the Facebook account before the fragment is chosen.
 */
package com.ixlato.flu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseActivity;

/**
 * First Activity, showing either the start screen or the tutorial.
 */
public class ActivityStart extends BaseActivity {
    private static final String EXTRA_TYPE = "extra_type";

    public static final String TAG = ActivityStart.class.getSimpleName();

    /** Launches the base start screen */
    public static final int TYPE_START = 0;
    /** Launches the tutorial */
    public static final int TYPE_TUTORIAL = 1;

    public static Intent getLaunchIntent(Activity activity, int type) {
        Intent intent = new Intent(activity, ActivityStart.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSetupDrawer = false;
        mShowActionBar = false;
        mContentViewSet = true;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host_no_drawer);
        ButterKnife.inject(this);

        boolean logout = false;
        // Defaults to the start screen when there is no intent or no extras; a type matching
        // neither constant adds no fragment.
        int type = TYPE_START;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                logout = extras.getBoolean("log_out", false);
                type = extras.getInt(EXTRA_TYPE, TYPE_START);

                // Disconnect fb account in case its still connected.
                if (logout) SocialAuthUtils.disconnectFacebookAccount();
            }
        }

        // Only on first creation; after recreation the fragment manager restores the current
        // fragment.
        if (savedInstanceState == null) {
            if (type == TYPE_START) {
                addFragment(FragmentStart.newInstance(), "FragmentStart", false, false);
            } else if (type == TYPE_TUTORIAL) {
                addFragment(FragmentTutorialPager.newInstance(), "FragmentTutorialPager", false, false);
            }
        }
    }
}
