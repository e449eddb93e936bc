/*
 * Binds the views of the report card layout to FragmentReportCard's fields, and clears them again.
 * inject looks up each id in source through the finder, casts the view to the field's type and
 * stores it. reset sets the same eight fields back to null, so the fragment holds no references to
 * views from a layout it no longer uses.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.widget.StateReportView;

public class FragmentReportCard$$ViewInjector {
  /**
   * The string passed with each id names the target field, so a failed lookup can report which
   * binding is missing. Each cast throws ClassCastException if the layout puts a different view
   * type at that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.FragmentReportCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_view_state, "field 'mStateReportView'");
    target.mStateReportView = (StateReportView) view;
    view = finder.findRequiredView(source, R.id.report_tv_weeks_total, "field 'mTvWeeksTotal'");
    target.mTvWeeksTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.report_tv_weeks_eligible, "field 'mTvWeeksEligible'");
    target.mTvWeeksEligible = (TextView) view;
    view = finder.findRequiredView(source, R.id.report_tv_participation_rate, "field 'mTvParticipationRate'");
    target.mTvParticipationRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.report_tv_weeks_since, "field 'mTvWeeksSince'");
    target.mTvWeeksSince = (TextView) view;
    view = finder.findRequiredView(source, R.id.report_tv_state_name, "field 'mTvStateName'");
    target.mTvStateName = (TextView) view;
    // mLoading and mLoadingSecondary are declared as plain View, so no cast is needed and any view
    // type at these ids works.
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.loading_state_report, "field 'mLoadingSecondary'");
    target.mLoadingSecondary = view;
  }

  /**
   * Must null every field that inject sets, so each new binding needs a matching line here.
   */
  public static void reset(com.ixlato.flu.ui.FragmentReportCard target) {
    target.mStateReportView = null;
    target.mTvWeeksTotal = null;
    target.mTvWeeksEligible = null;
    target.mTvParticipationRate = null;
    target.mTvWeeksSince = null;
    target.mTvStateName = null;
    target.mLoading = null;
    target.mLoadingSecondary = null;
  }
}
