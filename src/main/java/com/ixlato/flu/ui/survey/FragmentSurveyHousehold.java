/*
 * Shows the household prompt within a weekly survey and routes the user's answer. "Yes" and "No
 * thanks" first send a reminder request through UserRequester. On success, "Yes" opens the
 * add-household screen for a result and "No thanks" goes to the share screen; "Not now" goes there
 * directly. A RESULT_OK from the add screen reloads the user through UserGetLoginService tagged
 * with TAG, and the matching UserRetrievedEvent refreshes the activity's data and reopens the add
 * screen. Bus events reach this fragment only between onResume and onPause.
 */
package com.ixlato.flu.ui.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.api.RequestListener;
import com.ixlato.flu.api.UserRequester;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UsersSelectedEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.ixlato.flu.ui.login.ActivityAddHousehold;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * FragmentSurveyHousehold, fragment used in first weekly survey if the user has
 * no household members on accounts
 */
public class FragmentSurveyHousehold extends BaseFragmentSurvey {
	///////////////////////////////////////////////
	//        ***** VARIABLES *****				 //
	///////////////////////////////////////////////

	public static final String TAG = FragmentSurveyHousehold.class.getSimpleName();

	/**
	 * Request code shared by both startActivityForResult calls and the check in onActivityResult;
	 * results carrying any other code are ignored there.
	 */
	public static final int ADD_HOUSEHOLD_MEMBER_FROM_SURVEY = 6661;

	///////////////////////////////////////////////
	/////       *****   STATIC  *****      ///////
	///////////////////////////////////////////////

	public static FragmentSurveyHousehold newInstance() {

		FragmentSurveyHousehold fragment = new FragmentSurveyHousehold();

		return fragment;
	}

	///////////////////////////////////////////////
	/////       **** LIFECYCLE *****       ///////
	///////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_survey_household, container, false);
		// Must follow inflation, because the button lookups search this inflated view.
		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registration covers only the resumed period, so an event posted while the fragment is
		// paused is not delivered here.
		BusProvider.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		BusProvider.unregister(this);
	}

	/**
	 * Progress shows in onStart and is hidden in both outcomes. The Boolean response is not
	 * inspected, so any success opens the add screen with the "is_from_survey" extra set.
	 */
	public void onAddHousehold() {
		RequestListener<Boolean> listener = new RequestListener<Boolean>() {
			@Override
			public void onStart() {
				showProgress(true);
			}

			@Override
			public void onSuccess(Boolean response) {
				showProgress(false);
				Intent addIntent = new Intent(mActivity, ActivityAddHousehold.class);
				addIntent.putExtra("is_from_survey", true);
				startActivityForResult(addIntent, ADD_HOUSEHOLD_MEMBER_FROM_SURVEY);
			}

			@Override
			public void onError(Exception exception) {
				showProgress(false);
				showToastMessage(R.string.settings_error_generic);
			}
		};
		new UserRequester(getActivity()).doReminderRequest(listener);
	}

	/**
	 * Leaves the household step without sending the reminder request.
	 */
	public void onNotNow() {
		mActivity.navigateToShareScreen();
	}

	/**
	 * Sends the same reminder request as onAddHousehold, but a success moves on to the share
	 * screen; on error the user stays here and sees a toast.
	 */
	public void onNotAdd() {
		RequestListener<Boolean> listener = new RequestListener<Boolean>() {
			@Override
			public void onStart() {
				showProgress(true);
			}

			@Override
			public void onSuccess(Boolean response) {
				showProgress(false);
				mActivity.navigateToShareScreen();
			}

			@Override
			public void onError(Exception exception) {
				showProgress(false);
				showToastMessage(R.string.settings_error_generic);
			}
		};
		new UserRequester(getActivity()).doReminderRequest(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the screen
		// unchanged.
		if (requestCode == ADD_HOUSEHOLD_MEMBER_FROM_SURVEY) {
			if (resultCode == Activity.RESULT_OK) {
				showProgress(true);
				// onUserRetrievedEvent compares event tags against the TAG passed here, and
				// progress stays visible until a matching event arrives.
				UserGetLoginService.startService(mActivity, TAG);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel branches on the activity's household size. With none, the flow goes to
				// the share screen. With exactly one, that member is posted as the selection. With
				// two or more, the select fragment opens in weekly mode (isWeekly true, isNow
				// false).
				List<User> houseHoldList = mActivity.getHouseHold();
				if (houseHoldList.isEmpty()) {
					mActivity.navigateToShareScreen();
				} else if (houseHoldList.size() == 1) {
					BusProvider.post(new UsersSelectedEvent(houseHoldList));
				} else {
					mActivity.replaceFragment(
							FragmentSurveyHouseholdSelect.newInstance(true, false),
							FragmentSurveyHouseholdSelect.TAG,
							true,
							true);
				}

			}

		}
	}

	///////////////////////////////////////////////
	/////       ***** SUBSCRIPTIONS *****   ///////
	///////////////////////////////////////////////
	@Subscribe
	public void onUserRetrievedEvent(UserRetrievedEvent event) {

		// Events that are null, lack a user or carry another fragment's tag are ignored, and
		// progress is left showing for them.
		if (event != null && event.getUser() != null && TextUtils.equals(FragmentSurveyHousehold.TAG, event.getTag())) {

			showProgress(false);
			mActivity.setMainUser(event.getUser());
			// Re-reads the household from ApiDataProvider so the activity holds the members that
			// match the newly retrieved user.
			mActivity.setHouseHold(ApiDataProvider.getInstance().getHouseHoldMembers(mActivity.getApplicationContext()));

			Intent addIntent = new Intent(mActivity, ActivityAddHousehold.class);
			addIntent.putExtra("is_from_survey", true);
			// Reopens the add screen with the same request code, so another RESULT_OK repeats the
			// reload cycle.
			startActivityForResult(addIntent, ADD_HOUSEHOLD_MEMBER_FROM_SURVEY);
		}
	}

	@Subscribe
	@Override
	public void onSurveyFailureEvent(SurveyFailureEvent event) {

	}

	///////////////////////////////////////////////
	/////       **** FUNCTIONALITY *****   ///////
	///////////////////////////////////////////////
	@Override
	protected String getTitle() {
		return getString(R.string.fragment_survey_household_title);
	}
}
