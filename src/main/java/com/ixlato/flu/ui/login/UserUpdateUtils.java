/*
 * Drives a sign-up or profile-completion form whose fields depend on a type string, "main" or
 * "household", and on whether an existing User is supplied. setupView binds the views, stores the
 * user and sets visibility and prefilled values; it must run before isValid or any getter, since
 * those read the bound views. A date picker fills the date of birth and keeps the chosen value in
 * mSelectedDateTime. isValid checks gender, zip, birth date, age, nickname, email and password,
 * marks each failing field and reports whether the form may be submitted. The getters then read
 * the inputs back for the caller.
 */
package com.ixlato.flu.ui.login;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.ixlato.flu.R;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.Place;
import com.ixlato.flu.data.User;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.FloatLabelLayout;

import org.joda.time.DateTime;

import timber.log.Timber;

public class UserUpdateUtils implements CalendarDatePickerDialog.OnDateSetListener {
    public static final String TAG = "UserUpdateUtils";
    private static final int REG_START_BIRTHDAY = 1980;
    private static final int REG_MIN_AGE = 13;
    /**
     * Shake distance in pixels, shared by all instances and read from resources the first time
     * isValid finds it unset.
     */
    private static int sDelta;
    private FragmentManager mFm;
    private Context mContext;
    /**
     * Birth date chosen in the picker or loaded from the user; it stays null until one exists,
     * which is what isValid tests for a missing date.
     */
    private DateTime mSelectedDateTime;
    /**
     * mEmail and mPassword hold prefill values from setPasswordEmail and are later overwritten
     * with the form contents by getEmail and getPassword; mType is compared against "main" and
     * "household".
     */
    private String mEmail, mPassword, mType;
    // views are assigned by UserUpdateUtils$$ViewInjector
    RadioGroup mRadioGroup;
    RadioButton mRadioMale;
    RadioButton mRadioFemale;
    FloatLabelLayout mFllEmail;
    FloatLabelLayout mFllPassword;
    FloatLabelLayout mFllNickname;
    FloatLabelLayout mFllLocation;
    FloatLabelLayout mFllDob;
    TextView mTvDemoInfo;
    /**
     * A non-null user switches the form into completing mode, as isCompletingUser reports.
     */
    private User mUser;

    /**
     * The view fields stay null until setupView is called.
     */
    public UserUpdateUtils(Context context, FragmentManager fm, String type) {
        mContext = context;
        mFm = fm;
        mType = type;
    }

    /**
     * These values are only used to prefill a new, non-household form, so call this before
     * setupView.
     */
    public void setPasswordEmail(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * setUser runs before setupUi because setupUi branches on whether a user is present.
     */
    public void setupView(View v, User user) {
        ButterKnife.inject(this, v);
        setUser(user);
        setupUi();
    }

    public void setupUi() {
        // Both focus and click open the picker, so it appears whether the field gains focus or is
        // tapped while already focused.
        mFllDob.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        mFllDob.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Without a key listener the field takes no typed input, leaving the picker as the only
        // way to set the date.
        mFllDob.getEditText().setKeyListener(null);
        if (!isHousehold()) {
            Utils.setViewVisibility(mFllEmail, true);
            Utils.setViewVisibility(mFllPassword, true);
            Utils.setViewVisibility(mFllNickname, false);
            // The demographic note shows only for a new non-household sign-up, not when completing
            // an existing user.
            Utils.setViewVisibility(mTvDemoInfo, !isCompletingUser());
        } else {
            Utils.setViewVisibility(mFllEmail, false);
            Utils.setViewVisibility(mFllPassword, false);
            Utils.setViewVisibility(mFllNickname, true);
            // Household members enter a nickname instead of email, password and location.
            Utils.setViewVisibility(mFllLocation, false);
            Utils.setViewVisibility(mTvDemoInfo, false);
        }
        // if editing user (or switching user) set all existing data if available
        if (isCompletingUser()) {
            // An existing user keeps their password, so the field is hidden even though the
            // non-household branch showed it.
            Utils.setViewVisibility(mFllPassword, false);
            String nickname = mUser.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                mFllNickname.getEditText().setText(nickname);
            }
            String zip = mUser.getZip();
            if (TextUtils.isEmpty(zip)) {
                // When the user has no zip, the place stored by ApiDataProvider is tried instead;
                // if that is also missing, the location field is left as it was.
                Place place = ApiDataProvider.getInstance().getUserPlace(mContext.getApplicationContext());
                if (place != null) {
                    zip = place.getZip();
                }
            }
            if (!TextUtils.isEmpty(zip)) {
                mFllLocation.getEditText().setText(zip);
            }
            if (!TextUtils.isEmpty(mUser.getEmail())) {
                mFllEmail.getEditText().setText(mUser.getEmail());
            }
            if (!TextUtils.isEmpty(mUser.getDob())) {
                // The date is shown only if the stored birth date converts to a DateTime;
                // otherwise mSelectedDateTime stays null and isValid will ask for one.
                mSelectedDateTime = mUser.getDobDateTime();
                if (mSelectedDateTime != null) {
                    Utils.showDateFromDatePicker(mFllDob.getEditText(), mSelectedDateTime, false);
                }
            }
            String gender = mUser.getGender();
            if (!TextUtils.isEmpty(gender)) {
                // Only the exact codes "F" and "M" select a button; any other value leaves gender
                // unchecked.
                if (TextUtils.equals(gender, "F")) {
                    mRadioFemale.setChecked(true);
                } else if (TextUtils.equals(gender, "M")) {
                    mRadioMale.setChecked(true);
                }
            }
        } else if (!isHousehold()) {
            // check if email and password has been provided in case of new user
            if (!TextUtils.isEmpty(mEmail)) {
                // A new non-household sign-up gets whatever email and password were passed to
                // setPasswordEmail.
                mFllEmail.getEditText().setText(mEmail);
            }
            if (!TextUtils.isEmpty(mPassword)) {
                mFllPassword.getEditText().setText(mPassword);
            }
        }
    }

