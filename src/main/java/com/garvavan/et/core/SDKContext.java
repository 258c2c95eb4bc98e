/*
 * Implements ISDKContext by owning one MQTT connection, an optional local TCP link, a
 * MessageCenter, a list of found servers and a cached thread pool. discoverSvrs starts a
 * balance-server search and a local-network search whose results land in onResult, which records
 * the server and answers a one-shot listener. connect picks the link by server type. Afterwards
 * publish and chatTo go to the local link while it is connected, and every other call goes
 * straight to the MQTT connection, so connect must come first. setContextParameters also keeps the
 * parameters statically for registerUser, and destory stops discovery, closes both links and shuts
 * the pool.
 */
package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.DiscoverOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.ISDKContext;
import com.garvavan.et.ISDKContextCallback;
import com.garvavan.et.Message;
import com.garvavan.et.SDKContextParameters;
import com.garvavan.et.Server;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK上下文: finds the server through the balance server, connects to it and runs every
 * operation on the connection.
 */
public class SDKContext implements ISDKContext {

    static final String SDK_VERSION = "1.0.0";

    /** The parameters of the last context made; registerUser uses them. */
    private static volatile SDKContextParameters lastParameters;

    private SDKContextParameters parameters;
    volatile ISDKContextCallback callback;
    /**
     * Replaced on each MQTT connect and set again by MessageCenter on success. It is null until
     * the first connect, so the calls that use it directly need connect first.
     */
    volatile MqttNetworkConnect connection;
    private final MessageCenter messageCenter = new MessageCenter(this);
    /**
     * Guarded by its own lock. It holds at most one entry per type and id pair, with the newest
     * last.
     */
    private final List<Server> svrs = new ArrayList<>();
    /**
     * A cached pool that makes threads as tasks arrive. It is shared by connect tasks, file tasks
     * and the MQTT connection's friend calls. After destory shuts it down, execute rejects new
     * tasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The TCP link to a type-0 hub found on the local network.
     */
    volatile TcpNetworkConnect localConnection;
    private DiscoverMqttSvrService discoverMqttSvrService;
    private DiscoverPeersService discoverPeersService;
    /**
     * A one-shot listener: whichever of onResult and onError comes first takes it and clears it,
     * so later results reach only the callback.
     */
    private volatile IActionListener discoverListener;

    public SDKContext(SDKContextParameters parameters) {
        setContextParameters(parameters);
    }

