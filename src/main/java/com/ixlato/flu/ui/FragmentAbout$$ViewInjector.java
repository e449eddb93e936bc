/*
 * Binds FragmentAbout's version label and wires taps on the about layout and the terms button to
 * onClickVideo and onClickTerms; reset clears the label reference.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentAbout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentAbout target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_tv_version, "field 'mTvVersionName'");
    target.mTvVersionName = (TextView) view;
    // The click target is the whole about layout, so a tap anywhere in it opens the video.
    view = finder.findRequiredView(source, R.id.about_layout, "method 'onClickVideo'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickVideo();
        }
      });
    view = finder.findRequiredView(source, R.id.about_btn_terms, "method 'onClickTerms'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickTerms();
        }
      });
  }

  /**
   * Only the label has a field; the two click targets are not stored, so nothing else is cleared.
   */
  public static void reset(FragmentAbout target) {
    target.mTvVersionName = null;
  }
}
