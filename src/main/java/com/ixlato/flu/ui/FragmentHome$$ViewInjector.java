/*
 * Binds the home layout's report image and four corner buttons onto FragmentHome's fields, and
 * sends each button's click to the matching fragment method; reset clears those fields again.
 * inject needs the inflated layout as its source, because every lookup is required. reset drops
 * the view references once the fragment no longer uses its view.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentHome$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentHome target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so a layout that
    // lacks any of these ids breaks injection instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.home_iv_reports, "field 'mIvReports'");
    target.mIvReports = (ImageView) view;
    view = finder.findRequiredView(source, R.id.home_btn_top_left, "field 'mBtnTopLeft' and method 'onClickTopLeft'");
    target.mBtnTopLeft = (LinearLayout) view;
    // The listener captures the final target, so clicks call back into the same fragment whose
    // fields were just set; the clicked view argument is ignored.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickTopLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.home_btn_top_right, "field 'mBtnTopRight' and method 'onClickTopRight'");
    target.mBtnTopRight = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickTopRight();
      }
    });
    view = finder.findRequiredView(source, R.id.home_btn_bottom_left, "field 'mBtnBottomLeft' and method 'onClickBottomLeft'");
    target.mBtnBottomLeft = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickBottomLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.home_btn_bottom_right, "field 'mBtnBottomRight' and method 'onClickBottomRight'");
    target.mBtnBottomRight = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickBottomRight();
      }
    });
  }
  /**
   * Only the fields are cleared; the click listeners stay on the views and keep their reference to
   * the fragment while those views exist.
   */
  public static void reset(FragmentHome target) {
    target.mIvReports = null;
    target.mBtnTopLeft = null;
    target.mBtnTopRight = null;
    target.mBtnBottomLeft = null;
    target.mBtnBottomRight = null;
  }
}
