/*
 * Pairs a RadioButton with a separate TextView label in a horizontal row and exposes them as one
 * Checkable. Check state is forwarded to the button and text to the label.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

/**
 * A RadioButton combined with a separate TextView label.
 */
public class FixedRadioButton extends LinearLayout implements
		View.OnClickListener, Checkable {

	private RadioButton mRadioBtn;
	private TextView mTv;

	public FixedRadioButton(Context context) {
		super(context);
		build();
	}

	public FixedRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		build();
	}

	public FixedRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		build();
	}

	/**
	 * Each constructor calls this. It inflates the child layout into this view before looking up
	 * the button and label, and makes the whole row clickable through onClick.
	 */
	private void build() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_fixed_radio_button, this, true);
		setOrientation(HORIZONTAL);

		setOnClickListener(this);
		mRadioBtn = ButterKnife.findById(this, R.id.widget_fixed_radio_radio_btn);
		mTv = ButterKnife.findById(this, R.id.widget_fixed_radio_tv);
	}

	@Override
	public void setChecked(boolean checkState) {
		mRadioBtn.setChecked(checkState);
	}

	@Override
	public boolean isChecked() {
		return mRadioBtn.isChecked();
	}

	@Override
	public void toggle() {
		// A platform RadioButton's toggle only checks and never unchecks, so this cannot clear a
		// checked button, while onClick can.
		mRadioBtn.toggle();
	}

	public void setText(String text) {
		mTv.setText(text);
	}

	public void setText(int resId) {
		mTv.setText(resId);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mRadioBtn.setOnCheckedChangeListener(listener);
	}

	@Override
	public void onClick(View view) {
		// Flips the state directly, so a tap on a checked row clears it. The change still reaches
		// the listener set on the button.
		mRadioBtn.setChecked(!mRadioBtn.isChecked());
	}

	public RadioButton getRadioButton() {
		return mRadioBtn;
	}

}
