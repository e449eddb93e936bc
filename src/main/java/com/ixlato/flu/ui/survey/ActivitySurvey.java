/*
 * Runs the symptom report flow for a main user and their household. onCreate reads notification
 * flags from the intent and restores saved lists. If no main user is known, it starts a login
 * service, and the resulting UserRetrievedEvent loads the user and household and picks the first
 * screen. Fragments report back over the event bus: selection, submission and popup events step
 * through mUsersToSurvey one user at a time and record each user in mUsersSurveyed. The flow ends
 * in vaccine questions, a household question or the share screen, and a Play Services location is
 * handed to symptom fragments created after it arrives.
 */
package com.ixlato.flu.ui.survey;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SurveyProgressEvent;
import com.ixlato.flu.otto.SurveyShowPopupEvent;
import com.ixlato.flu.otto.SurveySymptomSubmittedEvent;
import com.ixlato.flu.otto.SurveyTitleEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UsersSelectedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.ui.ActivityHome;
import com.ixlato.flu.ui.AlertDialogFragment;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.PlayServicesUtils;
import com.ixlato.flu.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implements OnGpsConnected so connected() can store the latest location. The client connects in
 * onResume and disconnects in onPause.
 */
public class ActivitySurvey extends BaseActivity implements PlayServicesUtils.OnGpsConnected {

	public static final String TAG = ActivitySurvey.class.getSimpleName();

	/**
	 * These keys are used only for the saved instance state bundle. The launch intent uses the
	 * literal extra names written in the factory methods below.
	 */
	private static final String EXTRA_HOUSEHOLD = "household";
	private static final String EXTRA_USERS_TO_SURVEY = "users_to_survey";
	private static final String EXTRA_MAIN_USER = "extra_main_user";
	private static final String EXTRA_USERS_SURVEYED = "users_surveyed";
	private static final String EXTRA_NOW_NOTIFICATION_FLOW = "extra_now_notification_flow";
	private static final String EXTRA_NOW_NOTIFICATION_HOUSEHOLD_ALREADY_SHOWN = "extra_notification_household_already_shown";
	private static final String EXTRA_IS_WEEKLY_SURVEY = "extra_is_weekly_survey";

	/**
	 * mUsersToSurvey works as a queue: its head is the user being asked about, and each user is
	 * removed once they submit. mUsersSurveyed collects submitted users, and
	 * getUsersForVaccineQuestions leaves those users out.
	 */
	private ArrayList<User> mHouseHold = new ArrayList<User>();
	private ArrayList<User> mUsersToSurvey = new ArrayList<User>();
	private ArrayList<User> mUsersSurveyed = new ArrayList<User>();
	private Location mLocation;

	private User mMainUser;
	/**
	 * True for a vaccine-notification launch, which makes showInitialFragment go straight to the
	 * vaccine questions.
	 */
	private boolean mOnlyVaccineQuestions;
	@InjectView(R.id.subtitle_text) TextView mTvSubtitle;
	@InjectView(R.id.loading) View mLoading;

