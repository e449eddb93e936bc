/*
 * Hosts FragmentNewsPosts under the drawer, with the news item selected.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.DrawerUtils;

/**
 * Hosts FragmentNewsPosts under the drawer.
 */
public class ActivityNews extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityNews.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place while the base onCreate runs.
        mSelectedItem = DrawerUtils.ITEM_NEWS;
        super.onCreate(savedInstanceState);
        // Only on first creation; the fragment manager restores the fragment after a recreation.
        if (savedInstanceState == null) {
            addFragment(FragmentNewsPosts.newInstance(), "FragmentNewsPosts", false, false);
        }
    }
}
