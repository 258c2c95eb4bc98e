/*
 * Wraps a Paho asynchronous MQTT client for one user. connect() builds the client from the
 * session; once the broker accepts, it subscribes the user's chat and file-notice topics and marks
 * the user online. Incoming messages pass through dispatch(), which routes by topic prefix to the
 * status, file or plain receive listener. Send, subscribe and state calls check isConnected()
 * first and report through ICallback, with relay() adapting Paho's action listeners. The connect
 * callback and listeners are read on Paho's threads, so set them before connect(), and call
 * connect() before any other network call.
 */
package com.garvavan.et.client;

import com.alibaba.fastjson.JSON;
import com.garvavan.et.client.api.FriendService;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.callback.IFileReceiveListener;
import com.garvavan.et.client.callback.IReceiveListener;
import com.garvavan.et.client.callback.IUserStatusListener;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.EtMsg;
import com.garvavan.et.common.enums.DeliveryType;
import com.garvavan.et.core.impl.ChannelType;
import com.garvavan.et.core.impl.WebImpl;
import com.garvavan.et.exception.EtRuntimeException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * The messaging client over MQTT. Client id = the uid (the session's user name), user name =
 * appKey, password = secretKey. Topics (ChannelType): chat "chat/<to>/@<from>", file notices
 * "sfile/<to>", presence the retained "state/<uid>" = "1"/"0" (the will sets "0").
 */
public class EtClient {

    /**
     * Supplies every setting the client reads: the user name used as client id, the app and secret
     * keys, clean session, keep-alive, and the serverIp, serverPort and connectionTimeout entries.
     */
    private final ClientSession session;
    /**
     * Null until connect(); each connect() replaces it with a new client, while reconnect() reuses
     * the current one.
     */
    private MqttAsyncClient mqttClient;
    /**
     * Gets the outcome of connect() and reconnect(), including the first subscribe and the online
     * publish.
     */
    private ICallback<Void> connectCallback;
    private IReceiveListener receiveListener;
    private IUserStatusListener userStatusListener;
    private IFileReceiveListener fileReceiveListener;
    private FriendService friendService;

    EtClient(ClientSession session) {
        this.session = session;
    }

    /**
     * The session's user name serves as the MQTT client id and as the last segment of this user's
     * topics.
     */
    private String uid() {
        return session.getUserName();
    }

    public void setConnectCallback(ICallback<Void> connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setReceiveListener(IReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setUserStatusListener(IUserStatusListener userStatusListener) {
        this.userStatusListener = userStatusListener;
    }

    public void setFileReceiveListener(IFileReceiveListener fileReceiveListener) {
        this.fileReceiveListener = fileReceiveListener;
    }

    /**
     * Synchronized so that two first calls cannot each build a WebImpl; both get the same
     * instance.
     */
    public synchronized FriendService getFriendService() {
        if (friendService == null) {
            friendService = new WebImpl(session);
        }
        return friendService;
    }

    public EtClient getMqttClient() {
        return this;
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Connects to the server in the session (serverIp, serverPort); the result goes to the connect
     * callback.
     */
    public void connect() {
        try {
            String uri = "tcp://" + session.get("serverIp") + ":" + session.get("serverPort");
            // In-memory persistence holds QoS 1 in-flight state only for the life of this process.
            mqttClient = new MqttAsyncClient(uri, uid(), new MemoryPersistence());
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (receiveListener != null) {
                        receiveListener.connectionLost(cause);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Runs on Paho's callback thread, so further messages wait until the listener
                    // returns.
                    dispatch(topic, message.getPayload());
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // Asynchronous: the result arrives later through connectListener(), not through this
            // method.
            mqttClient.connect(options(), null, connectListener());
        } catch (MqttException | RuntimeException e) {
            // RuntimeException is caught as well, so a URI the constructor rejects reaches the
            // connect callback rather than the caller.
            connectCallback.onFailure(null, e);
        }
    }

    public void reconnect() {
        // Before the first connect() there is nothing to reconnect, and no callback is made.
        if (mqttClient == null) {
            return;
        }
        try {
            // Reuses the client and its callback but builds fresh options, so changed credentials
            // or timeouts in the session take effect.
            mqttClient.connect(options(), null, connectListener());
        } catch (MqttException e) {
            connectCallback.onFailure(null, e);
        }
    }

    private MqttConnectOptions options() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(session.getAppKey());
        String secret = session.getSecretKey();
        // A missing secret becomes an empty password, not null.
        options.setPassword(secret == null ? new char[0] : secret.toCharArray());
        // Only an explicit TRUE requests a clean session, and null counts as false. The broker
        // then keeps subscriptions and queued QoS 1 messages across connections, which
        // requestOffline() relies on.
        options.setCleanSession(Boolean.TRUE.equals(session.getCleanSessionStatus()));
        // The Short is unboxed here, so the session must hold a keep-alive value, in seconds.
        options.setKeepAliveInterval(session.getKeepAlive());
        // Paho refuses a publish (32202) while 10, its default, await their acknowledgement; a
        // burst of frames is more than that. As many as the app's send queue holds.
        options.setMaxInflight(1000);
        Integer timeout = session.get("connectionTimeout");
        if (timeout != null) {
            options.setConnectionTimeout(timeout);
        }
        // If the link drops without a clean disconnect, the broker publishes this retained "0" on
        // the user's state topic, so watchers see the user go offline.
        options.setWill(ChannelType.STATE.getCode() + uid(), "0".getBytes(StandardCharsets.UTF_8), 1, true);
        return options;
    }

    private IMqttActionListener connectListener() {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                try {
                    // The single-level wildcard accepts chat/<uid>/@<sender> from any sender; the
                    // file topic is matched exactly. Both use QoS 1.
                    mqttClient.subscribe(new String[]{ChannelType.CHAT.getCode() + uid() + "/+", ChannelType.SFILE.getCode() + uid()},
                            new int[]{1, 1});
                    // Retained, so a later subscriber learns at once that the user is online; it
                    // overwrites any earlier "0".
                    mqttClient.publish(ChannelType.STATE.getCode() + uid(), "1".getBytes(StandardCharsets.UTF_8), 1, true);
                    // Called right after issuing the subscribe and the publish, without waiting
                    // for their acknowledgements.
                    connectCallback.onSuccess(null);
                } catch (MqttException e) {
                    connectCallback.onFailure(null, e);
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable error) {
                // Paho may give no cause; code 1109, which ErrorCode names "connect failed", is
                // used instead.
                connectCallback.onFailure(null, error != null ? error : new EtRuntimeException(1109));
            }
        };
    }

    /**
     * The order of the prefix checks decides the route: state topics first, then file notices.
     * Everything else, including chat and topics from subscribe(), goes to the receive listener as
     * raw bytes.
     */
    private void dispatch(String topic, byte[] payload) {
        if (topic.startsWith(ChannelType.STATE.getCode())) {
            if (userStatusListener != null) {
                userStatusListener.concernOnlineStatus(topic.substring(ChannelType.STATE.getCode().length()),
                        new String(payload, StandardCharsets.UTF_8));
            }
        } else if (topic.startsWith(ChannelType.SFILE.getCode())) {
            if (fileReceiveListener != null) {
                // Parsed only when a file listener exists; the payload is the JSON of a
                // DocumentInfo.
                DocumentInfo info = JSON.parseObject(new String(payload, StandardCharsets.UTF_8), DocumentInfo.class);
                // Type 2 (REQUEST) asks the receiver to check a file. Any other type, including
                // PUSH 1 or a missing field read as 0, counts as received.
                if (info.getType() == DeliveryType.REQUEST.getCode()) {
                    fileReceiveListener.onCheckingFile(info.getSender(), info);
                } else {
                    fileReceiveListener.onReceived(info.getSender(), info);
                }
            }
        } else if (receiveListener != null) {
            receiveListener.onMessage(topic, payload);
        }
    }

    /**
     * Hands the same value to either path; with a null callback the result is dropped.
     */
    private static IMqttActionListener relay(final ICallback callback, final Object value) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable error) {
                if (callback != null) {
                    callback.onFailure(value, error);
                }
            }
        };
    }

    /**
     * Fails with code 1107, which ErrorCode names "connection lost".
     */
    private static void notConnected(ICallback callback, Object value) {
        if (callback != null) {
            callback.onFailure(value, new EtRuntimeException(1107, "not connected"));
        }
    }

    public void publish(String topic, int qos, byte[] payload, ICallback<EtMsg> callback) {
        // Built before the connection check so that even the not-connected failure carries the
        // message, stamped with this user as sender.
        EtMsg msg = new EtMsg().setTopic(topic).setQos(qos).setPayload(payload).setSendUserId(uid());
        if (!isConnected()) {
            notConnected(callback, msg);
            return;
        }
        try {
            mqttClient.publish(topic, payload, qos, false, null, relay(callback, msg));
        } catch (MqttException e) {
            callback.onFailure(msg, e);
        }
    }

    public void chatTo(String peer, byte[] payload, ICallback<EtMsg> callback) {
        // When alice chats to bob, this publishes on chat/bob/@alice, which matches bob's
        // chat/bob/+ subscription and names the sender.
        publish(ChannelType.CHAT.getCode() + peer + "/@" + uid(), 1, payload, callback);
    }

    public void sendMessage(String topic, String payload, int qos, String alias, ICallback<EtMsg> callback) {
        publish(topic, qos, payload.getBytes(StandardCharsets.UTF_8), callback);
    }

    public void subscribe(String topic, ICallback<Void> callback) {
        if (!isConnected()) {
            notConnected(callback, null);
            return;
        }
        try {
            // Always QoS 1, whatever the session's default QoS is.
            mqttClient.subscribe(topic, 1, null, relay(callback, null));
        } catch (MqttException e) {
            callback.onFailure(null, e);
        }
    }

    public void unsubscribe(String topic, ICallback<Void> callback) {
        if (!isConnected()) {
            notConnected(callback, null);
            return;
        }
        try {
            mqttClient.unsubscribe(topic, null, relay(callback, null));
        } catch (MqttException e) {
            callback.onFailure(null, e);
        }
    }

    /**
     * Presence changes of the user come to the status listener.
     */
    public void stateSubscribe(String userName, ICallback<EtMsg> callback) {
        EtMsg msg = new EtMsg().setTopic(ChannelType.STATE.getCode() + userName);
        subscribe(msg.getTopic(), about(msg, callback));
    }

    public void stateUnsubscribe(String userName, ICallback<EtMsg> callback) {
        EtMsg msg = new EtMsg().setTopic(ChannelType.STATE.getCode() + userName);
        unsubscribe(msg.getTopic(), about(msg, callback));
    }

    /**
     * The result of a (un)subscription, told as the message it was about.
     */
    private static ICallback<Void> about(final EtMsg msg, final ICallback<EtMsg> callback) {
        return new ICallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                callback.onSuccess(msg);
            }

            @Override
            public void onFailure(Void value, Throwable error) {
                callback.onFailure(msg, error);
            }
        };
    }

    /**
     * Asks for the user's presence once: subscribing anew makes the server send the retained
     * state again, which comes to the status listener.
     */
    public void peerState(final String userName, final ICallback<EtMsg> callback) {
        final EtMsg msg = new EtMsg().setTopic(ChannelType.STATE.getCode() + userName);
        // First drops any current subscription so the next subscribe counts as new. If this fails,
        // no subscribe is tried and the callback gets msg with the error.
        unsubscribe(msg.getTopic(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                // The fresh subscription makes the broker resend the retained state to the status
                // listener; callback only reports the subscribe.
                stateSubscribe(userName, callback);
            }

            @Override
            public void onFailure(Void value, Throwable error) {
                callback.onFailure(msg, error);
            }
        });
    }

    /**
     * The server keeps the messages of a session without clean start; subscribing the chat
     * channel again has it deliver them.
     */
    public void requestOffline() {
        if (isConnected()) {
            try {
                mqttClient.subscribe(ChannelType.CHAT.getCode() + uid() + "/+", 1);
            } catch (MqttException e) {
                // Errors are only printed, and the caller is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks this user offline, then disconnects.
     */
    public void disconnect(ICallback<Void> callback) {
        if (!isConnected()) {
            notConnected(callback, null);
            return;
        }
        try {
            // Published explicitly because a clean disconnect makes the broker discard the will;
            // without it, watchers would keep seeing "1".
            mqttClient.publish(ChannelType.STATE.getCode() + uid(), "0".getBytes(StandardCharsets.UTF_8), 1, true);
            // The callback reports only the disconnect result; the offline publish is not awaited.
            mqttClient.disconnect(null, relay(callback, null));
        } catch (MqttException e) {
            callback.onFailure(null, e);
        }
    }
}
