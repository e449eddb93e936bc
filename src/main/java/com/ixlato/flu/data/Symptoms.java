/*
 * Holds one illness report: ten integer symptom fields, a fever temperature string and an illness
 * date string. Gson reads and writes the fields under the names in Keys, and addToJsonObject
 * writes the same names into a JSON object the caller supplies, skipping zero and empty values.
 * Parcelling writes and reads the twelve fields in one fixed order. The temperature is stored as
 * one of the TEMP_* strings, and two static lookups convert it to and from the localized text the
 * screens show. The date is stored as text in a single pattern that setIllDate writes and
 * getIllDate parses.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.flu.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class Symptoms implements Parcelable {

    public class Keys {
        public static final String FEVER       = "fever";
        public static final String COUGH       = "cough";
        public static final String SORETHROAT  = "sorethroat";
        public static final String BREATH      = "breath";
        public static final String CHILLS      = "chills";
        public static final String NAUSEA      = "nausea";
        public static final String FATIGUE     = "fatigue";
        public static final String BODYACHE    = "bodyache";
        public static final String DIARRHEA    = "diarrhea";
        public static final String HEADACHE    = "headache";
        public static final String FEVER_F     = "fever_f";
        public static final String ILL_DATE    = "ill_date";
    }

    /**
     * The only fever values the two lookup methods recognize, each paired with one string
     * resource.
     */
    private static final String TEMP_LESS = "99.9";
    private static final String TEMP_0 = "100";
    private static final String TEMP_1 = "100.1";
    private static final String TEMP_2 = "100.2";
    private static final String TEMP_3 = "100.3";
    private static final String TEMP_4 = "100.4";
    private static final String TEMP_5 = "100.5";
    private static final String TEMP_6 = "100.6";
    private static final String TEMP_7 = "100.7";
    private static final String TEMP_8 = "100.8";
    private static final String TEMP_9 = "100.9";
    private static final String TEMP_GREATER = "101";

    /**
     * Each symptom int defaults to 0, and addToJsonObject drops any value that is 0 or negative.
     */
    @SerializedName(Keys.FEVER)
    private int fever;
    @SerializedName(Keys.COUGH)
    private int cough;
    @SerializedName(Keys.SORETHROAT)
    private int sorethroat;
    @SerializedName(Keys.BREATH)
    private int breath;
    @SerializedName(Keys.CHILLS)
    private int chills;
    @SerializedName(Keys.NAUSEA)
    private int nausea;
    @SerializedName(Keys.FATIGUE)
    private int fatigue;
    @SerializedName(Keys.BODYACHE)
    private int bodyache;
    @SerializedName(Keys.DIARRHEA)
    private int diarrhea;
    @SerializedName(Keys.HEADACHE)
    private int headache;
    /**
     * Expected to hold a TEMP_* value; an empty string is what getFeverTempFromDisplayValues
     * returns when no display text matched.
     */
    @SerializedName(Keys.FEVER_F)
    private String feverTemp;
    /**
     * Kept as formatted text rather than a DateTime so Gson and the parcel carry it as a plain
     * string.
     */
    @SerializedName(Keys.ILL_DATE)
    private String illDate;

    /**
     * The no-argument constructor lets Gson build an instance before it fills the fields from
     * JSON.
     */
    public Symptoms() {
        super();
    }

    /**
     * The pattern must stay identical to the one in getIllDate, or stored dates stop parsing. It
     * keeps no time zone, so getIllDate reads the text back in the default zone.
     */
    public void setIllDate(DateTime dateTime) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        illDate = dateTime.toString(dateTimeFormatter);
        Timber.d("illDate " + illDate );
    }

    /**
     * This never returns null. The text is read in the form setIllDate writes. An empty or
     * unparseable stored string yields the current time instead of an error, so callers cannot
     * tell a missing date from a real one.
     */
    public DateTime getIllDate() {
        if ( !TextUtils.isEmpty(illDate) ) {
            try {
                return DateTime.parse(illDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
            } catch ( Exception e ) {
                Timber.d(e, "Error parsing to DateTime " + illDate + " Default to now");
            }
        }
        return DateTime.now();
    }

    public String getFeverTemp() {
        return feverTemp;
    }

    public void setFeverTemp(String feverTemp) {
        this.feverTemp = feverTemp;
    }

    /**
     * Compares the text against each resource in order, and the first match wins. A display equal
     * to report_temp_four yields "100.4". Text that matches nothing, including null, yields "".
     */
    public static String getFeverTempFromDisplayValues(Context context, String tempDisplayValue) {
        return TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_less)) ? TEMP_LESS :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_zero)) ? TEMP_0 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_one)) ? TEMP_1 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_two)) ? TEMP_2 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_three)) ? TEMP_3 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_four)) ? TEMP_4 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_five)) ? TEMP_5 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_six)) ? TEMP_6 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_seven)) ? TEMP_7 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_eight)) ? TEMP_8 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_nine)) ? TEMP_9 :
            TextUtils.equals(tempDisplayValue, context.getString(R.string.report_temp_greater)) ? TEMP_GREATER : "";
    }

    /**
     * The reverse of getFeverTempFromDisplayValues. "100.4" yields the report_temp_four text.
     * Null, "" or any unknown value yields report_temp_not, so an unmatched display text makes the
     * round trip as report_temp_not.
     */
    public static String getDisplayValueFromFeverTemp(Context context, String feverTemp) {
        return TextUtils.equals(feverTemp, TEMP_LESS) ? context.getString(R.string.report_temp_less) :
            TextUtils.equals(feverTemp, TEMP_0) ? context.getString(R.string.report_temp_zero) :
            TextUtils.equals(feverTemp, TEMP_1) ? context.getString(R.string.report_temp_one) :
            TextUtils.equals(feverTemp, TEMP_2) ? context.getString(R.string.report_temp_two) :
            TextUtils.equals(feverTemp, TEMP_3) ? context.getString(R.string.report_temp_three) :
            TextUtils.equals(feverTemp, TEMP_4) ? context.getString(R.string.report_temp_four) :
            TextUtils.equals(feverTemp, TEMP_5) ? context.getString(R.string.report_temp_five) :
            TextUtils.equals(feverTemp, TEMP_6) ? context.getString(R.string.report_temp_six) :
            TextUtils.equals(feverTemp, TEMP_7) ? context.getString(R.string.report_temp_seven) :
            TextUtils.equals(feverTemp, TEMP_8) ? context.getString(R.string.report_temp_eight) :
            TextUtils.equals(feverTemp, TEMP_9) ? context.getString(R.string.report_temp_nine) :
            TextUtils.equals(feverTemp, TEMP_GREATER) ? context.getString(R.string.report_temp_greater) :
            context.getString(R.string.report_temp_not);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (fatigue before nausea) differs from declaration order and must match the
        // private Parcel constructor exactly, because the values carry no names.
        dest.writeInt(this.fever);
        dest.writeInt(this.cough);
        dest.writeInt(this.sorethroat);
        dest.writeInt(this.breath);
        dest.writeInt(this.chills);
        dest.writeInt(this.fatigue);
        dest.writeInt(this.nausea);
        dest.writeInt(this.diarrhea);
        dest.writeInt(this.bodyache);
        dest.writeInt(this.headache);
        dest.writeString(this.feverTemp);
        dest.writeString(this.illDate);
    }

    /**
     * Reads in the same sequence writeToParcel writes. The date comes back as raw text, so the
     * DateTime is only parsed when getIllDate is called.
     */
    private Symptoms(Parcel in) {
        this.fever = in.readInt();
        this.cough = in.readInt();
        this.sorethroat = in.readInt();
        this.breath = in.readInt();
        this.chills = in.readInt();
        this.fatigue = in.readInt();
        this.nausea = in.readInt();
        this.diarrhea = in.readInt();
        this.bodyache = in.readInt();
        this.headache = in.readInt();
        this.feverTemp = in.readString();
        this.illDate = in.readString();
    }

    /**
     * Android locates the creator through this public static field named CREATOR when it rebuilds
     * a Symptoms from a parcel.
     */
    public static final Parcelable.Creator<Symptoms> CREATOR = new Parcelable.Creator<Symptoms>() {
        @Override
        public Symptoms createFromParcel(Parcel source) {
            return new Symptoms(source);
        }

        @Override
        public Symptoms[] newArray(int size) {
            return new Symptoms[size];
        }
    };

    /**
     * A null object is ignored. Only positive ints and non-empty strings are added, so for zero
     * values no key is added and any value the object already held under that key stays.
     */
    public void addToJsonObject(JsonObject o) {
        if ( o != null ) {
            if ( this.fever > 0 )       o.addProperty(Keys.FEVER, this.fever);
            if ( this.cough > 0 )       o.addProperty(Keys.COUGH, this.cough);
            if ( this.sorethroat > 0 )  o.addProperty(Keys.SORETHROAT, this.sorethroat);
            if ( this.breath > 0 )      o.addProperty(Keys.BREATH, this.breath);
            if ( this.chills > 0 )      o.addProperty(Keys.CHILLS, this.chills);
            if ( this.fatigue > 0 )     o.addProperty(Keys.FATIGUE, this.fatigue);
            if ( this.nausea > 0 )      o.addProperty(Keys.NAUSEA, this.nausea);
            if ( this.diarrhea > 0 )    o.addProperty(Keys.DIARRHEA, this.diarrhea);
            if ( this.bodyache > 0 ) o.addProperty(Keys.BODYACHE, this.bodyache);
            if ( this.headache > 0 )    o.addProperty(Keys.HEADACHE, this.headache);
            if ( !TextUtils.isEmpty(this.feverTemp) ) o.addProperty(Keys.FEVER_F, this.feverTemp);
            if ( !TextUtils.isEmpty(this.illDate) ) o.addProperty(Keys.ILL_DATE, this.illDate);
        }
    }

    /**
     * Keys missing from the JSON leave fields at 0 or null. Malformed JSON is logged and null is
     * returned, so callers must check the result.
     */
    public static Symptoms fromJson(String serializedJSON) {
        Symptoms symptoms = null;
        try {
            symptoms = new Gson().fromJson(serializedJSON, Symptoms.class);
        } catch (JsonParseException e) {
            Timber.e(e, "Symptoms.fromJson Failed to convert JSON: %s", serializedJSON.toString());
        }
        return symptoms;
    }
}
