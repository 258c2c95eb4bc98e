/*
 * Friend and group operations of the web service. EtClient hands out a WebImpl for them, and each
 * call returns its result directly rather than through a callback.
 */
package com.garvavan.et.client.api;

import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.client.domain.UserInfo;

import java.util.List;

/**
 * Friends and groups kept by the web service. Failures are thrown as EtRuntimeException.
 */
public interface FriendService {
    ResultEntity addFriend(String uid, String friendId, int notify);

    ResultEntity removeFriend(String uid, String friendId, int notify);

    List<UserInfo> getFriendList(String uid);

    GroupInfo createGroup(String uid, String groupName, List userIdList);

    List<GroupInfo> getGroupList(String uid);

    GroupInfo quitGroup(String groupId, String uid);

    List<UserInfo> addGroupMembers(String groupId, List userList);

    /**
     * Unlike addGroupMembers, removal also takes the acting uid, as the first argument.
     */
    List<UserInfo> removeGroupMembers(String uid, String groupId, List userList);

    List<UserInfo> getGroupMembers(String groupId, String uid);
}
