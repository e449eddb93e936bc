/*
 * Asks one vaccination question, last season or current season, for a list of household users,
 * with one answer widget per user. Then it either opens a final current-season screen or starts
 * the submit service. onCreate reads the newInstance arguments, onCreateView binds the views and
 * builds the widgets through setupUi, and onBtnClickedNext collects one selection per widget.
 * Submission failures arrive on the event bus only while the fragment is resumed, and they hide
 * the progress indicator.
 */
package com.ixlato.flu.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.ixlato.flu.widget.WidgetVaccinationAnswer;

import java.util.ArrayList;

public class FragmentSurveyVaccines extends BaseFragmentSurvey {

    public static final String TAG = "FragmentSurveyVaccines";

    TextView mTvQuestion;
    LinearLayout mAnswerContainer;
    Button mBtnNext;

    public static final int TYPE_LAST_SEASON = 0;
    public static final int TYPE_CURRENT_SEASON = 1;

    private static final String VACCINE_SELECTIONS = "vaccine_selections";
    private static final String FINAL_QUESTION = "final_question";

    private boolean mIsFinal;
    private int mType;
    private ArrayList<User> mUsersToAsk;
    private ArrayList<String> mVaccineAnswers;
    private LayoutInflater mInflater;

    private SurveyVaccineUtils mVaccineUtils;

    public static FragmentSurveyVaccines newInstance(ArrayList<User> usersToAsk, int type) {
        FragmentSurveyVaccines fragment = new FragmentSurveyVaccines();
        Bundle args = new Bundle();
        args.putParcelableArrayList("users_to_ask_vaccine", usersToAsk);
        args.putInt("vaccine_question_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the follow-up screen: it carries the previous screen's selections and sets the final
     * flag, so this screen's button submits instead of asking further.
     */
    public static FragmentSurveyVaccines newInstance(ArrayList<User> mUsers, ArrayList<String> lastSelections, int type) {
        FragmentSurveyVaccines fragment = new FragmentSurveyVaccines();
        Bundle args = new Bundle();
        args.putInt("vaccine_question_type", type);
        args.putParcelableArrayList("users_to_ask_vaccine", mUsers);
        args.putStringArrayList(VACCINE_SELECTIONS, lastSelections);
        args.putBoolean(FINAL_QUESTION, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            mType = args.getInt("vaccine_question_type");
            mUsersToAsk = args.getParcelableArrayList("users_to_ask_vaccine");
            mIsFinal = args.getBoolean(FINAL_QUESTION, false);
            mVaccineAnswers = args.getStringArrayList(VACCINE_SELECTIONS);
            // The first-screen factory stores no selections, so the list starts empty here.
            if (mVaccineAnswers == null) {
                mVaccineAnswers = new ArrayList<String>();
            }
        }

        mVaccineUtils = new SurveyVaccineUtils(mActivity.getApplicationContext(),
                mUsersToAsk);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_survey_vaccine_past, container, false);

        mInflater = inflater;

        // Must run before setupUi, which reads the bound container, button and question view.
        ButterKnife.inject(this, v);

        setupUi(mUsersToAsk, isLastSeason(), mIsFinal);

        return v;
    }

    @Override
    protected String getTitle() {
        return isLastSeason() ? getString(R.string.survey_title_vaccine_multi_last) : getString(R.string.survey_title_vaccine_multi_current);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so failure events posted while paused are
        // not delivered to this fragment.
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    private void setupUi(ArrayList<User> usersToAsk, boolean isLastSeason, boolean isFinal) {

        // Add one answer widget per user, then set the button and question text
        mAnswerContainer.removeAllViews();

        // Widgets are added in the same order as usersToAsk, so the answers from getSelections
        // line up index by index with the user list passed to the submit service.
        for (User user : usersToAsk) {
            WidgetVaccinationAnswer answerView = new WidgetVaccinationAnswer(
                    mActivity.getApplicationContext(), user, mType, mInflater);
            mAnswerContainer.addView(answerView);
        }

        String buttonName;
        if (isFinal) {
            buttonName = getString(R.string.button_submit);
        } else {
            // When not final, the label says next if current-season questions are still needed for
            // these users, and submit if this screen completes the survey; onBtnClickedNext makes
            // the same check to pick the matching action.
            boolean moreQuestions = ApiDataProvider.needVaccineQuestionsCurrent(mUsersToAsk);
            if (moreQuestions) {
                buttonName = getString(R.string.button_next);
            } else {
                buttonName = getString(R.string.button_submit);
            }
        }
        mBtnNext.setText(buttonName);

        String question;
        // Cycle through widgets and see if we have only one visible; get question text and user
        User singleUser = singleUserBeingAsked();
        // The single user, or null when several or no widgets are visible, is set on mVaccineUtils
        // before any question text is built; the visibility count only works because the widgets
        // were added above.
        mVaccineUtils.setUser(singleUser);

        if (isLastSeason) {
            if (singleUser == null) {
                question = mVaccineUtils.getLastQuestionMulti();
            } else {
                question = mVaccineUtils.getLastQuestionSingle();
            }
        } else {
            if (singleUser == null) {
                question = mVaccineUtils.getCurrentQuestionMulti(mActivity.getMainUser(), mActivity.getHouseHold());
            } else {
                question = mVaccineUtils.getCurrentQuestionSingle(mActivity.getMainUser(), mActivity.getHouseHold());
            }
        }
        mTvQuestion.setText(question);
    }

    /**
     * Iterate through the view elements to check if only one is visible;
     * return its corresponding User if so, or null otherwise.
     */
    private User singleUserBeingAsked() {

        User user = null;
        int visibleCount = 0;

        // Example: with three widgets of which only the second is visible, the count is 1 and its
        // user is returned; with two visible the count is 2 and the result is null; with none
        // visible user stays null.
        int size = mAnswerContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            // The cast assumes every child is a WidgetVaccinationAnswer, which holds while setupUi
            // is the only code adding children.
            WidgetVaccinationAnswer view = (WidgetVaccinationAnswer)mAnswerContainer.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                visibleCount++;
                user = view.getUser();
            }
        }

        // If multiple answer widgets are visible, question must be generic
        if (visibleCount > 1) {
            user = null;
        }

        return user;
    }

