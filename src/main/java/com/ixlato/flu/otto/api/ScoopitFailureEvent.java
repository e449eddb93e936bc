/*
 * Mirrors every ApiServiceFailureEvent constructor as a direct pass-through, so this failure event
 * can hold any combination of exception, failure code, message and response code.
 */
package com.ixlato.flu.otto.api;

public class ScoopitFailureEvent extends ApiServiceFailureEvent {

    /**
     * Unlike the password-reset failure event, this empty constructor is public, so any caller can
     * create a blank event and fill it through the setters.
     */
    public ScoopitFailureEvent() {
        // Nothing to do
    }

    public ScoopitFailureEvent(Exception exception) {
        super(exception);
    }

    public ScoopitFailureEvent(int failureResult) {
        super(failureResult);
    }

    public ScoopitFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public ScoopitFailureEvent(Exception exception, int failureResult) {
        super(exception, failureResult);
    }

    public ScoopitFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

    public ScoopitFailureEvent(int failureResult, String message, int responseCode) {
        super(failureResult, message, responseCode);
    }

    public ScoopitFailureEvent(String message) {
        super(message);
    }

}
