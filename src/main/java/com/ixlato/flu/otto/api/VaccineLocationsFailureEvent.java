/*
 * A failure event for vaccine location requests, exposing only the base constructors that take a
 * failure code, optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class VaccineLocationsFailureEvent extends ApiServiceFailureEvent {

    public VaccineLocationsFailureEvent(int failureResult) {
        super(failureResult);
    }

    public VaccineLocationsFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public VaccineLocationsFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
