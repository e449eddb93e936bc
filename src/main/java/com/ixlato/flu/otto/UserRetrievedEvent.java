/*
 * Carries a retrieved User and an optional tag, both read through getters with no setters.
 */
package com.ixlato.flu.otto;

import com.ixlato.flu.data.User;

public class UserRetrievedEvent {

    private User user;
    private String tag;

    /**
     * Leaves tag null, unlike the two-argument form, so callers of getTag must handle null.
     */
    public UserRetrievedEvent(User user) {
        this.user = user;
    }

    public UserRetrievedEvent(User user, String tag) {
        this.user = user;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public User getUser() {
        return user;
    }
    
}
