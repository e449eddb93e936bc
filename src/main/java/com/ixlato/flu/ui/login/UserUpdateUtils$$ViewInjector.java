/*
 * Binds nine views of the login form from a root view or other source onto the matching
 * package-private fields of a UserUpdateUtils, and clears them again. inject must run before the
 * target touches any of those fields. reset returns them to null so the target no longer holds the
 * views.
 */
package com.ixlato.flu.ui.login;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.widget.FloatLabelLayout;

public class UserUpdateUtils$$ViewInjector {
  /**
   * Each view is looked up by its resource id through the ButterKnife finder. The quoted field
   * name only labels the error raised when the id is absent, and each cast fails at run time if
   * the layout uses a different widget type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final UserUpdateUtils target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_radio_group, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.login_radio_male, "field 'mRadioMale'");
    target.mRadioMale = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.login_radio_female, "field 'mRadioFemale'");
    target.mRadioFemale = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.login_fll_email, "field 'mFllEmail'");
    target.mFllEmail = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.login_fll_password, "field 'mFllPassword'");
    target.mFllPassword = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.login_fll_nickname, "field 'mFllNickname'");
    target.mFllNickname = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.login_fll_location, "field 'mFllLocation'");
    target.mFllLocation = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.login_fll_dob, "field 'mFllDob'");
    target.mFllDob = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.login_tv_demographic_info, "field 'mTvDemoInfo'");
    target.mTvDemoInfo = (TextView) view;
  }

  /**
   * Nulls every field that inject set, in the same order, and leaves all other state of the target
   * alone.
   */
  public static void reset(UserUpdateUtils target) {
    target.mRadioGroup = null;
    target.mRadioMale = null;
    target.mRadioFemale = null;
    target.mFllEmail = null;
    target.mFllPassword = null;
    target.mFllNickname = null;
    target.mFllLocation = null;
    target.mFllDob = null;
    target.mTvDemoInfo = null;
  }
}
