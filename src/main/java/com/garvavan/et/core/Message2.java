package com.garvavan.et.core;

/**
 * 消息实体
 */
public class Message2 {

    /**
     * Defaults apply when a setter is never called: status 0, empty address, alias and topic, QoS
     * 1, and msgId -1. Payload starts as null, so readers must handle a message with no content.
     */
    private int status = 0;
    private String address = "";
    private String alias = "";
    private String topic = "";
    private int qos = 1;
    private int msgId = -1;
    private byte[] payload;

    /**
     * 获取消息状态
     * @return 消息状态码
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置消息状态码
     * @param status 消息状态码
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置目标应用地址
     * @param address 目标应用地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取消息服务质量
     * @return 消息服务质量
     */
    public int getQos() {
        return qos;
    }

    /**
     * 设置消息服务质量
     * @param qos 消息服务质量
     */
    public void setQos(int qos) {
        this.qos = qos;
    }

    /**
     * 设置逻辑通道
     * @param alias 通道名称
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取消息id
     * @return 消息id
     */
    public int getMsgId() {
        return msgId;
    }

    /**
     * 获取目标地址
     * @return 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置消息id
     * @param msgId 消息id
     */
    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * 获取逻辑通道名称
     * @return 通道名称
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 获取消息内容
     * @return 消息内容
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * 获取消息主题
     * @return 消息主题
     */
    public String getTopic() {
        return topic;
    }

    /**
     * 设置消息内容
     * @param payload 消息内容
     */
    public void setPayload(byte[] payload) {
        // The array is stored by reference, not copied, so later changes by the caller show
        // through getPayload.
        this.payload = payload;
    }

    /**
     * 设置消息主题
     * @param topic 消息主题
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }
}
