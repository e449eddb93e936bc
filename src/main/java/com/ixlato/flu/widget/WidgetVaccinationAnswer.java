/*
 * Renders one user's answer row for a vaccination question: the user's nickname above a radio
 * group with yes, no and don't-know buttons, each tagged with a resource string. setup uses
 * SurveyVaccineUtils to decide whether the last-season or current-season question applies,
 * pre-selects the group, and hides the row when the question should not be shown. Later check
 * changes are passed, along with the button's tag, to SurveyVaccineUtils, which also reads the
 * final selection from the group.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.data.User;
import com.ixlato.flu.ui.survey.SurveyVaccineUtils;
import com.ixlato.flu.utils.Utils;

/**
 * Vaccination radio group tile that answers a particular Vaccination question for an user.
 */
public class WidgetVaccinationAnswer extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "WidgetVaccinationAnswer";
    private TextView mTvNickName;
    private RadioGroup mGroupAnswers;
    private RadioButton mRadioYes;
    private RadioButton mRadioNo;
    private RadioButton mRadioDk;
    private User mUser;
    private SurveyVaccineUtils mVaccineUtils;
	private LayoutInflater mInflater;
    public WidgetVaccinationAnswer(Context context) {
        super(context);
        build();
    }

    /**
     * Builds and fills the row in one step. The inflater is stored before build, so build uses it.
     */
    public WidgetVaccinationAnswer(Context context, User user, int lastOrCurrentVaccine, LayoutInflater inflater) {
        super(context);
        mInflater = inflater;
        build();
        setup(user, lastOrCurrentVaccine);
    }

    public WidgetVaccinationAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public WidgetVaccinationAnswer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build();
    }



    /**
     * The tags set here are the keys that onCheckedChanged passes on, so each button must keep a
     * non-null tag.
     */
    private void build() {
    	if (mInflater == null){
    		mInflater = LayoutInflater.from(getContext());
    	}
        mInflater.inflate(R.layout.widget_vaccination_answer, this, true);
        // Keeps the row at least one normal touch target tall even when its content is shorter.
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.touch_target_normal));
        setOrientation(VERTICAL);
        mTvNickName = ButterKnife.findById(this, R.id.widget_vaccination_answer_tv_nickname);
        mGroupAnswers = ButterKnife.findById(this, R.id.widget_vaccination_answer_radio_group);
        mRadioYes = ButterKnife.findById(this, R.id.widget_vaccination_answer_radio_yes);
        mRadioNo = ButterKnife.findById(this, R.id.widget_vaccination_answer_radio_no);
        mRadioDk = ButterKnife.findById(this, R.id.widget_vaccination_answer_radio_dk);
        mRadioYes.setTag(getContext().getString(R.string.report_vaccine_tag_yes));
        mRadioYes.setText(R.string.button_yes);
        mRadioNo.setTag(getContext().getString(R.string.report_vaccine_tag_no));
        mRadioNo.setText(R.string.button_no);
        mRadioDk.setTag(getContext().getString(R.string.report_vaccine_tag_dontknow));
        mRadioDk.setText(R.string.report_dont_know);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    	// Relies on setup having run, since mVaccineUtils is created there. The listeners are only
    	// attached at the end of setup, so this cannot be called earlier.
    	String tag = compoundButton.getTag().toString();
    	mVaccineUtils.checkVaccineRadioBtn(tag, b, mRadioYes, mRadioNo, mRadioDk, mGroupAnswers);
    }

    public void setup(User user, int lastOrCurrentVaccine) {
    	mUser = user;
    	mVaccineUtils = new SurveyVaccineUtils(getContext(), mUser);
        String nickName = user.getNickname();
        // A null or empty nickname is replaced by the survey_household_you string.
        if (TextUtils.isEmpty(nickName)){
            nickName = getResources().getString(R.string.survey_household_you);
        }
        mTvNickName.setText(nickName);
        boolean showWidget = false;
        // lastOrCurrentVaccine == 0 means the last season is shown
        if (lastOrCurrentVaccine == 0){
            showWidget = mVaccineUtils.showLastSeasonQuestion();
            mVaccineUtils.checkGroupLast(mGroupAnswers);
        } else {
            showWidget = mVaccineUtils.showCurrentQuestion();
            mVaccineUtils.checkGroupCurrent(mGroupAnswers);
        }
        Utils.setViewVisibility(this, showWidget);
        // Listeners are attached after the group is pre-selected, so the initial check made by
        // checkGroupLast or checkGroupCurrent is not sent to onCheckedChanged.
        mRadioYes.setOnCheckedChangeListener(this);
        mRadioNo.setOnCheckedChangeListener(this);
        mRadioDk.setOnCheckedChangeListener(this);
	}

	public User getUser() {
		return mUser;
	}

	/**
	 * Valid only after setup, because mVaccineUtils is null until then.
	 */
	public String getSelection() {
		return mVaccineUtils.getSelection(mGroupAnswers);
	}


}
