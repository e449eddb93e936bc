/*
 * Binds FragmentSettings' fields to views in its layout and wires two buttons to its methods.
 * inject finds each required id, casts the view and stores it. It also sets click listeners that
 * call onBtnClickSave and onBtnClickHouseholdEdit on the given target. reset nulls the six fields
 * but does not remove those listeners from the views.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSettings$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.FragmentSettings target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_toggle_notification, "field 'mToggleNotification'");
    target.mToggleNotification = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.settings_btn_save, "field 'mBtnSave' and method 'onBtnClickSave'");
    target.mBtnSave = (Button) view;
    // The listener captures the final target, so a click calls into the fragment instance that was
    // passed to inject.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onBtnClickSave();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_btn_add_household, "field 'mBtnAddHousehold' and method 'onBtnClickHouseholdEdit'");
    // Stored as plain View, so any view type at this id works without a cast.
    target.mBtnAddHousehold = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onBtnClickHouseholdEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_container_household, "field 'mContainerHousehold'");
    target.mContainerHousehold = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.profile_tv_empty_household, "field 'mTvEmptyHousehold'");
    target.mTvEmptyHousehold = (TextView) view;
  }

  /**
   * Must null every field that inject sets. A new binding needs a matching line here.
   */
  public static void reset(com.ixlato.flu.ui.FragmentSettings target) {
    target.mToggleNotification = null;
    target.mBtnSave = null;
    target.mBtnAddHousehold = null;
    target.mContainerHousehold = null;
    target.mLoading = null;
    target.mTvEmptyHousehold = null;
  }
}
