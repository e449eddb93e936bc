/*
 * Binds the news grid and the loading view onto FragmentNewsPosts and forwards grid item clicks to
 * onItemClickPost; reset clears both fields.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentNewsPosts$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentNewsPosts target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scoopit_posts_list, "field 'mScoopitPostsList' and method 'onItemClickPost'");
    target.mScoopitPostsList = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on, and the fragment looks up the post in its adapter at
          // that index; the row id and view are dropped.
          target.onItemClickPost(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
  }
  public static void reset(FragmentNewsPosts target) {
    target.mScoopitPostsList = null;
    target.mLoading = null;
  }
}
