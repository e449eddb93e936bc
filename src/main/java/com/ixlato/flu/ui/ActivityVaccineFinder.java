/*
 * Hosts FragmentVaccineFinder under the drawer, with the vaccine item selected.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.DrawerUtils;

/**
 * Hosts FragmentVaccineFinder under the drawer.
 */
public class ActivityVaccineFinder extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityVaccineFinder.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place while the base onCreate runs.
        mSelectedItem = DrawerUtils.ITEM_VACCINE;
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the fragment manager has already restored it.
        if (savedInstanceState == null) {
            addFragment(FragmentVaccineFinder.newInstance(), "FragmentVaccineFinder", false, false);
        }
    }
}
