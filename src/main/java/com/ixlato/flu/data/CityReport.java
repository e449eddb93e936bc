/*
 * Model for one city on the flu map, filled by Gson from the city, lat, lng and reports keys and
 * passed between components as a Parcelable. A LatLng is built from the coordinates on first use
 * and cached. sortReportsByDate orders the report list in place, newest first, using the dates
 * parsed by CityReportData. The parcel writes the city, both doubles, the report list and the
 * LatLng in that order, and the private constructor reads them back in the same order.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Flu Near You city report model
 */
public class CityReport implements Parcelable{

    @SerializedName(Keys.CITY)
    private String city;

    @SerializedName(Keys.LAT)
    private double latitude;

    @SerializedName(Keys.LNG)
    private double longitude;

    @SerializedName(Keys.REPORTS)
    private ArrayList<CityReportData> reportData;

    /**
     * Not mapped by Gson; it is filled lazily by getLatLng or restored from a parcel.
     */
    private LatLng latLng;

    public class Keys {
        public static final String CITY = "city";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String REPORTS = "reports";
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<CityReportData> getReportData() {
        return reportData;
    }

    public void setReportData(ArrayList<CityReportData> reportData) {
        this.reportData = reportData;
    }

    public void sortReportsByDate() {
        // Sorts the shared list in place, so callers holding getReportData see the new order.
        // reportData must be non-null here.
        Collections.sort(reportData, new DateComparator());
    }

    public double getLongitudeDouble() {
        double longitudeF;
        try {
            longitudeF = Double.valueOf(longitude);
        } catch (NumberFormatException e) {
            Log.d("Report", "Error converting longitude to float: " + longitude);
            longitudeF = -2;
        }
        return longitudeF;
    }

    public double getLatitudeDouble() {
        double latitudeF;
        try {
            latitudeF = Double.valueOf(latitude);
        } catch (NumberFormatException e) {
            Log.d("Report", "Error converting latitude to double: " + latitude);
            latitudeF = -2;
        }
        return latitudeF;
    }

    public LatLng getLatLng() {
        // Built once. Later calls to setLatitude or setLongitude do not refresh the cached LatLng.
        if (latLng == null) {
            latLng = new LatLng(getLatitudeDouble(), getLongitudeDouble());
        }
        return latLng;
    }

    /*
    Used for sorting the report data by date (most recent first)
     */
    private class DateComparator implements Comparator<CityReportData> {
        @Override
        public int compare(CityReportData lhs, CityReportData rhs) {
            long d1 = lhs.getDateLong();
            long d2 = rhs.getDateLong();
            // The comparison is reversed for newest-first order: d1=2000 and d2=1000 gives -1, so
            // lhs sorts first. An unparseable date becomes 0 in getDateLong and so sorts last.
            return d1 > d2 ? -1 : (d1 == d2 ? 0 : 1);
        }
    }

    // ---------------------------------------------------------------
    // Parcelable
    // ---------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // A null list is replaced by an empty one before writing, which also changes this object,
        // so the reader always gets a list.
        if (reportData == null) {
            reportData = new ArrayList<>();
        }
        dest.writeList(reportData);
        // getLatLng is called so the cached point is created if needed and always travels with the
        // parcel.
        dest.writeParcelable(getLatLng(), flags);
    }

    public static final Parcelable.Creator<CityReport> CREATOR = new Parcelable.Creator<CityReport>() {
        public CityReport createFromParcel(Parcel in) {
            return new CityReport(in);
        }

        public CityReport[] newArray(int size) {
            return new CityReport[size];
        }
    };

    public CityReport() {}

    private CityReport(Parcel in) {
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        reportData = new ArrayList<>();
        // The list is read into a fresh list using CityReportData's class loader, so the elements
        // come back through its CREATOR.
        in.readList(reportData, CityReportData.class.getClassLoader());
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }
}
