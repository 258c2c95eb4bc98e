package com.garvavan.et.client.domain;

/**
 * A user of the cloud service; userid is given by the server at registration.
 */
public class UserInfo {
    /**
     * Null until registration fills it. The one-argument constructor sets only the name.
     */
    private String userid;
    private String userName;

    public UserInfo() {
    }

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
