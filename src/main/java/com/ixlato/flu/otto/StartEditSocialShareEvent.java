/*
 * Carries a single share text string, set by the constructor and read-only afterwards.
 */
package com.ixlato.flu.otto;

public class StartEditSocialShareEvent {

    private String shareText;

    public StartEditSocialShareEvent(String shareText) {
        this.shareText = shareText;
    }

    public String getShareText() {
        return shareText;
    }

}
