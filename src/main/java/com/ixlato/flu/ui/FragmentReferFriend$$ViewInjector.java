/*
 * Binds the refer-a-friend form's recipient field, name and message fields and loading view onto
 * FragmentReferFriend, and wires the back and send buttons to onBack and onSend. reset clears only
 * the four fields, because the buttons have no fields.
 */
package com.ixlato.flu.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.ex.chips.RecipientEditTextView;
import com.ixlato.flu.R;

public class FragmentReferFriend$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentReferFriend target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_mail, "field 'editTextViewMail'");
    target.editTextViewMail = (RecipientEditTextView) view;
    view = finder.findRequiredView(source, R.id.edit_text_name, "field 'editTextName'");
    target.editTextName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_text_message, "field 'editTextMessage'");
    target.editTextMessage = (EditText) view;
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = view;
    // The back and send buttons are looked up only to attach listeners, but they are still
    // required, so a layout without them fails injection.
    view = finder.findRequiredView(source, R.id.button_back, "method 'onBack'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        // Each click goes to the same fragment instance that was captured as target.
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.button_send, "method 'onSend'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onSend();
      }
    });
  }
  public static void reset(FragmentReferFriend target) {
    target.editTextViewMail = null;
    target.editTextName = null;
    target.editTextMessage = null;
    target.viewLoading = null;
  }
}
