/*
 * Lets the user tick which of themself and their household members to survey, as checkboxes inside
 * mGroupOne. There are three modes, chosen by the arguments: weekly, a non-weekly query, and a
 * finish step launched from a "now" notification. On each resume the fragment pulls the main user,
 * the household and the activity's to-survey and surveyed lists, prunes users already done, and
 * rebuilds the checkboxes. If no main user is known yet, it reloads from the server and rebuilds
 * when a UserRetrievedEvent tagged with TAG arrives. Checkbox listeners keep mSelectedUsers in
 * step with the ticks, and Okay posts the selection as a UsersSelectedEvent.
 */
package com.ixlato.flu.ui.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SurveyAllResetEvent;
import com.ixlato.flu.otto.SurveyShowPopupEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UsersSelectedEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.ixlato.flu.ui.login.ActivityAddHousehold;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.FixedCheckbox;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FragmentSurveyHouseholdSelect extends BaseFragmentSurvey {

    ///////////////////////////////////////////////
    //        ***** VARIABLES *****				 //
    ///////////////////////////////////////////////

    public static final String TAG = "FragmentSurveyHouseholdSelect";

    /**
     * The six view fields are package-private so the injector in this package can assign them;
     * they are null before onCreateView and after reset.
     */
    LinearLayout mLayoutBlockOne;

    Button mBtnOkay;

    Button mBtnFinish;

    TextView mTvQuestionOne;

    TextView mTvQuestionMain;

    RadioGroup mGroupOne;
    /**
     * Copies of the activity's main user and household, re-read on every resume and written back
     * on pause.
     */
    private User mMainUser;
    private ArrayList<User> mHouseholdMembers;
    /**
     * Users whose boxes are ticked. It is a HashSet, so users merged in again from the activity
     * collapse through User's equals and hashCode.
     */
    private Set<User> mSelectedUsers;
    /**
     * Users already surveyed in this flow, as merged from the activity; it decides which users get
     * no checkbox.
     */
    private Set<User> mUsersSurveyed;
    private boolean mIsNowNotification;
    public static final String NOW_TAG = "_now_notification";

    /*****************************************
     *            Static Methods              *
     ******************************************/
    public static FragmentSurveyHouseholdSelect newInstance(boolean isWeekly, boolean isNow) {
        FragmentSurveyHouseholdSelect fragment = new FragmentSurveyHouseholdSelect();

        // The flags go into the arguments bundle, which survives recreation of the fragment, and
        // onCreate reads them back.
        Bundle bundle = new Bundle();
        bundle.putBoolean("survey_is_weekly", isWeekly);
        bundle.putBoolean("survey_launched_from_notification_now", isNow);

        fragment.setArguments(bundle);
        return fragment;
    }

    /*****************************************
     *       Lifecycle And Data Handling      *
     ******************************************/
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key means weekly and not from a "now" notification; with no bundle at all,
            // both fields keep their earlier values.
            mIsWeeklySurvey = bundle.getBoolean("survey_is_weekly", true);
            mIsNowNotification = bundle.getBoolean("survey_launched_from_notification_now", false);
        }
        // Both sets are created once per fragment instance, so entries gathered on earlier resumes
        // persist, and getDataFromActivity only adds to them.
        mSelectedUsers = new HashSet<User>();
        mUsersSurveyed = new HashSet<User>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_household_select, container, false);
        ButterKnife.inject(this, view);

        // Weekly mode only relabels question one. Non-weekly modes also show the main question and
        // relabel Okay, and the "now" case additionally reveals the Finish button.
        if (mIsWeeklySurvey) {
            mTvQuestionOne.setText(R.string.survey_household_household_members);

        } else {
            if (!mIsNowNotification) {
                mTvQuestionOne.setText(R.string.survey_rt_query_question_one);
                mTvQuestionMain.setText(R.string.survey_rt_household_question);
            } else {
                mTvQuestionMain.setText(R.string.survey_now_finish_message);
                mTvQuestionOne.setText(R.string.survey_now_finish_question);
                Utils.setViewVisibility(mBtnFinish, true);
            }
            mBtnOkay.setText(R.string.survey_rt_household_btn_okay);
            Utils.setViewVisibility(mTvQuestionMain, true);
        }

        return view;
    }

    public void onEveryone() {
        // When startVaccineQuestionFlow returns false, SurveyAllService is started instead.
        boolean hasUsers = mActivity.startVaccineQuestionFlow(false);
        if (!hasUsers) {
            SurveyAllService.startService(mActivity);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        BusProvider.register(this);

        // Must run before bindDataToView, which falls back to a server reload when mMainUser is
        // still null.
        getDataFromActivity();

        bindDataToView(mMainUser, mHouseholdMembers, mSelectedUsers, mIsWeeklySurvey);
    }

    private void getDataFromActivity() {
        mMainUser = mActivity.getMainUser();
        mHouseholdMembers = mActivity.getHouseHold();

        // Merges the activity's to-survey list into the existing selection.
        if (mActivity.getUsersToSurvey() != null) {
            int len = mActivity.getUsersToSurvey().size();
            for (int i = 0; i < len; i++) {
                User user = mActivity.getUsersToSurvey().get(i);
                mSelectedUsers.add(user);
            }
        }
        if (mActivity.getUsersSurveyed() != null) {
            int len = mActivity.getUsersSurveyed().size();
            for (int i = 0; i < len; i++) {
                User user = mActivity.getUsersSurveyed().get(i);
                mUsersSurveyed.add(user);
            }
        }

        if (mUsersSurveyed == null) {
            mUsersSurveyed = new HashSet<User>();
        }

        // Drops users already done: by hasCompletedWeeklySurvey in weekly mode, and by membership
        // in mUsersSurveyed, merged above, otherwise.
        mSelectedUsers = removeUsersIfNeeded(mSelectedUsers);
        if (mSelectedUsers == null) {
            mSelectedUsers = new HashSet<User>();
        }

        // First visit in a non-weekly mode: with nothing selected and nobody surveyed yet, the
        // sick users are preselected. For example, two sick members start with both boxes ticked.
        if (!mIsWeeklySurvey && (mSelectedUsers.size() == 0) && (mUsersSurveyed.size() == 0)) {
            ArrayList<User> sickUsers = ApiDataProvider.getSickUsers(mMainUser, mHouseholdMembers);
            mSelectedUsers.addAll(sickUsers);
        }

    }

    /**
     * Only the main user and household go back to the activity; the ticked selection is not
     * written back.
     */
    private void saveDataToActivity() {
        mActivity.setMainUser(mMainUser);
        mActivity.setHouseHold(mHouseholdMembers);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.unregister(this);
        saveDataToActivity();
    }

    /**
     * Progress stays visible until onUserRetrieved or onApiServiceFailure hides it.
     */
    private void loadDataFromServer() {
        showProgress(true);
        UserGetLoginService.startService(mActivity, TAG);
    }

    /**
     * Decides whether a user gets a checkbox. Every mode excludes users in mUsersSurveyed, and
     * weekly mode also excludes anyone whose hasCompletedWeeklySurvey is true. For example, in
     * weekly mode a member who has completed the weekly survey but is not in mUsersSurveyed is
     * still left out.
     */
    private boolean addUserToCheckboxes(User user) {
        boolean returnValue = true;

        // if user being added to weekly survey
        if (mIsWeeklySurvey) {
            if (user.hasCompletedWeeklySurvey()) {
                returnValue = false;
            }

            if (returnValue && mUsersSurveyed.contains(user)) {
                returnValue = false;
            }
        } else {
            if (mIsNowNotification) {
                if (mUsersSurveyed.contains(user)) {
                    returnValue = false;
                }
            } else {
                if (mUsersSurveyed.contains(user)) {
                    returnValue = false;
                }
            }

        }

        return returnValue;
    }

    private void bindDataToView(User mainUser, ArrayList<User> householdMembers, Set<User> selectedUsers, boolean isWeeklySurvey) {
        if (mainUser == null) {
            loadDataFromServer();

        } else {
            // Clears existing boxes so repeated resumes and reloads do not duplicate them.
            mGroupOne.removeAllViews();

            if (addUserToCheckboxes(mainUser)) {
                // The main user is labelled with getUserName, while household members use their
                // nickname.
                String userName = mainUser.getUserName(mActivity.getApplicationContext());
                FixedCheckbox check = createCheck(userName, selectedUsers.contains(mainUser), selectedUsers);
                check.setBold(false);
                check.getCheckbox().setTag(mainUser);
                addCheckbox(check, mainUser, isWeeklySurvey);
            }

            if (householdMembers != null && householdMembers.size() > 0) {
                int len = householdMembers.size();
                for (int i = 0; i < len; i++) {
                    User household = householdMembers.get(i);
                    // Only non-null members whose type equals "household" are candidates for a
                    // box.
                    if (household != null && TextUtils.equals("household", household.getType())) {
                        if (addUserToCheckboxes(household)) {
                            String name = household.getNickname();
                            FixedCheckbox check2 = createCheck(name, selectedUsers.contains(household), selectedUsers);
                            check2.setBold(false);
                            check2.getCheckbox().setTag(household);
                            addCheckbox(check2, household, isWeeklySurvey);
                        }
                    }
                }
            } else {
                // check the first button, "choose yourself" if no household members yet
                View groupBtn = mGroupOne.getChildAt(0);
                // Null when the main user was filtered out; the cast holds because only
                // FixedCheckbox views are added to the group.
                if (groupBtn != null) {
                    FixedCheckbox check = (FixedCheckbox) groupBtn;
                    check.setChecked(true);
                }
            }

            // Hides the whole block when nobody is left to pick, and shows it again once somebody is.
            if (mGroupOne.getChildCount() == 0) {
                Utils.setViewVisibility(mLayoutBlockOne, false);
            } else {
                Utils.setViewVisibility(mLayoutBlockOne, true);
            }
        }
    }

    private FixedCheckbox createCheck(String text, boolean isChecked,
            final Set<User> selectedUsers) {
        FixedCheckbox check1 = new FixedCheckbox(mActivity);
        // The checked state is set before the listener is attached, so this initial state does not
        // fire the listener into the set.
        check1.setChecked(isChecked);
        check1.setText(text);

        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag is set by the caller right after creation, before any user click can
                // reach this listener.
                User user = (User) buttonView.getTag();
                if (isChecked) {
                    selectedUsers.add(user);
                } else {
                    selectedUsers.remove(user);
                }
            }
        });
        return check1;
    }

    private void addCheckbox(FixedCheckbox checkbox, User user, boolean isWeeklySurvey) {
        if (isWeeklySurvey) {
            mGroupOne.addView(checkbox);
        } else {
            mGroupOne.addView(checkbox);
        }
    }

    @Override
    protected String getTitle() {

        // Title by mode: weekly, finish after a "now" notification, or welcome back.
        String title = "";

        if (mIsWeeklySurvey) {
            title = getString(R.string.survey_title_not_feeling_well);
        } else {
            if (mIsNowNotification) {
                title = getString(R.string.survey_title_now_finish);
            } else {
                title = getString(R.string.survey_title_welcome_back);
            }

        }
        return title;
    }

    /**
     * The request code must match the check in onActivityResult, where only RESULT_OK triggers a reload.
     */
    public void onBtnAddHouseholdClicked() {
        Intent addIntent = new Intent(mActivity, ActivityAddHousehold.class);
        startActivityForResult(addIntent, FragmentSurveyQuery.REQUEST_CODE_ADD_HOUSEHOLD_MEMBER);
    }

    /**
     * At least one user must be ticked; an empty selection shows a toast and posts nothing.
     */
    public void onBtnClickedOkay() {
        ArrayList<User> selectedUsers = getSelectedUsers();
        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            BusProvider.post(new UsersSelectedEvent(selectedUsers));
        } else {
            showToastMessage(R.string.survey_household_error_select_user);
        }
    }

    public void onBtnClickFinish() {
        mActivity.finishSurvey(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FragmentSurveyQuery.REQUEST_CODE_ADD_HOUSEHOLD_MEMBER) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A reload replaces the main user and household through onUserRetrieved, so a
                    // newly added member gets a checkbox.
                    loadDataFromServer();
                    break;

                default:
                    break;

            }
        }
    }

    /*****************************************
     *            Otto Subscribers            *
     ******************************************/
    @Subscribe
    public void onUserRetrieved(UserRetrievedEvent event) {
        // Events with another tag or no user are ignored, yet progress is still hidden for them,
        // because that call sits outside the check.
        if (event != null && event.getUser() != null && TextUtils.equals(event.getTag(), TAG)) {
            mActivity.setMainUser(event.getUser());
            mActivity.setHouseHold(ApiDataProvider.getInstance().getHouseHoldMembers(mActivity.getApplicationContext()));
            getDataFromActivity();

            bindDataToView(mMainUser, mHouseholdMembers, mSelectedUsers, mIsWeeklySurvey);
        }
        showProgress(false);
    }

    @Subscribe
    public void onApiServiceFailure(UserRetrieveFailureEvent event) {
        if (event != null) {
            handleApiError(event, R.string.login_error_getting_data);
            showProgress(false);
        }
    }

    private ArrayList<User> getSelectedUsers() {
        ArrayList<User> selectedUsers = null;
        if (mSelectedUsers != null) {
            // Copies the set and reverses it. HashSet iteration order is not insertion order, so
            // the resulting list order is fixed only by the set's own ordering. Returns null only
            // when mSelectedUsers is null.
            selectedUsers = new ArrayList<User>(mSelectedUsers);
            Collections.reverse(selectedUsers);
        }
        return selectedUsers;
    }

    /**
     * Collects matches first and removes them after the loop, since removing from a HashSet inside
     * its for-each loop throws ConcurrentModificationException. Mutates and returns the same set
     * instance.
     */
    private Set<User> removeUsersIfNeeded(Set<User> selectedUsers) {
        if (selectedUsers != null && selectedUsers.size() != 0) {
            ArrayList<User> removeUsers = new ArrayList<User>();
            for (User user : selectedUsers) {
                if (mIsWeeklySurvey) {
                    if (user.hasCompletedWeeklySurvey()) {
                        removeUsers.add(user);
                    }
                } else {
                    if (mUsersSurveyed.contains(user)) {
                        removeUsers.add(user);
                    }
                }
            }
            for (User user : removeUsers) {
                selectedUsers.remove(user);
            }
        }
        return selectedUsers;
    }

    @Subscribe
    public void onSurveySentEvent(SurveyAllResetEvent event) {
        // Reset events are ignored either way. A successful non-reset send posts a popup request,
        // and a failed non-reset send shows a toast.
        if (event != null && event.isSuccess()) {
            if (!event.isReset()) {
                BusProvider.post(new SurveyShowPopupEvent(true, false));
            }
        } else if (event != null && !event.isReset()) {
            showToastMessage(R.string.survey_error_all);
        }
    }


    @Subscribe
    @Override
    public void onSurveyFailureEvent(SurveyFailureEvent event) {
        // Shows the API error for the survey failure and hides progress; null events are ignored.
        if (event != null) {
            handleApiError(event, R.string.survey_error_all);
            showProgress(false);
        }
    }
}
