/*
 * Home screen fragment: it inflates its layout and lets the view injector fill its fields. It
 * shows the report image animated or static, depending on whether a weekly survey is due for the
 * current user and household members. While resumed it listens on the event bus for the results of
 * fetching the user, and on success or failure it refreshes the image and hides the toolbar
 * progress. The four corner buttons open the survey, flu map, vaccine finder and news screens.
 */
package com.ixlato.flu.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.squareup.otto.Subscribe;

public class FragmentHome extends BaseFragment {
    public static final String TAG = "FragmentHome";

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    /**
     * These fields are filled by the view injector in onCreateView; they are null before that and
     * after a reset.
     */
    ImageView mIvReports;
    LinearLayout mBtnTopLeft;
    LinearLayout mBtnTopRight;
    LinearLayout mBtnBottomLeft;
    LinearLayout mBtnBottomRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // This must run before onResume, because setSurveyButton reads mIvReports.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the resumed
        // state, so the image is refreshed here as well to catch changes made while paused.
        BusProvider.register(this);
        setSurveyButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onUserRetrievedEvent(final UserRetrievedEvent event) {
        // A success event that carries no user is ignored, and the toolbar progress stays as it
        // was.
        if(event != null && event.getUser() != null) {
            setSurveyButton();
            mActivity.showToolbarProgress(false);
        }
    }

    @Subscribe
    public void onUserRetrieveFailureEvent(final UserRetrieveFailureEvent event) {
        // On failure the image is still refreshed from whatever user and household data
        // ApiDataProvider returns now.
        if(event != null) {
            setSurveyButton();
            mActivity.showToolbarProgress(false);
        }
    }

    private void setSurveyButton() {
        // The animated drawable resource must inflate to an AnimationDrawable, or the cast below
        // fails; its frames do not play until start is called.
        if(isWeeklySurveyNeeded()) {
            mIvReports.setImageResource(R.drawable.btn_home_report_animated);
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvReports.getDrawable();
            frameAnimation.start();
        } else {
            mIvReports.setImageResource(R.drawable.btn_home_report);
        }
    }

    /**
     * The decision is left to ApiDataProvider, which gets the current user and household members,
     * both read with the application context.
     */
    private boolean isWeeklySurveyNeeded() {
        return ApiDataProvider.doesWeeklySurveyNeedTaken(ApiDataProvider.getInstance().getUser(mActivity.getApplicationContext()),
                ApiDataProvider.getInstance().getHouseHoldMembers(mActivity.getApplicationContext()));
    }

    public void onClickTopLeft() {
        Intent intent = ActivitySurvey.getLaunchIntent(mActivity);
        mActivity.startActivity(intent);
    }

    public void onClickTopRight() {
        ActivityFluMap.launchActivity(mActivity);
    }

    public void onClickBottomLeft() {
        ActivityVaccineFinder.startActivity(mActivity);
    }

    public void onClickBottomRight() {
        ActivityNews.startActivity(mActivity);
    }
}
