/*
 * Wraps one EditText and adds a label above it holding the field's hint. The label is hidden while
 * the field is empty and shown once it holds text. The overridden addView catches the first
 * EditText added from a layout and creates the label then. A text watcher keeps the label's
 * visibility in step with each edit.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one EditText: once the field holds text, its hint shows as a label above it.
 */
public class FloatLabelLayout extends LinearLayout {

    /**
     * Null until an EditText child is added, so getEditText returns null for a layout without one.
     */
    private EditText mEditText;
    private TextView mLabel;

    public FloatLabelLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloatLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the first EditText gets a label. Later ones are added as plain children.
        if (child instanceof EditText && mEditText == null) {
            mEditText = (EditText) child;
            mLabel = new TextView(getContext());
            mLabel.setText(mEditText.getHint());
            // The label takes the hint's text and color when the EditText is added, so later
            // changes to the hint do not reach it.
            mLabel.setTextColor(mEditText.getCurrentHintTextColor());
            // The label is appended before the EditText is added, so with the usual index of -1 it
            // sits directly above the field in the vertical layout.
            super.addView(mLabel, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateLabel();
                }
            });
            // This sets the label's starting state, so a field inflated with text shows its label
            // at once.
            updateLabel();
        }
        super.addView(child, index, params);
    }

    private void updateLabel() {
        // INVISIBLE rather than GONE keeps the label's space, so the field does not move when the
        // first character is typed.
        mLabel.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? INVISIBLE : VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
