/*
 * Opens the flu map screen. onCreate marks the map item in the drawer and adds FragmentFluMap on
 * first creation. Activity results are handed on to that fragment.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.DrawerUtils;

/**
 * Hosts FragmentFluMap under the drawer.
 */
public class ActivityFluMap extends BaseActivity {

    public static void launchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFluMap.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place while the base activity's onCreate
        // runs.
        mSelectedItem = DrawerUtils.ITEM_MAP;
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            addFragment(FragmentFluMap.newInstance(), "FragmentFluMap", false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook session reports to the activity; the fragment keeps the social helper.
        Fragment fragment = fragmentManager.findFragmentById(com.ixlato.flu.R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
