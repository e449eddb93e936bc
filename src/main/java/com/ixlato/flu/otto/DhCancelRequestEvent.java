/*
 * Holds a group name and a tag, read back through getters with no setters; the one-argument
 * constructor sets the tag to an empty string instead of leaving it null.
 */
package com.ixlato.flu.otto;

public class DhCancelRequestEvent {

    private String groupName;
    private String tag;

    public DhCancelRequestEvent(String groupName, String tag) {
        this.groupName = groupName;
        this.tag = tag;
    }

    public DhCancelRequestEvent(String groupName) {
        this.groupName = groupName;
        this.tag = "";
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTag() {
        return tag;
    }

}
