/*
 * Shows one state's survey breakdown: counts with percentages for reports with symptoms, without
 * symptoms and with flu-like symptoms, plus the total survey count and a state image loaded from a
 * URL with Ion. The content area starts invisible and is shown only when setViews receives a
 * non-null breakdown; passing null hides it again.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlato.flu.R;
import com.ixlato.flu.data.StateBreakdown;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import timber.log.Timber;

public class StateReportView extends RelativeLayout {
	private TextView mTvSymptomNum;
	private TextView mTvNoSymptomNum;
	private TextView mTvFluLikeNum;
	private TextView mTvTotalPeople;
	private ImageView mIvState;
	private Context mContext;
	private StateBreakdown mStateBreakdown;
	private View mViewReportContent;

	public StateReportView(Context context) {
		super(context);
		mContext = context;
		build();
	}

	public StateReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		build();
	}

	public StateReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		build();
	}

	private void build() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.state_report, this, true);

		mTvSymptomNum = (TextView) findViewById(R.id.state_report_tv_symptoms_num);
		mTvNoSymptomNum = (TextView) findViewById(R.id.state_report_tv_no_symptoms_num);
		mTvFluLikeNum = (TextView) findViewById(R.id.state_report_tv_flu_like_num);
		mTvTotalPeople = (TextView) findViewById(R.id.state_report_tv_total_people);
		mIvState = (ImageView) findViewById(R.id.state_report_iv_state);
		mViewReportContent = findViewById(R.id.state_report_content);
		//hide state summary until data loaded
		mViewReportContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each count line reads as a number followed by a percentage in parentheses; for example, 12
	 * and a percentage string p give "12 (p)". The image load is asynchronous, so the text and the
	 * visible content appear before the image does.
	 */
	public void setViews(final StateBreakdown stateBreakdown) {
		mStateBreakdown = stateBreakdown;
		if (stateBreakdown == null) {
			mViewReportContent.setVisibility(View.INVISIBLE);
		} else {
			mTvSymptomNum.setText(stateBreakdown.getWithSymptoms() + " ("
					+ stateBreakdown.getReportSymptomsPrecentage() + ")");
			mTvNoSymptomNum.setText(stateBreakdown.getWithoutSymptoms() + " ("
					+ stateBreakdown.getReportWithoutSymptomsPrecentage() + ")");
			mTvFluLikeNum
					.setText(stateBreakdown.getWithFluLikeSymptoms() + " ("
							+ stateBreakdown.getFluPercentage() + ")");
			// Prefixing an empty string turns the total into a String, so it is shown as text
			// whatever its numeric type.
			mTvTotalPeople.setText(""
					+ stateBreakdown.getTotalSurveys());
			// Now load the state image
			Ion.with(mContext).load(stateBreakdown.getStateImageUrl())
					.intoImageView(mIvState)
					.setCallback(new FutureCallback<ImageView>() {
						@Override
						public void onCompleted(Exception e, ImageView result) {
							// A failure is only logged together with the URL, and the content
							// stays visible.
							if (e != null) {
								final String url = stateBreakdown.getStateImageUrl();
								Timber.e(e, "Error loading image. URL: %s", url);
							}
						}
					});
			mViewReportContent.setVisibility(View.VISIBLE);
		}

	}
}
