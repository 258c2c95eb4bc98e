package com.garvavan.et.client.api;

import com.garvavan.et.client.domain.UserInfo;

import java.util.List;

/**
 * ClientFactory.createUserInfoQuery implements this with WebImpl.
 */
public interface UserInfoQuery {
    /**
     * Registers the users; the server gives each its userid.
     */
    List<UserInfo> registerUsers(List<UserInfo> users);
}
