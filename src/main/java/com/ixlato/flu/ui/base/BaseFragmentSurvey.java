/*
 * Abstract base for survey fragments hosted by ActivitySurvey, which report their title and
 * progress over the event bus rather than calling the activity. Each resume posts the subclass's
 * title, and every subclass must also handle SurveyFailureEvent.
 */
package com.ixlato.flu.ui.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SurveyProgressEvent;
import com.ixlato.flu.otto.SurveyTitleEvent;
import com.ixlato.flu.otto.api.SurveyFailureEvent;
import com.ixlato.flu.ui.survey.ActivitySurvey;

public abstract class BaseFragmentSurvey extends BaseFragment {
    protected boolean mIsWeeklySurvey;

    /**
     * This field hides BaseFragment's mActivity with a narrower type. Both are set in onAttach,
     * and inherited methods keep using the BaseActivity field.
     */
    protected ActivitySurvey mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (ActivitySurvey) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getTitle();

        if (TextUtils.isEmpty(title)) {
            // A null or empty title throws on every resume, so each subclass must return text.
            throw new IllegalStateException("You must set a title for the fragment.");
        } else {
            BusProvider.post(new SurveyTitleEvent(title));
        }
    }

    protected void showProgress(boolean show) {
        BusProvider.post(new SurveyProgressEvent(show));
    }

    protected abstract String getTitle();

    public abstract void onSurveyFailureEvent(SurveyFailureEvent event);
}
