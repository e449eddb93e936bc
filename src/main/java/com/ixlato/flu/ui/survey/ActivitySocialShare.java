/*
 * Shows the thank-you screen after a report and passes a weekly flag from the launch intent into
 * FragmentThankYou. Callers build the intent with getLaunchIntent or startActivity. onCreate reads
 * the flag back, defaulting to false.
 */
package com.ixlato.flu.ui.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseActivity;

public class ActivitySocialShare extends BaseActivity {
    public static final String TAG = "ActivitySocialShare";

    // Params from intent
    public static final String EXTRA_IS_WEEKLY = "is_weekly";

    public static Intent getLaunchIntent(Activity activity, boolean isWeekly) {
        Intent intent = new Intent(activity, ActivitySocialShare.class);
        intent.putExtra(EXTRA_IS_WEEKLY, isWeekly);
        return intent;
    }

    public static void startActivity(Activity activity, boolean isWeekly) {
        activity.startActivity(getLaunchIntent(activity, isWeekly));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class flags are set before super.onCreate so they are already in place during
        // that call.
        mSetupDrawer = false;
        mContentViewSet = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host_no_drawer);
        boolean isWeekly = getIntent().getBooleanExtra(EXTRA_IS_WEEKLY, false);
        
        if (savedInstanceState == null) {
            addFragment(FragmentThankYou.newInstance(isWeekly), FragmentThankYou.TAG, false, false);
        } else {
            // After a restart the fragment manager may still hold the fragment, and adding it
            // again would stack a second copy. It is therefore added only when missing, and
            // reattached when detached.
            Fragment frag = fragmentManager.findFragmentByTag(FragmentThankYou.TAG);
            if (frag == null) {
                addFragment(FragmentThankYou.newInstance(isWeekly), FragmentThankYou.TAG, false, false);
            } else if (frag.isDetached()) {
                fragmentManager.beginTransaction().attach(frag).commit();
            }
        }
    }

}
