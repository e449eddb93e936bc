/*
 * Holds survey counts for one state, filled by Gson, and turns them into display text: count
 * strings, percentages of total surveys, a state image URL, and activity labels and colors looked
 * up from Android resources. The string getters for symptom counts fall back to the matching int
 * count and cache that string in the field, so the value produced by the first read is the one
 * later parcelled. The static helpers take a Context and a level instead of instance state, so
 * they work for any level value. Fields are flattened to a Parcel and read back in one fixed
 * order.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.flu.R;
import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StateBreakdown implements Parcelable {

    private static final String TAG = StateBreakdown.class.getSimpleName();

    /**
     * These are the return codes of getFluLevel: the four activity bands run from 1 to 4, and 0
     * marks a level outside 1 to 10.
     */
    public static final int FLU_LEVEL_MODERATE = 3;
    public static final int FLU_LEVEL_HIGH = 4;
    public static final int FLU_LEVEL_LOW = 2;
    public static final int FLU_LEVEL_MINIMAL = 1;
    public static final int FLU_LEVEL_NOT_SET = 0;

    private String resources;
    private String totalReports;
    private String withSymptoms;
    private String withoutSymptoms;
    private String stateCode;
    private String stateName;
    /**
     * Holds a detailed level. The static helpers accept values 1 to 10 and treat anything else as
     * no data.
     */
    private int level;

    @SerializedName("total_surveys")
    private int totalSurveys;
    @SerializedName("no_symptoms")
    private int noSymptoms;
    @SerializedName("symptoms")
    private int symptoms;
    @SerializedName("ili_symptoms")
    private int iliSymptoms;
    @SerializedName("lepto_symptoms")
    private int leptoSymptoms;
    @SerializedName("dengue_symptoms")
    private int dengueSymptoms;
    private String withFluLikeSymptoms;

    public StateBreakdown() {

    }

    public String getResources() {

        return resources;
    }

    public void setResources(String resources) {

        this.resources = resources;
    }

    public String getTotalReports() {

        return totalReports;
    }

    public void setTotalReports(String totalReports) {

        this.totalReports = totalReports;
    }

    /**
     * When the string is null or empty, the symptoms count is converted to text and stored. With
     * symptoms = 12, the first call sets and returns "12", and later calls return that cached text
     * even if the count changes. A non-empty value from setWithSymptoms takes precedence.
     */
    public String getWithSymptoms() {

        if (TextUtils.isEmpty(withSymptoms)) {
            withSymptoms = String.valueOf(symptoms);
        }
        return withSymptoms;
    }

    public void setWithSymptoms(String withSymptoms) {

        this.withSymptoms = withSymptoms;
    }

    /**
     * Uses the same fallback as getWithSymptoms, based on noSymptoms. The cached string is also
     * what getReportWithoutSymptomsPrecentage parses.
     */
    public String getWithoutSymptoms() {

        if (TextUtils.isEmpty(withoutSymptoms)) {
            withoutSymptoms = String.valueOf(noSymptoms);
        }
        return withoutSymptoms;
    }

    /**
     * Falls back to iliSymptoms and caches it. There is no setter, so only this fallback or a
     * parcel read can fill the field.
     */
    public String getWithFluLikeSymptoms() {

        if (TextUtils.isEmpty(withFluLikeSymptoms)) {
            withFluLikeSymptoms = String.valueOf(iliSymptoms);
        }
        return withFluLikeSymptoms;
    }

    public int getTotalSurveys() {

        return totalSurveys;
    }

    public int getInfluenzaLikeSymptoms() {

        return iliSymptoms;
    }

    public void setWithoutSymptoms(String withoutSymptoms) {

        this.withoutSymptoms = withoutSymptoms;
    }


    /**
     * The callers pass a count and the total, whatever the parameter names say. The method divides
     * the first by the second, scales the result to a percent and formats it with at most one
     * decimal, rounding half up and dropping a trailing zero. For example, 7 of 40 gives "17.5%",
     * 2 of 48 (4.1666...) gives "4.2%", and 10 of 20 gives "50%".
     */
    private String getPercentage(float with, float without) {

        String text;
        float percentage = (with / without) * 100;
        // Dividing 0 by 0 yields NaN, which happens when both the count and the total surveys are
        // 0; that case is shown as "0%".
        if (!Float.isNaN(percentage)) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            text = decimalFormat.format(percentage) + "%";
        } else {
            text = "0%";
        }
        return text;
    }

    /**
     * Gives the share of all surveys that reported influenza-like symptoms, as iliSymptoms over
     * totalSurveys.
     */
    public String getFluPercentage() {

        float start = Float.valueOf(iliSymptoms);
        float total = Float.valueOf(totalSurveys);

        return getPercentage(start, total);
    }

    /**
     * Gives the share of all surveys that reported any symptoms, as the symptoms count over
     * totalSurveys.
     */
    public String getReportSymptomsPrecentage() {

        float start = Float.valueOf(symptoms);
        float total = Float.valueOf(totalSurveys);

        return getPercentage(start, total);
    }

    /**
     * Unlike the two methods above, this reads the count through getWithoutSymptoms and parses
     * that string. A value set with setWithoutSymptoms is therefore used when present, and it must
     * be numeric text or Float.valueOf throws NumberFormatException.
     */
    public String getReportWithoutSymptomsPrecentage() {

        float start = Float.valueOf(getWithoutSymptoms());
        float total = Float.valueOf(totalSurveys);

        return getPercentage(start, total);
    }


    public String getStateCode() {

        return stateCode;
    }

    public void setStateCode(String stateCode) {

        this.stateCode = stateCode;
    }

    public String getStateName() {

        return stateName;
    }

    public void setStateName(String stateName) {

        this.stateName = stateName;
    }

    /**
     * Appends the state code and a .png suffix to the base URL, so a code of "CA" gives a URL
     * ending in "CA.png".
     */
    public String getStateImageUrl() {

        // The setting flu.state.image.url points the images at another server.
        return System.getProperty("flu.state.image.url", "https://api.flu-tracker.example/images/states/")
                + this.stateCode + ".png";
    }

    /**
     * Translates a detailed level into a localized label. getFluLevel first folds the level into
     * one of four bands, and the band then picks a string resource. Level 5 gives the low label,
     * while 0 or 11 gives the no-data label.
     */
    public static String getFluActivity(Context context, int level) {

        String activity;
        int result = getFluLevel(level);

        if (result == FLU_LEVEL_MINIMAL) {
            activity = context.getResources().getString(R.string.flu_level_minimal);
        } else if (result == FLU_LEVEL_LOW) {
            activity = context.getResources().getString(R.string.flu_level_low);
        } else if (result == FLU_LEVEL_MODERATE) {
            activity = context.getResources().getString(R.string.flu_level_moderate);
        } else if (result == FLU_LEVEL_HIGH) {
            activity = context.getResources().getString(R.string.flu_level_high);
        } else {
            activity = context.getResources().getString(R.string.flu_level_no_data);
        }

        return activity;
    }

    /**
     * Maps a detailed report level (1-10) onto one of the four flu activity levels.
     */
    private static int getFluLevel(int level) {

        int result;
        // The bands are not of equal width: levels 1-3 are minimal, 4-5 low, 6-7 moderate and 8-10
        // high. Any negative value or value above 10 falls to FLU_LEVEL_NOT_SET.
        switch (level) {
            case 1:
            case 2:
            case 3:
                result = FLU_LEVEL_MINIMAL;
                break;
            case 4:
            case 5:
                result = FLU_LEVEL_LOW;
                break;
            case 6:
            case 7:
                result = FLU_LEVEL_MODERATE;
                break;
            case 8:
            case 9:
            case 10:
                result = FLU_LEVEL_HIGH;
                break;
            default:
                result = FLU_LEVEL_NOT_SET;
                break;
        }

        return result;
    }

    /**
     * Unlike getFluActivity, this gives each of the ten levels its own color resource, so levels
     * in the same band (for example 4 and 5) get different shades. Any other value gets the
     * no-data color.
     */
    public static int getActivityLevelColor(Context mContext, int level) {

        int color;
        switch (level) {
            case 1:
                color = mContext.getResources().getColor(R.color.state_report_minimal_1);
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.state_report_minimal_2);
                break;
            case 3:
                color = mContext.getResources().getColor(R.color.state_report_minimal_3);
                break;
            case 4:
                color = mContext.getResources().getColor(R.color.state_report_low_1);
                break;
            case 5:
                color = mContext.getResources().getColor(R.color.state_report_low_2);
                break;
            case 6:
                color = mContext.getResources().getColor(R.color.state_report_moderate_1);
                break;
            case 7:
                color = mContext.getResources().getColor(R.color.state_report_moderate_2);
                break;
            case 8:
                color = mContext.getResources().getColor(R.color.state_report_high_1);
                break;
            case 9:
                color = mContext.getResources().getColor(R.color.state_report_high_2);
                break;
            case 10:
                color = mContext.getResources().getColor(R.color.state_report_high_3);
                break;
            default:
                color = mContext.getResources().getColor(R.color.state_report_no_data);
                break;

        }
        return color;
    }

    public int getLevel() {

        return level;
    }

    public void setLevel(int level) {

        this.level = level;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. The three cached
     * display strings are written as they stand, which is null if their getters were never called.
     * Any change here must be mirrored in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.resources);
        dest.writeString(this.totalReports);
        dest.writeString(this.withSymptoms);
        dest.writeString(this.withoutSymptoms);
        dest.writeString(this.stateCode);
        dest.writeString(this.stateName);
        dest.writeInt(this.level);
        dest.writeInt(this.totalSurveys);
        dest.writeInt(this.noSymptoms);
        dest.writeInt(this.symptoms);
        dest.writeInt(this.iliSymptoms);
        dest.writeInt(this.leptoSymptoms);
        dest.writeInt(this.dengueSymptoms);
        dest.writeString(this.withFluLikeSymptoms);
    }

    /**
     * Android locates this field by its name to recreate instances from a Parcel.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<StateBreakdown> CREATOR = new Parcelable.Creator<StateBreakdown>() {
        public StateBreakdown createFromParcel(Parcel in) {

            return new StateBreakdown(in);
        }

        public StateBreakdown[] newArray(int size) {

            return new StateBreakdown[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel's order: six strings, seven ints, then the
     * flu-like-symptoms string last.
     */
    private StateBreakdown(Parcel in) {

        this.resources = in.readString();
        this.totalReports = in.readString();
        this.withSymptoms = in.readString();
        this.withoutSymptoms = in.readString();
        this.stateCode = in.readString();
        this.stateName = in.readString();
        this.level = in.readInt();
        this.totalSurveys = in.readInt();
        this.noSymptoms = in.readInt();
        this.symptoms = in.readInt();
        this.iliSymptoms = in.readInt();
        this.leptoSymptoms = in.readInt();
        this.dengueSymptoms = in.readInt();
        this.withFluLikeSymptoms = in.readString();
    }
}
