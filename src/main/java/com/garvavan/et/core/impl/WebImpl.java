/*
 * Wraps the web service's friend and group endpoints. Each method builds a flat JSON body, posts
 * it to a fixed path and turns the answer's data field into UserInfo or GroupInfo objects.
 * addFriend and removeFriend go through post and return every answer, error codes included, as a
 * ResultEntity. All other methods go through call, so a code other than "0" throws before any
 * parsing.
 */
package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.api.FriendService;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.client.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends and groups through the web service (paths under /friend and /group).
 */
public class WebImpl extends BaseWebImpl implements FriendService {

    public WebImpl(ClientSession session) {
        super(session);
    }

    /**
     * Builds a body from alternating keys and values: body("uid", "u1", "notify", 1) gives
     * {"uid":"u1","notify":1}. An odd number of arguments throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    private static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * The answer's data is the friend that was added.
     */
    @Override
    public ResultEntity addFriend(String uid, String friendId, int notify) {
        // Uses post rather than call, so a failed add still comes back as a ResultEntity carrying
        // the service's code and text.
        JSONObject answer = post("/friend/add", body("uid", uid, "friendId", friendId, "notify", notify));
        String data = answer.getString("data");
        // Without data the entity holds only code, message and raw JSON; with data, the parsed
        // UserInfo is also put under "friend".
        return data == null ? result(answer) : result(answer).putData("friend", JSON.parseObject(data, new TypeReference<UserInfo>() {}));
    }

    /**
     * The answer's data is the friend that was removed.
     */
    @Override
    public ResultEntity removeFriend(String uid, String friendId, int notify) {
        JSONObject answer = post("/friend/remove", body("uid", uid, "friendId", friendId, "notify", notify));
        String data = answer.getString("data");
        // Same shape as addFriend: the removed friend goes under "friend" only when the answer has
        // data.
        return data == null ? result(answer) : result(answer).putData("friend", JSON.parseObject(data, new TypeReference<UserInfo>() {}));
    }

    @Override
    public List<UserInfo> getFriendList(String uid) {
        // data is read as a JSON array of users; an error code has already thrown inside call.
        return JSON.parseObject(call("/friend/list", body("uid", uid)).getString("data"), new TypeReference<ArrayList<UserInfo>>() {});
    }

    @Override
    public GroupInfo createGroup(String uid, String groupName, List userIdList) {
        // userIdList is sent as the "members" array, and the answer's data is parsed as the
        // created group.
        return JSON.parseObject(call("/group/create", body("uid", uid, "groupName", groupName, "members", userIdList))
                .getString("data"), new TypeReference<GroupInfo>() {});
    }

    @Override
    public List<GroupInfo> getGroupList(String uid) {
        return JSON.parseObject(call("/group/list", body("uid", uid)).getString("data"), new TypeReference<ArrayList<GroupInfo>>() {});
    }

    @Override
    public GroupInfo quitGroup(String groupId, String uid) {
        // Arguments come as groupId then uid, and the answer's data is read back as a single
        // GroupInfo.
        return JSON.parseObject(call("/group/quit", body("groupId", groupId, "uid", uid)).getString("data"),
                new TypeReference<GroupInfo>() {});
    }

    @Override
    public List<UserInfo> addGroupMembers(String groupId, List userList) {
        // userList is sent as "members" with no uid, and the answer's data is read as a list of
        // UserInfo.
        return JSON.parseObject(call("/group/addMembers", body("groupId", groupId, "members", userList))
                .getString("data"), new TypeReference<ArrayList<UserInfo>>() {});
    }

    @Override
    public List<UserInfo> removeGroupMembers(String uid, String groupId, List userList) {
        // Unlike addGroupMembers, this sends the acting uid along with the group and members.
        return JSON.parseObject(call("/group/removeMembers", body("uid", uid, "groupId", groupId, "members", userList))
                .getString("data"), new TypeReference<ArrayList<UserInfo>>() {});
    }

    @Override
    public List<UserInfo> getGroupMembers(String groupId, String uid) {
        // Arguments come as groupId then uid, and the answer's data is read as a list of UserInfo.
        return JSON.parseObject(call("/group/members", body("groupId", groupId, "uid", uid)).getString("data"),
                new TypeReference<ArrayList<UserInfo>>() {});
    }
}
