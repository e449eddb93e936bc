/*
 * Binds the vaccine survey fragment's question text, answer container and next button from the
 * inflated layout, and wires the button's clicks to onBtnClickedNext. ButterKnife looks this class
 * up when the fragment calls ButterKnife.inject, and reset clears the same three fields.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSurveyVaccines$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.survey.FragmentSurveyVaccines target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted description names the field in
    // the error message.
    view = finder.findRequiredView(source, R.id.survey_vaccine_tv_question, "field 'mTvQuestion'");
    target.mTvQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.survey_vaccine_answer_container, "field 'mAnswerContainer'");
    target.mAnswerContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.survey_symptoms_btn_next, "field 'mBtnNext' and method 'onBtnClickedNext'");
    target.mBtnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBtnClickedNext();
        }
      });
  }

  public static void reset(com.ixlato.flu.ui.survey.FragmentSurveyVaccines target) {
    target.mTvQuestion = null;
    target.mAnswerContainer = null;
    target.mBtnNext = null;
  }
}
