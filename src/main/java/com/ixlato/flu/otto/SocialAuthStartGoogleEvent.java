/*
 * Holds an auth token and a showLoading flag; the constructor takes the flag first, which is the
 * reverse of the Facebook event's argument order.
 */
package com.ixlato.flu.otto;

public class SocialAuthStartGoogleEvent {

    private boolean showLoading;
    private String authToken;

    public SocialAuthStartGoogleEvent(boolean showLoading, String authToken) {
        this.showLoading = showLoading;
        this.authToken = authToken;
    }

    public boolean showLoading() {
        return showLoading;
    }

    public String getAuthToken() {
        return this.authToken;
    }

}
