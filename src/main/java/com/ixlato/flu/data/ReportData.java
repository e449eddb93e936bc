/*
 * Holds one participant's reporting summary as parsed from JSON by Gson, using the snake_case keys
 * in the SerializedName annotations, and carries it between Android components as a Parcelable.
 * Gson fills the fields after creating the object with the no-argument constructor. The private
 * Parcel constructor and writeToParcel rebuild and flatten the same seven fields in one fixed
 * order.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReportData implements Parcelable {

    private static final String TAG = ReportData.class.getSimpleName();

    @SerializedName("reg_date")
    private String registrationDate;
    @SerializedName("weeks_reported")
    private int weeksReported;
    @SerializedName("weeks_eligible")
    private int weeksEligible;
    @SerializedName("participation_rate")
    private double participationRate;
    @SerializedName("weeks_reporting_symptoms")
    private int weeksReportingSymptoms;
    @SerializedName("last_reporting_week")
    private String lastReportingWeek;
    @SerializedName("weeks_since_last_report")
    private int weeksSinceLastReport;

    /**
     * Gson creates the instance empty through this constructor and then sets fields from the JSON,
     * so a key that is absent leaves its int at 0, the double at 0.0 and its string null.
     */
    public ReportData() {

    }

    public String getRegistrationDate() {

        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {

        this.registrationDate = registrationDate;
    }

    public int getWeeksReported() {

        return weeksReported;
    }

    public void setWeeksReported(int weeksReported) {

        this.weeksReported = weeksReported;
    }

    public int getWeeksEligible() {

        return weeksEligible;
    }

    public void setWeeksEligible(int weeksEligible) {

        this.weeksEligible = weeksEligible;
    }

    public double getParticipationRate() {

        return participationRate;
    }

    public void setParticipationRate(double participationRate) {

        this.participationRate = participationRate;
    }

    public int getWeeksReportingSymptoms() {

        return weeksReportingSymptoms;
    }

    public void setWeeksReportingSymptoms(int weeksReportingSymptoms) {

        this.weeksReportingSymptoms = weeksReportingSymptoms;
    }

    public String getLastReportingWeek() {

        return lastReportingWeek;
    }

    public void setLastReportingWeek(String lastReportingWeek) {

        this.lastReportingWeek = lastReportingWeek;
    }

    public int getWeeksSinceLastReport() {

        return weeksSinceLastReport;
    }

    public void setWeeksSinceLastReport(int weeksSinceLastReport) {

        this.weeksSinceLastReport = weeksSinceLastReport;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Writes the fields in the exact order the private Parcel constructor reads them. Adding,
     * removing or reordering a field here without the same change there shifts every later value.
     * Null strings are written as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.registrationDate);
        dest.writeInt(this.weeksReported);
        dest.writeInt(this.weeksEligible);
        dest.writeDouble(this.participationRate);
        dest.writeInt(this.weeksReportingSymptoms);
        dest.writeString(this.lastReportingWeek);
        dest.writeInt(this.weeksSinceLastReport);
    }

    /**
     * The Parcelable contract requires this field, and Android finds it by name to rebuild
     * instances, so it must stay public, static and named CREATOR.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<ReportData> CREATOR = new Parcelable.Creator<ReportData>() {
        public ReportData createFromParcel(Parcel in) {

            return new ReportData(in);
        }

        public ReportData[] newArray(int size) {

            return new ReportData[size];
        }
    };

    /**
     * Reads the values back in writeToParcel's order: string, int, int, double, int, string, int.
     */
    private ReportData(Parcel in) {

        this.registrationDate = in.readString();
        this.weeksReported = in.readInt();
        this.weeksEligible = in.readInt();
        this.participationRate = in.readDouble();
        this.weeksReportingSymptoms = in.readInt();
        this.lastReportingWeek = in.readString();
        this.weeksSinceLastReport = in.readInt();
    }
}
