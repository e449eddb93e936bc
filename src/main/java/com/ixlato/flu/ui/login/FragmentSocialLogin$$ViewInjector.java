/*
 * Binds the social-login layout's views into a FragmentSocialLogin's fields and sends clicks on
 * the clickable Facebook row to the fragment's onClickFacebook; reset clears those same fields.
 */
package com.ixlato.flu.ui.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.facebook.widget.LoginButton;

public class FragmentSocialLogin$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentSocialLogin target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // source, so each id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.login_btn_facebook, "field 'mBtnFacebook'");
    target.mBtnFacebook = (LoginButton) view;
    view = finder.findRequiredView(source, R.id.login_social_tv_account, "field 'mTvAccount'");
    target.mTvAccount = (TextView) view;
    // This row fills mBtnClickableFacebook and also forwards every click to onClickFacebook, which
    // then performs a click on mBtnFacebook.
    view = finder.findRequiredView(source, R.id.login_btn_clickable_facebook, "field 'mBtnClickableFacebook' and method 'onClickFacebook'");
    target.mBtnClickableFacebook = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.login_btn_clickable_google, "field 'mBtnGoogle'");
    target.mBtnGoogle = (LinearLayout) view;
  }

  /**
   * Nulls the four fields that inject set; the click listener stays on the row view itself.
   */
  public static void reset(FragmentSocialLogin target) {
    target.mBtnFacebook = null;
    target.mTvAccount = null;
    target.mBtnClickableFacebook = null;
    target.mBtnGoogle = null;
  }
}
