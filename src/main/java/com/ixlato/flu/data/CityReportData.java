/*
 * One dated row of report counts for a city: flu, symptoms and no symptoms, mapped by Gson through
 * the Keys constants. getDateLong parses the yyyy-MM-dd date into epoch milliseconds, which
 * CityReport uses to sort reports newest first. getDescriptionText formats the three counts into a
 * localized popup string. The object is also a Parcelable, and the field order written in
 * writeToParcel must match the order read in the private constructor.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixlato.flu.R;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CityReportData implements Parcelable {
    @SerializedName(Keys.DATE)
    private String date;

    @SerializedName(Keys.NO_SYMPTOMS)
    private int noSymptoms;

    @SerializedName(Keys.SYMPTOMS)
    private int symptoms;

    @SerializedName(Keys.FLU)
    private int flu;

    public class Keys {
        public static final String DATE = "date";
        public static final String NO_SYMPTOMS = "no symptoms";
        public static final String SYMPTOMS = "symptoms";
        public static final String FLU = "flu";
    }

    public String getDescriptionText(Context context) {
        // The arguments go in the order flu, symptoms, no symptoms, which must match the
        // placeholder order in the map_flu_popup_symptoms resource.
        return context.getString(R.string.map_flu_popup_symptoms, getFlu(), getSymptoms(), getNoSymptoms());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNoSymptoms() {
        return noSymptoms;
    }

    public void setNoSymptoms(int noSymptoms) {
        this.noSymptoms = noSymptoms;
    }

    public int getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(int symptoms) {
        this.symptoms = symptoms;
    }

    public int getFlu() {
        return flu;
    }

    public void setFlu(int flu) {
        this.flu = flu;
    }

    public long getDateLong() {
        // parse the yyyy-MM-dd date string into epoch millis for comparison
        Date javaTempDate;
        long date;

        // A new formatter is made on each call and uses the device's default time zone, so the
        // same date string can give different millis on devices in different zones.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            javaTempDate = timeFormat.parse(this.date);
            date = javaTempDate.getTime();
        } catch (ParseException e ) {
            Log.d("ReportData", "Error converting date into Date object: " + this.date);
            // A parse failure returns 0, which makes this row the oldest when CityReport sorts
            // newest first.
            date = 0;
        }
        return date;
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
        // The write order (date, noSymptoms, symptoms, flu) must match the read order in the
        // Parcel constructor; swapping two int writes would silently swap the counts.
        dest.writeString(date);
        dest.writeInt(noSymptoms);
        dest.writeInt(symptoms);
        dest.writeInt(flu);
    }

    public static final Parcelable.Creator<CityReportData> CREATOR = new Parcelable.Creator<CityReportData>() {
        public CityReportData createFromParcel(Parcel in) {
            return new CityReportData(in);
        }

        public CityReportData[] newArray(int size) {
            return new CityReportData[size];
        }
    };

    public CityReportData() {}

    private CityReportData(Parcel in) {
        date = in.readString();
        noSymptoms = in.readInt();
        symptoms = in.readInt();
        flu = in.readInt();
    }
}
