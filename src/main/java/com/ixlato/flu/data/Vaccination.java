/*
 * Holds one user's vaccination answers as "Y", "N" or "U" strings, filled from JSON and carried
 * through parcels. The checks read only isVaccinated and wasVaccinated; thisSeason and lastSeason
 * are parceled and returned by getters but not interpreted here.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Vaccination implements Parcelable {

    public static final String UNDEFINED = "U";
    public static final String YES = "Y";
    public static final String NO = "N";

    @SerializedName("this_season")
    private String thisSeason;

    @SerializedName("last_season")
    private String lastSeason;

    @SerializedName("is_vaccinated")
    private String isVaccinated;

    @SerializedName("was_vaccinated")
    private String wasVaccinated;

    public String getThisSeason() {
        return thisSeason;
    }

    public String getLastSeason() {
        return lastSeason;
    }

    public String getIsVaccinated() {
        return isVaccinated;
    }

    public boolean isCurrentlyVaccinated() {
        return TextUtils.equals(isVaccinated, YES);
    }

    /**
     * True for empty, "N" or "U"; only "Y" or another value counts as defined, so a "No" answer
     * still reads as undefined.
     */
    public boolean isCurrentSeasonUndefined() {
        return TextUtils.isEmpty(isVaccinated) || TextUtils.equals(isVaccinated, NO) || TextUtils.equals(isVaccinated, UNDEFINED);
    }

    /**
     * Only emptiness matters here, so "N" and "U" count as answered.
     */
    public boolean hasAnswerCurrentSeasonQuestion() {
        return !TextUtils.isEmpty(isVaccinated);
    }

    public String getWasVaccinated() {
        return wasVaccinated;
    }

    public boolean wasVaccinatedLastSeason() {
        return TextUtils.equals(wasVaccinated, YES);
    }

    /**
     * Unlike the current-season check, only an empty value counts as undefined; "N" and "U" are
     * treated as answers.
     */
    public boolean isLastSeasonUndefined() {
        return TextUtils.isEmpty(wasVaccinated);
    }

    public Vaccination() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thisSeason);
        dest.writeString(this.lastSeason);
        dest.writeString(this.isVaccinated);
        dest.writeString(this.wasVaccinated);
    }

    private Vaccination(Parcel in) {
        this.thisSeason = in.readString();
        this.lastSeason = in.readString();
        this.isVaccinated = in.readString();
        this.wasVaccinated = in.readString();
    }

    public static final Parcelable.Creator<Vaccination> CREATOR = new Parcelable.Creator<Vaccination>() {
        public Vaccination createFromParcel(Parcel source) {
            return new Vaccination(source);
        }

        public Vaccination[] newArray(int size) {
            return new Vaccination[size];
        }
    };
}
