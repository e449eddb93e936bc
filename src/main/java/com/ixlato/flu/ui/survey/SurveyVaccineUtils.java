/*
 * Builds the wording of the current-season and last-season vaccination survey questions, and
 * converts between the answer codes "Y", "N" and "U" and the checked button of a three-button
 * RadioGroup. A constructor splits the vaccination's season strings on "/" into arrays, and the
 * question getters later index into those arrays. The answer getters return the stored vaccination
 * value unless that season is undefined, in which case they read the user's selection from the
 * group. Buttons are found by child position: yes at 0, no at 1 and don't know at 2.
 */
package com.ixlato.flu.ui.survey;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.Vaccination;

import java.util.ArrayList;

public class SurveyVaccineUtils
{
    private Context mContext;
    private User mUser;
    private ArrayList<User> mUsersToSurvey;
    /**
     * Pieces of the current season string split on "/", so "A/B" gives {"A","B"}. The question
     * getters read index 0, so this stays null, and those getters fail, if no non-empty string was
     * found.
     */
    private String[] mThisSeasonYears;
    /**
     * Pieces of the last season string; both question getters for last season read indexes 0 and
     * 1, so the string needs at least one "/".
     */
    private String[] mLastSeasonYears;
    // store position in group
    private int POS_YES = 0;
    private int POS_NO = 1;
    private int POS_DK = 2;
    
    /**
     * Walks the list in order and skips users with no vaccination record. A later user's non-empty
     * season string replaces an earlier one, and the loop stops as soon as both arrays are set.
     * mUser stays null here, so the methods that read mUser need setUser to be called first.
     */
    public SurveyVaccineUtils(Context context, ArrayList<User> usersToSurvey) {
        mContext = context;
        mUsersToSurvey = usersToSurvey;
        for (User user : mUsersToSurvey) {
            // find the first data available 
            if (user.getVaccinations()==null) {
                continue;
            }
            // An empty or null season string leaves the array as it was, so a value found for an
            // earlier user is kept.
            if (!TextUtils.isEmpty(user.getVaccinations().getThisSeason())) {
                mThisSeasonYears = user.getVaccinations().getThisSeason().split("/");
            }
            if (!TextUtils.isEmpty(user.getVaccinations().getLastSeason())) {
                mLastSeasonYears = user.getVaccinations().getLastSeason().split("/");
            }
            if (mThisSeasonYears!=null && mLastSeasonYears!=null) {
                break;
            }
        }
    }
    
    /**
     * Unlike the list constructor, this calls getVaccinations() with no null check, so the user
     * must already have a vaccination record.
     */
    public SurveyVaccineUtils(Context context, User user) {
        mContext = context;
        mUser = user;
        if (!TextUtils.isEmpty(user.getVaccinations().getThisSeason())) {
            mThisSeasonYears = user.getVaccinations().getThisSeason().split("/");
        }
        if (!TextUtils.isEmpty(user.getVaccinations().getLastSeason())) {
            mLastSeasonYears = user.getVaccinations().getLastSeason().split("/");
        }
    }

    
    /**
     * Returns "U" when the user has no vaccination record. It reads the group only when the
     * current season is undefined; otherwise it returns the stored isVaccinated value unchanged.
     */
    public String getIsVaccinatedAnswer(RadioGroup groupCurrent) {
        
        Vaccination v = mUser.getVaccinations();
        String answer = "U";
        if (v!=null) {
            if (v.isCurrentSeasonUndefined()) {
                answer = getSelection(groupCurrent);
            } else {
                answer = v.getIsVaccinated();
            }
        }
        
        return answer;
    }
    
    /**
     * Mirrors getIsVaccinatedAnswer for last season, reading the group only when the last season
     * is undefined.
     */
    public String getWasVaccinatedAnswer(RadioGroup groupLast) {
        
        Vaccination v = mUser.getVaccinations();
        String answer = "U";
        if (v!=null) {
            if (v.isLastSeasonUndefined()) {
                answer = getSelection(groupLast);
            } else {
                answer = v.getWasVaccinated();
            }
        }
        
        return answer;
    }
    
    /**
     * Maps the first checked child among indexes 0 to 2 to "Y", "N" or "U". It also returns "U"
     * when nothing is checked or when only a child at index 3 or later is checked, because no
     * break happens there. Every child must be a RadioButton or the cast throws.
     */
    public String getSelection(RadioGroup group) {
        
        String answer = "U";
        boolean isYesSelected = false;
        boolean isNoSelected = false;
        boolean isDkSelected = false;
        RadioButton currentBtn = null;
        for (int i = 0, max=group.getChildCount(); i<max; ++i) {
            
            currentBtn = (RadioButton) group.getChildAt(i);

            if (currentBtn.isChecked()) {
                if (i==POS_YES){
                    isYesSelected = true;
                    break;
                } else if (i==POS_NO)
                {
                    isNoSelected = true;
                    break;
                } else if (i==POS_DK) 
                {
                    isDkSelected = true;
                    break;
                }
            }
        }
        // The don't-know flag gives the same "U" as the default; it is kept as a separate branch
        // only to make the mapping explicit.
        if (isYesSelected) {
            answer = "Y";
        } else if (isNoSelected)  {
            answer = "N";
        } else if (isDkSelected) {
            answer = "U";
        }
        return answer;
    }
    
    
    /**
     * The question is shown only while the current season is undefined; with no vaccination record
     * at all it is shown.
     */
    public boolean showCurrentQuestion() {
        Vaccination v = mUser.getVaccinations();
        if (v!=null) {
            return v.isCurrentSeasonUndefined();
        }
        return true;
    }
    
