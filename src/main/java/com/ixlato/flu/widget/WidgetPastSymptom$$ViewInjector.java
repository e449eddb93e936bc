/*
 * Binds WidgetPastSymptom's date label, symptoms label and divider to views found by id in source;
 * reset sets those fields back to null.
 */
package com.ixlato.flu.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class WidgetPastSymptom$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WidgetPastSymptom target, Object source) {
    View view;
    // Each found view is cast to its field's type, while the divider stays a plain View.
    view = finder.findRequiredView(source, R.id.widget_symptoms_past_tv_date, "field 'mTvDate'");
    target.mTvDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.widget_symptoms_past_tv_symptoms, "field 'mTvSymptoms'");
    target.mTvSymptoms = (TextView) view;
    view = finder.findRequiredView(source, R.id.widget_symptoms_past_view_divider, "field 'mDivider'");
    target.mDivider = view;
  }

  public static void reset(WidgetPastSymptom target) {
    target.mTvDate = null;
    target.mTvSymptoms = null;
    target.mDivider = null;
  }
}
