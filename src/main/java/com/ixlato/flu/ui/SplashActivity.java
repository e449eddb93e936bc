/*
 * Decides where the app goes at launch. With a stored auth token and a cached user, it routes at
 * once through moveOn. Otherwise it tries a data migration: if doMigrate returns false it opens
 * the start screen, and if true it shows the loading view and waits for a bus event. That event is
 * either a migration-tagged UserRetrievedEvent or a UserRetrieveFailureEvent. Both handlers delete
 * old user data before routing, and events are only received between onResume and onPause.
 */
package com.ixlato.flu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.gcm.FnyGcmUtils;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.ui.login.ActivityLogin;
import com.ixlato.flu.ui.login.ActivityStart;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.utils.MigrationUtilsNewApi;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import timber.log.Timber;

public class SplashActivity extends ActionBarActivity {

	private static final String TAG = "SplashActivity";

	@InjectView(R.id.loading)
	View mLoading;

	private MigrationUtilsNewApi mMigrationUtilsNewApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ButterKnife.inject(this);
		// Records first-download state and logs the open before any routing decision.
		Analytics.isFirstDownload(getApplicationContext());
		Analytics.logEvent("app_open");

		String token = PreferenceUtils.getAuthToken(getApplicationContext());
		User user = ApiDataProvider.getInstance()
				.getUser(getApplicationContext());

		if (!TextUtils.isEmpty(token) && user != null) {			
			Timber.d("AuthToken present");
			moveOn(user);
		} else {
			// Created only on this branch, so deleteOldUserData does nothing when the token path
			// was taken.
			mMigrationUtilsNewApi = new MigrationUtilsNewApi(getApplicationContext());
			if (!mMigrationUtilsNewApi.doMigrate()) {
				Intent intent = ActivityStart.getLaunchIntent(this, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			} else {
				// Nothing routes from here; the loading view stays until one of the bus handlers
				// below runs.
				Utils.setViewVisibility(mLoading, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BusProvider.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.unregister(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.endSession(this);
	}

	/**
	 * Start the correct activity based on whether the user defined completed
	 * and this week's survey has been completed.
	 * 
	 * @param user
	 *            User object of main user in account.
	 */
	private void moveOn(User user) {
		if (user.isMainUserCompleted(getApplicationContext())) {
			ArrayList<User> householdMembers = ApiDataProvider.getInstance()
					.getHouseHoldMembers(getApplicationContext());
			// Whether the weekly survey is due depends on both the main user and the household
			// members.
			boolean doesSurveyNeedTaken = ApiDataProvider
					.doesWeeklySurveyNeedTaken(user, householdMembers,
							getApplicationContext());

			Intent intent;
			if (doesSurveyNeedTaken) {
				intent = ActivitySurvey.getLaunchIntent(this);
			} else {
				intent = ActivityHome.getLaunchIntentSplash(this);
			}
			// The push registration check runs only for fully completed users.
			FnyGcmUtils.checkGcmRegistration(getApplicationContext());
			// CLEAR_TASK together with NEW_TASK removes this activity with the rest of the task,
			// so this branch needs no finish call.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			
			// Launch into complete main user flow.
			Intent intent = ActivityLogin.getLaunchIntentCompleteUser(this,
					user, true);
			// This branch relies on CLEAR_TOP and an explicit finish to leave the splash screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
	}

	@Subscribe
	public void onUserLoggedIn(UserRetrievedEvent event) {
		// Only retrievals tagged "MigrationUtils" are handled, so user events from other sources
		// are ignored.
		if (event != null && event.getUser() != null && TextUtils.equals(event.getTag(), "MigrationUtils")) {
			deleteOldUserData();
			moveOn(event.getUser());
			Utils.setViewVisibility(mLoading, false);
		}
	}
	
	@Subscribe
	public void onApiServiceFailure(UserRetrieveFailureEvent event) {
		if (event != null) {
			deleteOldUserData();
			// We already have user info stored, continue with it
			User user = ApiDataProvider.getInstance().getUser(getApplicationContext());
			if (user != null) {
				moveOn(user);
				return;
			}
			Toast toast = null;
			// Only these failure results show a toast; every failure without a stored user still
			// ends on the start screen.
			switch (event.getFailureResult()) {

			// Display an error only for these result codes:
			case ApiServiceFailureEvent.FAILURE_RESPONSE_NULL:
			case ApiServiceFailureEvent.FAILURE_SERIALIZATION_ERROR:
			case ApiServiceFailureEvent.FAILURE_SERVER:
			case ApiServiceFailureEvent.FAILURE_RESPONSE_CODE:
				toast = Toast.makeText(this, R.string.login_error_getting_data,
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			if (toast != null) {
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			Intent intent = ActivityStart.getLaunchIntent(this, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			// Hides the loading view shown while the migration was pending.
			Utils.setViewVisibility(mLoading, false);
		
		}
	}
	
	private void deleteOldUserData() {
		if (mMigrationUtilsNewApi != null) {
			mMigrationUtilsNewApi.deleteOldUserData();
		}	
	}
}
