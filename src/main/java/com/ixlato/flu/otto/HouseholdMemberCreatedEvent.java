/*
 * Bus event telling subscribers whether a household member was added, with a message about the
 * result.
 */
package com.ixlato.flu.otto;

public class HouseholdMemberCreatedEvent {

    private boolean success;
    private String message;

    public HouseholdMemberCreatedEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
