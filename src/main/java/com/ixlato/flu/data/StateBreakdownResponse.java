/*
 * Wraps a state breakdown together with a report string and an integer level from the same JSON
 * response, keyed by the snake_case names. The whole response is made Parcelable by nesting the
 * breakdown's own parcel form inside it.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StateBreakdownResponse implements Parcelable {

    @SerializedName("state_breakdown")
    private StateBreakdown stateBreakdown;

    @SerializedName("cdc_report")
    private String cdcReport;

    @SerializedName("cdc_level")
    private int cdcLevel;

    public StateBreakdownResponse() {

    }

    public StateBreakdown getStateBreakdown() {

        return stateBreakdown;
    }

    public void setStateBreakdown(StateBreakdown stateBreakdown) {

        this.stateBreakdown = stateBreakdown;
    }

    public String getCdcReport() {

        return cdcReport;
    }

    public void setCdcReport(String cdcReport) {

        this.cdcReport = cdcReport;
    }

    public int getCdcLevel() {

        return cdcLevel;
    }

    public void setCdcLevel(int cdcLevel) {

        this.cdcLevel = cdcLevel;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The nested breakdown goes first and is written with its class name so that
        // readParcelable can recreate it; a null breakdown is written as null and read back as
        // null. The string and the int follow in the order the Parcel constructor expects.
        dest.writeParcelable(this.stateBreakdown, 0);
        dest.writeString(this.cdcReport);
        dest.writeInt(this.cdcLevel);
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<StateBreakdownResponse> CREATOR = new Parcelable.Creator<StateBreakdownResponse>() {
        public StateBreakdownResponse createFromParcel(Parcel in) {

            return new StateBreakdownResponse(in);
        }

        public StateBreakdownResponse[] newArray(int size) {

            return new StateBreakdownResponse[size];
        }
    };

    private StateBreakdownResponse(Parcel in) {

        // StateBreakdown's class loader is passed so the nested object's CREATOR can be found even
        // when the default loader cannot see app classes.
        this.stateBreakdown = in.readParcelable(StateBreakdown.class.getClassLoader());
        this.cdcReport = in.readString();
        this.cdcLevel = in.readInt();
    }
}
