/*
 * Asks the vaccine questions for one person on a single page and submits both answers together.
 * The user comes in through the fragment arguments. SurveyVaccineUtilsView holds the question
 * logic and answers, and it is rebound to each new view. The next button starts
 * SurveySubmitService with both answers and the host's location, then shows progress. A failure
 * event from the bus reports the error and hides progress again.
 */
package com.ixlato.flu.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.flu.R;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.base.BaseFragmentSurvey;
import com.squareup.otto.Subscribe;

/**
 * The vaccine questions when only one person owes them: last season and this season on one page.
 */
public class FragmentSurveyVaccineSingle extends BaseFragmentSurvey {

    public static final String TAG = "FragmentSurveyVaccineSingle";

    /**
     * The user comes from the "user" argument, which newInstance sets; other construction leaves
     * it null.
     */
    private User mUser;
    private SurveyVaccineUtilsView mVaccineView;

    public static FragmentSurveyVaccineSingle newInstance(User user) {
        FragmentSurveyVaccineSingle fragment = new FragmentSurveyVaccineSingle();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = getArguments().getParcelable("user");
        // The helper is created once per fragment instance in onCreate, not per view, so it
        // outlives a recreated view and keeps its state across that.
        mVaccineView = new SurveyVaccineUtilsView(mActivity.getApplicationContext(), mUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_survey_vaccine_single, container, false);
        // The helper must find its views in the new layout before setupUi runs, or it would act on
        // views it does not yet hold.
        mVaccineView.onCreateView(v);
        mVaccineView.setupUi(true);
        v.findViewById(R.id.survey_symptoms_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answers are read at tap time, so they reflect what is selected when the
                // button is pressed. The location comes from the host activity and is sent as it
                // is.
                SurveySubmitService.startVaccine(mActivity.getApplicationContext(), mUser,
                        mVaccineView.getWasVaccinatedAnswer(), mVaccineView.getIsVaccinatedAnswer(),
                        mActivity.getLocation());
                // Progress stays on until an event hides it. Only the failure path below hides it
                // here.
                showProgress(true);
            }
        });
        return v;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.survey_title_vaccine_multi_current);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus subscription exists only while the fragment is resumed, so a failure posted
        // while it is paused is not handled here.
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Override
    @Subscribe
    public void onSurveyFailureEvent(SurveyFailureEvent event) {
        if (event != null) {
            // handleApiError shows the event's error, falling back to survey_error_all, before
            // progress is hidden.
            handleApiError(event, R.string.survey_error_all);
            showProgress(false);
        }
    }
}
