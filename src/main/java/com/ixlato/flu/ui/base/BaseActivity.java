/*
 * Hosts fragments in one container, decorates the toolbar with a centered logo and an end-aligned
 * progress spinner, wires an optional navigation drawer, and shows toasts for no-network
 * broadcasts and API failures. The protected flags (mContentViewSet, mSetupDrawer, mShowActionBar,
 * mShowHomeAsUp, mSelectedItem) are read in onCreate and onPostCreate, so a subclass must set them
 * before those run for them to take effect. onCreate inflates the default host layout.
 * onPostCreate finds the toolbar, decorates it, builds the drawer, installs the toolbar as the
 * support action bar, and then chooses between the up arrow and the drawer toggle. The no-network
 * receiver is registered only between onPostResume and onPause.
 */
package com.ixlato.flu.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.AppData;
import com.ixlato.flu.R;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.utils.DrawerUtils;
import com.ixlato.flu.utils.Utils;

public class BaseActivity extends ActionBarActivity {

    /**
     * Drawer item to highlight: it is passed to the drawer at setup and applied again in
     * onPostResume when the drawer reports a different selection.
     */
    protected int mSelectedItem;

    protected DrawerUtils mDrawerUtils;

    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * When a subclass sets this to true before super.onCreate, the default fragment-host layout is
     * not inflated, so the subclass's own content view stays.
     */
    protected boolean mContentViewSet;

    /**
     * Read in setupDrawerUtils; false skips creating the drawer and its toggle, leaving
     * mDrawerUtils null, so back presses and navigation clicks skip drawer handling.
     */
    protected boolean mSetupDrawer = true;

    protected boolean mShowActionBar = true;

    /**
     * True gives the toolbar a back arrow that navigates up to the parent activity; false uses the
     * drawer toggle instead.
     */
    protected boolean mShowHomeAsUp = false;

    protected Toolbar mToolBar;

    protected FragmentManager fragmentManager;

    /**
     * Gets the back press only when the drawer is not open; one listener at a time, replaced by
     * setOnBackClickedListener.
     */
    protected OnBackClickListener mBackClickListener;

    private BroadcastReceiver mNoNetworkReceiver;

    /**
     * Set once a no-network toast has been shown, so repeated broadcasts stay silent. It is
     * cleared on pause, by resetNoNetworkEventConsumed, or right away when the broadcast carries
     * reset=true.
     */
    private boolean mConsumedNoNetworkEvent = false;

    private View mToolbarProgress;

    private ImageView mIvLogo;

