package com.ixlato.flu.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.OnDateSetListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import org.joda.time.DateTime;

import timber.log.Timber;

public class Utils {

	private static final String TAG = "Utils";

	public static final int DP_SMALL = 320;
	public static final int DP_NORMAL = 360;
	public static final int DP_LARGE = 600;
	public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
	
	public static boolean isIntentAvailable(Context context, Intent intent) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> list =
	            packageManager.queryIntentActivities(intent,
	                    PackageManager.MATCH_DEFAULT_ONLY);
	    // True when at least one activity resolves the intent with the default category.
	    return list.size() > 0;
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the scale factor. At 480 dpi, 10 dp becomes 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
	
	public static boolean isGingerBreadOrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
	}
	
	public static boolean isGingerBreadMr1OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
	}
	
	public static boolean isHoneycombOrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isHoneycombMr1OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean isHoneycombMr2OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean isIcsOrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isIcsMr1OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static boolean isJellyBeanOrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isJellyBeanMr1OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isJellyBeanMr2OrGreater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	public static boolean isKitKatOrGreater() {
	    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean isKitKatWatchOrGreater() {
	    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH;
	}

    public static boolean isLollipopOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
	
	public static void setViewVisibility(final View view, final boolean visible) {
		setViewVisibility(view, visible, View.GONE);
	}
	
	/**
	 * @param view view to set the visibility to
	 * @param visible whether to make the view visible or not (INVISIBLE/GONE)
	 * @param goneType the type to make the view not visible. View.INVISIBLE or View.GONE 
	 */
	public static void setViewVisibility(final View view, final boolean visible, final int goneType) {
		if (view != null) {
			// A VISIBLE goneType would make both branches show the view, so it is rejected. The
			// check only runs when the view is non-null; a null view is ignored.
			if (goneType == View.VISIBLE) {
				throw new IllegalStateException(
						"You must pass either View.INVISIBLE or View.GONE as the goneType. View.VISIBLE does nothing.");
			}
			view.setVisibility(visible ? View.VISIBLE : goneType);
		}
	}
	
	@SuppressLint("NewApi")
	public static void loadHtmlData(final WebView wv, final String text, final String color, boolean makeBold) {
		if (!TextUtils.isEmpty(text)) {
			String toSubmit;
			if (color != null) {
				toSubmit = "<font color=\"" + color + "\"";
				if (makeBold) {
					toSubmit += " style=\"font-weight:bold\"";
				}
				toSubmit += ">" + text + "</font>";
			} else {
				toSubmit = text;
			}
			wv.loadDataWithBaseURL("", toSubmit,
					"text/html", "utf-8", "");
			if (Utils.isHoneycombOrGreater()) {
				// Background handling splits three ways. Below Honeycomb and on API 11 to 15 it is
				// made transparent; from API 16 it is left as the WebView sets it.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					// Background is left unchanged from API 16 on
				} else {
					wv.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				wv.setBackgroundColor(0x00000000);
			}
		}
	}
	
	// Calendars are built in the device's default time zone.
	public static Calendar buildCalendar(final int year, final int monthOfYear, final int dayOfMonth) {

		// Fields not set here (hour, minute, second, millisecond) keep the current time's values.
		// MONTH is zero-based, and the lenient default rolls day 32 into the next month.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return cal;
	}
	
	public static Calendar buildCalendar(final int year, final int monthOfYear, final int dayOfMonth, final int hourOfDay, final int minuteOfHour) {

		Calendar cal = buildCalendar(year, monthOfYear, dayOfMonth);
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minuteOfHour);
		return cal;
	}
	
	public static Calendar buildCalendar(long timeInMillis) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return cal;
	}
	
	public static void openKeyboard(Context mCtx){
		InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the input, so calling it while the keyboard is shown can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void closeKeyboard(EditText et, Context mCtx){
		InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public static String capitalizeFirstLetter(final String string) {
		// An empty string throws StringIndexOutOfBoundsException, and null throws
		// NullPointerException.
		return string.substring(0, 1).toUpperCase() + string.substring(1, string.length());
	}
	
	/**
	 * Starts a browser activity with the given url.
	 * @param ctx context
	 * @param url url to start
	 */
	public static void startBrowserActivity(final Context ctx, final String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(intent);
	}
	
	/**
	 * Launches the phone intent for the given phone number<br>
	 * @param phoneNumber
	 * @return true if the phone intent was launched and false otherwise
	 */
	public static boolean launchPhoneIntent(final Context context, final String phoneNumber) {
		boolean result = false;
		if (phoneNumber != null) {
			String phone = "tel:" + phoneNumber;
			Uri uri = Uri.parse(phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			// Checking for a handler first avoids ActivityNotFoundException; false is returned
			// when no dialer exists. ACTION_DIAL only opens the dialer and does not place the
			// call.
			if (isIntentAvailable(context, intent)) {
				context.startActivity(intent);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Reads the link and checks its validity. Will prepend the http:// string
	 * to the given link if it is passed without.
	 * @param link
	 * @return the valid link
	 */
	public static String checkValidLink(final String link) {
		String withHttp;
		if (!link.startsWith("http")) {
			withHttp = "http://" + link;
		} else {
			withHttp = link;
		}
		return withHttp;
	}
	
	public static final String encode(String query) {
		String encoded = null;
		try {
			// Spaces become '+' and reserved characters are percent-encoded, so "a b&c" becomes
			// "a+b%26c". If encoding fails, the raw query is returned.
			encoded = URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Error encoding given query to utf-8. Query: " + query, e);
		}

		if (encoded == null) {
			encoded = query;
		}
		return encoded;
	}
	
	/**
	 * Checks if we have the given permission.
	 * @param permissionName
	 * @param context
	 * @return true if the permission is granted
	 */
	public static boolean checkPermission(final String permissionName, final Context context) {
		PackageManager pm = context.getPackageManager();
		// Checks this app's own package, not the caller's.
		return pm.checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Checks if we have the given system feature
	 * @param featureName feature name to check for
	 * @param ctx context
	 * @return true if the system has the feature and false otherwise
	 */
	public static boolean checkSystemFeature(final String featureName, final Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		return pm.hasSystemFeature(featureName);
	}
	
	public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
	
	public static boolean isValidZip(String zip) {
	    // Accepts exactly five digits, or a letter-digit-letter, digit-letter-digit code with
	    // optional spaces between the halves. The first letter must come from the listed set, and
	    // only uppercase matches.
	    return zip.matches("(^\\d{5}$)|(^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$)");
	}
	
	/**
     * @param editText edit text view that will list email accounts on the device
     * @param c context
     */
    public static void setEmailAccountsToField(final AutoCompleteTextView editText, final Context c) {
        Account[] accounts = AccountManager.get(c).getAccounts();
        // The set drops accounts that share a name, so the dropdown order is unspecified.
        Set<String> emailSet = new HashSet<String>();

        for (Account account : accounts) {
            // Only account names shaped like an email address are offered.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        List<String> data = new ArrayList<String>(emailSet);
        editText.setAdapter(new ArrayAdapter<String>(c, android.R.layout.simple_dropdown_item_1line, data));
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void performShakeOnView(final View v, int shakeDelta) {
        // @TargetApi only silences lint, so this runtime check is what keeps the animator classes
        // off older platforms. There, the call does nothing.
        if (Utils.isIcsOrGreater()) {
            // Six swings of alternating sign, 0.16 of the duration apart, between rest at 0 and 1.
            // The view therefore ends back at its original translation.
            PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                    Keyframe.ofFloat(0f, 0),
                    Keyframe.ofFloat(.10f, -shakeDelta),
                    Keyframe.ofFloat(.26f, shakeDelta),
                    Keyframe.ofFloat(.42f, -shakeDelta),
                    Keyframe.ofFloat(.58f, shakeDelta),
                    Keyframe.ofFloat(.74f, -shakeDelta),
                    Keyframe.ofFloat(.90f, shakeDelta),
                    Keyframe.ofFloat(1f, 0));
            
            ObjectAnimator.ofPropertyValuesHolder(v, pvhTranslateX).setDuration(500).start();
        }
    }
    
    public static void underlineTextView(final TextView tv) {
    	tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
    
    public static boolean isCancellationException(final Throwable error) {
    	boolean isCancelled = false;
		if (error != null) {
			// Only the error itself and its direct cause are checked, not deeper causes.
			if ((error instanceof CancellationException) ||
					(error.getCause() != null && error.getCause() instanceof CancellationException)) {
				
				Timber.d(error, "API request cancelled.");
				isCancelled = true;
			}
		}
		
		return isCancelled;
    }
    
    public static boolean isNetworkConnected(final Context context) {
    	ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all. Connecting states count as
        // not connected.
        return (network!=null && (network.getState() == NetworkInfo.State.CONNECTED));
    }
    
    public static void removeKeyboard(final Context context, final EditText field) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
		// Focus is cleared after hiding so the field does not immediately reopen the keyboard on
		// refocus.
		field.clearFocus();
	}
    
    public static int getSmallestDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = 0;
        int height = 0;
        int widthDp = 0;
        int heightDp = 0;
        int smallest = 0;

        try {
            // Display.getSize is looked up by reflection so older platforms still run. Any failure
            // falls back to the deprecated getWidth and getHeight.
            Method getSizeMethod = display.getClass().getMethod("getSize", new Class[] { Point.class });
            Point displaySize = new Point();
            getSizeMethod.invoke(display, displaySize);
            width = displaySize.x;
            height = displaySize.y;
        } catch (Exception e) {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Pixels are divided by density and rounded half up. For example, 1080 px at density 3.0
        // gives 360 dp, and 800 px at density 1.5 gives 533.3 + 0.5, truncated to 533.
        widthDp = (int) ((double) width / metrics.density + 0.5); // 0.5 used for rounding
        heightDp = (int) ((double) height / metrics.density + 0.5);

        // Taking the smaller side makes the result the same in portrait and landscape.
        if (widthDp <= heightDp) {
            smallest = widthDp;
        } else {
            smallest = heightDp;
        }

        return smallest;
    }
    
    public static String getVersionName(Context context) {
    	String version;
    	try {
    	    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    	    version = pInfo.versionName;
    	} catch (Exception e) {
    	    Timber.d(e, "Exception occurred getting version name.");
    	    version = "";
    	}
    	return version;
    }
    
    /**
     * Shows a date picker with the passed dateTime populated as the initial value<br>
     * for the picker.
     * @param initialValue starting date to populate the picker with
     * @param fm fragment manager to add the picker to
     * @param tag tag to identify this date picker
     */
    public static void showDatePicker(final DateTime initialValue, final OnDateSetListener onDateSetListener,
    		final FragmentManager fm, final String tag) {
    	
    	CalendarDatePickerDialog datePicker = getDatePicker(initialValue, onDateSetListener);
    	// The "_date" suffix keeps this picker's fragment tag distinct from other dialogs using
    	// the same base tag.
    	datePicker.show(fm, tag + "_date");
    }
    
    public static CalendarDatePickerDialog getDatePicker(final DateTime initialValue, final OnDateSetListener onDateSetListener) {
    	// Joda months run 1 to 12, while the picker takes a zero-based month. March (3) is passed
    	// as 2.
    	return CalendarDatePickerDialog.newInstance(onDateSetListener, initialValue.getYear(),
    			initialValue.getMonthOfYear() - 1, initialValue.getDayOfMonth());
    }
    
    /**
     * Displays the date from the date picker in the given text view<br>
     * @param textView view to set the date text
     * @param dateTime date time from the date picker
     * @param showFullDate if we should show the full date or just month and year
     */
    public static void showDateFromDatePicker(final TextView textView, final DateTime dateTime, final boolean showFullDate) {
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();
        int year = dateTime.getYear();
        
        if (showFullDate) {
        	// Joda's month is already 1-based, so no adjustment is made. Values are not
        	// zero-padded, e.g. 3/7/2015.
        	textView.setText(month + "/" + day + "/" + year);
        } else {
        	textView.setText(month + "/" + year);
        }
    }
    
    /**
     * Builds a date time from the date picker values<br>
     * @param year
     * @param monthOfYear zero-based month as given by the picker
     * @param dayOfMonth
     */
    public static DateTime getDateTimeFromPicker(final int year, final int monthOfYear, final int dayOfMonth) {
        // The time defaults to 01:00 in the default time zone, not midnight.
        return getDateTimeFromPicker(year, monthOfYear, dayOfMonth, 1, 0);
    }

    public static DateTime getDateTimeFromPicker(final int year, final int monthOfYear, final int dayOfMonth,
    		final int hourOfDay, final int minuteOfHour) {
        // Undoes the picker's zero-based month. Joda rejects out-of-range fields with an exception
        // instead of rolling them over.
        return new DateTime(year, monthOfYear + 1, dayOfMonth, hourOfDay, minuteOfHour);
    }
    
    public static String arrToString(final String[] arr) {
    	String arrAsStr = "";
    	if (arr != null) {
    		int size = arr.length;
    		for (int i = 0; i < size; i++) {
    			// Every element, the last included, is followed by "; ", so {"a","b"} gives "a; b;
    			// ". A null array gives "", and null elements print as "null".
    			arrAsStr += arr[i] + "; ";
    		}
    	}
    	return arrAsStr;
    }
    
	/**
	 * Checks to see if the service specified {@code serviceClass} is running
	 * 
	 * @param serviceClass
	 *            - Class representing the service you want to check is running
	 * @param applicationContext
	 *            - context used to reach the activity manager
	 * @return - True if the service is running. False otherwise
	 */
	public static boolean isServiceRunning(Class<?> serviceClass,
			Context applicationContext) {
		ActivityManager manager = (ActivityManager) applicationContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matching is by class name only, so any running service with that name counts.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
