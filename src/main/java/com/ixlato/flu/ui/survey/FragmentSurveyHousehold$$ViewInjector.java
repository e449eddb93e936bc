/*
 * Connects the household prompt's three answer buttons to FragmentSurveyHousehold. Each button is
 * fetched with findRequiredView, which fails with an error naming the bound method if the id is
 * absent. Each then gets a click listener that calls onAddHousehold, onNotNow or onNotAdd on the
 * target. reset is empty because no view is kept in a field.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSurveyHousehold$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final FragmentSurveyHousehold target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.fragment_survey_household_button_yes, "method 'onAddHousehold'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onAddHousehold();
			}
		});
		view = finder.findRequiredView(source, R.id.fragment_survey_household_button_not_now, "method 'onNotNow'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onNotNow();
			}
		});
		view = finder.findRequiredView(source, R.id.fragment_survey_household_button_no_thanks, "method 'onNotAdd'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.onNotAdd();
			}
		});
	}

	public static void reset(FragmentSurveyHousehold target)
	{
	}
}
