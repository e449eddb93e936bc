/*
 * Binds the tutorial page's image, title, content and tag-line views into a FragmentTutorial's
 * fields, failing on any missing id; reset nulls the same four fields.
 */
package com.ixlato.flu.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentTutorial$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, FragmentTutorial target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tutorial_iv, "field 'mTutorialIv'");
    target.mTutorialIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tutorial_tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tutorial_tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) view;
    // The tag line is kept as a plain View because the fragment only toggles its visibility.
    view = finder.findRequiredView(source, R.id.tutorial_tag_line, "field 'mLayoutTagLine'");
    target.mLayoutTagLine = view;
  }

  public static void reset(FragmentTutorial target) {
    target.mTutorialIv = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mLayoutTagLine = null;
  }
}
