/*
 * A survey history failure event, exposing only the base constructors that take a failure code,
 * optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class SurveyHistoryFailureEvent extends ApiServiceFailureEvent {

    public SurveyHistoryFailureEvent(int failureResult) {
        super(failureResult);
    }

    public SurveyHistoryFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public SurveyHistoryFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
