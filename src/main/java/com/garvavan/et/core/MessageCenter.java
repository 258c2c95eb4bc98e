/*
 * Passes events from the network connections on to the context's callback. The callback is read
 * fresh from the context on every event, so a callback set later still takes effect, and events
 * are dropped while none is set. Incoming messages are sorted by the status code that
 * MqttNetworkConnect gave them.
 */
package com.garvavan.et.core;

import com.garvavan.et.ErrorCode;
import com.garvavan.et.ISDKContextCallback;
import com.garvavan.et.Message;
import com.garvavan.et.MessageType;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.core.impl.ChannelType;

/**
 * Hands what the connections receive on to the context's callback.
 */
public class MessageCenter {

    private final SDKContext sdkContext;
    /**
     * Set when the MQTT connection succeeds, to the connection info of the user who connected.
     */
    private volatile ConnectionInfo user;

    MessageCenter(SDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    private ISDKContextCallback callback() {
        return sdkContext.callback;
    }

    /**
     * Called from the MQTT connect success callback, so the context's MQTT connection is the one
     * that has just connected.
     */
    void onMqttConnected(MqttNetworkConnect connect) {
        sdkContext.connection = connect;
    }

    void setUser(ConnectionInfo user) {
        this.user = user;
    }

    void onOnlineStatus(String userId, String status) {
        if (callback() != null) {
            callback().onPeerState(userId, status);
        }
    }

    void onFileReceived(ConnectionInfo user, String sender, DocumentInfo info) {
        if (callback() != null) {
            callback().onFileReceived(sender, info);
        }
    }

    void onConnectionError(ConnectionInfo user, int code) {
        if (callback() != null) {
            // The server is null when no connection info is given, and the reason text comes from
            // ErrorCode for the same code.
            callback().onBroken(user == null ? null : user.getServer(), code, ErrorCode.getErrorReason(code));
        }
    }

    /**
     * Status 0: a chat from the alias; 1: a publish on the topic; 5: a group or plain topic.
     */
    void onMessageReceived(ConnectionInfo user, Message2 message) {
        if (callback() == null) {
            return;
        }
        switch (message.getStatus()) {
            case 0:
                callback().onMessage(MessageType.CHAT_TO, message.getAlias(), new Message(message.getPayload()));
                break;
            case 1:
                // For status 1 the topic arrives with its "p@" prefix already stripped.
                callback().onMessage(MessageType.PUBLISH, message.getTopic(), new Message(message.getPayload()));
                break;
            default:
                // Status 5 and any other unknown status: a topic that starts with the group
                // channel code is reported as GROUP, and any other topic as PUBLISH, both with the
                // full topic.
                String topic = message.getTopic();
                MessageType type = topic.startsWith(ChannelType.GROUP.getCode()) ? MessageType.GROUP : MessageType.PUBLISH;
                callback().onMessage(type, topic, new Message(message.getPayload()));
                break;
        }
    }

    /**
     * A connection reports its state: any code here means it is broken.
     */
    public void notifyStatus(ConnectionInfo info, int code) {
        onConnectionError(info, code);
    }
}
