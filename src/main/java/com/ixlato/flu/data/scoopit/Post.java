/*
 * Holds one curated post, mapped three ways: Gson fills the exposed fields from API JSON under the
 * KeysApi names, Cupboard stores them under the KeysDb column names, and the Parcelable methods
 * copy them between Android components. Both date fields are kept as raw longs, and each has a
 * getter that returns it unchanged and another that divides it by 1000. Equality and hashing are
 * left to the base database item.
 */
package com.ixlato.flu.data.scoopit;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.flu.data.database.base.FluBaseDatabaseItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import nl.qbusict.cupboard.annotation.Column;

public class Post extends FluBaseDatabaseItem implements Parcelable {

    @Expose
    @SerializedName(KeysApi.IMAGE_URL)
    @Column(KeysDb.IMAGE_URL)
    private String imageUrl;

    @Expose
    @SerializedName(KeysApi.TITLE)
    @Column(KeysDb.TITLE)
    private String title;

    @Expose
    @SerializedName(KeysApi.PUBLICATION_DATE)
    @Column(KeysDb.PUBLICATION_DATE)
    private long publicationDate;

    @Expose
    @SerializedName(KeysApi.CURATION_DATE)
    @Column(KeysDb.CURATION_DATE)
    private long curationDate;

    @Expose
    @SerializedName(KeysApi.URL)
    @Column(KeysDb.URL)
    private String url;

    @Expose
    @SerializedName(KeysApi.CONTENT)
    @Column(KeysDb.CONTENT)
    private String content;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getPublicationDateSec() {
        // Integer division truncates, so a stored 1500 yields 1 and 999 yields 0.
        return publicationDate / 1000;
    }

    public long getPublicationDateMills() {
        return publicationDate;
    }

    public long getCurationDateSec() {
        return curationDate / 1000;
    }

    public long getCurationDateMills() {
        return curationDate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes the id first. The private Parcel constructor must read the id and
        // the six fields in exactly this order and with the same types, or every later value is
        // read from the wrong position.
        addIdToParcel(dest);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeLong(this.publicationDate);
        dest.writeLong(this.curationDate);
        dest.writeString(this.url);
        dest.writeString(this.content);
    }

    /**
     * Leaves every field null or 0 until it is set.
     */
    public Post() {
    }

    private Post(Parcel in) {
        // Mirrors writeToParcel step for step; adding a field means adding it at the same position
        // in both methods.
        retrieveIdFromParcel(in);
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.publicationDate = in.readLong();
        this.curationDate = in.readLong();
        this.url = in.readString();
        this.content = in.readString();
    }

    /**
     * Android's Parcelable contract reads this static field to rebuild Post instances and arrays
     * of them from a Parcel.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * The keys that are for use in the api to compile the object.
     */

    public class KeysApi {
        public static final String IMAGE_URL = "imageUrl";
        public static final String TITLE = "title";
        public static final String PUBLICATION_DATE = "publicationDate";
        public static final String CURATION_DATE = "curationDate";
        public static final String URL = "url";
        public static final String CONTENT = "content";
    }

    /**
     * The keys for use in the database to handle the database tasks for this object.
     */

    public class KeysDb {
        /**
         * Changing a value here changes the column its field maps to.
         */
        public static final String IMAGE_URL = "image_url";
        public static final String TITLE = "title";
        public static final String PUBLICATION_DATE = "publication_date";
        public static final String CURATION_DATE = "curation_date";
        public static final String URL = "url";
        public static final String CONTENT = "content";
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to the base item, so none of the six fields declared here take part in
        // equality or hashing.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