    private void showDatePicker() {
        DateTime datetime;
        // The picker opens on the date already chosen; otherwise household members start at today
        // and everyone else starts in REG_START_BIRTHDAY.
        if (mSelectedDateTime != null) {
            datetime = mSelectedDateTime;
        } else if (isHousehold()) {
            datetime = DateTime.now();
        } else {
            datetime = DateTime.now();
            int year = datetime.getYear();
            // enable selection of years starting from REG_START_BIRTHDAY
            int delta = year - REG_START_BIRTHDAY;
            // Subtracting the gap between this year and REG_START_BIRTHDAY keeps today's month and
            // day but sets the year to REG_START_BIRTHDAY; a gap of 35 takes the current year back
            // by 35.
            datetime = datetime.minusYears(delta);
        }
        Utils.showDatePicker(datetime, this, mFm, "UserUpdateUtils_DatePicker");
    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Stores the pick, shows it, clears any earlier date error and moves focus to the location
        // field as the next input.
        mSelectedDateTime = Utils.getDateTimeFromPicker(year, monthOfYear, dayOfMonth);
        Utils.showDateFromDatePicker(mFllDob.getEditText(), mSelectedDateTime, false);
        mFllDob.getEditText().setError(null);
        mFllLocation.getEditText().requestFocus();
    }

    private void resetErrors() {
        mFllLocation.getEditText().setError(null);
        mFllDob.getEditText().setError(null);
        mFllNickname.getEditText().setError(null);
    }

