/*
 * Shows a question asking whether symptoms were felt in the previous week, with three columns of
 * bulleted symptom lists, and routes the answer. A yes either selects the main user straight away
 * through a bus event when the household is empty, or opens a household selection screen. A no
 * hands over to the vaccine question flow or starts the survey service. Adding a household member
 * launches another activity; on success the user is reloaded through a service, and the bus
 * handler stores the new main user and household. Bus handlers are live only between onResume and
 * onPause.
 */
package com.ixlato.flu.ui.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SurveyAllResetEvent;
import com.ixlato.flu.otto.SurveyShowPopupEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UsersSelectedEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.ixlato.flu.ui.login.ActivityAddHousehold;
import com.ixlato.flu.utils.DateUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class FragmentSurveyQuery extends BaseFragmentSurvey {

    public static final String TAG = "FragmentSurveyQuery";
    /**
     * Matched in onActivityResult to recognise the result of the add-household activity.
     */
    public static final int REQUEST_CODE_ADD_HOUSEHOLD_MEMBER = 2581;

    @InjectView(R.id.survey_query_tv_experience)
    TextView mTvExperience;
    @InjectView(R.id.survey_btn_household)
    TextView mBtnAddHousehold;
    @InjectView(R.id.survey_query_tv_symptoms_left)
    TextView mTvSymptomsLeft;
    @InjectView(R.id.survey_query_tv_symptoms_center)
    TextView mTvSymptomsCenter;
    @InjectView(R.id.survey_query_tv_symptoms_right)
    TextView mTvSymptomsRight;

    /**
     * Set just before the reload started after a household member is added; the next matching user
     * event then updates data without posting the popup event and clears the flag.
     */
    private boolean mConsumeCallback;

    /**
     * Arguments are an empty Bundle, so nothing has to be passed in.
     */
    public static FragmentSurveyQuery newInstance() {
        FragmentSurveyQuery fragment = new FragmentSurveyQuery();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_query, container, false);
        // Injection must happen before setupUi, which writes into the injected text views.
        ButterKnife.inject(this, view);
        setupUi();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events posted while the fragment is
        // paused never reach these handlers.
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    private void setupUi() {
        DateTime now = DateTime.now();
        // The text names the week before the current one; DateUtils turns it into the start and
        // end strings passed as the resource's format arguments.
        DateTime lastWeek = DateUtils.getPreviousWeek(now);
        String start = DateUtils.getStartDate(lastWeek);
        String end = DateUtils.getEndDate(lastWeek);
        String experienced = getString(R.string.survey_query_experience_flu_symptoms, start, end);
        mTvExperience.setText(experienced);

        addSymptoms(Arrays.asList(getResources().getStringArray(R.array.symptoms_column_left)), mTvSymptomsLeft);
        addSymptoms(Arrays.asList(getResources().getStringArray(R.array.symptoms_column_center)), mTvSymptomsCenter);
        addSymptoms(Arrays.asList(getResources().getStringArray(R.array.symptoms_column_right)), mTvSymptomsRight);
    }

    /**
     * Joins non-empty entries as HTML bullet lines. ["Fever", "", "Cough"] becomes "&#8226;
     * Fever<br>&#8226; Cough". An empty or all-blank array leaves the view blank.
     */
    private void addSymptoms(final List<String> symptoms, final TextView tv) {
        String symptomsList = "";
        String bulletPoint = "&#8226;";
        for (String symptom : symptoms) {
            if (!TextUtils.isEmpty(symptom)) {
                // The first kept entry starts the string with no leading break, so blank entries
                // before it never produce an empty line.
                if (TextUtils.isEmpty(symptomsList)) {
                    symptomsList = bulletPoint + " " + symptom;
                } else {
                    symptomsList += "<br>" + bulletPoint + " " + symptom;
                }
            }
        }
        // Html.fromHtml turns the bullet entity into a character and each <br> into a line break.
        tv.setText(Html.fromHtml(symptomsList));
    }


    @OnClick(R.id.survey_query_btn_yes)
    public void onBtnClickedYes() {

        //If there is no one on the household list add yourself as an option
        if (mActivity.getHouseHold().isEmpty()) {
            // The main user alone becomes the selection, so no picker screen is shown.
            List<User> userList = new ArrayList<User>();
            userList.add(mActivity.getMainUser());
            BusProvider.post(new UsersSelectedEvent(userList));
        } else {
            // Otherwise load a list of your Household to pick members from
            mActivity.replaceFragment(
                    FragmentSurveyHouseholdSelect.newInstance(true, false),
                    "FragmentSurveyHouseholdSelect",
                    true, true);
        }
    }

    @OnClick(R.id.survey_query_btn_no)
    public void onBtnClickedNo() {
        // The direct service start below runs only when startVaccineQuestionFlow returns false.
        boolean startSurvey = mActivity.startVaccineQuestionFlow(false);
        if (!startSurvey) {
            // no vaccine warning, so start survey
            SurveyAllService.startService(mActivity);
        }
    }

    @OnClick(R.id.survey_btn_household)
    public void onBtnClickedAddHousehold() {
        startActivityForResult(new Intent(mActivity, ActivityAddHousehold.class),
                REQUEST_CODE_ADD_HOUSEHOLD_MEMBER);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.survey_title_welcome_back);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_ADD_HOUSEHOLD_MEMBER:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // a new household member was added, so reload information
                        mConsumeCallback = true;
                        // Passing TAG lets onUserRetrievedEvent ignore user events started for
                        // other screens.
                        UserGetLoginService.startService(mActivity, TAG);
                        break;
                    case Activity.RESULT_CANCELED:
                    default:
                        break;

                }
                break;
        }

    }

    @Subscribe
    public void onUserRetrievedEvent(final UserRetrievedEvent event) {
        // Handling stops for a null event, a null user, or a tag other than this fragment's TAG.
        if (event == null || event.getUser() == null || !TextUtils.equals(TAG, event.getTag())) {
            return;
        }
        mActivity.setMainUser(event.getUser());
        // The household is read from ApiDataProvider only after the main user is set.
        mActivity.setHouseHold(ApiDataProvider.getInstance().getHouseHoldMembers(mActivity.getApplicationContext()));

        // The popup is posted only when the flag is unset; the flag is cleared either way, so
        // exactly one matching event is consumed per reload.
        if (!mConsumeCallback) {
            BusProvider.post(new SurveyShowPopupEvent(true));
        }
        mConsumeCallback = false;
    }

    @Subscribe
    public void onSurveySentEvent(final SurveyAllResetEvent event) {
        // A successful non-reset result posts the popup event, a failed non-reset result shows the
        // error toast, and reset events are ignored whatever their success.
        if (event != null && event.isSuccess() && !event.isReset()) {
            BusProvider.post(new SurveyShowPopupEvent(true, false));
        } else if (event != null && !event.isReset()) {
            showToastMessage(R.string.survey_error_all);
        }
    }

    @Override
    @Subscribe
    public void onSurveyFailureEvent(final SurveyFailureEvent event) {
        // The API error is shown with the survey error message, and the progress indicator is then
        // hidden.
        if (event != null) {
            handleApiError(event, R.string.survey_error_all);
            showProgress(false);
        }
    }

}
