/*
 * Carries a Facebook user id, an access token and a showLoading flag. All three are fixed at
 * construction and read back through accessors, with no setters.
 */
package com.ixlato.flu.otto;

public class SocialAuthStartFacebookEvent {

    private String userId;
    private String accessToken;
    private boolean showLoading;

    public SocialAuthStartFacebookEvent(String userId, String accessToken, boolean showLoading) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.showLoading = showLoading;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * This boolean accessor has no get prefix, unlike the two accessors above it.
     */
    public boolean showLoading() {
        return showLoading;
    }

}
