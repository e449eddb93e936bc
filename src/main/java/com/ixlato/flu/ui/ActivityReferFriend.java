/*
 * Hosts FragmentReferFriend under the drawer, with the drawer item set to DrawerUtils.ITEM_NONE.
 */
package com.ixlato.flu.ui;

import android.os.Bundle;

import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.DrawerUtils;

/**
 * Hosts FragmentReferFriend under the drawer.
 */
public class ActivityReferFriend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSelectedItem = DrawerUtils.ITEM_NONE;
        super.onCreate(savedInstanceState);
        // Only on first creation, so a restored fragment is not added twice.
        if (savedInstanceState == null) {
            addFragment(FragmentReferFriend.newInstance(), "FragmentReferFriend", false, false);
        }
    }
}
