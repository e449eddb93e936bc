/*
 * Carries one message string for a successful password reset, fixed at construction.
 */
package com.ixlato.flu.otto.api;

public class PasswordResetSuccessEvent {

    private String message;

    public PasswordResetSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