    /**
     * Uses the parameters of the most recently configured context and fails with 4000 when none
     * were ever set. It runs on a thread of its own rather than the executor, so it does not
     * depend on any context's pool.
     */
    public static void registerUser(String userName, String password, int clientType, String nickName, String realName,
                                    IFriendsActionListener listener) {
        SDKContextParameters p = lastParameters;
        if (p == null) {
            listener.onFailure(new ErrorInfo(4000, "no sdk context"));
            return;
        }
        new Thread(new SDKContextRegisterTask(p.getAppKey(), p.getSecretKey(), p.getBlanceServerAddress(),
                p.getBlanceServerPort(), userName, listener)).start();
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Stops both searches so no more results arrive, closes the local link and the MQTT connection
     * if they are connected, then shuts the pool. shutdown lets queued tasks finish but takes no
     * new ones. The MQTT disconnect result goes to a SimpleActionListener, so no caller hears it.
     */
    @Override
    public void destory() {
        if (discoverMqttSvrService != null) {
            discoverMqttSvrService.cancelTimer();
        }
        if (discoverPeersService != null) {
            discoverPeersService.stop();
        }
        if (localConnection != null && localConnection.isConnected()) {
            localConnection.destory();
        }
        if (connection != null && connection.isConnected()) {
            connection.disconnect(new com.garvavan.et.SimpleActionListener());
        }
        executor.shutdown();
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public void setContextParameters(SDKContextParameters parameters) {
        this.parameters = parameters;
        // Every context made, or reconfigured, replaces the static copy that registerUser reads.
        lastParameters = parameters;
    }

    @Override
    public SDKContextParameters getContextParameters() {
        return parameters;
    }

    @Override
    public void setCallback(ISDKContextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void discoverSvrs(int timeOut, IActionListener listener) {
        discoverSvrs(timeOut, new DiscoverOptions(), listener);
    }

    /**
     * Asks the balance server for the MQTT server (type 1) and broadcasts for hubs on the local
     * network (type 0, query = the options' content). Each server found goes to onServer; the
     * listener hears once: of the first server, or of the local search's error when none came.
     */
    @Override
    public void discoverSvrs(int timeOut, DiscoverOptions options, IActionListener listener) {
        // A new call replaces the pending listener, and the searches from a previous call are
        // cancelled or stopped before new ones start.
        discoverListener = listener;
        if (discoverMqttSvrService != null) {
            discoverMqttSvrService.cancelTimer();
        }
        discoverMqttSvrService = new DiscoverMqttSvrService(this);
        // Results of the balance-server search come back through an SDKContextDiscoverListener
        // bound to this context.
        discoverMqttSvrService.discover(timeOut, new SDKContextDiscoverListener(this));
        if (discoverPeersService != null) {
            discoverPeersService.stop();
        }
        // The local search sends the options' content as its query, or null when no options are
        // given.
        discoverPeersService = new DiscoverPeersService(parameters.getLocalIp(), options == null ? null : options.getContent(),
                new DiscoverPeersService.Listener() {
                    @Override
                    public void onResult(Server server) {
                        SDKContext.this.onResult(server);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        IActionListener pending = discoverListener;
                        discoverListener = null;
                        if (pending != null) {
                            pending.onFailure(errorInfo);
                        }
                    }
                });
        try {
            discoverPeersService.start(timeOut);
        } catch (java.io.IOException e) {
            // When the local search cannot start, its own error path runs with 1200. That fails
            // the pending listener unless a server has already answered it.
            discoverPeersService.listener.onError(new ErrorInfo(1200, e.getMessage()));
        }
    }

    void onResult(Server server) {
        synchronized (svrs) {
            // Walks backward so that removing an entry does not shift the ones not yet checked.
            // Example: with [A(type 1, id "7")] and a new B(type 1, id "7"), A is removed and the
            // list becomes [B].
            for (int i = svrs.size() - 1; i >= 0; i--) {
                if (svrs.get(i).getType() == server.getType() && String.valueOf(svrs.get(i).getId()).equals(server.getId())) {
                    svrs.remove(i);
                }
            }
            svrs.add(server);
        }
        // The listener is taken and cleared before it is called, so only the first server found
        // answers it.
        IActionListener listener = discoverListener;
        discoverListener = null;
        if (listener != null) {
            listener.onSuccess();
        }
        if (callback != null) {
            callback.onServer(server);
        }
    }

    /**
     * Only the topic and payload are set; status and alias stay unset.
     */
    private static Message2 message2(String topic, Message message) {
        Message2 message2 = new Message2();
        message2.setTopic(topic);
        message2.setPayload(message.getPayload());
        return message2;
    }

    @Override
    public List<Server> getSvrs() {
        synchronized (svrs) {
            // The copy is taken under the lock, so callers can iterate over it while discovery
            // keeps adding entries.
            return new ArrayList<>(svrs);
        }
    }

    /**
     * A type-0 server (a hub found on the local network) gets the local link, any other the MQTT
     * connection. Connecting while connected is refused with 1101.
     */
    @Override
    public void connect(final Server server, final ConnectOptions connectOptions, final IActionListener actionListener) {
        if (server.getType() == 0) {
            if (localConnection != null && localConnection.isConnected()) {
                actionListener.onFailure(new ErrorInfo(1101));
                return;
            }
            // The new link is stored before its connect task runs, so later isConnected checks see
            // it at once. Here the local connect is scheduled on the executor, while an MQTT
            // connection schedules its own task.
            localConnection = new TcpNetworkConnect(this, server, connectOptions, messageCenter);
            execute(new Runnable() {
                @Override
                public void run() {
                    localConnection.connect(actionListener);
                }
            });
            return;
        }
        if (connection != null && connection.isConnected()) {
            actionListener.onFailure(new ErrorInfo(1101));
            return;
        }
        // An existing connection that is no longer connected is replaced by a new one.
        connection = new MqttNetworkConnect(this, server, connectOptions, messageCenter);
        connection.connect(actionListener);
    }

    @Override
    public void reConnect(IActionListener actionListener) {
        // Needs an earlier MQTT connect, since it uses the stored connection directly.
        connection.reConnect(actionListener);
    }

    @Override
    public void disconnect(Server server, IActionListener actionListener) {
        // A null server, or any type other than 0, means the MQTT connection.
        if (server != null && server.getType() == 0) {
            localConnection.disconnect(actionListener);
            return;
        }
        connection.disconnect(actionListener);
    }

    @Override
    public void subscribe(String topic, IActionListener actionListener) {
        connection.subscribe(topic, actionListener);
    }

    @Override
    public void unsubscribe(String topic, IActionListener actionListener) {
        connection.unsubscribe(topic, actionListener);
    }

    @Override
    public void publish(String topic, int qos, Message message, IActionListener actionListener) {
        // The local link is used whenever it is connected. qos is not passed to it.
        if (localConnection != null && localConnection.isConnected()) {
            localConnection.publish(message2(topic, message), actionListener);
            return;
        }
        connection.publish(topic, qos, message, actionListener);
    }

    @Override
    public void chatTo(String peer, Message message, IActionListener actionListener) {
        if (localConnection != null && localConnection.isConnected()) {
            // Over the local link, the peer is placed in the Message2 topic and sent as a request.
            localConnection.request(message2(peer, message), actionListener);
            return;
        }
        connection.chatTo(peer, message, actionListener);
    }

    @Override
    public void chatToEx(String peer, Message message, IActionListener actionListener) {
        // Always goes over MQTT, even while the local link is connected.
        connection.chatToEx(peer, message, actionListener);
    }

    @Override
    public void publishToGroup(String groupId, int qos, Message message, IActionListener actionListener) {
        connection.publishToGroup(groupId, qos, message, actionListener);
    }

    @Override
    public void stateSubscribe(String userName, IActionListener actionListener) {
        connection.stateSubscribe(userName, actionListener);
    }

    @Override
    public void stateUnsubscribe(String userName, IActionListener actionListener) {
        connection.stateUnsubscribe(userName, actionListener);
    }

    @Override
    public void peerState(String userName, IActionListener actionListener) {
        connection.peerState(userName, actionListener);
    }

    @Override
    public void fileTo(String userName, String path, FileCallBack actionListener) {
        // Runs as a task on the executor, unlike fileFrom, which calls the connection directly.
        execute(new SDKContextFileSendTask(this, userName, path, actionListener));
    }

    @Override
    public void fileFrom(String userName, String docId, IActionListener actionListener) {
        connection.fileFrom(userName, docId, actionListener);
    }

    @Override
    public void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack) {
        execute(new SDKContextFileDownloadTask(this, documentInfo, savePath, callBack));
    }

    @Override
    public void getAllBuddies(IFriendsActionListener actionListener) {
        connection.getFriendList(actionListener);
    }

    @Override
    public void addBuddy(String userName, IFriendsActionListener actionListener) {
        // addBuddy and removeBuddy always ask for notification, while the Notify variants let the
        // caller choose.
        connection.addFriend(userName, true, actionListener);
    }

    @Override
    public void removeBuddy(String userName, IFriendsActionListener actionListener) {
        connection.removeFriend(userName, true, actionListener);
    }

    @Override
    public void addBuddyNotify(String userName, IFriendsActionListener actionListener, boolean isAdd) {
        connection.addFriend(userName, isAdd, actionListener);
    }

    @Override
    public void removeBuddyNotify(String userName, IFriendsActionListener actionListener, boolean isRemove) {
        connection.removeFriend(userName, isRemove, actionListener);
    }

    @Override
    public void createGroup(String groupName, List<String> members, IFriendsActionListener actionListener) {
        connection.createGroup(groupName, members, actionListener);
    }

    @Override
    public void getAllGroups(IFriendsActionListener actionListener) {
        connection.getGroupList(actionListener);
    }

    @Override
    public void dismissGroup(String groupId, IFriendsActionListener actionListener) {
        // Reaches the server as quitGroup with the current uid, so failures are 4090.
        connection.quitGroup(groupId, actionListener);
    }

    @Override
    public void getAllGroupMembers(String groupId, IFriendsActionListener actionListener) {
        connection.getGroupMembers(groupId, actionListener);
    }

    @Override
    public void addGroupMember(String groupId, List<String> members, IFriendsActionListener actionListener) {
        connection.addGroupMembers(groupId, members, actionListener);
    }

    @Override
    public void removeGroupMember(String groupId, List<String> members, IFriendsActionListener actionListener) {
        connection.removeGroupMembers(groupId, members, actionListener);
    }

    @Override
    public void requestOfflineMessage() {
        connection.requestOfflineMessage();
    }
}
