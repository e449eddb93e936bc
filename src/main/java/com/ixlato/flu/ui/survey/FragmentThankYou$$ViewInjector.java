/*
 * Binds the thank-you fragment's twelve fields from the inflated layout and attaches click
 * listeners that call onRefer, onNoShare and onShare. Each lookup throws if its id is missing, and
 * reset nulls the same twelve fields.
 */
package com.ixlato.flu.ui.survey;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.widget.SocialMediaView;
import com.facebook.widget.LoginButton;

public class FragmentThankYou$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixlato.flu.ui.survey.FragmentThankYou target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view_header, "field 'textViewHeader'");
    target.textViewHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_message, "field 'textViewMessage'");
    target.textViewMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_view_badge, "field 'imageViewBadge'");
    target.imageViewBadge = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_view_rate, "field 'textViewParticipationRate'");
    target.textViewParticipationRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_week_eligible, "field 'textViewWeekEligible'");
    target.textViewWeekEligible = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_week_last_report, "field 'textViewWeekSinceLastReport'");
    target.textViewWeekSinceLastReport = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_week_reported, "field 'textViewWeekReported'");
    target.textViewWeekReported = (TextView) view;
    view = finder.findRequiredView(source, R.id.relative_layout_refer, "field 'relativeLayoutRefer'");
    target.relativeLayoutRefer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    // The casts to LoginButton and SocialMediaView fail with ClassCastException if the layout
    // declares another view type for these ids.
    target.buttonLogin = (LoginButton) view;
    view = finder.findRequiredView(source, R.id.button_facebook, "field 'buttonFacebook'");
    target.buttonFacebook = (SocialMediaView) view;
    view = finder.findRequiredView(source, R.id.button_twitter, "field 'buttonTwitter'");
    target.buttonTwitter = (SocialMediaView) view;
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    // Stored as a plain View with no cast, since the fragment only toggles its visibility.
    target.viewLoading = view;
    // The three clickable views below are looked up only to attach listeners and are not stored on
    // the fragment, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.image_view_refer, "method 'onRefer'");
    // Each listener ignores the clicked view and just calls the fragment method; the final target
    // reference keeps the fragment reachable for as long as the view holds the listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onRefer();
        }
      });
    view = finder.findRequiredView(source, R.id.text_view_no_share, "method 'onNoShare'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onNoShare();
        }
      });
    view = finder.findRequiredView(source, R.id.text_view_share, "method 'onShare'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onShare();
        }
      });
  }

  /**
   * Leaves the click listeners attached to their views; only the field references are cleared.
   */
  public static void reset(com.ixlato.flu.ui.survey.FragmentThankYou target) {
    target.textViewHeader = null;
    target.textViewMessage = null;
    target.imageViewBadge = null;
    target.textViewParticipationRate = null;
    target.textViewWeekEligible = null;
    target.textViewWeekSinceLastReport = null;
    target.textViewWeekReported = null;
    target.relativeLayoutRefer = null;
    target.buttonLogin = null;
    target.buttonFacebook = null;
    target.buttonTwitter = null;
    target.viewLoading = null;
  }
}