	/**
	 * Set once the now-notification flow has shown its second household page, so the next round of
	 * submissions finishes the survey instead of showing that page again.
	 */
	private boolean mIsNowNotificationFlow;
	private boolean mIsNowNotificationHouseholdPage;
	private boolean mIsWeeklySurvey;
	private PlayServicesUtils mGmsUtils;
	/**
	 * True for weekly and for vaccine notifications, since the vaccine intent is built on the
	 * weekly one. It drives the click analytics and the weekly default in onResume.
	 */
	private boolean mLaunchedFromNotification;
	
	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, ActivitySurvey.class);
	}
	
	public static Intent getIntentForNotificationWeekly(Context context) {
		Intent intent = getLaunchIntent(context);
		intent.putExtra("survey_launched_from_notification_weekly", true);
		return intent;
	}
	
	public static Intent getIntentForNotificationNow(Context context) {
		Intent intent = getLaunchIntent(context);
		intent.putExtra("survey_launched_from_notification_now", true);
		return intent;
	}
	
	/**
	 * Starts from the weekly intent, so a vaccine launch also carries the weekly-notification
	 * flag.
	 */
	public static Intent getIntentForNotificationVaccine(Context context) {
		Intent intent = getIntentForNotificationWeekly(context);
		intent.putExtra("survey_launched_from_notification_vaccine", true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base-class flags must be assigned before super.onCreate so that call already sees
		// them.
		mContentViewSet = true;
		mShowHomeAsUp = false;
		mSetupDrawer = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);
		ButterKnife.inject(this);
		// Registered here and unregistered only in onDestroy, so bus events also reach the
		// activity between onPause and onDestroy.
		BusProvider.register(this);
		mGmsUtils = new PlayServicesUtils(this);
		
		// The intent flags are read before restoreInstanceState, so a saved mIsNowNotificationFlow
		// overrides the intent value. The other two flags come only from the intent.
		if(getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			mOnlyVaccineQuestions = extras.getBoolean("survey_launched_from_notification_vaccine", false);
			mIsNowNotificationFlow = extras.getBoolean("survey_launched_from_notification_now", false);
			mLaunchedFromNotification = extras.getBoolean("survey_launched_from_notification_weekly", false);
		}
		
		restoreInstanceState(savedInstanceState);
		// A restored main user means the flow was already under way, so login is fetched only when
		// none is known. The service is given TAG, which onUserRetrievedEvent checks.
		if (getMainUser() == null) {
			showLoading(true);
			UserGetLoginService.startService(getApplicationContext(), TAG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Chooses the report type for analytics. Once the user is loaded, the computed weekly flag
		// is used. Before that, a now notification counts as not weekly, and every other launch
		// defaults to weekly. onPause ends the timed event.
		boolean isWeekly = true;
		if(mMainUser != null) {
			isWeekly = mIsWeeklySurvey;
		} else if(mIsNowNotificationFlow) {
			isWeekly = false;
		} else if(mLaunchedFromNotification) {
			isWeekly = true;
		}
		
		Analytics.logEventTimed("report_view", Analytics.getReportTypeParams(isWeekly));
		if(!mGmsUtils.isConnected()) {
			mGmsUtils.connect(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.endTimedEvent("report_view");
		mGmsUtils.disconnect();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// restoreInstanceState assigns whatever the bundle returns, and Bundle returns null for a
		// missing key, so these fields may be null here.
		if (mHouseHold != null)
			outState.putParcelableArrayList(EXTRA_HOUSEHOLD, mHouseHold);
		if (mUsersToSurvey != null)
			outState.putParcelableArrayList(EXTRA_USERS_TO_SURVEY, mUsersToSurvey);
		if(mMainUser != null)
			outState.putParcelable(EXTRA_MAIN_USER, mMainUser);
		if(mUsersSurveyed != null)
			outState.putParcelableArrayList(EXTRA_USERS_SURVEYED, mUsersSurveyed);
		outState.putBoolean(EXTRA_NOW_NOTIFICATION_FLOW, mIsNowNotificationFlow);
		outState.putBoolean(EXTRA_NOW_NOTIFICATION_HOUSEHOLD_ALREADY_SHOWN, mIsNowNotificationHouseholdPage);
		outState.putBoolean(EXTRA_IS_WEEKLY_SURVEY, mIsWeeklySurvey);
	}

	/**
	 * Replaces the field defaults with the saved values. On a fresh start nothing changes and the
	 * lists stay empty.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mHouseHold = savedInstanceState.getParcelableArrayList(EXTRA_HOUSEHOLD);
			mUsersToSurvey = savedInstanceState.getParcelableArrayList(EXTRA_USERS_TO_SURVEY);
			mMainUser = savedInstanceState.getParcelable(EXTRA_MAIN_USER);
			mUsersSurveyed = savedInstanceState.getParcelableArrayList(EXTRA_USERS_SURVEYED);
			mIsNowNotificationFlow = savedInstanceState.getBoolean(EXTRA_NOW_NOTIFICATION_FLOW);
			mIsNowNotificationHouseholdPage = savedInstanceState.getBoolean(EXTRA_NOW_NOTIFICATION_HOUSEHOLD_ALREADY_SHOWN);
			mIsWeeklySurvey = savedInstanceState.getBoolean(EXTRA_IS_WEEKLY_SURVEY);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.unregister(this);
	}

	/**
	 * Picks the first screen. Vaccine-only launches ask the vaccine questions, or finish with a
	 * full submit if nobody needs them. Weekly surveys open the query screen. A now notification
	 * with sick users queues those users and asks about the first. All other cases go to the
	 * household selection, or to symptoms for the main user alone when there is no household.
	 */
	private void showInitialFragment(boolean isWeeklySurvey, boolean onlyVaccineQuestions) {
		if (onlyVaccineQuestions) {
			boolean startedVaccineFlow = startVaccineQuestionFlow(true);
			if(!startedVaccineFlow) {
				finishSurvey(true);
			}
		} else if (isWeeklySurvey) {
			showQueryFragment(true);
		} else if(mIsNowNotificationFlow && !ApiDataProvider.getSickUsers(mMainUser, mHouseHold).isEmpty()) {
			mUsersToSurvey = ApiDataProvider.getSickUsers(mMainUser, mHouseHold);
			showSymptomsFragment(mUsersToSurvey.get(0), true);
		} else {
			// With nobody sick yet, a now notification goes on as report now from home.
			mIsNowNotificationFlow = false;
			if (mHouseHold != null && !mHouseHold.isEmpty()) {
				showHouseholdFragment(true, false, false, "FragmentSurveyHouseholdSelect");
			} else {
				// With no household the queue holds only the main user. showSymptomsFragment
				// therefore sees a queue size of 1 and passes true to newInstance.
				mUsersToSurvey.add(mMainUser);
				showSymptomsFragment(mMainUser, true);
			}
		}
	}

	public static AlertDialogFragment getWeeklyDoneDialog() {
		return AlertDialogFragment
				.newInstance(R.string.submitted, R.string.report_submitted, R.string.button_okay);
	}

	/**
	 * With add set, a fragment already under this tag is reused, and attached if it is not added,
	 * which keeps the current instance after a restart. Without add, a new instance always
	 * replaces the current one. The tag separates the first selection page from the later
	 * now-notification page.
	 */
	private void showHouseholdFragment(boolean add, boolean isWeeklySurvey, boolean isNowNotificationFlow, String tag) {
		
		if (add) {
			Fragment frag = fragmentManager.findFragmentByTag(tag);
			if (frag == null) {
				addFragment(FragmentSurveyHouseholdSelect.newInstance(isWeeklySurvey, isNowNotificationFlow), tag, false, false);
			} else if (!frag.isAdded()) {
				fragmentManager.beginTransaction().attach(frag).commit();
			}
		} else {
			replaceFragment(FragmentSurveyHouseholdSelect.newInstance(isWeeklySurvey, isNowNotificationFlow), tag, false, false);
		}

	}
	
	private void showAskHouseholdFragment(boolean add, String tag) {
		if(add) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if(fragment == null) {
				addFragment(FragmentSurveyHousehold.newInstance(), tag, false, false);
			} else if(!fragment.isAdded()) {
				fragmentManager.beginTransaction().attach(fragment).commit();
			}
		} else {
			replaceFragment(FragmentSurveyHousehold.newInstance(), tag, false, true);
		}
	}

	private void showQueryFragment(boolean add) {

		if (add) {
			Fragment frag = fragmentManager.findFragmentByTag("FragmentSurveyQuery");
			if (frag == null) {
				addFragment(FragmentSurveyQuery.newInstance(), "FragmentSurveyQuery", false, false);
			} else if (!frag.isAdded()) {
				fragmentManager.beginTransaction().attach(frag).commit();
			}
		} else {
			replaceFragment(FragmentSurveyQuery.newInstance(), "FragmentSurveyQuery", false, false);
		}
	}

	/**
	 * Does nothing while mUsersToSurvey is null. The second newInstance argument is true only when
	 * the queue holds one user at call time, so callers must remove the submitted user first. For
	 * example, with two selected users the first screen gets false; after that user submits, one
	 * user remains and the next screen gets true.
	 */
	private void showSymptomsFragment(User user, boolean add) {

		if (mUsersToSurvey != null) {
			if (add) {
				Fragment frag = fragmentManager.findFragmentByTag("FragmentSurveySymptoms");
				if (frag == null) {
					frag = FragmentSurveySymptoms.newInstance(user, mUsersToSurvey.size() == 1, mLocation, mIsWeeklySurvey, mIsNowNotificationFlow);
					addFragment(frag, "FragmentSurveySymptoms", false, false);
				} else if (!frag.isAdded()) {
					fragmentManager.beginTransaction().attach(frag).commit();
				}
			} else {
				Fragment frag = FragmentSurveySymptoms.newInstance(user, mUsersToSurvey.size() == 1, mLocation, mIsWeeklySurvey, mIsNowNotificationFlow);
				replaceFragment(frag, "FragmentSurveySymptoms", true, false);
			}
		}

	}

	@Subscribe
	public void onSurveyTitleEvent(SurveyTitleEvent event) {
		if (event != null) {
			String title = event.getTitle();
			if (!TextUtils.isEmpty(title))
				mTvSubtitle.setText(title);
		}
	}

	@Subscribe
	public void onSurveyProgressEvent(SurveyProgressEvent event) {
		if (event != null) {
			showLoading(event.shouldShow()); 
		}
	}

	private void showLoading(boolean show) {
		Utils.setViewVisibility(mLoading, show);
	}

	@Subscribe
	public void onUserRetrievedEvent(UserRetrievedEvent event) {
		// The tag check ignores login results started elsewhere. getUserInfo must run before
		// showInitialFragment because it sets the household and mIsWeeklySurvey that the choice
		// depends on.
		if (event != null && event.getUser() != null && TextUtils.equals(TAG, event.getTag())) {
			getUserInfo(getApplicationContext());
			if(mLaunchedFromNotification) {
				Analytics.logEvent("report_notification_clicked", Analytics.getReportTypeParams(mIsWeeklySurvey));
			}
			showLoading(false);
			showInitialFragment(mIsWeeklySurvey, mOnlyVaccineQuestions);
		}
	}

	/**
	 * mIsWeeklySurvey is computed only here, from the freshly loaded user and household. Until
	 * then it holds its restored value or false.
	 */
	private void getUserInfo(Context context) {
		mMainUser = ApiDataProvider.getInstance().getUser(context);
		mHouseHold = ApiDataProvider.getInstance().getHouseHoldMembers(context);
		mIsWeeklySurvey = ApiDataProvider.doesWeeklySurveyNeedTaken(mMainUser, mHouseHold, getApplicationContext());
	}
	
	/**
	 * Returns false without changing the screen when nobody is left to ask. One user gets the
	 * single-user screen. Several users get the multi-user screen: with 0 when
	 * needVaccineQuestionsLast holds, otherwise with last season's answers and 1. At launch the
	 * fragment is added to the empty container; after symptoms it is replaced using the
	 * three-argument replaceFragment.
	 */
	public boolean startVaccineQuestionFlow(boolean onlyVaccineQuestions) {
		ArrayList<User> usersToAsk = getUsersForVaccineQuestions();
		boolean started = false;
		
		if(usersToAsk != null && usersToAsk.size() != 0) {
			started = true;
			Fragment fragment;
			String tag;
			if(usersToAsk.size() == 1) {
				fragment = FragmentSurveyVaccineSingle.newInstance(usersToAsk.get(0));
				tag = "FragmentSurveyVaccineSingle";
			} else if(ApiDataProvider.needVaccineQuestionsLast(usersToAsk)) {
				fragment = FragmentSurveyVaccines.newInstance(usersToAsk, 0);
				tag = "FragmentSurveyVaccines";
			} else {
				ArrayList<String> lastSeasonAnswers = ApiDataProvider.getVaccineAnswersLast(usersToAsk);
				fragment = FragmentSurveyVaccines.newInstance(usersToAsk, lastSeasonAnswers, 1);
				tag = "FragmentSurveyVaccines";
			}
			
			if(onlyVaccineQuestions) {
				addFragment(fragment, tag, false, false);
			} else {
				replaceFragment(fragment, tag, true);
			}
		}

		return started;
	}
	
	@Subscribe
	public void onUserRetrieveFailureEvent(UserRetrieveFailureEvent event) {
		if(event != null) {
			Toast toast = null;
			// Only these four failure kinds toast and return home. Any other result leaves the
			// activity as it is, with the loading view onCreate turned on still visible.
			switch(event.getFailureResult()) {
				case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
				case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
				case ApiServiceFailureEvent.FAILURE_SERVER:
				case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
					toast = Toast.makeText(this, R.string.survey_error_user, Toast.LENGTH_SHORT);
					break;
			}
			
			if(toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				startHomeActivity();
			}
		}
	}
	
	private void startHomeActivity() {
		Intent intent = ActivityHome.getLaunchIntent(this);
    	// CLEAR_TOP brings an existing home activity in the task forward and drops the activities
    	// above it, then this survey finishes.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
	}
	
	@Subscribe
	public void onUsersSelectedEvent(UsersSelectedEvent event) {
		if (event != null && event.getSelectedUsers() != null) {
			// The selection is copied, so removing users from the queue later does not alter the
			// event's list. An empty selection leaves the current screen in place.
			mUsersToSurvey = new ArrayList<User>(event.getSelectedUsers());
			logList("mUsersToSurvey-onUsersSelectedEvent", mUsersToSurvey);
			if(mUsersToSurvey.size() > 0)
				showSymptomsFragment(mUsersToSurvey.get(0), false);
		}
	}
	
	@Subscribe
	public void onSurveySymptomSubmittedEvent(SurveySymptomSubmittedEvent event) {
		if(event != null) {
			User user = event.getUserSubmitted();
			if(user != null) {
				// contains and remove rely on User equality, so a repeated submission for the same
				// user is recorded only once.
				if (!mUsersSurveyed.contains(user)) {
					mUsersSurveyed.add(user);
				}
				removeUserFromToSurveyList(user);
				
				// In a weekly survey where the main user has now reported for this week, an empty
				// queue finishes without the full submit and skips the vaccine questions that the
				// other branch would start.
				if (mIsWeeklySurvey && user.isMainUser() && user.hasReportedCurrentWeek()) {
					if(mUsersToSurvey == null || mUsersToSurvey.isEmpty()) {
						finishSurvey(false);
					} else {
						User nextUser = mUsersToSurvey.get(0);
						popBackStack();
						showSymptomsFragment(nextUser, false);
					}
				} else {
					if(mUsersToSurvey.size() > 0) {
						User nextUser = mUsersToSurvey.get(0);
						popBackStack();
						showSymptomsFragment(nextUser, false);
					} else if (mIsWeeklySurvey) {
						boolean showVaccineQuestions = startVaccineQuestionFlow(false);
						if(!showVaccineQuestions) {
							finishSurvey(true);
						}
					} else if(mIsNowNotificationFlow) {
						// Once the sick users are done, healthy members are offered one household
						// page. The survey finishes without the full submit when there are no
						// healthy members, or after that page has been shown.
						ArrayList<User> healthUsers = ApiDataProvider.getHealthyUsers(mMainUser, mHouseHold);
						if(healthUsers.size() == 0) {
							finishSurvey(false);
						} else if(!mIsNowNotificationHouseholdPage) {
							popBackStack();
							showHouseholdFragment(false, false, true, "FragmentSurveyHouseholdSelect_now_notification");
							mIsNowNotificationHouseholdPage = true;
						} else {
							finishSurvey(false);
						}
					} else {
						finishSurvey(false);
					}
				}
			}
		}
		
		// Runs for every event, including a null one or one without a user, so any loading view a
		// fragment raised is cleared.
		showLoading(false);
	}

	@Subscribe
	public void onShowPopup(SurveyShowPopupEvent event) {
		if(event != null && event.shouldShow()) {
			showLoading(false);
			finishSurvey(event.shouldSubmitAll());
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the household question goes on to the share screen, and back from the weekly
		// query starts home without finishing this activity. All other screens use normal back
		// handling.
		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		if (fragment instanceof FragmentSurveyHousehold) {
			navigateToShareScreen();
		} else if (fragment instanceof FragmentSurveyQuery) {
			navigateToHomeScreen();
		} else {
			super.onBackPressed();
		}
	}

	private void removeUserFromToSurveyList(User userToRemove) {
		mUsersToSurvey.remove(userToRemove);
	}

	public void finishSurvey(boolean submitAll) {
		// Submitted before the household question too, which would otherwise drop it.
		if(submitAll) {
			SurveyAllService.startService(getApplicationContext());
		}
		// The household question appears only when the household is empty and the main user's
		// more-members answer is null or "Y". An answer of "N" goes straight to the share screen.
		// Both getHouseHold and getMainUser must be non-null here.
		if (getHouseHold().isEmpty()
				&& (getMainUser().getMoreMembers() == null || getMainUser().getMoreMembers().equals("Y"))) {
			showAskHouseholdFragment(false, FragmentSurveyHousehold.TAG);
		} else {
			navigateToShareScreen();
		}
	}

	public void navigateToHomeScreen() {
		TaskStackBuilder.create(this).addNextIntentWithParentStack(new Intent(this, ActivityHome.class))
				.startActivities();
	}

	/**
	 * Starts the share screen with the weekly flag, logs the submission, restarts the login
	 * service to refresh user data and shows a thank-you toast. The survey then finishes, so back
	 * from the share screen does not return here.
	 */
	public void navigateToShareScreen() {
		Intent intent = ActivitySocialShare.getLaunchIntent(this, mIsWeeklySurvey);
		startActivity(intent);
		Analytics.logEvent(getApplicationContext(), "report_submitted",
				Analytics.getReportTypeParams(mIsWeeklySurvey), true, false);
		UserGetLoginService.startService(this);
		
		
        Toast toast = Toast.makeText(this, R.string.survey_thanks, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        
		finish();
	}

	public static void logList(String tag, ArrayList<User> list) {
	}
	
	/**
	 * Only symptom fragments created after this call receive the location. Earlier ones got null
	 * or an older value.
	 */
	@Override
	public void connected(Location location) {
		mLocation = location;
	}
	
	public Location getLocation() {
		return mLocation;
	}

	public User getMainUser() {
		return mMainUser;
	}

	public void setMainUser(User mainUser) {
		this.mMainUser = mainUser;
	}

	public ArrayList<User> getHouseHold() {
		return mHouseHold;
	}

	public void setHouseHold(ArrayList<User> houseHold) {
		this.mHouseHold = houseHold;
	}

	public ArrayList<User> getUsersToSurvey() {
		return mUsersToSurvey;
	}

	public void setUsersToSurvey(ArrayList<User> usersToSurvey) {
		this.mUsersToSurvey = usersToSurvey;
	}

	public ArrayList<User> getUsersSurveyed() {
		return mUsersSurveyed;
	}

	/**
	 * Takes the users that ApiDataProvider says still need to report vaccines and drops those
	 * already in mUsersSurveyed. An empty result makes startVaccineQuestionFlow return false.
	 */
	public ArrayList<User> getUsersForVaccineQuestions() {
		
		ArrayList<User> usersToAsk = new ArrayList<User>();
		ArrayList<User> usersToCheck = ApiDataProvider.usersNeedingToReportVaccines(getMainUser(), getHouseHold());
		for(User user : usersToCheck) {
			if(!getUsersSurveyed().contains(user)) {
				usersToAsk.add(user);
			}
		}
		
		return usersToAsk;
	}

}
