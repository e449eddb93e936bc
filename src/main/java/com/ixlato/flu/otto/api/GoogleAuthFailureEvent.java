/*
 * A Google-auth failure event, limited to the base constructors that take a failure code,
 * optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class GoogleAuthFailureEvent extends ApiServiceFailureEvent {

    /**
     * Two Google-specific codes, separate from the base constants, for general failures and for
     * permission failures.
     */
    public static final int FAILURE_GOOGLE = 345967;
    public static final int FAILURE_GOOGLE_PERMISSION = 768431;

    public GoogleAuthFailureEvent(int failureResult) {
        super(failureResult);
    }

    public GoogleAuthFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public GoogleAuthFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
