/*
 * Wraps the posts from the "curatedPosts" JSON array so the whole list can travel in a Parcel as
 * one value.
 */
package com.ixlato.flu.data.scoopit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoopitResponse implements Parcelable {
    @Expose
    @SerializedName("curatedPosts")
    private ArrayList<Post> posts = new ArrayList<Post>();

    public ScoopitResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public ArrayList<Post> getPosts() {
        return this.posts;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.posts);
    }

    private ScoopitResponse(Parcel in) {
        // readList appends into the existing list and uses Post's class loader to recreate each
        // element.
        in.readList(this.posts, Post.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScoopitResponse> CREATOR = new Creator<ScoopitResponse>() {
        @Override
        public ScoopitResponse createFromParcel(Parcel source) {
            return new ScoopitResponse(source);
        }

        @Override
        public ScoopitResponse[] newArray(int size) {
            return new ScoopitResponse[size];
        }
    };

}
