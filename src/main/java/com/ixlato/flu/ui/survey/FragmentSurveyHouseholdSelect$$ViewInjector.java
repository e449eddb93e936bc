/*
 * Binds FragmentSurveyHouseholdSelect's views. It looks up seven required views and stores six of
 * them in the fragment's package-private fields. It also attaches click listeners so the okay,
 * finish and everyone buttons call onBtnClickedOkay, onBtnClickFinish and onEveryone. reset nulls
 * the six stored fields so the fragment keeps no view references after its views are torn down.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSurveyHouseholdSelect$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final FragmentSurveyHouseholdSelect target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.survey_household_btn_okay, "field 'mBtnOkay' and method 'onBtnClickedOkay'");
		// Each cast must match the widget type in the layout, or injection fails here with a
		// ClassCastException.
		target.mBtnOkay = (Button)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onBtnClickedOkay();
			}
		});
		view = finder.findRequiredView(source, R.id.survey_household_btn_finish, "field 'mBtnFinish' and method 'onBtnClickFinish'");
		target.mBtnFinish = (Button)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onBtnClickFinish();
			}
		});
		view = finder.findRequiredView(source, R.id.survey_household_radio_group_one, "field 'mGroupOne'");
		target.mGroupOne = (RadioGroup)view;
		view = finder.findRequiredView(source, R.id.survey_household_tv_question_one, "field 'mTvQuestionOne'");
		target.mTvQuestionOne = (TextView)view;
		view = finder.findRequiredView(source, R.id.survey_household_block_one, "field 'mLayoutBlockOne'");
		target.mLayoutBlockOne = (LinearLayout)view;
		view = finder.findRequiredView(source, R.id.survey_household_tv_question_main, "field 'mTvQuestionMain'");
		target.mTvQuestionMain = (TextView)view;
		// The everyone button gets only a click listener and is stored in no field, which is why
		// reset has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.button_everyone, "method 'onEveryone'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onEveryone();
			}
		});
	}

	public static void reset(FragmentSurveyHouseholdSelect target)
	{
		// Only the field references are cleared; listeners set in inject remain attached to the
		// views themselves.
		target.mBtnOkay = null;
		target.mBtnFinish = null;
		target.mGroupOne = null;
		target.mTvQuestionOne = null;
		target.mLayoutBlockOne = null;
		target.mTvQuestionMain = null;
	}
}
