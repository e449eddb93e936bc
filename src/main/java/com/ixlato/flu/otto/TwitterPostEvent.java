package com.ixlato.flu.otto;

/**
 * Posted when a share to Twitter ends, successful or not.
 */
public class TwitterPostEvent {

    private boolean complete;
    private boolean success;

    public TwitterPostEvent(boolean complete, boolean success) {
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
