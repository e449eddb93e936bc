package com.ixlato.flu.otto;

/**
 * Posted when a share to Facebook ends, successful or not.
 */
public class FacebookPostEvent {

    private boolean complete;
    private boolean success;

    public FacebookPostEvent(boolean complete, boolean success) {
        this.complete = complete;
        this.success = success;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccess() {
        return success;
    }
}
