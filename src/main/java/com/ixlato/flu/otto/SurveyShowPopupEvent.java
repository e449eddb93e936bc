/*
 * Holds a show flag and a submitAll flag, both read through should-prefixed accessors and never
 * changed after construction.
 */
package com.ixlato.flu.otto;

public class SurveyShowPopupEvent {

    private boolean show;
    private boolean submitAll;

    /**
     * submitAll is not assigned here, so it keeps Java's default of false.
     */
    public SurveyShowPopupEvent(boolean show) {
        this.show = show;
    }

    public SurveyShowPopupEvent(boolean show, boolean submitAll) {
        this.show = show;
        this.submitAll = submitAll;
    }

    public boolean shouldShow() {
        return show;
    }

    public boolean shouldSubmitAll() {
        return submitAll;
    }
    
}