    private View mToolbarDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mContentViewSet) {
            setContentView(R.layout.activity_fragment_host);
        }

        // Cached manager used by most of the fragment helpers below.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Done in onPostCreate, which runs after the whole onCreate chain, so the views exist
        // whichever content view a subclass set.
        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        mToolbarDivider = findViewById(R.id.toolbar_divider);
        showToolbar(mShowActionBar);

        if (mToolBar != null) {
            setupToolBar();
        }

        // Drawer setup runs before setSupportActionBar, and the toggle receives mToolBar directly.
        setupDrawerUtils();

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
        }

        // Last step, so the navigation icon and click listener chosen here are the final ones on
        // the toolbar.
        enableUpNavigation(mShowHomeAsUp);
    }

    protected void showToolbar(boolean show) {
        Utils.setViewVisibility(mToolBar, show);
        Utils.setViewVisibility(mToolbarDivider, show);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Re-applies the selection on each resume in case the drawer's state drifted while another
        // screen was showing.
        if (mDrawerUtils != null && mDrawerUtils.getSelectedItem() != mSelectedItem) {
            mDrawerUtils.setSelectedItem(mSelectedItem);
        }

        // A new receiver is made on each resume because onPause unregisters the old one and drops
        // it.
        mNoNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!mConsumedNoNetworkEvent){
                    // With reset=true the flag is cleared right after the toast, so the next
                    // broadcast toasts again. Otherwise later broadcasts stay silent until the
                    // next pause.
                    boolean reset = intent.getBooleanExtra("reset", false);
                    mConsumedNoNetworkEvent = true;
                    showToastMessage(R.string.check_connection);
                    if (reset)
                        resetNoNetworkEventConsumed();
                }
            }
        };

        // Registered through LocalBroadcastManager, so it receives only broadcasts sent inside
        // this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNoNetworkReceiver,
                new IntentFilter(AppData.Intents.NO_NETWORK_INTENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null check keeps a second pause, or a pause without a matching registration, from
        // unregistering twice.
        if (mNoNetworkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNoNetworkReceiver);
            mNoNetworkReceiver = null;
            // Clearing here lets the first no-network broadcast after the next resume show a toast
            // again.
            mConsumedNoNetworkEvent = false;
        }
    }

    public boolean noNetworkEventConsumed() {
        return mConsumedNoNetworkEvent;
    }

    public void resetNoNetworkEventConsumed() {
        mConsumedNoNetworkEvent = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics session start and end bracket the activity's visible period, paired with
        // onStop.
        Analytics.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.endSession(this);
    }

    @Override
    public void onBackPressed() {
        // Back press order is: close an open drawer, then let the listener consume it, and only if
        // neither handles it fall back to the default behavior.
        if (mDrawerUtils != null && mDrawerUtils.isOpen()) {
            mDrawerUtils.close();
        } else if (mBackClickListener == null || !mBackClickListener.onBackClick()) {
            super.onBackPressed();
        }
    }

    public void setOnBackClickedListener(OnBackClickListener listener) {
        mBackClickListener = listener;
    }

    public void setResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setupToolBar() {
        // The text title is cleared so the centered logo stands in for it until setToolbarTitle
        // supplies text.
        mToolBar.setTitle("");
        mToolBar.setSubtitle("");

        mIvLogo = new ImageView(getApplicationContext());
        mIvLogo.setImageResource(R.drawable.logo_titlebar);
        Toolbar.LayoutParams paramsLogo = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        paramsLogo.gravity = Gravity.CENTER;
        mToolBar.addView(mIvLogo, paramsLogo);

        // The spinner sits at the end of the toolbar and starts hidden; showToolbarProgress
        // toggles it.
        mToolbarProgress = new ProgressBar(this);
        Toolbar.LayoutParams paramsProgress = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        paramsProgress.gravity = Gravity.END;
        mToolBar.addView(mToolbarProgress, paramsProgress);

        showToolbarProgress(false);
    }

    public void setToolbarTitle(String title) {
        if (mIvLogo != null && mToolBar != null) {
            // The logo shows only when there is no title. Example: "" makes the logo visible,
            // while "Week 1" hides the logo and shows the text. Before onPostCreate, mIvLogo is
            // null and the call does nothing.
            boolean empty = TextUtils.isEmpty(title);
            Utils.setViewVisibility(mIvLogo, empty);
            mToolBar.setTitle(title);
        }
    }

    public void showToolbarProgress(boolean show) {
        Utils.setViewVisibility(mToolbarProgress, show);
    }

    public void setupDrawerUtils() {
        if (mSetupDrawer) {
            ActionBar ab = getSupportActionBar();

            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }

            mDrawerUtils = new DrawerUtils(this);
            mDrawerUtils.setupView(mSelectedItem);

            // The toggle is created only once, even if setupDrawerUtils runs again; the
            // DrawerUtils itself is rebuilt on each call.
            if (mDrawerToggle == null) {
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerUtils.getDrawer(),
                        mToolBar, R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Rebuilds the options menu so it can match the drawer's open or closed
                        // state.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        invalidateOptionsMenu();
                    }
                };
            }
        }
    }

    /**
     * Adds without a back stack entry, so Back does not undo this transaction.
     */
    protected void displayFragment(Fragment fragment, boolean animate) {

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (animate) {
            setAnimation(ft);
        }
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    protected void displayFragment(Fragment fragment, String tag, boolean animate) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animate) {
            setAnimation(ft);
        }
        ft.add(R.id.fragment_container, fragment, tag);
        ft.commit();
    }

    private FragmentTransaction setAnimation(FragmentTransaction ft) {
        // Argument order is enter, exit, popEnter, popExit: forward moves slide right-to-left, and
        // back-stack pops slide the other way.
        ft.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        return ft;
    }

    /**
     * Removal is always animated, with no flag to turn it off.
     */
    public void removeFragment(Fragment fragmentToRemove) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setAnimation(ft);
        ft.remove(fragmentToRemove);
        ft.commit();
    }

    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        // Shorter overloads default the tag to null and animation to on.
        replaceFragment(newFragment, null, addToBackStack, true);
    }

    public void replaceFragment(Fragment newFragment, String tag, boolean addToBackStack) {
        replaceFragment(newFragment, tag, addToBackStack, true);
    }

    public void replaceFragment(Fragment newFragment, String tag, boolean addToBackStack,
                                boolean animate) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (animate) {
            setAnimation(ft);
        }
        ft.replace(R.id.fragment_container, newFragment, tag);

        if (addToBackStack) {
            // The entry is unnamed, so popBackStack() reverses the most recent transaction added
            // this way.
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void addFragment(Fragment newFragment, boolean addToBackStack) {
        addFragment(newFragment, null, addToBackStack, true);
    }

    public void addFragment(Fragment newFragment, String tag, boolean addToBackStack) {
        addFragment(newFragment, tag, addToBackStack, true);
    }

    public void addFragment(Fragment newFragment, String tag, boolean addToBackStack,
                            boolean animate) {
        // Defaults to the host layout's fragment_container; the five-argument form lets a caller
        // target another container.
        addFragment(newFragment, tag, addToBackStack, animate, R.id.fragment_container);
    }

    public void addFragment(Fragment newFragment, String tag, boolean addToBackStack,
                            boolean animate, int container) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (animate) {
            setAnimation(ft);
        }
        ft.add(container, newFragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void popBackStack() {
        fragmentManager.popBackStack();
    }

    public void showToastMessage(final int resId) {
        // A resId of 0 or below is skipped rather than passed to getString.
        if (resId > 0) {
            showToastMessage(getString(resId));
        }
    }

    public void showToastMessage(String message) {
        // Null or empty text shows nothing; other text appears as a short toast centered on
        // screen.
        if (!TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * A message from the server wins. Otherwise the four listed failure kinds show the caller's
     * fallback text, and any other kind returns false so the caller handles it. Example: an event
     * with an empty message and FAILURE_SERVER toasts the fallback message and returns true. A
     * null event returns false.
     */
    public boolean handleApiError(final ApiServiceFailureEvent event, final String message) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getMessage())) {
                this.showToastMessage(event.getMessage());
                return true;
            }
            switch (event.getFailureResult()) {
                case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
                case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
                case ApiServiceFailureEvent.FAILURE_SERVER:
                case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
                    showToastMessage(message);
                    return true;
            }
        }
        return false;
    }

    public boolean handleApiError(final ApiServiceFailureEvent event, final int resId) {
        return handleApiError(event, getString(resId));
    }

    public void enableUpNavigation(boolean enable) {
        if (mToolBar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
                getSupportActionBar().setHomeButtonEnabled(enable);
            }
            // With enable set, the toolbar shows the back arrow. Otherwise, if a drawer exists,
            // its toggle becomes the drawer listener and its hamburger indicator is synced to the
            // drawer state.
            if (enable) {
                mToolBar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
            } else if (mDrawerUtils != null && mDrawerToggle != null) {
                mDrawerUtils.getDrawer().setDrawerListener(mDrawerToggle);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerToggle.syncState();
            }
            // The listener is installed in both modes; navigationAction decides at click time from
            // mShowHomeAsUp, not from the enable argument.
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationAction();
                }
            });
        }
    }

    private void navigationAction() {
        // Up navigation goes to the parent activity declared for this one; otherwise the click
        // toggles the drawer open or closed.
        if (mShowHomeAsUp) {
            NavUtils.navigateUpFromSameTask(BaseActivity.this);
        } else if (mDrawerUtils != null) {
            if (mDrawerUtils.isOpen()) {
                mDrawerUtils.close();
            } else {
                mDrawerUtils.open();
            }
        }
    }

    /**
     * Consulted by onBackPressed only when the drawer is absent or closed.
     */
    public interface OnBackClickListener {
        /**
         * @return True if you've handled the back press otherwise return false
         */
        boolean onBackClick();
    }
}
