/*
 * A failure event for flu report location requests. It exposes only the base constructors that
 * take a failure code, optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class FluReportLocationsFailureEvent extends ApiServiceFailureEvent {

    public FluReportLocationsFailureEvent(int failureResult) {
        super(failureResult);
    }

    public FluReportLocationsFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public FluReportLocationsFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
