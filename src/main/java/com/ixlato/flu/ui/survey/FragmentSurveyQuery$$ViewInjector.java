/*
 * Binds the survey query fragment's layout views to its fields and click handlers, and clears
 * those fields again. inject looks up each view by id through the finder, casts it into the
 * matching field and attaches listeners that forward clicks to the fragment's methods. reset nulls
 * the same five fields that inject assigns. inject must run on an inflated layout before the
 * fields are read.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSurveyQuery$$ViewInjector {
    /**
     * The target is final so the anonymous listeners can call back into it; each listener ignores
     * the clicked view it receives.
     */
    public static void inject(ButterKnife.Finder finder, final FragmentSurveyQuery target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.survey_query_tv_experience, "field 'mTvExperience'");
        target.mTvExperience = (TextView) view;
        // This view is both stored in a field and given a click listener, so one lookup serves
        // both bindings.
        view = finder.findRequiredView(source, R.id.survey_btn_household, "field 'mBtnAddHousehold' and method 'onBtnClickedAddHousehold'");
        target.mBtnAddHousehold = (TextView) view;
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(
              android.view.View p0
            ) {
              target.onBtnClickedAddHousehold();
            }
          });
        view = finder.findRequiredView(source, R.id.survey_query_tv_symptoms_left, "field 'mTvSymptomsLeft'");
        target.mTvSymptomsLeft = (TextView) view;
        view = finder.findRequiredView(source, R.id.survey_query_tv_symptoms_center, "field 'mTvSymptomsCenter'");
        target.mTvSymptomsCenter = (TextView) view;
        view = finder.findRequiredView(source, R.id.survey_query_tv_symptoms_right, "field 'mTvSymptomsRight'");
        target.mTvSymptomsRight = (TextView) view;
        // The yes and no buttons only get listeners; no field holds them, which is why reset has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.survey_query_btn_yes, "method 'onBtnClickedYes'");
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(
              android.view.View p0
            ) {
              target.onBtnClickedYes();
            }
          });
        view = finder.findRequiredView(source, R.id.survey_query_btn_no, "method 'onBtnClickedNo'");
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(
              android.view.View p0
            ) {
              target.onBtnClickedNo();
            }
          });
      }
  /**
   * Only the field references are nulled; the click listeners set by inject stay attached to the
   * views.
   */
  public static void reset(FragmentSurveyQuery target) {
    target.mTvExperience = null;
    target.mBtnAddHousehold = null;
    target.mTvSymptomsLeft = null;
    target.mTvSymptomsCenter = null;
    target.mTvSymptomsRight = null;
  }
}
