/*
 * Gson fills code and name from the JSON keys of the same names, and Parcelable lets a State
 * travel in bundles and intents.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The state a flu report belongs to: its two-letter code and its name.
 */
public class State implements Parcelable {

    @SerializedName("code") private String code;
    @SerializedName("name") private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public State() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    private State(Parcel in) {
        code = in.readString();
        name = in.readString();
    }
}
