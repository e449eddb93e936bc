/*
 * Shows a survey page where the user, or a household member named by nickname, reports symptoms,
 * travel and medical visits, then starts submission through SurveySubmitService. onCreate reads
 * the arguments written by newInstance, builds the symptom and vaccine helpers, and picks which
 * past symptoms to list. onCreateView injects the widgets and lets both helpers bind to the same
 * layout, and onActivityCreated then fills texts and listeners through setupUi. The fragment
 * listens on the event bus only between onResume and onPause, for symptom checks and submission
 * failures. The next button validates the selection and hands symptoms, medical and travel answers
 * to the submit service.
 */
package com.ixlato.flu.ui.survey;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.data.CurrentSymptoms;
import com.ixlato.flu.data.Medical;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.data.Travel;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SymptomCheckedEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.ixlato.flu.utils.DateUtils;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.FixedCheckbox;
import com.ixlato.flu.widget.WidgetPastSymptom;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * The listener interface is implemented for the two travel checkboxes only; onCheckedChanged tells
 * them apart by identity.
 */
public class FragmentSurveySymptoms extends BaseFragmentSurvey implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = FragmentSurveySymptoms.class.getSimpleName();

    /**
     * Only this key is a constant. The other argument keys are literals that must match exactly
     * between newInstance and onCreate.
     */
    private static final String EXTRA_IS_LAST = "is_last";

    @InjectView(R.id.survey_symptoms_tv_thanks)
    TextView mTvThanks;

    @InjectView(R.id.survey_symptoms_tv_experienced)
    TextView mTvExperienced;

    @InjectView(R.id.survey_symptoms_btn_next)
    Button mBtnNext;

    /**
     * Shown only in a non-weekly survey for a user with symptoms. It counts as an answer in
     * onBtnClickedNext when no symptom is selected.
     */
    @InjectView(R.id.survey_symptoms_check_additional)
    FixedCheckbox mCheckAdditional;

    /**
     * mLayoutPast wraps mContainerPast. It is hidden when there are no past symptoms to list.
     */
    @InjectView(R.id.survey_symptoms_layout_past)
    LinearLayout mLayoutPast;

    @InjectView(R.id.survey_symptoms_container_past)
    LinearLayout mContainerPast;

    //travel
    @InjectView(R.id.text_view_travel_question)
    TextView textViewTravelQuestion;

    @InjectView(R.id.text_view_question_country)
    TextView textViewCountry;

    @InjectView(R.id.check_box_travel_no)
    CheckBox checkBoxTravelNo;

    @InjectView(R.id.check_box_yes)
    CheckBox checkBoxYes;

    @InjectView(R.id.edit_text_country)
    EditText editTextCountry;

    @InjectView(R.id.linear_layout_country)
    LinearLayout linearLayoutCountry;

    //medical
    @InjectView(R.id.text_view_medical_question)
    TextView textViewMedicalQuestion;

    @InjectView(R.id.check_box_medical_no)
    CheckBox checkBoxMedicalNo;

    @InjectView(R.id.check_box_medical_doctor)
    CheckBox checkBoxMedicalDoctor;

    @InjectView(R.id.check_box_medical_urgent)
    CheckBox checkBoxMedicalUrgent;

    @InjectView(R.id.check_box_medical_drug_store)
    CheckBox checkBoxMedicalStore;

    @InjectView(R.id.check_box_medical_emergency)
    CheckBox checkBoxMedicalEmergency;

    @InjectView(R.id.check_box_medical_hospital)
    CheckBox checkBoxMedicalHospital;

    @InjectView(R.id.check_box_medical_other)
    CheckBox checkBoxMedicalOther;

    /**
     * onCreate and setupUi dereference mUser without a check, so the arguments must carry a user.
     */
    private User mUser;
    private boolean mIsLast;
    private boolean mIsNowNotificationFlow;
    /**
     * Kept from onCreateView so onResume can build a WidgetPastSymptom row for each past entry.
     */
    private LayoutInflater mInflater;
    /**
     * This list stays null in a non-weekly survey when the user has not reported for the current
     * week. Null and empty are treated alike and hide the past section.
     */
    private ArrayList<CurrentSymptoms> mSymptomsToDisplay;
    private SurveySymptomUtils mSymptomsUtils;
    private SurveyVaccineUtilsView mVaccineUtilsView;
    private Location mLocation;

    /**
     * The values go into the argument bundle rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    public static FragmentSurveySymptoms newInstance(User user,
                                                     boolean isLast,
                                                     Location location,
                                                     boolean isWeeklyFlow,
                                                     boolean isNowNotificationFlow) {
        FragmentSurveySymptoms f = new FragmentSurveySymptoms();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putBoolean(EXTRA_IS_LAST, isLast);
        args.putParcelable("location", location);
        args.putBoolean("survey_is_weekly", isWeeklyFlow);
        args.putBoolean("survey_launched_from_notification_now", isNowNotificationFlow);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUser = args.getParcelable("user");
            mIsLast = args.getBoolean(EXTRA_IS_LAST, false);
            mLocation = args.getParcelable("location");
            // mIsWeeklySurvey defaults to the weekly flow when the key is absent, while the other
            // flags default to false.
            mIsWeeklySurvey = args.getBoolean("survey_is_weekly", true);
            mIsNowNotificationFlow = args.getBoolean("survey_launched_from_notification_now", false);
        }

        mVaccineUtilsView = new SurveyVaccineUtilsView(mActivity.getApplicationContext());

        // A weekly survey dates its symptoms to DateUtils.getStartOfWeek of the previous week.
        // Every other survey uses the current moment.
        DateTime dt = mIsWeeklySurvey ? DateUtils.getStartOfWeek(DateUtils.getPreviousWeek(DateTime.now())) : DateTime.now();
        mSymptomsUtils = new SurveySymptomUtils(mActivity, getFragmentManager(), mIsWeeklySurvey, dt);

        if (mIsWeeklySurvey) {
            mSymptomsToDisplay = mUser.getWeeklySymptoms();
        } else {
            if (mUser.hasReportedCurrentWeek()) {
                mSymptomsToDisplay = mUser.getCurrentSymptoms();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mInflater = inflater;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_survey_symptoms, container, false);
        // Injection runs first so the injected fields exist. Both helpers then bind their own
        // widgets inside the same view, before setupUi uses them in onActivityCreated.
        ButterKnife.inject(this, v);
        mSymptomsUtils.onCreateView(v);
        mVaccineUtilsView.onCreateView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupUi(mUser, mIsWeeklySurvey);
        if (!mIsWeeklySurvey && mUser.hasSymptoms()) {
            String nickname = mUser.getNickname();
            if (TextUtils.isEmpty(nickname)) {
                mCheckAdditional.setText(getString(R.string.survey_no_symptoms_question_i));
            } else {
                mCheckAdditional.setText(getString(R.string.survey_no_symptoms_question_house, nickname));
            }
            Utils.setViewVisibility(mCheckAdditional, true);
            // Only a check triggers a call, which passes null to checkSymptoms; unchecking does
            // nothing. Together with onSymptomCheckedEvent, ticking a symptom later unchecks this
            // box again.
            mCheckAdditional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSymptomsUtils.checkSymptoms(null);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onSymptomCheckedEvent(SymptomCheckedEvent event) {
        // Acts only while the box is visible and the event reports a check, so unchecking a
        // symptom leaves the box alone. The resulting setChecked(false) reaches the box's listener
        // with false, which does nothing, so no loop forms.
        if (event != null
                && mCheckAdditional.getVisibility() == View.VISIBLE
                && event.isChecked()) {

            mCheckAdditional.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means bus events reach this fragment only
        // while it is resumed.
        BusProvider.register(this);

        // Clearing first matters because onResume runs again on every return to the page; without
        // it the rows would pile up.
        mContainerPast.removeAllViews();
        if (mSymptomsToDisplay == null || mSymptomsToDisplay.size() == 0) {
            Utils.setViewVisibility(mLayoutPast, false);
        } else {
            final int length = mSymptomsToDisplay.size();
            final int last = length - 1;
            final int first = 0;
            // Rows are added from the last index down to 0, and only index 0 gets true as its
            // second setup argument. With three entries the order is 2, 1, 0, so entry 0 ends up
            // at the bottom.
            for (int i = last; i >= first; i--) {
                CurrentSymptoms s = mSymptomsToDisplay.get(i);
                final WidgetPastSymptom w = new WidgetPastSymptom(mActivity, mInflater);
                w.setup(s, i == first);
                // A widget whose symptom text is empty is skipped. The section is still made
                // visible even if every entry was skipped.
                if (!TextUtils.isEmpty(w.getSymptomsText())) {
                    mContainerPast.addView(w);
                }
            }
            Utils.setViewVisibility(mLayoutPast, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.survey_title_symptoms);
    }

    private void setupUi(User u, boolean weekly) {
        // vaccine questions are hidden only in the "now" notification flow of a non-weekly survey
        final boolean hasVaccineAnswers = weekly || !mIsNowNotificationFlow;
        // hasPastSymptoms below repeats the null-or-empty test that onResume uses for the same
        // list.
        mVaccineUtilsView.setupUi(u, hasVaccineAnswers);
        boolean hasPastSymptoms = mSymptomsToDisplay != null && !mSymptomsToDisplay.isEmpty();
        String nickname = u.getNickname();

        // A weekly survey picks one of four text sets, from whether a nickname exists and whether
        // the user both reported this week and has past symptoms. Without that report,
        // mTvExperienced is hidden.
        if (weekly) {
            if (TextUtils.isEmpty(nickname)) {
                if (u.hasReportedCurrentWeek() && hasPastSymptoms) {
                    mTvThanks.setText(R.string.survey_weekly_sick_question_i);
                    mTvExperienced.setText(R.string.survey_weekly_sick_additional_symptoms_i);
                    mSymptomsUtils.setStartQuestion(R.string.survey_weekly_sick_start_time);
                } else {
                    mTvThanks.setText(getString(R.string.survey_symptoms_thanks));
                    mTvExperienced.setText(R.string.survey_symptoms_experienced_i);
                    Utils.setViewVisibility(mTvExperienced, false);
                    mSymptomsUtils.setStartQuestion(R.string.report_symptom_start_you);
                }
            } else {
                if (u.hasReportedCurrentWeek() && hasPastSymptoms) {
                    mTvThanks.setText(getString(R.string.survey_weekly_sick_question_house, nickname, nickname));
                    mTvExperienced.setText(getString(R.string.survey_weekly_sick_additional_symptoms_house, nickname));
                    mSymptomsUtils.setStartQuestion(R.string.survey_weekly_sick_start_time);
                } else {
                    mTvThanks.setText(getString(R.string.survey_symptoms_thanks_nickname, nickname));
                    mTvExperienced.setText(getString(R.string.survey_symptoms_experienced_nickname, nickname));
                    Utils.setViewVisibility(mTvExperienced, false);
                    mSymptomsUtils.setStartQuestion(getString(R.string.report_symptom_start_nickname, nickname));
                }
            }
        } else {
            // A non-weekly survey always hides mTvExperienced and puts everything into mTvThanks.
            // When past symptoms exist, a second sentence is appended after a space.
            Utils.setViewVisibility(mTvExperienced, false);
            String message;
            if (TextUtils.isEmpty(nickname)) {
                message = getString(R.string.survey_rt_symptoms_experienced_i);
                if (hasPastSymptoms) {
                    message += " " + getString(R.string.survey_rt_symptoms_experienced_i_has_symptoms);
                }
                mSymptomsUtils.setStartQuestion(R.string.report_symptom_start_you);
            } else {
                message = getString(R.string.survey_rt_symptoms_experienced_nickname, nickname);
                if (hasPastSymptoms) {
                    message += " " + getString(R.string.survey_rt_symptoms_experienced_nickname_has_symptoms, nickname);
                }
                mSymptomsUtils.setStartQuestion(getString(R.string.report_symptom_start_nickname, nickname));
            }
            mTvThanks.setText(message);
        }

        // The button reads submit only on the last page, and then either in a non-weekly survey or
        // in a weekly one where getUsersForVaccineQuestions returns null. An empty list keeps the
        // next label.
        String nextText = getString(R.string.button_next);
        if (mIsLast) {
            if (weekly) {
                ArrayList<User> usersForSpecificWeek = mActivity.getUsersForVaccineQuestions();
                if (usersForSpecificWeek == null) {
                    nextText = getString(R.string.button_submit);
                }
            } else {
                nextText = getString(R.string.button_submit);
            }
        }
        mBtnNext.setText(nextText);

        if (TextUtils.isEmpty(nickname)) {
            textViewTravelQuestion.setText(R.string.travel_question_you);
            textViewCountry.setText(R.string.travel_question_country_you);
        } else {
            textViewTravelQuestion.setText(getString(R.string.travel_question, nickname));
            textViewCountry.setText(getString(R.string.travel_question_country, nickname));
        }

        // Both travel boxes share this fragment as their listener.
        checkBoxTravelNo.setOnCheckedChangeListener(this);
        checkBoxYes.setOnCheckedChangeListener(this);

        if (TextUtils.isEmpty(nickname)) {
            textViewMedicalQuestion.setText(R.string.medical_question_you);
        } else {
            textViewMedicalQuestion.setText(getString(R.string.medical_question, nickname));
        }

        // Checking "no" disables the six visit boxes and unchecking re-enables them. Disabling
        // leaves their checked state as it was, and loadMedical reads that state directly.
        checkBoxMedicalNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBoxMedicalDoctor.setEnabled(!isChecked);
                checkBoxMedicalUrgent.setEnabled(!isChecked);
                checkBoxMedicalStore.setEnabled(!isChecked);
                checkBoxMedicalEmergency.setEnabled(!isChecked);
                checkBoxMedicalHospital.setEnabled(!isChecked);
                checkBoxMedicalOther.setEnabled(!isChecked);
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box sets the other to the opposite state, which re-enters this method once.
        // Example: ticking yes unchecks no, and no's callback then sets yes to true. Yes is
        // already true, so that raises no further change, and the country row stays visible.
        // Unchecking yes checks no and hides the row.
        if (buttonView == checkBoxYes) {
            checkBoxTravelNo.setChecked(!isChecked);
            linearLayoutCountry.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (buttonView == checkBoxTravelNo) {
            checkBoxYes.setChecked(!isChecked);
            linearLayoutCountry.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.survey_symptoms_btn_next)
    public void onBtnClickedNext() {
        // If the helper returns no symptoms, the click does nothing at all, not even a toast. A
        // null or empty list of selected checks counts as no selection.
        Symptoms s = mSymptomsUtils.getSymptoms();
        if (s != null) {
            boolean hasSelectedSomething = true;
            if (mSymptomsUtils.getSelectedChecks() == null) {
                hasSelectedSomething = false;
            } else if (mSymptomsUtils.getSelectedChecks().size() == 0) {
                hasSelectedSomething = false;
            }

            // The extra "no more symptoms" box stands in for a selection only when it is visible
            // and checked.
            if (mCheckAdditional.getVisibility() == View.VISIBLE
                    && !hasSelectedSomething
                    && mCheckAdditional.isChecked()) {

                hasSelectedSomething = true;
            }

            if (!hasSelectedSomething) {
                showToastMessage(R.string.survey_symptoms_error_must_select);
            } else {
                // The submitting toast appears only on pages that are not last, but progress is
                // shown in both cases.
                if (!mIsLast) {
                    Toast toast = Toast.makeText(mActivity, R.string.survey_symptoms_submitting, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // startSurvey runs with the current answers. A SurveyFailureEvent on the bus later
                // reaches onSurveyFailureEvent, which hides this progress again.
                showProgress(true);
                // submit symptoms

                SurveySubmitService.startSurvey(mActivity, mUser, s, loadMedical(), loadTravel(), mLocation,
                        mVaccineUtilsView.getWasVaccinatedAnswer(), mVaccineUtilsView.getIsVaccinatedAnswer(),
                        mIsWeeklySurvey);
            }
        }
    }

    /**
     * Copies the seven medical checkbox states one to one, whatever their enabled state.
     */
    private Medical loadMedical() {
        Medical medical = new Medical();
        medical.setWasNo(checkBoxMedicalNo.isChecked());
        medical.setDoctor(checkBoxMedicalDoctor.isChecked());
        medical.setUrgent(checkBoxMedicalUrgent.isChecked());
        medical.setStore(checkBoxMedicalStore.isChecked());
        medical.setEmergency(checkBoxMedicalEmergency.isChecked());
        medical.setHospital(checkBoxMedicalHospital.isChecked());
        medical.setOther(checkBoxMedicalOther.isChecked());
        return medical;
    }

    private Travel loadTravel() {
        // Returns a travel answer only when yes is checked, with the country text trimmed; that
        // text can be empty. Otherwise it returns null, including when no box is checked.
        return checkBoxYes.isChecked() ? new Travel(true, editTextCountry.getText().toString().trim()) : null;
    }

    @Subscribe
    @Override
    public void onSurveyFailureEvent(SurveyFailureEvent event) {
        // Builds the general error message with the user's name. It then turns off the progress
        // that onBtnClickedNext turned on, so the user can try again.
        if (event != null) {
            handleApiError(event,
                    getString(R.string.survey_api_error_general,
                            mUser.getUserName(mActivity.getApplicationContext())));
            showProgress(false);
        }
    }
}
