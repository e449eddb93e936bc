/*
 * Groups one state's record with its per-city reports and level entries as parsed by Gson, and
 * provides static totals of symptom and no-symptom counts. The list overloads add up the results
 * of the single-report overloads, which walk each city report and each of its report-data entries,
 * so a total covers every data row across every city and state. Parcelling writes the state as a
 * nested Parcelable and the two lists with writeList, and reading rebuilds them in that order.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Information related to a state and it's associated cities
 */
public class StateFluReport implements Parcelable {

    @SerializedName("state") private State state;
    @SerializedName("reports") private ArrayList<CityReport> reports;
    @SerializedName("level") private ArrayList<Level> level;

    public State getState() {

        return state;
    }

    public void setState(State state) {

        this.state = state;
    }

    public ArrayList<CityReport> getReports() {

        return reports;
    }

    public void setReports(ArrayList<CityReport> reports) {

        this.reports = reports;
    }

    public ArrayList<Level> getLevel() {

        return level;
    }

    public void setLevel(ArrayList<Level> level) {

        this.level = level;
    }

    /**
     * Sums getSymptomCount over each state report. An empty list gives 0, and the list and every
     * report in it must be non-null.
     */
    public static int getSymptomCount(List<StateFluReport> stateFluReports) {

        System.currentTimeMillis();
        int symptoms = 0;
        for (int i = 0, size = stateFluReports.size(); i < size; i++) {
            StateFluReport stateReport = stateFluReports.get(i);
            symptoms += getSymptomCount(stateReport);
        }

        return symptoms;
    }

    /**
     * Adds getSymptoms from every CityReportData in every CityReport. getReports() and each city's
     * getReportData() must be non-null, or a NullPointerException stops the walk. For one city
     * with rows of 3 and 2 and another city with a row of 4, the result is 9.
     */
    public static int getSymptomCount(StateFluReport stateFluReport) {

        int symptoms = 0;
        for (int j = 0, sizeJ = stateFluReport.getReports().size(); j < sizeJ; j++) {
            CityReport cityReport = stateFluReport.getReports().get(j);
            for (int x = 0, sizeX = cityReport.getReportData().size(); x < sizeX; x++) {
                CityReportData cityReportData = cityReport.getReportData().get(x);
                symptoms += cityReportData.getSymptoms();
            }
        }
        return symptoms;
    }

    /**
     * Works like the list symptom total, but sums the per-state no-symptom counts.
     */
    public static int getNoSymptomCount(List<StateFluReport> stateFluReports) {

        System.currentTimeMillis();
        int symptoms = 0;
        for (int i = 0, size = stateFluReports.size(); i < size; i++) {
            StateFluReport stateReport = stateFluReports.get(i);
            symptoms += getNoSymptomCount(stateReport);
        }

        return symptoms;
    }

    /**
     * Follows the same city-then-row walk as the single-report symptom count, adding each row's
     * getNoSymptoms instead.
     */
    public static int getNoSymptomCount(StateFluReport stateFluReport) {

        int symptoms = 0;
        for (int j = 0, sizeJ = stateFluReport.getReports().size(); j < sizeJ; j++) {
            CityReport cityReport = stateFluReport.getReports().get(j);
            for (int x = 0, sizeX = cityReport.getReportData().size(); x < sizeX; x++) {
                CityReportData cityReportData = cityReport.getReportData().get(x);
                symptoms += cityReportData.getNoSymptoms();
            }
        }
        return symptoms;
    }

    public StateFluReport() {}

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Null lists are replaced with empty ones on this object before writing, so both lists are
     * always present in the parcel and the rebuilt copy never has null lists. The state may still
     * be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(state, 0);
        if( reports == null ) reports = new ArrayList<CityReport> ();
        dest.writeList(reports);
        if( level == null ) level = new ArrayList<Level>();
        dest.writeList(level);
    }

    /**
     * Android finds this field by name to recreate instances from a Parcel.
     */
    @SuppressWarnings("rawtypes")
    public static final Creator<StateFluReport> CREATOR = new Creator<StateFluReport>() {

        @Override
        public StateFluReport createFromParcel(Parcel source) {

            return new StateFluReport(source);
        }

        @Override
        public StateFluReport[] newArray(int size) {

            return new StateFluReport[size];
        }
    };

    /**
     * Reads the state, then the city reports, then the levels, matching writeToParcel. Each list
     * is created first because readList fills an existing list, and each element type's class
     * loader lets its CREATOR be found.
     */
    private StateFluReport(Parcel in) {

        state = in.readParcelable(State.class.getClassLoader());
        reports = new ArrayList<CityReport>();
        in.readList(reports, CityReport.class.getClassLoader());
        level = new ArrayList<Level>();
        in.readList(level, Level.class.getClassLoader());
    }
}
