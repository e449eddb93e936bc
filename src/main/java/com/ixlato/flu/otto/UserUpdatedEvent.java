/*
 * Carries an int saveType passed in unchanged; this class gives the value no meaning of its own.
 */
package com.ixlato.flu.otto;

public class UserUpdatedEvent {

    private int saveType;

    public UserUpdatedEvent(int saveType) {
        this.saveType = saveType;
    }

    public int getSaveType() {
        return saveType;
    }

}
