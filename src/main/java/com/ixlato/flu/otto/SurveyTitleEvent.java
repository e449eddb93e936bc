/*
 * Holds one title string, fixed at construction and read through getTitle.
 */
package com.ixlato.flu.otto;

public class SurveyTitleEvent {

    private String title;

    public SurveyTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
