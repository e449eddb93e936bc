/*
 * Two-field record of whether someone is travelling and where, named for JSON as travel_where and
 * traveling. Travel$$Parcelable copies both fields through these accessors, so any new field needs
 * matching changes there.
 */
package com.ixlato.flu.data;

import com.google.gson.annotations.SerializedName;

public class Travel {

    @SerializedName("travel_where")
    private String where;
    @SerializedName("traveling")
    private boolean travel;

    /**
     * readTravel creates instances with this constructor and then sets both fields through the
     * setters.
     */
    public Travel() {}

    public Travel( boolean travel, String where )
    {
        this.travel = travel;
        this.where = where;
    }

    public boolean getTravel() {
        return travel;
    }

    public void setTravel(boolean travel) {
        this.travel = travel;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
