/*
 * Carries the User passed at construction; the getter returns that same reference, so any change
 * to the user is seen by every holder.
 */
package com.ixlato.flu.otto;

import com.ixlato.flu.data.User;

public class SurveySymptomSubmittedEvent {

    private User userSubmitted;

    public SurveySymptomSubmittedEvent(User userSubmitted) {
        this.userSubmitted = userSubmitted;
    }

    public User getUserSubmitted() {
        return this.userSubmitted;
    }

}
