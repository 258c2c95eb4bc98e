/*
 * Mutable message holder filled through chained setters, each of which returns the same instance.
 * Only the topic and payload can be read back. toString prints every field, with the payload shown
 * byte by byte.
 */
package com.garvavan.et.client.domain;

import java.util.Arrays;

public class EtMsg {
    private String msgId;
    private String topic;
    /**
     * Kept as the very array passed to setPayload, so later changes to that array show through
     * getPayload and toString.
     */
    private byte[] payload;
    /**
     * Any int is accepted; the setter checks no range.
     */
    private int qos;

    // 发送该消息的用户ID
    private String sendUserId;

    public EtMsg setQos(int qos) {
        this.qos = qos;
        return this;
    }

    public EtMsg setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public EtMsg setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public EtMsg setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public EtMsg setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
        return this;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "EtMsg [msgId=" + msgId + ", topic=" + topic + ", payload=" + Arrays.toString(payload) + ", qos=" + qos + ", sendUserId="
                + sendUserId + "]";
    }

}