    /**
     * Returns one selection per answer widget in container order, hidden widgets included, so the
     * list is as long as the user list.
     */
    private ArrayList<String> getSelections() {
        ArrayList<String> answers = new ArrayList<String>();

        int size = mAnswerContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            WidgetVaccinationAnswer widget = (WidgetVaccinationAnswer)mAnswerContainer.getChildAt(i);
            answers.add(widget.getSelection());
        }
        return answers;
    }

    public void onBtnClickedNext() {

        ArrayList<String> selections = getSelections();

        // Final screen: the selections carried from the previous screen go first, and this
        // screen's selections go second.
        if (mIsFinal) {
            SurveySubmitService.startVaccines(mActivity.getApplicationContext(), mUsersToAsk,
                    mVaccineAnswers, selections, mActivity.getLocation());
            showProgress(true);
        } else {
            boolean moreQuestions = ApiDataProvider.needVaccineQuestionsCurrent(mUsersToAsk);
            if (moreQuestions) {
                // Pushes a final, current-season screen for the same users, carrying this screen's
                // selections into it.
                mActivity.replaceFragment(
                        FragmentSurveyVaccines.newInstance(mUsersToAsk, selections, TYPE_CURRENT_SEASON),
                        TAG, true);
            } else {
                // No further screen: this screen's selections go first and the stored
                // current-season answers from ApiDataProvider go second, the same order as in the
                // final-screen call.
                ArrayList<String> current = ApiDataProvider.getVaccineAnswersCurrent(mUsersToAsk);
                SurveySubmitService.startVaccines(mActivity.getApplicationContext(), mUsersToAsk, selections, current, mActivity.getLocation());
                showProgress(true);
            }
        }
    }

    private boolean isLastSeason() {
        return mType == TYPE_LAST_SEASON;
    }

    @Override
    @Subscribe
    public void onSurveyFailureEvent(SurveyFailureEvent event) {

        // Ignores a null event; otherwise reports the error and clears the progress indicator that
        // onBtnClickedNext showed.
        if (event != null) {
            handleApiError(event, R.string.survey_error_all);
            showProgress(false);
        }
    }
}
