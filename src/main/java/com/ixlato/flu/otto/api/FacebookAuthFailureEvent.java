/*
 * A Facebook-login failure event, built through the base constructors that take a failure code
 * alone, a code with a response code, or a code with a message.
 */
package com.ixlato.flu.otto.api;

public class FacebookAuthFailureEvent extends ApiServiceFailureEvent {

    /**
     * A code specific to this event, kept separate from the base FAILURE_* constants.
     */
    public static final int FACEBOOK_FAILURE = 556781;

    public FacebookAuthFailureEvent(int failureResult) {
        super(failureResult);
    }

    public FacebookAuthFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public FacebookAuthFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
