/*
 * A failure event for state flu activity requests, exposing only the base constructors that take a
 * failure code, optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class StateFluActivityFailureEvent extends ApiServiceFailureEvent {

    public StateFluActivityFailureEvent(int failureResult) {
        super(failureResult);
    }

    public StateFluActivityFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public StateFluActivityFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
