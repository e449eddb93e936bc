/*
 * Adds a tag to the base failure data. Every constructor takes the tag first and then passes the
 * remaining arguments unchanged to the matching base constructor.
 */
package com.ixlato.flu.otto.api;

public class UserRetrieveFailureEvent extends ApiServiceFailureEvent {

    /**
     * The tag is set in every constructor regardless of which failure details are given, so getTag
     * is non-null whenever the caller passed a non-null tag.
     */
    private String tag;

    public UserRetrieveFailureEvent(String tag, int failureResult) {
        super(failureResult);
        this.tag = tag;
    }

    public UserRetrieveFailureEvent(String tag, int failureResult, int responseCode) {
        super(failureResult, responseCode);
        this.tag = tag;
    }

    public UserRetrieveFailureEvent(String tag, int failureResult, String message) {
        super(failureResult, message);
        this.tag = tag;
    }

    public UserRetrieveFailureEvent(String tag, int failureResult, String message, int responseCode) {
        super(failureResult, message, responseCode);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
