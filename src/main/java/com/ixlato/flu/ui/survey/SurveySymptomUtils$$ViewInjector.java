/*
 * Binds the symptom survey's views onto a SurveySymptomUtils and later clears them. inject looks
 * up each view by resource id inside source through the ButterKnife finder, casts it to the type
 * of the field and stores it on target. It then attaches a click listener that forwards to
 * target.onClickStartDate. reset nulls the same fields but leaves that click listener in place.
 * inject must run before any target code touches these fields, which
 * SurveySymptomUtils.onCreateView does by calling ButterKnife.inject.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.widget.FixedCheckbox;

public class SurveySymptomUtils$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field or method description when its id is
   * absent from source, so every id listed here must exist in the inflated layout. Each cast fails
   * if the view found there has a different type.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.survey.SurveySymptomUtils target, Object source) {
    View view;
    // This field is kept as a plain View with no cast, as are viewTravel and viewMedical below.
    view = finder.findRequiredView(source, R.id.survey_symptoms_layout_symptom_group, "field 'mLayoutSymptomGroup'");
    target.mLayoutSymptomGroup = view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_fever, "field 'mCheckFever'");
    target.mCheckFever = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_cough, "field 'mCheckCough'");
    target.mCheckCough = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_sore_throat, "field 'mCheckSoreThroat'");
    target.mCheckSoreThroat = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_short_breath, "field 'mCheckShortBreath'");
    target.mCheckShortBreath = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_chills, "field 'mCheckChills'");
    target.mCheckChills = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_fatigue, "field 'mCheckFatigue'");
    target.mCheckFatigue = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_nausea, "field 'mCheckNausea'");
    target.mCheckNausea = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_diarrhea, "field 'mCheckDiarrhea'");
    target.mCheckDiarrhea = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_aches, "field 'mCheckAches'");
    target.mCheckAches = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_headache, "field 'mCheckHeadache'");
    target.mCheckHeadache = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_group_left, "field 'mRadioGroupLeft'");
    target.mRadioGroupLeft = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_group_right, "field 'mRadioGroupRight'");
    target.mRadioGroupRight = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_layout_start_time, "field 'mLayoutStartTime'");
    target.mLayoutStartTime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_tv_start_time_question, "field 'mTvStartQuestion'");
    target.mTvStartQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_btn_start, "field 'mBtnStart'");
    target.mBtnStart = (TextView) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_spinner_fever_temp, "field 'mSpinnerFeverTemp'");
    target.mSpinnerFeverTemp = (Spinner) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_layout_temp, "field 'mLayoutTemp'");
    target.mLayoutTemp = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_travel_question, "field 'viewTravel'");
    target.viewTravel = view;
    view = finder.findRequiredView(source, R.id.view_medical_question, "field 'viewMedical'");
    target.viewMedical = view;
    // The click handler goes on the layout id around the start button, not on mBtnStart, so a tap
    // anywhere in that layout opens the picker. This view is not stored in any field.
    view = finder.findRequiredView(source, R.id.survey_symptoms_btn_start_layout, "method 'onClickStartDate'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // target is declared final so the anonymous listener can capture it; each click reaches
          // the same SurveySymptomUtils instance.
          target.onClickStartDate();
        }
      });
  }

  /**
   * After this runs, any SurveySymptomUtils method that touches these fields would fail on null. A
   * click on the start layout would still call onClickStartDate.
   */
  public static void reset(com.ixlato.flu.ui.survey.SurveySymptomUtils target) {
    target.mLayoutSymptomGroup = null;
    target.mCheckFever = null;
    target.mCheckCough = null;
    target.mCheckSoreThroat = null;
    target.mCheckShortBreath = null;
    target.mCheckChills = null;
    target.mCheckFatigue = null;
    target.mCheckNausea = null;
    target.mCheckDiarrhea = null;
    target.mCheckAches = null;
    target.mCheckHeadache = null;
    target.mRadioGroupLeft = null;
    target.mRadioGroupRight = null;
    target.mLayoutStartTime = null;
    target.mTvStartQuestion = null;
    target.mBtnStart = null;
    target.mSpinnerFeverTemp = null;
    target.mLayoutTemp = null;
    target.viewTravel = null;
    target.viewMedical = null;
  }
}
