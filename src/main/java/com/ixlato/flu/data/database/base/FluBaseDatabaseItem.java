/*
 * Base model for stored items that holds two ids: the local SQLite row id in _id, and the server
 * id in remoteId, which Gson reads from the JSON key "id" and Cupboard keeps in the remote_id
 * column. Subclasses write and then read both ids through a Parcel with the paired helpers, which
 * must be called at the same point in the write and the read order.
 */
package com.ixlato.flu.data.database.base;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import nl.qbusict.cupboard.annotation.Column;

import timber.log.Timber;

/**
 * Base class containing the base information for all database items
 */
public abstract class FluBaseDatabaseItem {

    public static class BaseDbKeys {
        public static final String _ID = "_id";

        public static final String REMOTE_ID = "remote_id";
    }

    @Expose
    @SerializedName("id")
    @Column(BaseDbKeys.REMOTE_ID)
    protected String remoteId;

    protected Long _id;

    public Long getLocalId() {
        return _id;
    }

    public void setLocalId(Long localId) {
        _id = localId;
    }

    public boolean hasLocalId() {
        // A null, zero or negative id all count as a row that has not been stored locally yet.
        return _id != null && _id > 0;
    }

    public long getRemoteIdLong() {
        // -1 comes back when remoteId is empty or not a number, so "abc" is logged and gives -1.
        long id = -1;

        if (!TextUtils.isEmpty(remoteId)) {
            try {
                id = Long.parseLong(remoteId);
            } catch (NumberFormatException nfe) {
                Timber.e(nfe, "Error trying to parse the ID into a long. ID: %s", remoteId);
            }
        }

        return id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    protected void addIdToParcel(Parcel dest) {
        if (_id == null) {
            // writeLong needs a primitive, so a missing id is sent as 0, which hasLocalId treats
            // as not stored once it is read back.
            _id = 0L;
        }

        dest.writeLong(_id);
        dest.writeString(remoteId);
    }

    protected void retrieveIdFromParcel(Parcel in) {
        // Reads the long and then the string, the same order addIdToParcel writes them.
        _id = in.readLong();
        remoteId = in.readString();
    }
}
