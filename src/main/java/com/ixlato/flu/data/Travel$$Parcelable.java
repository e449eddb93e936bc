/*
 * Lets a Travel cross a Parcel by wrapping it. The parcel holds an int presence marker, then the
 * destination string, then the traveling flag as an int.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Travel$$Parcelable
        implements Parcelable, ParcelWrapper<com.ixlato.flu.data.Travel>
{

    /**
     * Android finds the factory through this static field to rebuild the wrapper and its Travel.
     */
    public static final Creator$$1 CREATOR = new Creator$$1();
    private com.ixlato.flu.data.Travel travel;

    public Travel$$Parcelable(Parcel parcel)
    {
        com.ixlato.flu.data.Travel value;
        // -1 marks a null Travel
        if(parcel.readInt() == -1)
            value = null;
        else
            value = readTravel(parcel);
        travel = value;
    }

    public Travel$$Parcelable(com.ixlato.flu.data.Travel value)
    {
        travel = value;
    }

    /**
     * Reads where, then the flag, the same order writeTravel writes them.
     */
    private com.ixlato.flu.data.Travel readTravel(Parcel parcel)
    {
        boolean traveling = true;
        com.ixlato.flu.data.Travel value = new com.ixlato.flu.data.Travel();
        value.setWhere(parcel.readString());
        // Any stored value other than 1 reads as false.
        if(parcel.readInt() != 1)
            traveling = false;
        value.setTravel(traveling);
        return value;
    }

    private void writeTravel(com.ixlato.flu.data.Travel value, Parcel parcel, int flags)
    {
        parcel.writeString(value.getWhere());
        int traveling;
        // Encodes the boolean as 1 or 0 for readTravel.
        if(value.getTravel())
            traveling = 1;
        else
            traveling = 0;
        parcel.writeInt(traveling);
    }

    public int describeContents()
    {
        return 0;
    }

    public com.ixlato.flu.data.Travel getParcel()
    {
        return travel;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // The constructor only tests for -1, so the 1 written here simply means a Travel follows.
        if(travel == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeTravel(travel, parcel, flags);
        }
    }

    public static final class Creator$$1
            implements android.os.Parcelable.Creator<Travel$$Parcelable>
    {

        public Travel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Travel$$Parcelable(parcel);
        }

        public Travel$$Parcelable[] newArray(int size)
        {
            return new Travel$$Parcelable[size];
        }
    }

}
