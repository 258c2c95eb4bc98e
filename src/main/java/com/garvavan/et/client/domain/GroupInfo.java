/*
 * Plain data of a group as returned by FriendService, with the owner and the members held as
 * strings.
 */
package com.garvavan.et.client.domain;

import java.util.List;

/**
 * A group of users kept by the web service.
 */
public class GroupInfo {
    private String groupId;
    private String groupName;
    private String owner;
    /**
     * Null until set; setMembers stores the given list itself and does not copy it.
     */
    private List<String> members;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
