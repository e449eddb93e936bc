/*
 * Exposes every constructor of ApiServiceFailureEvent, each a direct pass-through to the base. A
 * password-reset failure can therefore carry any mix of exception, failure code, message and
 * response code.
 */
package com.ixlato.flu.otto.api;

public class PasswordResetFailureEvent extends ApiServiceFailureEvent {

    /**
     * This protected no-argument form leaves every field at its default; only subclasses or code
     * in the same package can call it, and they then fill values through the setters.
     */
    protected PasswordResetFailureEvent() {
        // Nothing to do
    }

    public PasswordResetFailureEvent(Exception exception) {
        super(exception);
    }

    public PasswordResetFailureEvent(int failureResult) {
        super(failureResult);
    }

    public PasswordResetFailureEvent(int failureResult, int responseCode) {
        super(failureResult, responseCode);
    }

    public PasswordResetFailureEvent(Exception exception, int failureResult) {
        super(exception, failureResult);
    }

    public PasswordResetFailureEvent(int failureResult, String message) {
        super(failureResult, message);
    }

    public PasswordResetFailureEvent(int failureResult, String message, int responseCode) {
        super(failureResult, message, responseCode);
    }

    public PasswordResetFailureEvent(String message) {
        super(message);
    }

}