    public boolean showLastSeasonQuestion() {
        Vaccination v = mUser.getVaccinations();
        if (v!=null) {
            return v.isLastSeasonUndefined();
        }
        return true;
    }
    
    /**
     * Uses the "you" wording when the nickname is empty and the nickname wording otherwise; both
     * insert season pieces 0 and 1.
     */
    public String getLastQuestionSingle() {
        String question;
        
        final String nickname = mUser.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            question = mContext.getString(R.string.survey_vaccine_last_single_you,mLastSeasonYears[0],mLastSeasonYears[1]);
        } else {
            question = mContext.getString(R.string.survey_vaccine_last_single_nickname,
                    nickname,mLastSeasonYears[0],mLastSeasonYears[1]);
        }
        return question;
    }
    
    public String getLastQuestionMulti() {
        return mContext.getString(R.string.survey_vaccine_last_multi,mLastSeasonYears[0],mLastSeasonYears[1]);
    }
    
    /**
     * When ApiDataProvider reports the survey as completed this year, it uses the second-time
     * wording, which has no year; otherwise it uses the first-time wording with the first piece of
     * the current season.
     */
    public String getCurrentQuestionMulti(User currentUser, ArrayList<User> usersToSurvey) {
        String result = "";
        if (ApiDataProvider.hasCompletedVaccineSurveyThisYear(currentUser, usersToSurvey))
        {
            result = mContext.getString(R.string.survey_vaccines_current_multi_second);
        } else 
        {
            result = mContext.getString(R.string.survey_vaccines_current_multi_first,mThisSeasonYears[0]);
        }
        return result;
    }
    
    /**
     * Makes the same first-time or second-time choice as getCurrentQuestionMulti, then chooses the
     * "you" or the nickname wording inside each branch.
     */
    public String getCurrentQuestionSingle(User currentUser, ArrayList<User> usersToSurvey) {
        String question;
        
        final String nickname = mUser.getNickname();
        if (ApiDataProvider.hasCompletedVaccineSurveyThisYear(currentUser, usersToSurvey))
        {
            if (TextUtils.isEmpty(nickname)) {
                question = mContext.getString(R.string.survey_vaccine_shot_current_single_you_second);
            } else {
                question =  mContext.getString(R.string.survey_vaccine_shot_current_single_nickname_second,
                        nickname);
            }
        } else 
        {
            if (TextUtils.isEmpty(nickname)) {
                question = mContext.getString(R.string.survey_vaccine_shot_current_single_you_first,mThisSeasonYears[0]);
            } else {
                question =  mContext.getString(R.string.survey_vaccine_shot_current_single_nickname_first,
                        nickname,mThisSeasonYears[0]);
            }
        }
        
        return question;
    }

    /**
     * Preselects the stored last-season code; with no record it checks don't know.
     */
    public void checkGroupLast(RadioGroup groupLast) {
        if(mUser.getVaccinations()!=null)
            checkGroup(mUser.getVaccinations().getWasVaccinated(), groupLast);
        else
            checkGroup("U", groupLast);
    }

    public void checkGroupCurrent(RadioGroup groupCurrent) {
        if(mUser.getVaccinations()!=null)
            checkGroup(mUser.getVaccinations().getIsVaccinated(), groupCurrent);
        else
            checkGroup("U", groupCurrent);
    }
    
    /**
     * Any status other than "N" or "Y", null included, checks the child at index 2, so the group
     * must have at least three RadioButton children.
     */
    public void checkGroup(String status, RadioGroup group) {
        RadioButton btn = null;
        if (TextUtils.equals(status,"N")) {
            btn = (RadioButton) group.getChildAt(POS_NO);
        } else if (TextUtils.equals(status,"Y")) {
            btn = (RadioButton) group.getChildAt(POS_YES);
        } else if (TextUtils.equals(status,"U")) {
            btn = (RadioButton) group.getChildAt(POS_DK);
        } else {
            btn = (RadioButton) group.getChildAt(POS_DK);
        }
        btn.setChecked(true);
        
    }

    
    public void setUser(User user) {
        mUser = user;
    }

    /**
     * Runs from each button's check listener. When a button becomes checked with value "Y", "N" or
     * "U", the other two are unchecked explicitly. When a button is unchecked, or the value
     * matches none of those codes, it checks don't know only if no child in the group is still
     * checked, so the group is never left with no answer.
     */
    public void checkVaccineRadioBtn(String value, boolean isChecked, RadioButton radioYes, RadioButton radioNo,
            RadioButton radioDk, RadioGroup radioGroup)
    {
        if (TextUtils.equals(value, "Y") && isChecked) {
            radioYes.setChecked(true);
            radioNo.setChecked(false);
            radioDk.setChecked(false);
        } else if (TextUtils.equals(value, "N") && isChecked) {
            radioYes.setChecked(false);
            radioNo.setChecked(true);
            radioDk.setChecked(false);
        } else if (TextUtils.equals(value, "U") && isChecked) {
            radioYes.setChecked(false);
            radioNo.setChecked(false);
            radioDk.setChecked(true);
        } else {
            // fall back to "don't know" when nothing in the group is checked
            int max = radioGroup.getChildCount();
            boolean chexed = false;
            for (int i = 0; i < max; ++i) {
                RadioButton radio = (RadioButton) radioGroup.getChildAt(i);
                // Holds the state of the last child examined, so after the loop it is true only if
                // the break was taken; with no children it stays false and don't know is checked.
                chexed = radio.isChecked();
                if (chexed) {
                    break;
                }
            }
            if (!chexed) {
                radioYes.setChecked(false);
                radioNo.setChecked(false);
                radioDk.setChecked(true);
            }
        }
    }
}
