/*
 * Binds the R.id.loading view to SplashActivity.mLoading on inject and sets the field back to null
 * on reset.
 */
package com.ixlato.flu.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
  }

  public static void reset(SplashActivity target) {
    target.mLoading = null;
  }
}
