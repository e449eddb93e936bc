/*
 * Holds the list of selected users by reference; the getter returns the list passed in, not a
 * copy.
 */
package com.ixlato.flu.otto;

import com.ixlato.flu.data.User;

import java.util.List;

public class UsersSelectedEvent {

    private List<User> selectedUsers;

    public UsersSelectedEvent(List<User> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public List<User> getSelectedUsers() {
        return selectedUsers;
    }

}
