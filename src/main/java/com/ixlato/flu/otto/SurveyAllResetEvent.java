/*
 * Reports whether an operation succeeded, plus a separate isReset flag; both are fixed at
 * construction.
 */
package com.ixlato.flu.otto;

public class SurveyAllResetEvent {

    private boolean success;
    private boolean isReset;

    /**
     * Defaults isReset to false, so an event that reports only success reads as a non-reset
     * outcome.
     */
    public SurveyAllResetEvent(boolean success) {
        this.success = success;
        this.isReset = false;
    }

    public SurveyAllResetEvent(boolean success, boolean isReset) {
        this.success = success;
        this.isReset = isReset;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isReset() {
        return isReset;
    }

}
