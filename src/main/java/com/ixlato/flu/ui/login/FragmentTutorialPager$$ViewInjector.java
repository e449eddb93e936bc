/*
 * Binds the tutorial pager's ViewPager, arrows, indicator row and done button into a
 * FragmentTutorialPager. Clicks on the left arrow, right arrow and done button are routed to
 * onClickLeft, onClickRight and onClickDone. reset nulls the five fields but leaves the listeners
 * on the views.
 */
package com.ixlato.flu.ui.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentTutorialPager$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentTutorialPager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_pager_tutorial, "field 'mPagerTutorial'");
    target.mPagerTutorial = (ViewPager) view;
    // The right arrow is both stored and clickable. Its listener captures the final target, so
    // clicks always reach the fragment that was injected.
    view = finder.findRequiredView(source, R.id.start_iv_arrow_right, "field 'mArrowRight' and method 'onClickRight'");
    target.mArrowRight = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickRight();
        }
      });
    view = finder.findRequiredView(source, R.id.start_iv_arrow_left, "field 'mArrowLeft' and method 'onClickLeft'");
    target.mArrowLeft = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickLeft();
        }
      });
    // setIndicator later casts each child of this row to ImageView.
    view = finder.findRequiredView(source, R.id.start_layout_indicator, "field 'mLayoutIndicator'");
    target.mLayoutIndicator = (LinearLayout) view;
    // The done button is stored as a plain View because it is only shown, hidden and clicked.
    view = finder.findRequiredView(source, R.id.start_btn_done, "field 'mBtnDone' and method 'onClickDone'");
    target.mBtnDone = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickDone();
        }
      });
  }

  public static void reset(FragmentTutorialPager target) {
    target.mPagerTutorial = null;
    target.mArrowRight = null;
    target.mArrowLeft = null;
    target.mLayoutIndicator = null;
    target.mBtnDone = null;
  }
}
