/*
 * A survey failure event, limited to the three base constructors that take a failure code,
 * optionally with a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class SurveyFailureEvent extends ApiServiceFailureEvent {

    public SurveyFailureEvent(int failureResult) {
        super(failureResult);
    }

    public SurveyFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public SurveyFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

}
