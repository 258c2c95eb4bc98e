/*
 * Wraps an EtClient built from the context's parameters and the connect options. Each SDK
 * operation becomes a client call whose callback is mapped onto an IActionListener or
 * IFriendsActionListener, with a fixed error code per operation. connect runs on the context's
 * executor: initClient builds the client and its FileImpl and installs the listeners, then the
 * client connects, and on success MessageCenter records this connection in the context. Incoming
 * topics are sorted into chat, publish or other messages and handed to MessageCenter, as are lost
 * connections, peer states and received files. Messaging calls use the client on the caller's
 * thread and need initClient to have run first, while friend and group calls run as executor tasks
 * around blocking service calls.
 */
package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.Message;
import com.garvavan.et.Server;
import com.garvavan.et.client.ClientFactory;
import com.garvavan.et.client.EtClient;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.callback.IFileReceiveListener;
import com.garvavan.et.client.callback.IReceiveListener;
import com.garvavan.et.client.callback.IUserStatusListener;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.EtMsg;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.et.core.impl.ChannelType;
import com.garvavan.et.core.impl.FileImpl;
import com.garvavan.et.exception.EtRuntimeException;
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
    /**
     * The context's MessageCenter, which receives every connection event and incoming message from
     * this connection.
     */
    MessageCenter receiveListener;
    /**
     * Built at construction from the context's uid and the chosen server, and sent along with each
     * event to MessageCenter.
     */
    ConnectionInfo user;
    /**
     * Holds the listener of the latest connect or reConnect call, and the connect callback reads
     * it. A second call replaces the first caller's listener before that caller has heard back.
     */
    IActionListener connectListener;
    /**
     * Stays null until initClient runs on the executor. Operations that call it directly need that
     * to have happened.
     */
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

    /**
     * Builds a new client on every call. The config carries the app credentials and uid, the
     * keep-alive and clean-session values from the options, the balance server address, and the
     * chosen server's ip and port with the connection timeout.
     */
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
        client.setConnectCallback(new ICallback<Void>() {
            public void onSuccess(Void unused) {
                logger.info(TAG, "-------------connect mqtt success-----------------");
                // The context gets this connection and MessageCenter gets the user before the
                // caller's listener hears success, so the caller can use the context at once.
                receiveListener.onMqttConnected(MqttNetworkConnect.this);
                receiveListener.setUser(user);
                if (connectListener != null) {
                    connectListener.onSuccess();
                }

            }

            public void onFailure(Void unused, Throwable throwable) {
                logger.info(TAG, "-------------connect mqtt fail-----------------");
                // Every kind of failure reaches the listener as 1109; the cause is only printed.
                throwable.printStackTrace();
                if (connectListener != null) {
                    connectListener.onFailure(new ErrorInfo(1109));
                }

            }
        });
        client.setReceiveListener(new IReceiveListener() {
            public void onMessage(EtMsg msg) {
                // Calls the two-argument onMessage of this same listener.
                this.onMessage(msg.getTopic(), msg.getPayload());
            }

            public void connectionLost(Throwable cause) {
                cause.printStackTrace();
                // An EtRuntimeException with reason 10601 maps to 1301; all other causes map to 1107.
                if (cause instanceof EtRuntimeException && ((EtRuntimeException)cause).getReasonCode() == 10601) {
                    receiveListener.onConnectionError(user, 1301);
                } else {
                    receiveListener.onConnectionError(user, 1107);
                }

            }

            public void onMessage(String topic, byte[] payload) {
                Message2 message = new Message2();
                // The topic must be at least two characters long, because this substring is taken
                // before any check.
                String prefix = topic.substring(0, 2);
                String alias;
                // The chat check comes first, so a topic that contains the chat code counts as
                // chat even when it starts with "p@". The alias is the second '@'-separated part
                // of the topic.
                if (topic.contains(ChannelType.CHAT.getCode())) {
                    alias = topic.split("@")[1];
                    message.setStatus(0);
                    message.setAlias(alias);
                } else if (prefix.equals("p@")) {
                    message.setStatus(1);
                    message.setTopic(topic.substring(2, topic.length()));
                } else {
                    message.setStatus(5);
                    message.setTopic(topic);
                }

                message.setPayload(payload);
                // The address is the id of the user connected on this link.
                message.setAddress(user.getId());
                receiveListener.onMessageReceived(user, message);
            }
        });
        client.setUserStatusListener(new IUserStatusListener() {
            // Peer online states go to MessageCenter, which passes them to the context callback as
            // onPeerState.
            public void concernOnlineStatus(String userId, String status) {
                if (receiveListener != null) {
                    receiveListener.onOnlineStatus(userId, status);
                }

            }
        });
        // Forwards received files to the receive listener for this user, dropped when none is set.
        client.setFileReceiveListener(new IFileReceiveListener() {
            public void onReceived(String sender, DocumentInfo info) {
                if (receiveListener != null) {
                    receiveListener.onFileReceived(user, sender, info);
                }
            }

            // Files still being checked produce no event.
            public void onCheckingFile(String sender, DocumentInfo info) {
            }
        });
        // FileImpl gets the same client and config, so file transfers use this connection's
        // settings. It stays null until initClient has run.
        fileImpl = new FileImpl(client, config);
    }

    boolean isConnected() {
        // Returns false until the connect task has built the client.
        return client != null && client.isConnected();
    }

    /**
     * Returns at once. The task builds a new client and starts connecting, and the result arrives
     * through the connect callback, not when the task ends.
     */
    void connect(IActionListener listener) {
        connectListener = listener;
        context.execute(new Runnable() {
            public void run() {
                logger.info(TAG, "+++++++ initing ilink... start");
                initClient();
                logger.info(TAG, "+++++++ connecting ilink... start");
                if (client != null) {
                    client.connect();
                }

                logger.info(TAG, "+++++++ connecting ilink... complete");
            }
        });
    }

    void reConnect(IActionListener listener) {
        // Stored where the connect callback set up in initClient reads it. When no client exists
        // yet the task does nothing.
        connectListener = listener;
        context.execute(new Runnable() {
            public void run() {
                if (client != null) {
                    client.getMqttClient().reconnect();
                }

            }
        });
    }

    /**
     * With no client, the listener fails at once with 1002 on the calling thread. Otherwise it
     * hears through the client's disconnect callback, where a failure is also 1002, with the
     * error's message.
     */
    void disconnect(final IActionListener actionListener) {
        if (client == null) {
            actionListener.onFailure(new ErrorInfo(1002));
            return;
        }
        client.disconnect(new ICallback<Void>() {
            public void onSuccess(Void unused) {
                actionListener.onSuccess();
            }

            public void onFailure(Void unused, Throwable error) {
                actionListener.onFailure(new ErrorInfo(1002, error.getMessage()));
            }
        });
    }

    void publish(String topic, int qos, Message message, IActionListener listener) {
        // Failures are reported as 2010 through receipt.
        client.publish(topic, qos, message.getPayload(), receipt(listener));
    }

    /**
     * Failures reach the listener as 2020 with the error's message.
     */
    void chatTo(String peer, Message message, final IActionListener actionListener) {
        client.chatTo(peer, message.getPayload(), new ICallback<EtMsg>() {
            public void onSuccess(EtMsg msg) {
                actionListener.onSuccess();
            }

            public void onFailure(EtMsg msg, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2020, error.getMessage()));
            }
        });
    }

    /**
     * Like chatTo; the listener hears when the server has taken the message.
     */
    void chatToEx(String peer, Message message, IActionListener listener) {
        // Uses the same receipt as publish, so failures are 2010 rather than chatTo's 2020.
        client.chatTo(peer, message.getPayload(), receipt(listener));
    }

    /**
     * Failures reach the listener as 2030; for unsubscribe they are 2040.
     */
    void subscribe(String topic, final IActionListener actionListener) {
        client.subscribe(topic, new ICallback<Void>() {
            public void onSuccess(Void unused) {
                actionListener.onSuccess();
            }

            public void onFailure(Void unused, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2030, error.getMessage()));
            }
        });
    }

    void unsubscribe(String topic, final IActionListener actionListener) {
        client.unsubscribe(topic, new ICallback<Void>() {
            public void onSuccess(Void unused) {
                actionListener.onSuccess();
            }

            public void onFailure(Void unused, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2040, error.getMessage()));
            }
        });
    }

    void publishToGroup(String groupId, int qos, Message message, final IActionListener actionListener) {
        // The topic is the group channel code followed by groupId, the same prefix MessageCenter
        // uses to report incoming GROUP messages. Failures are 2050.
        client.publish(ChannelType.GROUP.getCode() + groupId, qos, message.getPayload(),
                new ICallback<EtMsg>() {
                    public void onSuccess(EtMsg msg) {
                        actionListener.onSuccess();
                    }

                    public void onFailure(EtMsg msg, Throwable error) {
                        actionListener.onFailure(new ErrorInfo(2050, error.getMessage()));
                    }
                });
    }

    /**
     * Failures are 2060 here and 2070 in stateUnsubscribe.
     */
    void stateSubscribe(String userName, final IActionListener actionListener) {
        client.stateSubscribe(userName, new ICallback<EtMsg>() {
            public void onSuccess(EtMsg msg) {
                actionListener.onSuccess();
            }

            public void onFailure(EtMsg msg, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2060, error.getMessage()));
            }
        });
    }

    void stateUnsubscribe(String userName, final IActionListener actionListener) {
        client.stateUnsubscribe(userName, new ICallback<EtMsg>() {
            public void onSuccess(EtMsg msg) {
                actionListener.onSuccess();
            }

            public void onFailure(EtMsg msg, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2070, error.getMessage()));
            }
        });
    }

    void peerState(String userName, IActionListener listener) {
        client.peerState(userName, receipt(listener));
    }

    /**
     * Shared adapter for publish, chatToEx and peerState. Success passes straight through, and
     * every failure becomes 2010 with the error's message.
     */
    private ICallback<EtMsg> receipt(final IActionListener actionListener) {
        return new ICallback<EtMsg>() {
            public void onSuccess(EtMsg msg) {
                actionListener.onSuccess();
            }

            public void onFailure(EtMsg msg, Throwable error) {
                actionListener.onFailure(new ErrorInfo(2010, error.getMessage()));
            }
        };
    }

    void requestOfflineMessage() {
        client.requestOffline();
    }

    /**
     * Like downloadFile, this goes straight to FileImpl, so initClient must have run first.
     */
    void fileTo(String receiverId, String filePath, FileCallBack callBack) {
        fileImpl.sendFile(receiverId, filePath, callBack);
    }

    /**
     * Failures reach the listener as 3000 with the error's message.
     */
    void fileFrom(String userName, String docId, final IActionListener actionListener) {
        fileImpl.fileFrom(userName, docId, new ICallback<Void>() {
            public void onSuccess(Void unused) {
                actionListener.onSuccess();
            }

            public void onFailure(Void unused, Throwable error) {
                actionListener.onFailure(new ErrorInfo(3000, error.getMessage()));
            }
        });
    }

    void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack) {
        fileImpl.downloadFile(documentInfo, savePath, callBack);
    }

    /**
     * Runs the blocking friend-service call on the executor with the context's uid, sending notify
     * as 1 or 0. A result code of "0" is success, and any other code fails with 4010 and the
     * server's message info. A null result and an EtRuntimeException also fail with 4010.
     */
    void addFriend(final String friendId, final boolean notify, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    ResultEntity data =  client.getFriendService().addFriend(context.getContextParameters().getUid(), friendId, notify ? 1:0);
                    if (data != null) {
                        if ("0".equals(data.getCode())) {
                            actionListener.onSuccess();
                        } else {
                            actionListener.onFailure(new ErrorInfo(4010,data.getMessageInfo()));
                        }

                    } else {
                        actionListener.onFailure(new ErrorInfo(4010,"返回好友信息是null"));
                    }
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4010,  e.getMessage()));
                }

            }
        });
    }

    /**
     * Works the same way as addFriend, with 4020 as the failure code.
     */
    void removeFriend(final String friendId, final boolean notify, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    ResultEntity data = client.getFriendService().removeFriend(context.getContextParameters().getUid(), friendId,  notify ? 1:0);
                    if (data != null) {
                        if ("0".equals(data.getCode())) {
                            actionListener.onSuccess();
                        } else {
                            actionListener.onFailure(new ErrorInfo(4020,data.getMessageInfo()));
                        }

                    } else {
                        actionListener.onFailure(new ErrorInfo(4020,"返回好友信息是null"));
                    }
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4020,  e.getMessage()));
                }

            }
        });
    }

    /**
     * The list is passed on as it is, even when null. Exceptions fail with 4030.
     */
    void getFriendList(final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    List<UserInfo> friendList =  client.getFriendService().getFriendList(context.getContextParameters().getUid());
                    actionListener.onResultData(friendList);

                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4030,  e.getMessage()));
                }

            }
        });
    }

    /**
     * Sends the creating user's uid first and returns the created GroupInfo through onResultData.
     * Exceptions fail with 4040.
     */
    void createGroup(final String groupName, final List<String> userIdList, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    GroupInfo data = client.getFriendService().createGroup(context.getContextParameters().getUid(), groupName, userIdList);
                    actionListener.onResultData(data);

                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4040,  e.getMessage()));
                }

            }
        });
    }

    void getGroupList(final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    List<GroupInfo> data = client.getFriendService().getGroupList(context.getContextParameters().getUid());
                    actionListener.onResultData(data);

                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4050,  e.getMessage()));
                }

            }
        });
    }

    /**
     * Sends groupId before the uid. Success is reported whenever no EtRuntimeException is thrown,
     * since nothing is returned to check. Failures are 4090.
     */
    void quitGroup(final String groupId, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    client.getFriendService().quitGroup(groupId, context.getContextParameters().getUid());
                    actionListener.onSuccess();
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4090,  e.getMessage()));
                }

            }
        });
    }

    /**
     * Sends no uid, unlike removeGroupMembers. Success means no exception was thrown, and failures
     * are 4060.
     */
    void addGroupMembers(final String groupId, final List<String> userList, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    client.getFriendService().addGroupMembers(groupId,userList);
                    actionListener.onSuccess();
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4060,  e.getMessage()));
                }

            }
        });
    }

    /**
     * Argument order is the uid, then groupId, then the user list. Failures are 4070.
     */
    void removeGroupMembers(final String groupId, final List<String> userList, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    client.getFriendService().removeGroupMembers(context.getContextParameters().getUid(),groupId,userList);
                    actionListener.onSuccess();
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4070,  e.getMessage()));
                }

            }
        });
    }

    /**
     * A null result fails with 4080 and a fixed text, the same code used for exceptions.
     */
    void getGroupMembers(final String groupId, final IFriendsActionListener actionListener) {
        context.execute(new Runnable() {
            public void run() {
                try {
                    List<UserInfo> data = client.getFriendService().getGroupMembers(groupId, context.getContextParameters().getUid());
                    if (data!=null){
                        actionListener.onResultData(data);
                    }else{
                        actionListener.onFailure(new ErrorInfo(4080,"返回信息是null"));
                    }
                } catch (EtRuntimeException e) {
                    actionListener.onFailure(new ErrorInfo(4080,  e.getMessage()));
                }

            }
        });
    }
}
