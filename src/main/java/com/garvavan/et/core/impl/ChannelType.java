package com.garvavan.et.core.impl;

/**
 * Topic prefixes of the SDK's channels. A chat topic is "chat/<receiver>/@<sender>"; a file notice
 * goes to "sfile/<receiver>"; a peer's presence is the retained "state/<uid>" ("1" or "0"); a group
 * message goes to "group/<groupId>".
 */
public enum ChannelType {
    /**
     * Each code ends with "/", so callers append the id directly, e.g. "sfile/" + "u1" gives
     * "sfile/u1".
     */
    CHAT("chat/"),
    SFILE("sfile/"),
    STATE("state/"),
    GROUP("group/");

    private final String code;

    ChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
