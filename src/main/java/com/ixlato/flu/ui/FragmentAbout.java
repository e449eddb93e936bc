/*
 * Shows the about screen: the version name, a tappable area that opens VideoActivity, and a button
 * that opens the terms dialog. While the screen is visible it sets the subtitle and keeps an
 * analytics timed event running.
 */
package com.ixlato.flu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;

public class FragmentAbout extends BaseFragment {

	public static final String TAG = "FragmentAbout";
	
	@InjectView (R.id.about_tv_version)
	TextView mTvVersionName;

	public static FragmentAbout newInstance() {
		return new FragmentAbout();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about, container, false);
		// Binding has to happen here, before onActivityCreated writes the version into
		// mTvVersionName.
		ButterKnife.inject(this, v);
		return v;
	}

    @Override
    public void onResume() {
        super.onResume();
        setSubtitle(getString(R.string.dashboard_about));

        // Starts a timed event that onPause ends, so each visible period of the screen is timed
        // once.
        Analytics.logEvent("about_viewed", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.endTimedEvent("about_viewed");
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity comes from BaseFragment, and the version name is looked up through its
		// application context.
		mTvVersionName.setText(Utils.getVersionName(mActivity.getApplicationContext()));
	}

    @OnClick(R.id.about_layout)
    public void onClickVideo() {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.about_btn_terms)
    public void onClickTerms() {
        DialogFragmentTerms frag = new DialogFragmentTerms();
        // The tag lets the fragment manager find this dialog again once it is shown.
        frag.show(mActivity.getSupportFragmentManager(), "DialogFragmentTerms");
    }
}