    public boolean isValid() {
        boolean isValid = false;
        // Reset errors.
        resetErrors();

        if (sDelta <= 0) {
            sDelta = mContext.getResources().getDimensionPixelOffset(R.dimen.shake_view_delta);
        }

        String nickname = getNickName();
        String zip = getZip();
        View focusView = null;
        Toast toastToShow = null;

        // Gender is required for both kinds of signups
        int selectedGenderId = mRadioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so any non-positive id means
        // no gender was chosen; this toast is centered, unlike the date-of-birth toasts that may
        // replace it.
        if (selectedGenderId <= 0) {
            Utils.performShakeOnView(mRadioGroup, sDelta);
            toastToShow = Toast.makeText(mContext, R.string.login_error_sex, Toast.LENGTH_SHORT);
            toastToShow.setGravity(Gravity.CENTER, 0, 0);
        }

        // zip is required for main signups
        if (TextUtils.equals(mType, "main")) {
            // Zip is checked only for the main type, and an empty value and an invalid one get
            // different messages.
            if (TextUtils.isEmpty(zip)) {
                Utils.performShakeOnView(mFllLocation.getEditText(), sDelta);
                mFllLocation.getEditText().setError(mContext.getString(R.string.login_error_zip_required));
                focusView = mFllLocation.getEditText();
            } else if (!Utils.isValidZip(zip)) {
                Utils.performShakeOnView(mFllLocation.getEditText(), sDelta);
                mFllLocation.getEditText().setError(mContext.getString(R.string.login_error_zip_valid));
                focusView = mFllLocation.getEditText();
            }
        }

        // check if dob is missing for both kinds of sign-up
        if (mSelectedDateTime == null) {
            // Each later failing check overwrites focusView, and any later toast overwrites
            // toastToShow. Focus therefore lands on the last failing field in the order zip, birth
            // date, nickname, password, email, and a date toast wins over the gender toast.
            Utils.performShakeOnView(mFllDob.getEditText(), sDelta);
            toastToShow = Toast.makeText(mContext, R.string.login_error_dob_required, Toast.LENGTH_SHORT);
            mFllDob.getEditText().setError(mContext.getString(R.string.login_error_dob_required));
            focusView = mFllDob.getEditText();

        } else if (!isHousehold()) {
            // check if this is valid age for regular account and not household
            int year = DateTime.now().getYear();
            // Age is the difference of calendar years only. With REG_MIN_AGE 13, a birth year 13
            // years before the current one gives 13 and is rejected, while 14 passes whatever the
            // month or day.
            int age = year - mSelectedDateTime.getYear();
            Timber.d("User age " + age);
            if (age <= REG_MIN_AGE) {
                Utils.performShakeOnView(mFllDob.getEditText(), sDelta);
                mFllDob.getEditText().setError(mContext.getString(R.string.login_error_dob_required_age));
                toastToShow = Toast.makeText(mContext, R.string.login_error_dob_required_age, Toast.LENGTH_SHORT);
                focusView = mFllDob.getEditText();
            }
        }

        // check for nickname in household signUp
        if (TextUtils.isEmpty(nickname) && TextUtils.equals(mType, "household")) {
            // Nickname is required only for the household type.
            Utils.performShakeOnView(mFllNickname.getEditText(), sDelta);
            mFllNickname.getEditText().setError(mContext.getString(R.string.login_error_nickname_required));
            focusView = mFllNickname.getEditText();
        }
        // check for email and password in regular signUp
        if (TextUtils.equals(mType, "main")) {
            // check password absence for non completing user
            if (!isCompletingUser()) {
                // A completing user has no visible password field, so only new main sign-ups are
                // checked; the read also stores the text in mPassword.
                mPassword = getPassword();
                if (TextUtils.isEmpty(mPassword)) {
                    Utils.performShakeOnView(mFllPassword.getEditText(), sDelta);
                    mFllPassword.getEditText().setError(mContext.getString(R.string.login_error_password_required));
                    focusView = mFllPassword.getEditText();
                }
            }
            // check for both completing and regular user
            mEmail = getEmail();
            if (TextUtils.isEmpty(mEmail)) {
                Utils.performShakeOnView(mFllEmail.getEditText(), sDelta);
                mFllEmail.getEditText().setError(mContext.getString(R.string.login_error_email_required));
                focusView = mFllEmail.getEditText();
            } else if (!Utils.isValidEmail(mEmail)) {
                Utils.performShakeOnView(mFllEmail.getEditText(), sDelta);
                mFllEmail.getEditText().setError(mContext.getString(R.string.login_error_email_valid));
                focusView = mFllEmail.getEditText();
            }
        }

        // The form is valid only when no check set a focus target or a toast.
        if (focusView != null || toastToShow != null) {
            // There was an error; focus the last checked field with an error.
            if (focusView != null) focusView.requestFocus();
            if (toastToShow != null) toastToShow.show();
        } else {
            // all inputs are fine
            isValid = true;
        }

        return isValid;
    }

    public boolean isCompletingUser() {
        // Completing mode means editing an existing user rather than creating one.
        return mUser != null;
    }

    public boolean isHousehold() {
        return TextUtils.equals(mType, "household");
    }

    public String getGender() {
        // Any checked id other than the male button, including none, yields "F", so run isValid
        // first.
        return mRadioGroup.getCheckedRadioButtonId() == R.id.login_radio_male ? "M" : "F";
    }

    public int getBirthMonth() {
        // Dereferences mSelectedDateTime, so a date must be set, as a passing isValid ensures;
        // Joda months run from 1 to 12.
        return mSelectedDateTime.getMonthOfYear();
    }

    public int getBirthYear() {
        return mSelectedDateTime.getYear();
    }

    public String getZip() {
        // Trimmed, like nickname and email, whereas getPassword keeps surrounding spaces.
        return mFllLocation.getEditText().getText().toString().trim();
    }

    public String getNickName() {
        return mFllNickname.getEditText().getText().toString().trim();
    }

    public String getEmail() {
        mEmail = mFllEmail.getEditText().getText().toString().trim();
        return mEmail;
    }

    public String getPassword() {
        // Untrimmed, so leading or trailing spaces stay part of the stored password.
        mPassword = mFllPassword.getEditText().getText().toString();
        return mPassword;
    }

    public void showTvDemoInfo(boolean visible) {
        Utils.setViewVisibility(mTvDemoInfo, visible);
    }
}
