/*
 * Holds one boolean, fixed at construction and read through shouldShow.
 */
package com.ixlato.flu.otto;

public class SurveyProgressEvent {

    private boolean show;

    public SurveyProgressEvent(boolean show) {
        this.show = show;
    }

    public boolean shouldShow() {
        return show;
    }
    
}
