/*
 * Connects the vaccination question views of a layout to a SurveyVaccineUtils built for one user,
 * and reads the answers back. The calls need an order: onCreateView finds the views and tags each
 * radio button, setupUi sets the question texts, preselects buttons, sets visibility and attaches
 * listeners, and only then do the answer getters work. The one-argument constructor leaves
 * mVaccineUtils null, so with it the first setup call must be setupUi(User, boolean).
 */
package com.ixlato.flu.ui.survey;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.utils.Utils;

public class SurveyVaccineUtilsView
{
    private Context mContext;
    private User mUser;
    private SurveyVaccineUtils mVaccineUtils;
    private TextView mTvCurrent;
    private LinearLayout mViewCurrentQuestion;
    private RadioGroup mGroupCurrent;
    private TextView mTvLast;
    private LinearLayout mViewLastQuestion;
    private RadioGroup mGroupLast;
    private RadioButton mRadioCurrentYes;
    private RadioButton mRadioCurrentNo;
    private RadioButton mRadioCurrentDk;
    private RadioButton mRadioLastYes;
    private RadioButton mRadioLastNo;
    private RadioButton mRadioLastDk;
    
    public SurveyVaccineUtilsView(Context context, User user) {
        mContext = context;
        mUser = user;
        mVaccineUtils = new SurveyVaccineUtils(mContext, mUser);
    }
    
    public SurveyVaccineUtilsView(Context context) {
        mContext = context;
    }
    
    /**
     * The listeners hand each button's tag to checkVaccineRadioBtn, which matches it against "Y",
     * "N" and "U", so these tag strings decide which branch runs there.
     */
    public void onCreateView(View rootView) {
        mTvCurrent = ButterKnife.findById(rootView, R.id.survey_vaccine_tv_current_question);
        mViewCurrentQuestion = ButterKnife.findById(rootView, R.id.report_vaccine_view_current_question);
        mGroupCurrent = ButterKnife.findById(rootView, R.id.survey_vaccines_group_current);
        mTvLast = ButterKnife.findById(rootView, R.id.survey_vaccine_tv_last_question);
        mViewLastQuestion = ButterKnife.findById(rootView, R.id.report_vaccine_view_last_question);
        mGroupLast = ButterKnife.findById(rootView, R.id.survey_vaccines_group_last);
        mRadioCurrentYes = ButterKnife.findById(rootView, R.id.survey_vaccine_check_current_yes);
        mRadioCurrentYes.setTag(mContext.getString(R.string.report_vaccine_tag_yes));
        mRadioCurrentYes.setText(R.string.button_yes);
        mRadioCurrentNo = ButterKnife.findById(rootView, R.id.survey_vaccine_check_current_no);
        mRadioCurrentNo.setTag(mContext.getString(R.string.report_vaccine_tag_no));
        mRadioCurrentNo.setText(R.string.button_no);
        mRadioCurrentDk = ButterKnife.findById(rootView, R.id.survey_vaccine_check_current_dk);
        mRadioCurrentDk.setTag(mContext.getString(R.string.report_vaccine_tag_dontknow));
        mRadioCurrentDk.setText(R.string.report_dont_know);
        mRadioLastYes = ButterKnife.findById(rootView, R.id.survey_vaccine_check_last_yes);
        mRadioLastYes.setTag(mContext.getString(R.string.report_vaccine_tag_yes));
        mRadioLastYes.setText(R.string.button_yes);
        mRadioLastNo = ButterKnife.findById(rootView, R.id.survey_vaccine_check_last_no);
        mRadioLastNo.setTag(mContext.getString(R.string.report_vaccine_tag_no));
        mRadioLastNo.setText(R.string.button_no);
        mRadioLastDk = ButterKnife.findById(rootView, R.id.survey_vaccine_check_last_dk);
        mRadioLastDk.setTag(mContext.getString(R.string.report_vaccine_tag_dontknow));
        mRadioLastDk.setText(R.string.report_dont_know);
    }
    
    /**
     * Replaces the user and builds a new SurveyVaccineUtils, so the season arrays are recomputed
     * from this user's vaccination record.
     */
    public void setupUi(User user, boolean showQuestions) {
        mUser = user;
        mVaccineUtils = new SurveyVaccineUtils(mContext, mUser);
        setupUi(showQuestions);
    }
    
    public void setupUi(boolean showQuestions) {
        
        // The "completed this year" check uses the logged-in user and the household list from
        // ApiDataProvider, not mUser.
        mTvCurrent.setText(mVaccineUtils.getCurrentQuestionSingle(ApiDataProvider.getInstance().getUser(mContext),ApiDataProvider.getInstance().getHouseHoldMembers(mContext)));
        mTvLast.setText(mVaccineUtils.getLastQuestionSingle());
        // set the radio groups
        mVaccineUtils.checkGroupCurrent(mGroupCurrent);
        mVaccineUtils.checkGroupLast(mGroupLast);
        
        // On the first call the preselection above runs before any listener is attached, so those
        // initial checks do not pass through checkVaccineRadioBtn.
        showQuestions(showQuestions);
        
        // keep the answers of each group consistent
        CompoundButton.OnCheckedChangeListener listenerCurrent = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // getTag() must be non-null, which holds only after onCreateView has set the tags.
                final String tag = buttonView.getTag().toString();
                mVaccineUtils.checkVaccineRadioBtn(tag,isChecked,mRadioCurrentYes, mRadioCurrentNo, mRadioCurrentDk,
                        mGroupCurrent);
            }
        };
        
        mRadioCurrentYes.setOnCheckedChangeListener(listenerCurrent);
        mRadioCurrentNo.setOnCheckedChangeListener(listenerCurrent);
        mRadioCurrentDk.setOnCheckedChangeListener(listenerCurrent);
        
        CompoundButton.OnCheckedChangeListener listenerLast = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                final String tag = buttonView.getTag().toString();
                mVaccineUtils.checkVaccineRadioBtn(tag,isChecked,mRadioLastYes, mRadioLastNo, mRadioLastDk,
                        mGroupLast);
            }
        };
        
        mRadioLastYes.setOnCheckedChangeListener(listenerLast);
        mRadioLastNo.setOnCheckedChangeListener(listenerLast);
        mRadioLastDk.setOnCheckedChangeListener(listenerLast);
    }
    
    
    
    /**
     * When show is true, each panel is visible only while its season is undefined or there is no
     * vaccination record; when false, both panels are hidden.
     */
    public void showQuestions(boolean show) {
        // display vaccination questions
        if (show) {
            Utils.setViewVisibility(mViewCurrentQuestion, mVaccineUtils.showCurrentQuestion());
            Utils.setViewVisibility(mViewLastQuestion, mVaccineUtils.showLastSeasonQuestion());
        } else {
            Utils.setViewVisibility(mViewCurrentQuestion, show);
            Utils.setViewVisibility(mViewLastQuestion, show);
        }
    }
    
    /**
     * Gives the group's selection or the stored code, as decided by getIsVaccinatedAnswer; setupUi
     * must have run so that mVaccineUtils is set.
     */
    public String getIsVaccinatedAnswer() {
        return mVaccineUtils.getIsVaccinatedAnswer(mGroupCurrent);
    }
    
    public String getWasVaccinatedAnswer() {
        return mVaccineUtils.getWasVaccinatedAnswer(mGroupLast);
    }
}
