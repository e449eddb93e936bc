/*
 * Adds an update type to the base failure data, always given as the last constructor argument so
 * it can sit next to a failure code, a response code or a message.
 */
package com.ixlato.flu.otto.api;

public class UserUpdateFailureEvent extends ApiServiceFailureEvent {

    private int updateType;

    /**
     * The single int here is the update type, not a failure code, so failureResult stays 0. With
     * two ints, the first is the failure code and the second is the update type.
     */
    public UserUpdateFailureEvent(int updateType) {
        this.updateType = updateType;
    }

    public UserUpdateFailureEvent(int failureResult, int updateType) {
        super(failureResult);
        this.updateType = updateType;
    }

    public UserUpdateFailureEvent(int failureResult, int responseCode, int updateType) {
        super(failureResult, responseCode);
        this.updateType = updateType;
    }

    public UserUpdateFailureEvent(int failureResult, String message, int updateType) {
        super(failureResult, message);
        this.updateType = updateType;
    }

    public int getUpdateType() {
        return updateType;
    }

}
