/*
 * Settings screen. It holds a notification toggle, the main user's email, zip, birth month and
 * year, and gender edited through UserUpdateUtils, and a list of active household members that can
 * be opened or deactivated. onResume reloads the user and household from ApiDataProvider and
 * rebuilds the UI. Saves and removals start UserUpdateService, and their results come back as bus
 * events while the fragment is registered between onResume and onPause. mUpdateMainUser records
 * whether a main-user save is pending. The following UserRetrievedEvent then shows "saved" instead
 * of rebuilding the household list.
 */
package com.ixlato.flu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.api.services.UserUpdateService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UserUpdatedEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.otto.api.UserUpdateFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.ui.login.ActivityAddHousehold;
import com.ixlato.flu.ui.login.UserUpdateUtils;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class FragmentSettings extends BaseFragment {
    public static final String TAG = FragmentSettings.class.getSimpleName();

    @InjectView(R.id.settings_toggle_notification) ToggleButton mToggleNotification;
    @InjectView(R.id.settings_btn_save) Button mBtnSave;
    @InjectView(R.id.profile_btn_add_household) View mBtnAddHousehold;
    @InjectView(R.id.profile_container_household) LinearLayout mContainerHousehold;
    @InjectView(R.id.loading) View mLoading;
    @InjectView(R.id.profile_tv_empty_household) TextView mTvEmptyHousehold;
    private User mUser;
    /**
     * Reloaded in getData and may be null. Inactive members stay in the list but get no row.
     */
    private ArrayList<User> mHouseHold;
    /**
     * Kept from onCreateView for inflating household rows. It is set before onResume first builds
     * them.
     */
    private LayoutInflater mInflater;
    /**
     * True from a main-user save until its retrieval or failure is handled. Household results set
     * it false.
     */
    private boolean mUpdateMainUser;
    private UserUpdateUtils mUserUpdateUtils;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because setupView in onCreateView needs it. onResume loads it again.
        if (mUser == null) {
            mUser = ApiDataProvider.getInstance().getUser(mActivity.getApplicationContext());
        }
        mUserUpdateUtils = new UserUpdateUtils(mActivity, getFragmentManager(), "main");
        mUserUpdateUtils.setPasswordEmail(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        mInflater = inflater;
        ButterKnife.inject(this, v);
        mUserUpdateUtils.setupView(v, mUser);
        // The saved state is applied before the listener is attached, so setting it is neither
        // logged nor written back.
        mToggleNotification.setChecked(PreferenceUtils.areNotificationsOn(mActivity.getApplicationContext()));
        mToggleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.logEvent(mActivity.getApplicationContext(), "settings_notifications",
                        "notifications", isChecked + "", false, false);
                PreferenceUtils.setNotificationsOn(mActivity.getApplicationContext(), isChecked);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("settings_viewed", true);
        // Registered before getData, so results for requests still in flight are received from
        // here on.
        BusProvider.register(this);
        // getData and setupUi run synchronously here, so the loading view is hidden again before
        // onResume returns.
        Utils.setViewVisibility(mLoading, true);
        getData();
        setupUi();
        Utils.setViewVisibility(mLoading, false);
        mUserUpdateUtils.showTvDemoInfo(false);

        setSubtitle(getString(R.string.dashboard_settings));
    }

    private void getData() {
        // The same fresh object goes to the helper, so the change checks in onBtnClickSave compare
        // against it.
        mUser = ApiDataProvider.getInstance().getUser(mActivity.getApplicationContext());
        mUserUpdateUtils.setUser(mUser);

        mHouseHold = ApiDataProvider.getInstance().getHouseHoldMembers(mActivity.getApplicationContext());
    }

    private void setupUi() {
        mUserUpdateUtils.setupUi();
        setupUiHousehold();
    }

    private void setupUiHousehold() {
        // Cleared first so repeated rebuilds do not duplicate rows.
        mContainerHousehold.removeAllViews();
        // A non-empty list whose members are all inactive hides the empty text and adds no rows.
        if (mHouseHold != null && mHouseHold.size() > 0) {
            Utils.setViewVisibility(mTvEmptyHousehold, false);
            int size = mHouseHold.size();
            int i = 0;
            // i counts inactive members too, because it is the position used for the divider
            // check.
            for (User member: mHouseHold) {
                addMemberToContainer(member, i, size);
                i++;
            }
        } else {
            Utils.setViewVisibility(mTvEmptyHousehold, true);
        }
    }

    private void addMemberToContainer(final User member, int position, int size) {
        // Inactive members get no row but still count toward position. Example: with members [A
        // active, B inactive], size is 2 and A is position 0, so A keeps its divider even though
        // it is the last visible row.
        if (member.isActive()) {
            // Inflated with no parent. addView at the end of this block attaches it.
            final View memberView = mInflater.inflate(R.layout.list_item_household_edit, null);
            TextView tvName = (TextView) memberView.findViewById(R.id.list_item_household_edit_tv_name);
            View divider =  memberView.findViewById(R.id.list_item_household_edit_divider);
            // no divider after the last member
            if (size == 1 || position == size - 1) {
                Utils.setViewVisibility(divider, false);
            }
            tvName.setText(member.getUserName(mActivity.getApplicationContext()));
            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityAddHousehold.launch(mActivity, member);
                }
            });
            memberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialogFragment frag = getDeleteConfirmationDialog(member, mActivity.getApplicationContext());
                    frag.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed before the server answers. A failure only shows a
                            // toast, so the row stays hidden until the list is rebuilt.
                            if (DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
                                mContainerHousehold.removeView(memberView);
                                Utils.setViewVisibility(mLoading, true);
                                // The handlers below treat HOUSEHOLD_UPDATE_DEACTIVATE as the removal result.
                                UserUpdateService.startHouseholdUpdate(mActivity.getApplicationContext(), member,
                                        FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE);
                            }
                        }
                    });
                    frag.show(getFragmentManager(), "delete_household_member_dialog");
                    // Handled, so the row's click does not also open the member.
                    return true;
                }
            });

            mContainerHousehold.addView(memberView);
        }
    }

    /**
     * Static, so it can be used without this fragment. The message is filled from the member's
     * nickname through setMessageString.
     */
    public static AlertDialogFragment getDeleteConfirmationDialog(User member, Context context) {
        AlertDialogFragment frag = AlertDialogFragment.newInstance(R.string.household_delete_title, 0,
                R.string.button_yes, R.string.button_cancel);
        frag.setMessageString(context.getString(R.string.household_delete_message, member.getNickname()));
        return frag;
    }

    @Override public void onPause() {
        super.onPause();
        Analytics.endTimedEvent("settings_viewed");
        BusProvider.unregister(this);
    }

    public void onBtnClickHouseholdEdit() {
        // Launched without a member, unlike a row click, which passes the member to open.
        ActivityAddHousehold.launch(mActivity);
    }
    public void onBtnClickSave() {
        // isValid runs first. If it fails, the network check is skipped and nothing happens.
        if (mUserUpdateUtils.isValid() && DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
            String email = mUserUpdateUtils.getEmail();
            String zip = mUserUpdateUtils.getZip();
            String gender = mUserUpdateUtils.getGender();
            int birthMonth = mUserUpdateUtils.getBirthMonth();
            int birthYear = mUserUpdateUtils.getBirthYear();
            // if there is a change, add it to the array for updating
            boolean saveEmail = !TextUtils.equals(mUser.getEmail(), email);
            boolean saveZip = !TextUtils.equals(mUser.getZip(), zip);
            // True when no birth date is stored, or when the month, year or gender differs.
            // Example: stored May 1980, form May 1981 with the same gender, gives true.
            boolean saveDemo = !(mUser.getDobDateTime() != null && birthMonth == mUser.getDobDateTime().getMonthOfYear()
                    && birthYear == mUser.getDobDateTime().getYear() && TextUtils.equals(mUser.getGender(), gender));

            // Counts the changed groups and becomes the length of updateTypes.
            int typeIndex = 0;
            if (saveEmail) {
                mUser.setEmail(email);
                typeIndex++;
            }
            if (saveZip) {
                mUser.setZip(zip);
                typeIndex++;
            }
            if (saveDemo) {
                mUser.setBirthMonth(birthMonth);
                mUser.setBirthYear(birthYear);
                mUser.setGender(gender);
                typeIndex++;
            }
            // With no changes, no request is sent and the loading view is not shown.
            if (typeIndex > 0) {
                // Filled from the last slot backwards. With all three groups changed, the array is
                // {UPDATE_TYPE_OTHER, UPDATE_TYPE_ZIP, UPDATE_TYPE_EMAIL}.
                int index = typeIndex - 1;
                int[] updateTypes = new int[typeIndex];
                if (saveEmail) {
                    updateTypes[index] = FluNearYouApi.UPDATE_TYPE_EMAIL;
                    index--;
                }
                if (saveZip) {
                    updateTypes[index] = FluNearYouApi.UPDATE_TYPE_ZIP;
                    index--;
                }
                if (saveDemo) {
                    updateTypes[index] = FluNearYouApi.UPDATE_TYPE_OTHER;
                    index--;
                }
                // Set before the service starts, so the result events see it.
                mUpdateMainUser = true;
                UserUpdateService.startService(mActivity.getApplicationContext(), mUser, updateTypes);
                // Hidden again by the failure handler or by the user retrieval handlers.
                Utils.setViewVisibility(mLoading, true);
            }
        }
    }

    @Subscribe
    public void onUserUpdateFailureEvent(UserUpdateFailureEvent event) {
        if (event != null) {
            // Failures for the main user's types clear mUpdateMainUser, so the next retrieval
            // rebuilds the household list. The loading view is hidden for every update type,
            // including ones not matched here.
            if (event.getUpdateType() == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE) {
                showToastMessage(R.string.household_update_api_reactivate_failure);
            } else if (event.getUpdateType() == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE) {
                showToastMessage(R.string.household_update_api_remove_failure);
            } else if (event.getUpdateType() == FluNearYouApi.HOUSEHOLD_UPDATE_INFO) {
                showToastMessage(R.string.household_update_api_failure);
            } else if (event.getUpdateType() == FluNearYouApi.UPDATE_TYPE_EMAIL) {
                showToastMessage(R.string.settings_api_email_failure);
                mUpdateMainUser = false;
            } else if (event.getUpdateType() == FluNearYouApi.UPDATE_TYPE_OTHER
                    || event.getUpdateType() == FluNearYouApi.UPDATE_TYPE_ZIP) {
                showToastMessage(R.string.settings_api_failure_generic);
                mUpdateMainUser = false;
            }
            Utils.setViewVisibility(mLoading, false);
        }
    }

    @Subscribe
    public void onUserUpdateSuccessEvent(UserUpdatedEvent event) {
        if (event != null) {
            if (event.getSaveType() == FluNearYouApi.HOUSEHOLD_UPDATE_ACTIVATE) {
                showToastMessage(R.string.household_update_api_reactivate_success);
                // no main user changes
                mUpdateMainUser = false;
            } else if (event.getSaveType() == FluNearYouApi.HOUSEHOLD_UPDATE_DEACTIVATE) {
                showToastMessage(R.string.household_update_api_remove_success);
                // no main user changes
                mUpdateMainUser = false;
            } else if (event.getSaveType() == FluNearYouApi.HOUSEHOLD_UPDATE_INFO) {
                showToastMessage(R.string.household_update_api_success);
                // no main user changes
                mUpdateMainUser = false;
            } else if (event.getSaveType() == FluNearYouApi.UPDATE_TYPE_EMAIL
                    || event.getSaveType() == FluNearYouApi.UPDATE_TYPE_OTHER
                    || event.getSaveType() == FluNearYouApi.UPDATE_TYPE_ZIP) {
                // on the next data retrieval, show the success message
                mUpdateMainUser = true;
            }
        }
    }

    @Subscribe
    public void onUserRetrievedEvent(UserRetrievedEvent event) {
        // Only retrievals tagged UserUpdateService are handled. Other user loads are ignored.
        if (event != null && TextUtils.equals(event.getTag(), "UserUpdateService")) {
            getData();
            // if we want to update the main user, show the success message
            if (mUpdateMainUser) {
                showToastMessage(R.string.settings_saved);
                mUpdateMainUser = false;
            } else {
                // After a main-user save, the household list is not rebuilt.
                setupUiHousehold();
            }
            Utils.setViewVisibility(mLoading, false);
        }
    }

    @Subscribe
    public void onUserRetrieveFailureEvent(UserRetrieveFailureEvent event) {
        if (event != null && TextUtils.equals(event.getTag(), "UserUpdateService")) {
            // still get the data again for the main user
            if (mUpdateMainUser) {
                mUpdateMainUser = false;
                showToastMessage(R.string.settings_error_generic);
            }

            // Reloads and redraws the whole UI from stored data even though the retrieval failed.
            getData();
            setupUi();
            Utils.setViewVisibility(mLoading, false);
        }
    }
}
