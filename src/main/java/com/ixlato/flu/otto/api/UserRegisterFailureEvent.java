/*
 * A registration failure event, built from a failure code alone or from a code paired with a
 * response code, a message, or both.
 */
package com.ixlato.flu.otto.api;

public class UserRegisterFailureEvent extends ApiServiceFailureEvent {

    public UserRegisterFailureEvent(int failureResult) {
        super(failureResult);
    }

    public UserRegisterFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public UserRegisterFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

    /**
     * Only this four-argument form lets a registration failure carry a message and a response code
     * together.
     */
    public UserRegisterFailureEvent(int failureResult, String message, int responseCode) {
        super(failureResult, message, responseCode);
    }
}
