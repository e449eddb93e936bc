/*
 * Shows one of four fragments, chosen by a drawer item number in the intent: report card,
 * settings, about, or the home fragment for any other value. Launch intents carry CLEAR_TOP and
 * SINGLE_TOP, so if home is already in the task, the screens above it close and onNewIntent swaps
 * the fragment in the existing instance. The splash intent adds a flag that makes onPostCreate
 * start the login refresh service and show toolbar progress.
 */
package com.ixlato.flu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.DrawerUtils;

/**
 * The home screen. It also shows the report card, settings and about when the drawer picks them.
 */
public class ActivityHome extends BaseActivity {

    public static final String TAG = "ActivityHome";
    private static final String EXTRA_ITEM = "drawer_item";
    private static final String EXTRA_REFRESH_USER = "refresh_user";

    public static Intent getLaunchIntent(Activity activity) {
        return getLaunchIntent(activity, DrawerUtils.ITEM_HOME);
    }

    public static Intent getLaunchIntent(Activity activity, int drawerItem) {
        Intent intent = new Intent(activity, ActivityHome.class);
        intent.putExtra(EXTRA_ITEM, drawerItem);
        // E.g. with Home then Map on the stack, launching home closes Map and hands the intent to
        // the existing Home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * The splash screen routes on the stored user, so home refreshes it from the server.
     */
    public static Intent getLaunchIntentSplash(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        intent.putExtra(EXTRA_REFRESH_USER, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intent without the extra shows the home fragment.
        mSelectedItem = getIntent().getIntExtra(EXTRA_ITEM, DrawerUtils.ITEM_HOME);
        super.onCreate(savedInstanceState);
        // Only on first creation; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            showItem(mSelectedItem);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The savedInstanceState check keeps a rotation from starting the refresh a second time.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_REFRESH_USER, false)) {
            showToolbarProgress(true);
            UserGetLoginService.startService(getApplicationContext(), TAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent's extras rather than the first
        // one's.
        setIntent(intent);
        int item = intent.getIntExtra(EXTRA_ITEM, DrawerUtils.ITEM_HOME);
        // Picking the item already shown keeps its fragment as it is.
        if (item != mSelectedItem) {
            mSelectedItem = item;
            showItem(item);
        }
    }

    private void showItem(int item) {
        Fragment fragment;
        switch (item) {
            case DrawerUtils.ITEM_TRACKER:
                fragment = FragmentReportCard.newInstance();
                break;
            case DrawerUtils.ITEM_SETTINGS:
                fragment = FragmentSettings.newInstance();
                break;
            case DrawerUtils.ITEM_ABOUT:
                fragment = FragmentAbout.newInstance();
                break;
            default:
                fragment = FragmentHome.newInstance();
                break;
        }
        // Replaces, so the fragment that was showing is removed.
        replaceFragment(fragment, null, false, false);
    }
}
