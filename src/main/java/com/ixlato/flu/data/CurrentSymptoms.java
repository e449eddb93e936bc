/*
 * Holds one weekly symptom report as string fields that Gson fills from the JSON keys named in the
 * annotations. It turns that report into display text, merged symptom sets and epoch timestamps. A
 * symptom counts as present only when its string equals HAS_SYMPTOM, and hasSymptom is the single
 * check that condenseSymptoms and getSymptomsText share. The three date strings are parsed on
 * first use and cached in millisecond fields that are neither in the JSON nor in the parcel, so a
 * copy rebuilt from a Parcel parses again. writeToParcel and the Parcel constructor must list the
 * same fields in the same order.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.flu.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

import timber.log.Timber;

public class CurrentSymptoms implements Parcelable {

  /**
   * The value a symptom field must hold to count as present; any other value, null included,
   * counts as absent.
   */
  private static String HAS_SYMPTOM = "1";

  @Expose @SerializedName("user_id") private String userId;
  @Expose @SerializedName("user_household_id") private String userHouseholdId;
  @Expose @SerializedName("week_of") private String weekOf;
  @Expose @SerializedName("entry_date") private String entryDate;
  @Expose @SerializedName("flu_vaccine_lastyr") private String fluVaccineLastyr;
  @Expose @SerializedName("flu_vaccine") private String fluVaccine;
  @Expose @SerializedName("no_symptoms") private String noSymptoms;
  @Expose private String fever;
  @Expose @SerializedName("fever_f") private String feverF;
  @Expose private String diarrhea;
  @Expose private String chills;
  @Expose private String nausea;
  @Expose private String cough;
  @Expose private String sorethroat;
  @Expose private String bodyache;
  @Expose private String headache;
  @Expose @SerializedName("ill_date") private String illDate;
  @Expose private String fatigue;
  @Expose private String breath;

  /**
   * Cached parse results for weekOf, illDate and entryDate; 0 means not yet parsed, so an empty or
   * unparseable date string keeps returning 0 and is parsed again on every call.
   */
  private long weekOfMillis;
  private long illDateMillis;
  private long entryTimeMillis;

  /**
   * Merges another report into this one as a union: a symptom set in either report stays set,
   * because fields are only ever raised to HAS_SYMPTOM and never cleared. A non-empty feverF from
   * the other report replaces this one. The argument must not be null, since its fields are read
   * directly.
   */
  public void condenseSymptoms(CurrentSymptoms newSymptoms) {
    if (hasSymptom(newSymptoms.fever)) fever = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.cough)) cough = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.sorethroat)) sorethroat = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.breath)) breath = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.chills)) chills = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.fatigue)) fatigue = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.nausea)) nausea = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.diarrhea)) diarrhea = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.bodyache)) bodyache = HAS_SYMPTOM;
    if (hasSymptom(newSymptoms.headache)) headache = HAS_SYMPTOM;
    if (!TextUtils.isEmpty(newSymptoms.feverF)) feverF = newSymptoms.feverF;
  }

  /**
   * Builds a comma-separated list of localized labels for the present symptoms, in the order of
   * the checks below rather than field order. With only fever and cough present the result is the
   * fever label, ", ", then the cough label; with none present it is the empty string.
   */
  public String getSymptomsText(Context context) {
    String symptomsText = "";

    ArrayList<String> symptoms = new ArrayList<>();
    if (hasSymptom(getFever()))
      symptoms.add(context.getString(R.string.report_symptom_fever));
    if (hasSymptom(getCough()))
      symptoms.add(context.getString(R.string.report_symptom_cough));
    if (hasSymptom(getSorethroat()))
      symptoms.add(context.getString(R.string.report_symptom_sore_throat));
    if (hasSymptom(getBreath()))
      symptoms.add(context.getString(R.string.report_symptom_short_breath));
    if (hasSymptom(getChills()))
      symptoms.add(context.getString(R.string.report_symptom_chills));
    if (hasSymptom(getFatigue()))
      symptoms.add(context.getString(R.string.report_symptom_fatigue));
    if (hasSymptom(getNausea()))
      symptoms.add(context.getString(R.string.report_symptom_nausea));
    if (hasSymptom(getDiarrhea()))
      symptoms.add(context.getString(R.string.report_symptom_diarrhea));
    if (hasSymptom(getBodyache()))
      symptoms.add(context.getString(R.string.report_symptom_aches));
    if (hasSymptom(getHeadache()))
      symptoms.add(context.getString(R.string.report_symptom_headache));

    // The separator is added after every entry except the last, so the text never ends with a
    // comma.
    int size = symptoms.size();
    for (int i = 0; i < size; i++) {
      String subText = symptoms.get(i);
      if (i != size - 1) subText += ", ";
      symptomsText += subText;
    }

    return symptomsText;
  }

  /**
   * Parses weekOf as a yyyy-MM-dd date at midnight in the device's default time zone and caches
   * the result for later calls.
   */
  private long getWeekOfMillis() {
    if (weekOfMillis == 0) {
      if (TextUtils.isEmpty(weekOf)) return weekOfMillis;

      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(weekOf);
        weekOfMillis = date.getTime();
      } catch (ParseException e) {
        Timber.e(e, "Error parsing weekOf in CurrentSymptoms");
      }
    }

    return weekOfMillis;
  }

  private long getWeekOfSec() {
    return getWeekOfMillis() / 1000;
  }

  /**
   * Uses the same parse-and-cache scheme as getWeekOfMillis, applied to illDate.
   */
  public long getIllDateMillis() {
    if (illDateMillis == 0) {
      if (TextUtils.isEmpty(illDate)) return illDateMillis;

      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(illDate);
        illDateMillis = date.getTime();
      } catch (ParseException e) {
        Timber.e(e, "Error parsing IllDate in CurrentSymptoms");
      }
    }

    return illDateMillis;
  }

  /**
   * With no parsable illDate this wraps 0, the epoch instant, rather than returning null.
   */
  public DateTime getIllDateTime() {
    return new DateTime(getIllDateMillis());
  }

  private long getIllDateSec() {
    return getIllDateMillis() / 1000;
  }

  /**
   * entryDate carries a time of day, so it is parsed with the longer yyyy-MM-dd HH:mm:ss pattern,
   * again in the default time zone.
   */
  public long getEntryTimeMillis() {
    if (entryTimeMillis == 0) {
      if (TextUtils.isEmpty(entryDate)) return entryTimeMillis;

      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(entryDate);
        entryTimeMillis = date.getTime();
      } catch (ParseException e) {
        Timber.e(e, "Error parsing EntryTime in CurrentSymptoms");
      }
    }

    return entryTimeMillis;
  }

  /**
   * Integer division drops the millisecond remainder; a result of 0 still signals that there is no
   * entry date.
   */
  public long getEntryTimeSec() {
    return getEntryTimeMillis() / 1000;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserHouseholdId() {
    return userHouseholdId;
  }

  public String getWeekOf() {
    return weekOf;
  }

  public String getFluVaccineLastyr() {
    return fluVaccineLastyr;
  }

  public String getFluVaccine() {
    return fluVaccine;
  }

  public String getNoSymptoms() {
    return noSymptoms;
  }

  public String getFever() {
    return fever;
  }

  public String getFeverF() {
    return feverF;
  }

  public String getDiarrhea() {
    return diarrhea;
  }

  public String getChills() {
    return chills;
  }

  public String getNausea() {
    return nausea;
  }

  public String getCough() {
    return cough;
  }

  public String getSorethroat() {
    return sorethroat;
  }

  public String getBodyache() {
    return bodyache;
  }

  public String getHeadache() {
    return headache;
  }

  public String getFatigue() {
    return fatigue;
  }

  public String getBreath() {
    return breath;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order here is the parcel layout; the Parcel constructor must read in exactly this
   * order, and the cached millisecond fields are not written.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.userId);
    dest.writeString(this.userHouseholdId);
    dest.writeString(this.weekOf);
    dest.writeString(this.entryDate);
    dest.writeString(this.fluVaccineLastyr);
    dest.writeString(this.fluVaccine);
    dest.writeString(this.noSymptoms);
    dest.writeString(this.fever);
    dest.writeString(this.feverF);
    dest.writeString(this.diarrhea);
    dest.writeString(this.chills);
    dest.writeString(this.nausea);
    dest.writeString(this.cough);
    dest.writeString(this.sorethroat);
    dest.writeString(this.bodyache);
    dest.writeString(this.headache);
    dest.writeString(this.illDate);
    dest.writeString(this.fatigue);
    dest.writeString(this.breath);
  }

  public CurrentSymptoms() {
  }

  private CurrentSymptoms(Parcel in) {
    this.userId = in.readString();
    this.userHouseholdId = in.readString();
    this.weekOf = in.readString();
    this.entryDate = in.readString();
    this.fluVaccineLastyr = in.readString();
    this.fluVaccine = in.readString();
    this.noSymptoms = in.readString();
    this.fever = in.readString();
    this.feverF = in.readString();
    this.diarrhea = in.readString();
    this.chills = in.readString();
    this.nausea = in.readString();
    this.cough = in.readString();
    this.sorethroat = in.readString();
    this.bodyache = in.readString();
    this.headache = in.readString();
    this.illDate = in.readString();
    this.fatigue = in.readString();
    this.breath = in.readString();
  }

  public static final Creator<CurrentSymptoms> CREATOR = new Creator<CurrentSymptoms>() {
    public CurrentSymptoms createFromParcel(Parcel source) {
      return new CurrentSymptoms(source);
    }

    public CurrentSymptoms[] newArray(int size) {
      return new CurrentSymptoms[size];
    }
  };

  /**
   * Prints only the symptom and date fields; the ids, weekOf and the vaccine fields are left out.
   */
  @Override public String toString() {
    return "CurrentSymptoms{" +
        "breath='" + breath + '\'' +
        ", fatigue='" + fatigue + '\'' +
        ", illDate='" + illDate + '\'' +
        ", entryDate='" + entryDate + '\'' +
        ", headache='" + headache + '\'' +
        ", bodyache='" + bodyache + '\'' +
        ", sorethroat='" + sorethroat + '\'' +
        ", cough='" + cough + '\'' +
        ", nausea='" + nausea + '\'' +
        ", chills='" + chills + '\'' +
        ", diarrhea='" + diarrhea + '\'' +
        ", feverF='" + feverF + '\'' +
        ", fever='" + fever + '\'' +
        ", noSymptoms='" + noSymptoms + '\'' +
        '}';
  }

  /**
   * TextUtils.equals accepts null on either side, so a missing field simply counts as absent.
   */
  public boolean hasSymptom(String symptom) {
    return TextUtils.equals(symptom, HAS_SYMPTOM);
  }
}
