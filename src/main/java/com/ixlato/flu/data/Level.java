package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a state report's "level" list. The app reads none of its values; it only keeps the
 * list when a report is parceled.
 */
public class Level implements Parcelable {

    public Level() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel source) {
            return new Level();
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
