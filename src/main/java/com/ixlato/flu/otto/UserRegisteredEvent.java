/*
 * Bus event that carries a registered User together with its token string.
 */
package com.ixlato.flu.otto;

import com.ixlato.flu.data.User;

public class UserRegisteredEvent {

    private User user;
    private String token;

    public UserRegisteredEvent(User user, String token) {
        this.user = user;
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
