package com.ixlato.flu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.util.Log;

import com.ixlato.flu.R;
import com.ixlato.flu.data.CityReportData;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for coordinates, pin icons and report dates. Geocoding needs a Context, so it is
 * an instance method.
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";

    private Context mContext;
    private LocationManager locationManager;

    public LocationUtils(Context context) {
        super();
        this.mContext = context;

        locationManager= (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns at most one match because maxResults is 1. The list can be empty when nothing
     * matches, and is null when the geocoder throws IOException, so callers must check both.
     */
    public List<Address> geocodeLocation(String locationName) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocationName(locationName, 1);
        }
        catch (IOException e) {
            Log.e(TAG, "Error Geocoding zipcode to address.", e);
        }

        return addresses;
    }

    /**
     * Valid latitude and longitudes
     * -90 <= latitude <= 90
     * -180 <= longitude <= 180
     */
    public static final double VALID_LAT_POSITIVE = 90;
    public static final double VALID_LAT_NEGATIVE = -90;
    public static final double VALID_LON_POSITIVE = 180;
    public static final double VALID_LON_NEGATIVE = -180;

    /**
     * Flu takes precedence over symptoms: a report with both counts above zero gets the red pin.
     * Zero or negative counts fall through to blue.
     */
    public static int getPinDrawable(CityReportData report) {
        return report.getFlu() > 0 ? R.drawable.btn_pin_circle_red :
                report.getSymptoms() > 0 ? R.drawable.btn_pin_circle_orange :
                        R.drawable.btn_pin_circle_blue;
    }


    /**
     * Convert a double to an int representing the microDegree.
     */
    public static int getMicroDegree(double d) {
        // Truncates toward zero, so 37.5 gives 37500000 and -122.25 gives -122250000. A product
        // such as 37774899.9999 yields 37774899, not 37774900.
        return ((Double) (d*1E6)).intValue();
    }


    /**
     * Snaps a yyyy-MM-dd date to the Sunday of its week, with weeks as the default locale defines
     * them. With Sunday-first weeks a Wednesday moves back three days; with Monday-first weeks it
     * moves forward four. Unparseable input is returned unchanged.
     */
    public static String convertToValidRepDate(String dateToConvert) {
        String convertedDate = dateToConvert;

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(dateToConvert));

            //Move the date to the sunday of that particular week
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            convertedDate = format.format(cal.getTime());

        } catch (ParseException e) {
            Log.d(TAG, "An error occurred parsing the date ("+convertedDate+") into the new date.");
        }
        return convertedDate;
    }

    /**
     * Validates a latitude.
     * @param latitude The latitude to validate
     * @return true if the latitude is within the valid range and is not 0.
     */
    public static boolean isValidLatitude(final double latitude) {
        // Written as negated comparisons so that NaN fails both checks and is rejected. An exact 0
        // is also rejected, so points on the equator count as invalid.
        if (!(latitude >= LocationUtils.VALID_LAT_NEGATIVE) || !(latitude <= LocationUtils.VALID_LAT_POSITIVE) ||
                (latitude == 0))
            return false;

        return true;
    }


    /**
     * Validates a longitude.
     * @param longitude The longitude to validate
     * @return true if the longitude is within the valid range and is not 0.
     */
    public static boolean isValidLongitude(final double longitude) {
        // As for latitude: NaN, values outside -180..180 and exactly 0 (the prime meridian) are
        // rejected.
        if (!(longitude >= LocationUtils.VALID_LON_NEGATIVE) || !(longitude <= LocationUtils.VALID_LON_POSITIVE) ||
                (longitude == 0))
            return false;

        return true;
    }

    /**
     * Validates both the latitude and the longitude of a LatLng.
     * @param location The Latlng to validate
     * @return true if both the latitude and the longitude are valid.
     */
    public static boolean isValidLatLon(final LatLng location) {
        // location must be non-null; its fields are read without a check.
        if (!isValidLatitude(location.latitude) ||
                !isValidLongitude(location.longitude))
            return false;

        return true;
    }
}
