/*
 * Binds ActivitySurvey's subtitle TextView and loading view by their layout ids. inject fails
 * through the finder if either view is missing, and reset clears both fields so the activity keeps
 * no stale views.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class ActivitySurvey$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.survey.ActivitySurvey target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subtitle_text, "field 'mTvSubtitle'");
    target.mTvSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
  }

  public static void reset(com.ixlato.flu.ui.survey.ActivitySurvey target) {
    target.mTvSubtitle = null;
    target.mLoading = null;
  }
}
