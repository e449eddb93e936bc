/*
 * Drives the symptom part of a survey screen. It binds the symptom checkboxes and follow-up views,
 * tracks which boxes are checked, and shows the fever temperature, start date, travel and medical
 * sections according to that selection. onCreateView must run first, because it injects the views
 * and sets each box's tag, text and listener; checkSymptoms can then prefill the boxes from saved
 * data. onCheckedChanged keeps mSelectedChecks in step with the boxes, the date picker flow
 * updates mDateTimeStart, and getSymptoms reads boxes, spinner and visibilities to build a
 * Symptoms result.
 */
package com.ixlato.flu.ui.survey;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.ixlato.flu.FluSpinnerAdapter;
import com.ixlato.flu.R;
import com.ixlato.flu.data.CurrentSymptoms;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.SymptomCheckedEvent;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.FixedCheckbox;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.joda.time.DateTime;

import timber.log.Timber;

public class SurveySymptomUtils implements CompoundButton.OnCheckedChangeListener,
		CalendarDatePickerDialog.OnDateSetListener {

	/**
	 * Also used as the prefix of the fragment tag for the date picker dialog.
	 */
	public static final String TAG = SurveySymptomUtils.class.getSimpleName();

	View mLayoutSymptomGroup;

	FixedCheckbox mCheckFever;

	FixedCheckbox mCheckCough;

	FixedCheckbox mCheckSoreThroat;

	FixedCheckbox mCheckShortBreath;

	FixedCheckbox mCheckChills;

	FixedCheckbox mCheckFatigue;

	FixedCheckbox mCheckNausea;

	FixedCheckbox mCheckDiarrhea;

	FixedCheckbox mCheckAches;

	FixedCheckbox mCheckHeadache;

	RadioGroup mRadioGroupLeft;

	RadioGroup mRadioGroupRight;

	LinearLayout mLayoutStartTime;

	TextView mTvStartQuestion;

	TextView mBtnStart;

	Spinner mSpinnerFeverTemp;

	LinearLayout mLayoutTemp;

	View viewTravel;

	View viewMedical;

	private BaseActivity mActivity;

	private FragmentManager fragmentManager;

	/**
	 * Holds the buttons currently checked. onCheckedChanged adds and removes entries, and every
	 * visibility decision is derived from this set.
	 */
	private Set<CompoundButton> mSelectedChecks;

	private boolean mIsWeeklySurvey;

	/**
	 * May be null until the user picks a date or a method below falls back to now. Only onDateSet
	 * stores a user-picked value, after checking it against its range.
	 */
	private DateTime mDateTimeStart;

	public SurveySymptomUtils(BaseActivity activity, 
			FragmentManager fm,
			boolean isWeeklySurvey, 
			DateTime dateTimeStart) {
		this.mActivity = activity;
		this.fragmentManager = fm;
		this.mSelectedChecks = new HashSet<CompoundButton>();
		this.mIsWeeklySurvey = isWeeklySurvey;
		this.mDateTimeStart = dateTimeStart;
	}

	/**
	 * Returns the live set, not a copy, so changes made by a caller alter later visibility
	 * decisions.
	 */
	public Set<CompoundButton> getSelectedChecks() {
		return mSelectedChecks;
	}

	public void setStartQuestion(int resid) {
		setStartQuestion(mActivity.getString(resid));
	}

	public void setStartQuestion(String startQuestion) {
		this.mTvStartQuestion.setText(startQuestion);
	}

	public void onCreateView(View v) {
		ButterKnife.inject(this, v);

		mCheckFever.setOnCheckedChangeListener(this);
		mCheckFever.setText(R.string.report_symptom_fever);
		// The tag on the inner checkbox becomes the JSON key in getSymptomsJson. It is also the
		// value posted on the bus and compared to "fever" in showFeverTempQuestion.
		mCheckFever.getCheckbox().setTag("fever");
		mCheckFever.setBold(true);
		mCheckCough.setOnCheckedChangeListener(this);
		mCheckCough.setText(R.string.report_symptom_cough);
		mCheckCough.getCheckbox().setTag("cough");
		mCheckCough.setBold(true);
		mCheckSoreThroat.setOnCheckedChangeListener(this);
		mCheckSoreThroat.setText(R.string.report_symptom_sore_throat);
		mCheckSoreThroat.getCheckbox().setTag("sorethroat");
		mCheckSoreThroat.setBold(true);
		mCheckShortBreath.setOnCheckedChangeListener(this);
		mCheckShortBreath.setText(R.string.report_symptom_short_breath);
		mCheckShortBreath.getCheckbox().setTag("breath");
		mCheckShortBreath.setBold(true);
		mCheckChills.setOnCheckedChangeListener(this);
		mCheckChills.setText(R.string.report_symptom_chills);
		mCheckChills.getCheckbox().setTag("chills");
		mCheckChills.setBold(true);
		mCheckFatigue.setOnCheckedChangeListener(this);
		mCheckFatigue.setText(R.string.report_symptom_fatigue);
		mCheckFatigue.getCheckbox().setTag("fatigue");
		mCheckFatigue.setBold(true);
		mCheckNausea.setOnCheckedChangeListener(this);
		mCheckNausea.setText(R.string.report_symptom_nausea);
		mCheckNausea.getCheckbox().setTag("nausea");
		mCheckNausea.setBold(true);
		mCheckDiarrhea.setOnCheckedChangeListener(this);
		mCheckDiarrhea.setText(R.string.report_symptom_diarrhea);
		mCheckDiarrhea.getCheckbox().setTag("diarrhea");
		mCheckDiarrhea.setBold(true);
		mCheckAches.setOnCheckedChangeListener(this);
		mCheckAches.setText(R.string.report_symptom_aches);
		mCheckAches.getCheckbox().setTag("bodyache");
		mCheckAches.setBold(true);
		mCheckHeadache.setOnCheckedChangeListener(this);
		mCheckHeadache.setText(R.string.report_symptom_headache);
		mCheckHeadache.getCheckbox().setTag("headache");
		mCheckHeadache.setBold(true);

		FluSpinnerAdapter adapter = new FluSpinnerAdapter(mActivity);
		// The spinner's first two positions carry special meaning in getSymptoms: position 0
		// counts as no answer, and position 1 leaves the fever temperature unset.
		adapter.addAll(Arrays.asList(mActivity.getResources().getStringArray(R.array.temperature)), true, true);

		mSpinnerFeverTemp.setAdapter(adapter);

		// Shows the supplied start date if there is one; otherwise the button shows a hint until a
		// date is picked.
		if (mDateTimeStart != null) {
			mBtnStart.setText(getFormattedStartDate(mDateTimeStart));
		} else {
			mBtnStart.setText(R.string.report_symptom_start_hint);
		}
	}

	/**
	 * Only the first element of the list is read. When it is present, boxes are only ever checked,
	 * never unchecked, so boxes already checked stay checked. A null or empty list unchecks all
	 * ten boxes.
	 */
	public void checkSymptoms(ArrayList<CurrentSymptoms> currentSymptoms) {

		if (currentSymptoms != null && currentSymptoms.size() != 0) {
			CurrentSymptoms symptoms = currentSymptoms.get(0);
			if (symptoms.hasSymptom(symptoms.getFever())) {
				mCheckFever.setChecked(true);
				// The temperature section is shown directly here as well as through
				// onCheckedChanged, so a saved fever restores its temperature question.
				Utils.setViewVisibility(mLayoutTemp, true);
				if (!TextUtils.isEmpty(symptoms.getFeverF()))
					mSpinnerFeverTemp.setSelection(getFeverPosition(symptoms.getFeverF()));
			}
			if (symptoms.hasSymptom(symptoms.getCough())) {
				mCheckCough.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getSorethroat())) {
				mCheckSoreThroat.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getBreath())) {
				mCheckShortBreath.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getChills())) {
				mCheckChills.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getFatigue())) {
				mCheckFatigue.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getNausea())) {
				mCheckNausea.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getDiarrhea())) {
				mCheckDiarrhea.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getBodyache())) {
				mCheckAches.setChecked(true);
			}
			if (symptoms.hasSymptom(symptoms.getHeadache())) {
				mCheckHeadache.setChecked(true);
			}
		} else {
			mCheckFever.setChecked(false);
			mCheckCough.setChecked(false);
			mCheckSoreThroat.setChecked(false);
			mCheckShortBreath.setChecked(false);
			mCheckChills.setChecked(false);
			mCheckFatigue.setChecked(false);
			mCheckNausea.setChecked(false);
			mCheckDiarrhea.setChecked(false);
			mCheckAches.setChecked(false);
			mCheckHeadache.setChecked(false);
		}
	}

	/**
	 * Every child of both radio groups must be a FixedCheckbox, or the cast throws. Each checked
	 * box adds its tag as a key with value 1, and unchecked boxes are left out. The key is
	 * trimmed, lowercased and stripped of whitespace, so a tag " Sore Throat " would become
	 * "sorethroat".
	 */
	private Symptoms getSymptomsJson() {
		JsonObject symptomsJson = new JsonObject();

		FixedCheckbox fixedBox;
		CheckBox box;
		for (int i = 0; i < mRadioGroupLeft.getChildCount(); i++) {
			fixedBox = (FixedCheckbox) mRadioGroupLeft.getChildAt(i);
			if (fixedBox.isChecked()) {
				box = fixedBox.getCheckbox();
				symptomsJson.addProperty(((String) box.getTag()).trim()
						.toLowerCase().replaceAll("\\s", ""), 1);
			}
		}

		for (int i = 0; i < mRadioGroupRight.getChildCount(); i++) {
			fixedBox = (FixedCheckbox) mRadioGroupRight.getChildAt(i);
			if (fixedBox.isChecked()) {
				box = fixedBox.getCheckbox();
				symptomsJson.addProperty(((String) box.getTag()).trim()
						.toLowerCase().replaceAll("\\s", ""), 1);
			}
		}

		Timber.d("Symptoms JSON: %s", symptomsJson.toString());
		return Symptoms.fromJson(symptomsJson.toString());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check posts an event; unchecking just removes the button from the set. The
		// sections below are then recomputed from the whole set.
		if (isChecked) { // Just checked, announce it on the bus
			BusProvider.post(new SymptomCheckedEvent(true, buttonView.getTag()
					.toString()));
			mSelectedChecks.add(buttonView);
		} else {
			mSelectedChecks.remove(buttonView);
		}

		// Show fever temp only if fever is being reported.
		Utils.setViewVisibility(mLayoutTemp, showFeverTempQuestion(mSelectedChecks));

		// Only show calendar if something is checked
		Utils.setViewVisibility(mLayoutStartTime, showCalendar(mSelectedChecks));
		// Travel follows the same rule as the calendar, while the medical question additionally
		// requires a weekly survey.
		Utils.setViewVisibility(viewTravel, showTravelQuestion(mSelectedChecks));
		Utils.setViewVisibility(viewMedical, showMedicalQuestion(mSelectedChecks));
	}

	/**
	 * Returns the first spinner position whose text contains feverF, so a short value can match an
	 * earlier, longer item. If nothing matches it returns 0, which getSymptoms rejects as no
	 * answer, so the user is made to pick again.
	 */
	private int getFeverPosition(String feverF) {
		int size = this.mSpinnerFeverTemp.getCount();

		String temp;
		for (int i = 0; i < size; i++) {
			temp = (String) this.mSpinnerFeverTemp.getAdapter().getItem(i);
			if (temp.contains(feverF))
				return i;
		}
		return 0;
	}

	/**
	 * Opens the picker at the current start date, or at now if none is set; the fallback value is
	 * kept in the field. The year range ends at that date's year. Three weeks earlier is never in
	 * a later year, so the condition holds every time and startYear is always lowered by one. A
	 * start in early January of year Y gives Y-2 to Y, and a start mid-year gives Y-1 to Y.
	 */
	public void onClickStartDate() {
		if (mDateTimeStart == null)
			mDateTimeStart = DateTime.now();

		CalendarDatePickerDialog datePickerDialog = Utils.getDatePicker(mDateTimeStart, this);
		int endYear = mDateTimeStart.getYear();
		int startYear = mDateTimeStart.minusWeeks(3).getYear();

		if (endYear >= startYear) {
			startYear -= 1;
		}

		datePickerDialog.setYearRange(startYear, endYear);
		datePickerDialog.show(fragmentManager, TAG + "_date");
	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		if (mDateTimeStart == null)
			mDateTimeStart = DateTime.now();

		// The picked day keeps the hour and minute of the current start value.
		final DateTime newStartDate = Utils.getDateTimeFromPicker(year, monthOfYear, dayOfMonth, mDateTimeStart.getHourOfDay(), mDateTimeStart.getMinuteOfHour());
		long newStartDateMillis = newStartDate.getMillis();
		long currentTimeMills = System.currentTimeMillis();
		// A date later than now is rejected with a toast, and mDateTimeStart keeps its earlier
		// value.
		if (newStartDateMillis > currentTimeMills) {
			mActivity.showToastMessage(R.string.report_symptom_start_error_greater);
		} else {
			// Three weeks in milliseconds
			long threeWeeksAgo = currentTimeMills - 1814400000L;
			// The limit is 21 days × 86,400,000 ms = 1,814,400,000 ms before now. An earlier date
			// is rejected, so only dates in the last three weeks are stored and shown on the
			// button.
			if (newStartDateMillis < threeWeeksAgo) {
				mActivity.showToastMessage(R.string.report_symptom_start_error_less);
			} else {
				mDateTimeStart = newStartDate;
				mBtnStart.setText(getFormattedStartDate(mDateTimeStart));
			}
		}
	}

	/**
	 * Builds "weekday, month day" from Joda's text fields in the default locale. For example, day
	 * of month 5 gives the weekday text, a comma, the month text and "5".
	 */
	private String getFormattedStartDate(DateTime startDate) {
		String startDay = startDate.dayOfWeek().getAsText();
		String startMonth = startDate.monthOfYear().getAsText();
		String startDayInt = startDate.dayOfMonth().getAsShortText();
		return startDay + ", " + startMonth + " " + startDayInt;
	}

	/**
	 * The tag compared here is the one read from the button that onCheckedChanged received.
	 */
	private boolean showFeverTempQuestion(Set<CompoundButton> selectedChecks) {
		if (selectedChecks != null && selectedChecks.size() != 0) {
			for (CompoundButton check : selectedChecks) {
				if (TextUtils.equals(check.getTag().toString(), "fever"))
					return true;
			}
		}
		return false;
	}

	private boolean showCalendar(Set<CompoundButton> selectedChecks) {
		return selectedChecks != null && selectedChecks.size() > 0;
	}

	private boolean showTravelQuestion(Set<CompoundButton> selectedChecks) {
		return selectedChecks != null && !selectedChecks.isEmpty();
	}

	private boolean showMedicalQuestion(Set<CompoundButton> selectedChecks) {
		return selectedChecks != null && !selectedChecks.isEmpty() && mIsWeeklySurvey;
	}

	/**
	 * Returns null when the temperature section is visible but position 0 is selected; it first
	 * shows a toast and opens the spinner, so callers must handle null. Position 1 keeps the
	 * result without a fever temperature. Any other position is converted from its display text.
	 */
	public Symptoms getSymptoms() {
		Symptoms symptoms = getSymptomsJson();
		if (mLayoutTemp.getVisibility() == View.VISIBLE) {
			int selectedPosition = mSpinnerFeverTemp.getSelectedItemPosition();
			if (selectedPosition == 0) {
				mActivity.showToastMessage(R.string.report_temp_error);
				mSpinnerFeverTemp.requestFocus();
				mSpinnerFeverTemp.performClick();
				return null;
			} else if (selectedPosition != 1) {
				symptoms.setFeverTemp(Symptoms.getFeverTempFromDisplayValues(
						mActivity.getApplicationContext(), mSpinnerFeverTemp
						.getSelectedItem().toString()));
			}
		}

		// Visibility is read from the views, so it reflects the last onCheckedChanged. When the
		// calendar is hidden, now is sent and the shown date is kept.
		if (mLayoutStartTime.getVisibility() == View.VISIBLE) {
			if (mDateTimeStart == null)
				mDateTimeStart = DateTime.now();
			// When the field is still null, the fallback to now is stored in the field as well as
			// sent.
			symptoms.setIllDate(mDateTimeStart);
		} else {
			// No start date shown, default to now
			symptoms.setIllDate(DateTime.now());
		}

		return symptoms;
	}
}
