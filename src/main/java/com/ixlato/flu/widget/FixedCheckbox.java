/*
 * Wraps a CheckBox and a separate TextView, both inflated from a layout into this horizontal row,
 * so the row acts as one Checkable. Check-state calls go straight to the inner CheckBox and text
 * styling goes to the TextView, while a click anywhere on the row is passed on to the CheckBox.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;

/**
 * Checkable in combination with a TextView, with consistent size, regardless of text
 */
public class FixedCheckbox extends LinearLayout implements
		View.OnClickListener, Checkable {

	private CheckBox mCheckBox;
	private TextView mTv;

	public FixedCheckbox(Context context) {
		super(context);
		build();
	}

	public FixedCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		build();
	}

	public FixedCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		build();
	}

	/**
	 * Every constructor runs this. The two child views can only be looked up after inflating with
	 * attachToRoot true, because only then are they children of this layout. It also registers
	 * this view as its own click listener, so taps on the label reach the box too.
	 */
	private void build() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_fixed_check_box, this, true);
		setOrientation(HORIZONTAL);

		setOnClickListener(this);
		mCheckBox = ButterKnife.findById(this, R.id.widget_fixed_check_check_box);
		mTv = ButterKnife.findById(this, R.id.widget_fixed_check_tv);
	}

	@Override
	public void setChecked(boolean checkState) {
		mCheckBox.setChecked(checkState);
	}

	@Override
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	@Override
	public void toggle() {
		mCheckBox.toggle();
	}

	public void setText(String text) {
		mTv.setText(text);
	}

	public void setText(int resId) {
		mTv.setText(resId);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mCheckBox.setOnCheckedChangeListener(listener);
	}

	@Override
	public void onClick(View view) {
		// performClick toggles the box the same way a direct tap does, so a listener set through
		// setOnCheckedChangeListener is notified.
		mCheckBox.performClick();

	}

	public CheckBox getCheckbox() {
		return mCheckBox;
	}

	public void setTextColor(int color) {
		mTv.setTextColor(color);
	}

	public void setBold(boolean isBold) {
		if (isBold) {
			mTv.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			mTv.setTypeface(Typeface.DEFAULT);
		}
	}
}
