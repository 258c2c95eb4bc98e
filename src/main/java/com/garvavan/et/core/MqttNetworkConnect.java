package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.IActionListener;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.Message;
import com.garvavan.et.Server;
import com.garvavan.et.client.ClientFactory;
import com.garvavan.et.client.EtClient;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.core.impl.FileImpl;
import com.garvavan.et.util.Logger2;
import com.garvavan.et.util.LoggerFactory2;

import java.util.List;

/**
 * The wide-area connection: an MQTT client to the server that the balance server named.
 * Every operation runs on the context's worker threads and reports through its listener.
 */
public class MqttNetworkConnect {

    static String TAG = MqttNetworkConnect.class.getSimpleName();

    Logger2 logger = LoggerFactory2.getLogger("java");
    MessageCenter receiveListener;
    ConnectionInfo user;
    IActionListener connectListener;
    EtClient client;
    SDKContext context;
    private final Server server;
    private final ConnectOptions options;
    private FileImpl fileImpl;

    MqttNetworkConnect(SDKContext context, Server server, ConnectOptions options, MessageCenter receiveListener) {
        this.context = context;
        this.server = server;
        this.options = options;
        this.receiveListener = receiveListener;
        this.user = new ConnectionInfo(context.getContextParameters().getUid(), server);
    }

    void initClient() {
        ClientConfig config = new ClientConfig();
        config.setAppKey(context.getContextParameters().getAppKey())
                .setSecretKey(context.getContextParameters().getSecretKey())
                .setUserName(context.getContextParameters().getUid())
                .setKeepAlive(options.getKeepAliveInterval())
                .setCleanSessionStatus(options.getCleanSession())
                .setLbIp(context.getContextParameters().getBlanceServerAddress())
                .setLbPort(context.getContextParameters().getBlanceServerPort())
                .put("connectionTimeout", options.getConnectionTimeout())
                .put("serverIp", server.getIp())
                .put("serverPort", server.getPort());
        client = new ClientFactory().createClient(config);
        client.setConnectCallback(new MqttNetworkConnect$1(this));
        client.setReceiveListener(new MqttNetworkConnect$2(this));
        client.setUserStatusListener(new MqttNetworkConnect$3(this));
        client.setFileReceiveListener(new MqttNetworkConnect$4(this));
        fileImpl = new FileImpl(client, config);
    }

    boolean isConnected() {
        return client != null && client.isConnected();
    }

    void connect(IActionListener listener) {
        connectListener = listener;
        context.execute(new MqttNetworkConnect$5(this));
    }

    void reConnect(IActionListener listener) {
        connectListener = listener;
        context.execute(new MqttNetworkConnect$24(this));
    }

    void disconnect(IActionListener listener) {
        if (client == null) {
            listener.onFailure(new com.garvavan.et.ErrorInfo(1002));
            return;
        }
        client.disconnect(new MqttNetworkConnect$13(this, listener));
    }

    void publish(String topic, int qos, Message message, IActionListener listener) {
        client.publish(topic, qos, message.getPayload(), new MqttNetworkConnect$6(this, listener));
    }

    void chatTo(String peer, Message message, IActionListener listener) {
        client.chatTo(peer, message.getPayload(), new MqttNetworkConnect$7(this, listener));
    }

    /**
     * Like chatTo; the listener hears when the server has taken the message.
     */
    void chatToEx(String peer, Message message, IActionListener listener) {
        client.chatTo(peer, message.getPayload(), receipt(listener));
    }

    void subscribe(String topic, IActionListener listener) {
        client.subscribe(topic, new MqttNetworkConnect$8(this, listener));
    }

    void unsubscribe(String topic, IActionListener listener) {
        client.unsubscribe(topic, new MqttNetworkConnect$9(this, listener));
    }

    void publishToGroup(String groupId, int qos, Message message, IActionListener listener) {
        client.publish(com.garvavan.et.core.impl.ChannelType.GROUP.getCode() + groupId, qos, message.getPayload(),
                new MqttNetworkConnect$14(this, listener));
    }

    void stateSubscribe(String userName, IActionListener listener) {
        client.stateSubscribe(userName, new MqttNetworkConnect$10(this, listener));
    }

    void stateUnsubscribe(String userName, IActionListener listener) {
        client.stateUnsubscribe(userName, new MqttNetworkConnect$11(this, listener));
    }

    void peerState(String userName, IActionListener listener) {
        client.peerState(userName, receipt(listener));
    }

    private MqttNetworkConnect$25 receipt(IActionListener listener) {
        return new MqttNetworkConnect$25(this, listener);
    }

    void requestOfflineMessage() {
        client.requestOffline();
    }

    void fileTo(String receiverId, String filePath, FileCallBack callBack) {
        fileImpl.sendFile(receiverId, filePath, callBack);
    }

    void fileFrom(String userName, String docId, IActionListener listener) {
        fileImpl.fileFrom(userName, docId, new MqttNetworkConnect$12(this, listener));
    }

    void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack) {
        fileImpl.downloadFile(documentInfo, savePath, callBack);
    }

    void addFriend(String friendId, boolean notify, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$15(this, friendId, notify, listener));
    }

    void removeFriend(String friendId, boolean notify, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$16(this, friendId, notify, listener));
    }

    void getFriendList(IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$17(this, listener));
    }

    void createGroup(String groupName, List<String> members, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$18(this, groupName, members, listener));
    }

    void getGroupList(IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$19(this, listener));
    }

    void quitGroup(String groupId, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$20(this, groupId, listener));
    }

    void addGroupMembers(String groupId, List<String> members, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$21(this, groupId, members, listener));
    }

    void removeGroupMembers(String groupId, List<String> members, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$22(this, groupId, members, listener));
    }

    void getGroupMembers(String groupId, IFriendsActionListener listener) {
        context.execute(new MqttNetworkConnect$23(this, groupId, listener));
    }
}
