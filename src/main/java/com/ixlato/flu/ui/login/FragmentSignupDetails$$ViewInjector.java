/*
 * Binds FragmentSignupDetails to its inflated layout. It stores the submit, cancel and delete
 * views and a divider in the fragment's fields. It routes clicks on those three views, and text
 * changes in the email and password fields, to the fragment's handler methods. inject must run
 * before the fragment reads those fields. reset clears the fields but leaves every listener
 * attached.
 */
package com.ixlato.flu.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

public class FragmentSignupDetails$$ViewInjector {
  /**
   * Views are searched under source, here the root view the fragment inflates. findRequiredView
   * fails at bind time if an id is missing, and the quoted description names the field and method
   * that needed it.
   */
  public static void inject(final ButterKnife.Finder finder, final FragmentSignupDetails target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_btn_submit_text, "field 'mTvSubmit' and method 'onBtnClickNext'");
    // The same view gets both the field and the listener, so the layout's widget types must match
    // these casts or binding throws a ClassCastException.
    target.mTvSubmit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnClickNext();
        }
      });
    view = finder.findRequiredView(source, R.id.login_btn_cancel, "field 'mBtnCancel' and method 'onBtnClickCancel'");
    target.mBtnCancel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.login_btn_delete_household_member, "field 'mBtnDeleteHouseholdMember' and method 'onClickDelete'");
    target.mBtnDeleteHouseholdMember = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickDelete();
        }
      });
    // The divider gets only a field and no handler; the fragment shows or hides it together with
    // the delete button.
    view = finder.findRequiredView(source, R.id.login_delete__houehold_member_divider, "field 'mDividerDelete'");
    target.mDividerDelete = view;
    // The email and password views are not stored. Only onTextChanged forwards its four arguments,
    // while beforeTextChanged and afterTextChanged do nothing.
    view = finder.findRequiredView(source, R.id.login_field_email, "method 'onEmailTextChanged'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.onEmailTextChanged(p0, p1, p2, p3);
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(
          Editable p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.login_field_password, "method 'onPasswordTextChanged'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.onPasswordTextChanged(p0, p1, p2, p3);
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(
          Editable p0
        ) {
        }
      });
  }

  /**
   * Only the four view fields are nulled; the click and text listeners created in inject stay on
   * the views and still capture target.
   */
  public static void reset(FragmentSignupDetails target) {
    target.mTvSubmit = null;
    target.mBtnCancel = null;
    target.mBtnDeleteHouseholdMember = null;
    target.mDividerDelete = null;
  }
}
