/*
 * Binds DialogVaccineMapFilter's list and two buttons from the inflated view and wires their
 * events to the dialog's handlers; inject runs from ButterKnife.inject in onCreateView, and reset
 * nulls the same three fields.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class DialogVaccineMapFilter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DialogVaccineMapFilter target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the view, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.map_filter_list, "field 'mList' and method 'onItemClickFilter'");
    target.mList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is forwarded, so the handler looks the item up in the adapter
          // itself.
          target.onItemClickFilter(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.map_filter_btn_cancel, "field 'mBtnCancel' and method 'onClickCancel'");
    target.mBtnCancel = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.map_filter_btn_filter, "field 'mBtnFilter' and method 'onClickFilter'");
    target.mBtnFilter = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickFilter();
        }
      });
  }

  /**
   * Listeners set in inject stay on the views, and only the dialog's references are dropped.
   */
  public static void reset(DialogVaccineMapFilter target) {
    target.mList = null;
    target.mBtnCancel = null;
    target.mBtnFilter = null;
  }
}
