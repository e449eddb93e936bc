/*
 * Binds the symptom survey fragment's widgets from an inflated layout. inject looks up each layout
 * id through the supplied finder, casts the result to the field's type and stores it on the target
 * fragment. It also routes clicks on the next button to onBtnClickedNext. reset sets the same
 * twenty fields back to null, so the fragment keeps no view references once that layout is
 * discarded. inject must run on a source that already holds the whole layout, because every lookup
 * here is required.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.widget.FixedCheckbox;

public class FragmentSurveySymptoms$$ViewInjector {
  /**
   * The one local view is reused for every lookup. Each description string names the field, and
   * the method where there is one, so a missing view can be reported against the member that
   * needed it. Each cast assumes the layout declares a view of the field's type; a different
   * widget class under an id fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final FragmentSurveySymptoms target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_tv_thanks, "field 'mTvThanks'");
    target.mTvThanks = (TextView) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_tv_experienced, "field 'mTvExperienced'");
    target.mTvExperienced = (TextView) view;
    // The button is both stored and given a listener, which is why its description names the field
    // and the click method together.
    view = finder.findRequiredView(source, R.id.survey_symptoms_btn_next, "field 'mBtnNext' and method 'onBtnClickedNext'");
    target.mBtnNext = (Button) view;
    // The anonymous listener captures the final target and ignores the clicked view p0. Every
    // click on this button therefore calls onBtnClickedNext on the fragment that was injected.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBtnClickedNext();
        }
      });
    view = finder.findRequiredView(source, R.id.survey_symptoms_check_additional, "field 'mCheckAdditional'");
    target.mCheckAdditional = (FixedCheckbox) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_layout_past, "field 'mLayoutPast'");
    target.mLayoutPast = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_container_past, "field 'mContainerPast'");
    target.mContainerPast = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_view_travel_question, "field 'textViewTravelQuestion'");
    target.textViewTravelQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_question_country, "field 'textViewCountry'");
    target.textViewCountry = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_box_travel_no, "field 'checkBoxTravelNo'");
    target.checkBoxTravelNo = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_yes, "field 'checkBoxYes'");
    target.checkBoxYes = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_text_country, "field 'editTextCountry'");
    target.editTextCountry = (EditText) view;
    view = finder.findRequiredView(source, R.id.linear_layout_country, "field 'linearLayoutCountry'");
    target.linearLayoutCountry = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_view_medical_question, "field 'textViewMedicalQuestion'");
    target.textViewMedicalQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_no, "field 'checkBoxMedicalNo'");
    target.checkBoxMedicalNo = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_doctor, "field 'checkBoxMedicalDoctor'");
    target.checkBoxMedicalDoctor = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_urgent, "field 'checkBoxMedicalUrgent'");
    target.checkBoxMedicalUrgent = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_drug_store, "field 'checkBoxMedicalStore'");
    target.checkBoxMedicalStore = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_emergency, "field 'checkBoxMedicalEmergency'");
    target.checkBoxMedicalEmergency = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_hospital, "field 'checkBoxMedicalHospital'");
    target.checkBoxMedicalHospital = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_box_medical_other, "field 'checkBoxMedicalOther'");
    target.checkBoxMedicalOther = (CheckBox) view;
  }

  /**
   * Clears exactly the fields inject assigned, and nothing else. A field added to inject needs a
   * matching line here, or the fragment keeps a reference to a dead view.
   */
  public static void reset(FragmentSurveySymptoms target) {
    target.mTvThanks = null;
    target.mTvExperienced = null;
    target.mBtnNext = null;
    target.mCheckAdditional = null;
    target.mLayoutPast = null;
    target.mContainerPast = null;
    target.textViewTravelQuestion = null;
    target.textViewCountry = null;
    target.checkBoxTravelNo = null;
    target.checkBoxYes = null;
    target.editTextCountry = null;
    target.linearLayoutCountry = null;
    target.textViewMedicalQuestion = null;
    target.checkBoxMedicalNo = null;
    target.checkBoxMedicalDoctor = null;
    target.checkBoxMedicalUrgent = null;
    target.checkBoxMedicalStore = null;
    target.checkBoxMedicalEmergency = null;
    target.checkBoxMedicalHospital = null;
    target.checkBoxMedicalOther = null;
  }
}
