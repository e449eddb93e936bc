/*
 * Builds the navigation drawer inside an activity's drawer layout and maps each row to a screen,
 * plus a static logout usable from anywhere. setupView must run first: it fills the list from
 * ITEM_NAMES and sets the highlighted row, and the other instance methods rely on the views it
 * finds. A tapped row closes the drawer and opens that screen, unless it is the current one.
 * Logout clears stored preferences, GCM data and the cached API data, then can restart at the
 * start screen.
 */
package com.ixlato.flu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.gcm.GcmUtils;
import com.ixlato.flu.ui.ActivityFluMap;
import com.ixlato.flu.ui.ActivityHome;
import com.ixlato.flu.ui.ActivityNews;
import com.ixlato.flu.ui.ActivityVaccineFinder;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.ui.login.ActivityStart;

/**
 * The navigation drawer of activity_fragment_host: one row per screen, and log out.
 */
public class DrawerUtils {

    /**
     * Each ITEM_ value is also a list position and an index into ITEM_NAMES, so the constants and
     * the array must stay in the same order. ITEM_NONE means that no row is highlighted.
     */
    public static final int ITEM_NONE = -1;
    public static final int ITEM_HOME = 0;
    public static final int ITEM_MAP = 1;
    public static final int ITEM_VACCINE = 2;
    public static final int ITEM_NEWS = 3;
    public static final int ITEM_TRACKER = 4;
    public static final int ITEM_SETTINGS = 5;
    public static final int ITEM_ABOUT = 6;
    public static final int ITEM_LOGOUT = 7;

    /**
     * The order here defines the row order. For example, index 3 is dashboard_news, which matches
     * ITEM_NEWS.
     */
    private static final int[] ITEM_NAMES = {R.string.dashboard_home, R.string.dashboard_map,
            R.string.dashboard_vaccine, R.string.dashboard_news, R.string.dashboard_tracker,
            R.string.dashboard_settings, R.string.dashboard_about, R.string.dashboard_logout};

    private final BaseActivity mActivity;
    private DrawerLayout mDrawer;
    private ListView mList;
    /**
     * Starts at ITEM_NONE, so before setupView no row counts as the current screen.
     */
    private int mSelectedItem = ITEM_NONE;

    public DrawerUtils(BaseActivity activity) {
        mActivity = activity;
    }

    public void setupView(int selectedItem) {
        mDrawer = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mList = (ListView) mActivity.findViewById(R.id.drawer_list);
        String[] names = new String[ITEM_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mActivity.getString(ITEM_NAMES[i]);
        }
        // The activated list item layout draws the checked row, which is how setItemChecked
        // highlights the current screen.
        mList.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_activated_1, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before navigating, so it is not left open when this
                // activity is shown again.
                close();
                onItemSelected(position);
            }
        });
        setSelectedItem(selectedItem);
    }

    private void onItemSelected(int item) {
        // Logout is checked before the same-row check, so it always runs, even if it were ever the
        // selected item.
        if (item == ITEM_LOGOUT) {
            logout(mActivity, true);
            return;
        }
        // Tapping the current screen's row does nothing beyond closing the drawer.
        if (item == mSelectedItem) {
            return;
        }
        switch (item) {
            case ITEM_MAP:
                ActivityFluMap.launchActivity(mActivity);
                break;
            case ITEM_VACCINE:
                ActivityVaccineFinder.startActivity(mActivity);
                break;
            case ITEM_NEWS:
                ActivityNews.startActivity(mActivity);
                break;
            default:
                // Home, the report card, settings and about are shown by the home screen.
                mActivity.startActivity(ActivityHome.getLaunchIntent(mActivity, item));
                break;
        }
    }

    public DrawerLayout getDrawer() {
        return mDrawer;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Calling this before setupView fails, because mList is only assigned there.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
        if (selectedItem == ITEM_NONE) {
            // clearChoices is used for ITEM_NONE because setItemChecked(-1, true) would not remove
            // the highlight.
            mList.clearChoices();
        } else {
            mList.setItemChecked(selectedItem, true);
        }
    }

    public boolean isOpen() {
        return mDrawer.isDrawerOpen(GravityCompat.START);
    }

    public void open() {
        mDrawer.openDrawer(GravityCompat.START);
    }

    public void close() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    public void enableDrawer(boolean enable) {
        // Locking it closed also stops the user from opening the drawer with a swipe.
        mDrawer.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Forgets the signed-in user: token, user, household, place, GCM id and the Twitter keys (they
     * share the app's preferences file). With showStart the start screen opens in a new task.
     */
    public static void logout(Activity activity, boolean showStart) {
        Context context = activity.getApplicationContext();
        // Stored preferences and GCM preferences are cleared first, so a restart cannot pick up
        // the old token.
        PreferenceUtils.clear(context);
        GcmUtils.clearPreferences(context);
        // The setters are chained, so each one returns the provider. Every cached piece of user
        // data is set to null.
        ApiDataProvider.getInstance().setUser(null).setHouseHoldMembers(null).setUserPlace(null)
                .setVaccination(null).setReportData(null);
        if (showStart) {
            Intent intent = ActivityStart.getLaunchIntent(activity, ActivityStart.TYPE_START);
            // The log_out extra tells the start screen that it was reached by logging out.
            intent.putExtra("log_out", true);
            // NEW_TASK with CLEAR_TASK removes the signed-in screens from the back stack, so back
            // cannot return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
