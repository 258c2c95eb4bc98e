/*
 * Keeps a connection to a remote relay server for one configured hub device and carries framed
 * byte data both ways as a bound Android service. onCreate starts three worker threads over
 * bounded queues. SendThread sends frames queued by setMessage through the SDK context. Payloads
 * arriving on the device's "&TX" topic go to the receive queue, DataParseThread reassembles them
 * into Frames, and DataWorkerThread broadcasts those Frames inside the app package. onBind starts
 * DaemonThread, which creates the SDK context once a user id exists and then loops: discover a
 * server, connect, and poll the device's online state. SDK listeners post MsgType messages to the
 * handler, which releases the semaphores the daemon waits on; connectType and isStartDemonService
 * are shared by all these threads.
 */
package com.caldenia.wm100.ilink;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.ISDKContext;
import com.garvavan.et.ISDKContextCallback;
import com.garvavan.et.MessageType;
import com.garvavan.et.SDKContextManager;
import com.garvavan.et.SDKContextParameters;
import com.garvavan.et.Server;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.xiaoedemo.ASDKConfig;
import com.garvavan.xiaoedemo.utils.Util;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.WiFiHubBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ILinkService extends Service {
    private final String TAG = ILinkService.class.getName();
    private App app;
    private Context context;

    /**
     * Seconds the daemon sleeps between online-state queries while in REMOTE_CONNECT; static, so a
     * value set by onCreate applies to the whole process.
     */
    private static int REMOTE_POLL_TIME = 5;//轮询时长
    /**
     * Seconds the daemon waits on discoverySemaphore for a wide-area server before it starts a new
     * discovery round.
     */
    private static int REMOTE_DISCOVERY_TIME = 20;//发现超时
    /**
     * Seconds the daemon waits on connectSemaphore for a connect outcome before it loops again.
     */
    private static int REMOTE_CONNECT_TIME = 30;//连接超时
    /**
     * Size in bytes of DataParseThread's reassembly buffer; bytes that do not fit into it in one
     * round are dropped.
     */
    private static int WIFI_DATA_QUEUE_LENGTH = 1024;

    /**
     * Run flag checked by the daemon and all three worker loops at the top of each iteration; it
     * is volatile, so the write in onDestroy reaches them.
     */
    private volatile boolean isStartDemonService = true;
    /**
     * Written by the daemon, the SDK callbacks, disconnectServer and onBroken; SendThread reads it
     * to decide whether a frame is sent or dropped.
     */
    private ConnectType connectType = ConnectType.NO_CONNECT;//是否已经连接过服务器
    private Server remoteServer;//远程服务器
    /**
     * Created by the daemon on the first login and set to null on logout; it is given to App only
     * while the device is reported online.
     */
    public ISDKContext sdkContext;//上下文信息
    private SDKContextParameters sdkContextParameters;//上下文信息
    private PowerManager.WakeLock wakeLock;//唤醒锁
    /**
     * Raw payloads from onMessage; DataParseThread takes them. Capacities are set in onCreate, and
     * offer drops an item when the queue is full.
     */
    private ArrayBlockingQueue<byte[]> msgReceiveQueue;
    private ArrayBlockingQueue<Frame> msgSendQueue;
    private ArrayBlockingQueue<Frame> msgWorkerQueue;
    /**
     * Both semaphores start with zero permits, so tryAcquire blocks until the handler releases a
     * permit or the timeout passes.
     */
    private Semaphore discoverySemaphore;
    private Semaphore connectSemaphore;

    /**
     * Counts failed peer-state queries; any peer-state report for the device resets it to 0.
     */
    private int remoteOffLineCnt;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Fills the reused parameter object with the key, the balance server address and the local
        // Wi-Fi IP before the daemon reads it to create the SDK context.
        app = (App) getApplication();
        context = getApplicationContext();
        if (sdkContextParameters == null) {
            sdkContextParameters = new SDKContextParameters();
        }
        sdkContextParameters.setAppKey(ASDKConfig.APP_KEY);
        sdkContextParameters.setSecretKey(ASDKConfig.SECURE_KEY);
        sdkContextParameters.setBlanceServerAddress(ASDKConfig.SERVER_URL);
        sdkContextParameters.setBlanceServerPort(ASDKConfig.SERVER_PORT);
        sdkContextParameters.setLocalIp(Util.getWifiIP(context));
        // The daemon must start after the parameters are set, because its first login step copies
        // them into the SDK context.
        new Thread(new DaemonThread()).start();   // 启动后台线程
        return new ILinkBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Random rand = new Random();
        // 5 to 14 seconds, chosen afresh by each onCreate in the process.
        REMOTE_POLL_TIME = 5 + rand.nextInt(10);
        // The queues must exist before the threads below start, since each thread calls take on
        // its queue right away.
        msgSendQueue = new ArrayBlockingQueue<Frame>(1000);
        msgReceiveQueue = new ArrayBlockingQueue<byte[]>(5000);
        msgWorkerQueue = new ArrayBlockingQueue<Frame>(1000);
        new Thread(new DataParseThread()).start();//接收数据分包线程
        new Thread(new SendThread()).start();//发送指令
        new Thread(new DataWorkerThread()).start();//处理数据帧线程

        // The daemon starts only from onBind, which runs after onCreate, so both semaphores exist
        // before it waits on them.
        discoverySemaphore = new Semaphore(0, true);
        connectSemaphore = new Semaphore(0, true);

        // A partial wake lock keeps the CPU running, so polling and the queue threads continue
        // with the screen off; onDestroy releases it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
        } else {
            wakeLock.acquire();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disconnect runs before the run flag is cleared, so the loops may still see a
        // connected state briefly. A server found earlier is disconnected even when the hub never
        // came online, since the connect to it may have succeeded.
        if (remoteServer != null) {
            disconnectServer(remoteServer);
        }
        // Each loop sees the cleared flag only at its next iteration, so a thread blocked in take
        // or a timed wait finishes that call first.
        isStartDemonService = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        Log.d(TAG, "Service onDestroy");

    }

    public void discoverServers() {
        try {
            // Success only means the request was accepted; servers that are found arrive through
            // SDKContextCallbackImpl.onServer, and a wide-area one releases discoverySemaphore by
            // way of the handler.
            sdkContext.discoverSvrs(10, new IActionListener() {
                @Override
                public void onSuccess() {
                    //发现服务成功，不代表已经连接上服务器
                    Log.d(TAG, "discoverServers 发现服务器成功");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.d(TAG, "discoverServers 发现服务器失败 " + errorInfo.getReason() + ",---Error Code:" + errorInfo.getCode());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A throw, for example with no SDK context yet, posts serverConnectFailed; that
            // releases connectSemaphore, not the discovery one, so the daemon still waits out
            // REMOTE_DISCOVERY_TIME.
            handler.sendEmptyMessage(ILinkService.MsgType.serverConnectFailed.ordinal());
        }
    }

    /**
     * Returns true only when a Wi-Fi NetworkInfo exists and reports itself available; a null
     * context or missing Wi-Fi info gives false.
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public void establishConnection() {
        try {
            // Runs only after a wide-area server was found and while not connected; this early
            // return posts nothing, so the daemon waits the full REMOTE_CONNECT_TIME.
            if (remoteServer == null || connectType != ConnectType.NO_CONNECT) {
                return;
            }

            ConnectOptions connectOptions = new ConnectOptions();
            connectOptions.setConnectionTimeout(10);
            connectOptions.setKeepAliveInterval(ConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT);
            // The clean-session option is set to the opposite of RECV_OFF_MSG.
            if (ASDKConfig.RECV_OFF_MSG) {
                connectOptions.setCleanSession(false);
            } else {
                connectOptions.setCleanSession(true);
            }
            sdkContext.connect(remoteServer, connectOptions, new IActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "connectServer 开始连接服务器");
                    // Per the case comments, type 0 is local and type 1 is wide area; any other
                    // type posts nothing, so connectSemaphore is only released by the timeout.
                    switch (remoteServer.getType()) {
                        case 0: // 本地
                            handler.sendEmptyMessage(ILinkService.MsgType.localServerConnectSucceed.ordinal());
                            Log.d(TAG, "connectServer 本地连接服务器成功");
                            break;
                        case 1: // 广域
                            Log.d(TAG, "connectServer 广域连接服务器成功");
                            // The wide-area path syncs buddies, subscribes to the device topic,
                            // requests offline messages and queries peer state; connectType stays
                            // NO_CONNECT until onPeerState reports the device as "1".
                            syncFriends();
                            subscribeTopic();
                            receiveOfflineMsg();
                            checkOnlineState();
                            handler.sendEmptyMessage(ILinkService.MsgType.remoteServerConnectSucceed.ordinal());
                            break;
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // For error code 1101 a peer-state query is still made, so a later onPeerState
                    // report can still bring the device online.
                    if (errorInfo.getCode() == 1101) {
                        checkOnlineState();
                    }
                    handler.sendEmptyMessage(ILinkService.MsgType.serverConnectFailed.ordinal());
                    Log.d(TAG, "connectServer 连接服务器失败 " + errorInfo.getReason());
                }
            });
        } catch (Exception e) {
            // A throw here, for example when sdkContext was cleared by a logout, is reported as a
            // failed connect, so the daemon's wait ends at once.
            e.printStackTrace();
            handler.sendEmptyMessage(ILinkService.MsgType.serverConnectFailed.ordinal());
        }
    }

    public void disconnectServer(Server server) {
        Log.d(TAG, "disconnectServer 尝试断开服务器");
        // Local state is reset before the SDK call, so SendThread stops sending and App stops
        // handing out the context even if the disconnect fails or throws.
        connectType = ConnectType.NO_CONNECT;
        broadcastOnlineState(false);
        app.setSDKContext(null);
        try {
            sdkContext.disconnect(server, new IActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "disconnectServer 断开服务器成功");
                    // The handler has no case for the disconnect messages, so they are only
                    // logged.
                    handler.sendEmptyMessage(ILinkService.MsgType.disconnectSucceed.ordinal());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.d(TAG, "disconnectServer 断开服务器失败 " + errorInfo.getReason());
                    handler.sendEmptyMessage(ILinkService.MsgType.disconnectFailed.ordinal());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DaemonThread implements Runnable {
        @Override
        public void run() {
            try {
                // Holds the user id seen on the previous iteration; comparing it with the current
                // one detects login and logout.
                String bakUserId = null;
                connectType = ConnectType.NO_CONNECT;//是否已经连接过服务器
                while (isStartDemonService) {// 如果被销毁
                    if (ASDKConfig.USER_ID == null) {//未登录
                        if (bakUserId != null) {//登录->未登录
                            // the connection goes first, so nothing is sent through a dropped context
                            if (connectType == ConnectType.REMOTE_CONNECT) {
                                disconnectServer(remoteServer);
                            }
                            // Dropping the context makes the next login build a new one through
                            // createContext with a fresh callback.
                            sdkContext = null;
                        }
                        bakUserId = ASDKConfig.USER_ID;
                        continue;//循环体后面的内容可以不执行
                    }
                    // On a login transition the uid is copied into the parameters; an existing
                    // context is updated with them rather than replaced.
                    if (bakUserId == null) {//未登录->登录
                        sdkContextParameters.setUid(ASDKConfig.USER_ID);
                        if (sdkContext == null) {
                            sdkContext = SDKContextManager.createContext(sdkContextParameters);
                            sdkContext.setCallback(new ILinkService.SDKContextCallbackImpl());
                        } else {
                            sdkContext.setContextParameters(sdkContextParameters);
                        }
                    }
                    bakUserId = ASDKConfig.USER_ID;
                    Log.d(TAG, "Daemon Thread runing " + connectType);
                    switch (connectType) {
                        case REMOTE_CONNECT:
                            checkOnlineState(); //如果当前状态为广域网连接，查询在线状态
                            // While remote-connected the loop runs about once every
                            // REMOTE_POLL_TIME seconds, e.g. every 7 s if onCreate drew 7.
                            Thread.sleep(REMOTE_POLL_TIME * 1000);
                            break;
                        case LOCAL_CONNECT:
                            // LOCAL_CONNECT does no work here and the loop goes straight to its
                            // next iteration.
                            break;
                        case NO_CONNECT:
                            discoverServers();//发现服务器
                            // A timeout returns false, so no connect is attempted and the next
                            // iteration starts a new discovery.
                            if (discoverySemaphore.tryAcquire(REMOTE_DISCOVERY_TIME, TimeUnit.SECONDS)) {
                                establishConnection();//设置连接
                                // The result is not checked; the wait only paces the loop until a
                                // connect outcome is posted or 30 s pass.
                                connectSemaphore.tryAcquire(REMOTE_CONNECT_TIME, TimeUnit.SECONDS);//获取连接信号量
                            }
                            break;
                    }
                }
                Log.d(TAG, "Daemon Thread onDestroy");
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt during a sleep or wait ends the daemon and clears the run flag, so
                // the worker loops also stop at their next check.
                isStartDemonService = false;
                Log.d(TAG, "Daemon Thread Exception");
            }
        }
    }

    private class SDKContextCallbackImpl implements ISDKContextCallback {
        /**
         * Counts "0" reports received while not connected; reports one to three only count, and
         * the fourth resets the count to 0 and broadcasts offline, so every fourth report
         * broadcasts.
         */
        int time = 0;//记录离线查询次数

        @Override
        public void onMessage(MessageType messageType, String topic, com.garvavan.et.Message message) {
            // Only payloads on the device's "&TX" topic are queued, and offer drops a payload when
            // 5000 are already waiting.
            String subTopic = ASDKConfig.DEVICE_ID + "&TX";
            Log.d(TAG, "onMessage: " + subTopic);
            if (subTopic.equals(topic)) {
                msgReceiveQueue.offer(message.getPayload());
            }
        }

        @Override
        public void onPeerState(String uid, String state) {
            Log.d(TAG, "订阅主题状态 " + state);
            //订阅主题状态 1表示在线
            if (ASDKConfig.DEVICE_ID.equals(uid)) {
                if (state != null && "1".equals(state)) {
                    if (connectType == ConnectType.NO_CONNECT) {
                        connectType = ConnectType.REMOTE_CONNECT;
                        //Wifi Hub 在线
                        broadcastMessage(WM100Config.ACTION_WIFI_HUB_ONLINE);
                        //Wifi Hub 在线广播
                        broadcastOnlineState(true);
                        app.setSDKContext(sdkContext);
                        handler.sendEmptyMessage(ILinkService.MsgType.deviceRemoteOnline.ordinal());
                    }
                    remoteOffLineCnt = 0;
                } else if (state != null && "0".equals(state)) {
                    if (connectType == ConnectType.NO_CONNECT) {
                        if (time < 3) {
                            time++;
                        } else {
                            time = 0;
                            broadcastOnlineState(false);
                        }
                    }
                    // A "0" ends a remote connection through disconnectServer, which already
                    // resets connectType and App's context; in any other state only connectType is
                    // reset.
                    if (connectType == ConnectType.REMOTE_CONNECT) {
                        disconnectServer(remoteServer);
                        connectType = ConnectType.NO_CONNECT;
                        app.setSDKContext(null);
                    } else {
                        connectType = ConnectType.NO_CONNECT;
                    }
                    remoteOffLineCnt = 0;
                }
            }
        }

        @Override
        public void onFileReceived(String uid, DocumentInfo documentInfo) {
            if (ASDKConfig.DEVICE_ID.equals(uid)) {
            }
        }

        @Override
        public void onBroken(Server server, int errorCode, String errorMessage) {
            // Clears the same local state as disconnectServer but makes no SDK call; the daemon
            // then starts discovery again on its next NO_CONNECT iteration.
            connectType = ConnectType.NO_CONNECT;
            broadcastOnlineState(false);
            app.setSDKContext(null);
            handler.sendEmptyMessage(ILinkService.MsgType.serverBroken.ordinal());
            Log.d(TAG, "onBroken 服务器断开" + errorMessage);
        }

        @Override
        public void onServer(Server server) {//Server ---》 device 发现服务
            switch (server.getType()) {
                case 0: // 本地
                    // Only a local server whose id matches the configured device is recorded.
                    if (ASDKConfig.DEVICE_ID.equals(server.getId())) {
                        //去重
                        List<WiFiHubBean> listHub = app.getWiFiHubList();
                        // With no hubs stored, a new hub is written to the database and the
                        // in-memory list is reloaded from it; otherwise the matching hubs get
                        // their IP and port updated in both places.
                        if (listHub == null || listHub.size() == 0) {
                            WiFiHubBean hub = new WiFiHubBean();
                            hub.setOnlineState(0);
                            hub.setPort(server.getPort());//获取服务器端口
                            hub.setIp(server.getIp());//获取服务器ip
                            hub.setName("WiFi Hub");
                            hub.setUid(server.getId());
                            app.getDb().addNewWiFiHub(hub);
                            app.setWiFiHubList(app.getDb().getAllWiFiHub());
                        } else {
                            String deviceId = server.getId();
                            if (deviceId == null) {
                                // A missing id or IP returns before localServerConnectFound is
                                // posted.
                                return;
                            }
                            String deviceIp = server.getIp();
                            if (deviceIp == null) {
                                return;
                            }
                            int devicePort = server.getPort();
                            List<WiFiHubBean> WiFiHubList = app.getWiFiHubList();
                            for (WiFiHubBean hub : WiFiHubList) {
                                if (hub.getUid().equals(deviceId)) {
                                    if (hub.getIp() == null || !hub.getIp().equals(deviceIp)) {
                                        hub.setIp(deviceIp);
                                        app.getDb().setWiFiHubIpById(hub.getId(), deviceIp);
                                    }
                                    if (hub.getPort() != devicePort) {
                                        hub.setPort(devicePort);
                                        app.getDb().setWiFiHubPortById(hub.getId(), devicePort);
                                    }
                                }
                            }
                        }
                        // The handler has no case for this message, so it is only logged.
                        handler.sendEmptyMessage(ILinkService.MsgType.localServerConnectFound.ordinal());
                    }
                    break;
                case 1: // 广域
                    // Each wide-area server found replaces the previous one, and each one releases
                    // a permit. Extra permits stay in the semaphore, so a later discovery wait can
                    // return at once.
                    remoteServer = server;
                    handler.sendEmptyMessage(ILinkService.MsgType.remoteServerConnectFound.ordinal());
                    break;
            }
        }

    }

    private void syncFriends() {
        try {
            sdkContext.getAllBuddies(new IFriendsActionListener() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessage(MsgType.getFriendSucceed.ordinal());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    handler.sendEmptyMessage(MsgType.getFriendFailed.ordinal());
                }

                @Override
                public void onResultData(Object o) {
                    //获取好友结果，此时显示所有的slave设备，有可能是未在线的slave
                    //需要手动添加好友
                    List<WiFiHubBean> listHub = new ArrayList<>();
                    List<WiFiHubBean> listWiFiHub = app.getWiFiHubList();
                    // The SDK hands the buddy list over as an Object, so it is cast to the list
                    // type here.
                    List<UserInfo> userInfoList = (List<UserInfo>) o;
                    // With no buddies on the server, every stored hub is added as a buddy, or the
                    // configured device id is added when no hub is stored.
                    if (userInfoList == null || userInfoList.size() == 0) {
                        if (listWiFiHub != null && listWiFiHub.size() != 0) {
                            //添加好友
                            for (WiFiHubBean hub : listWiFiHub) {
                                addFriends(hub.getUid());
                            }
                        } else {
                            addFriends(ASDKConfig.DEVICE_ID);
                            WiFiHubBean hub = new WiFiHubBean();
                            hub.setOnlineState(0);
                            hub.setName("WiFi Hub");
                            hub.setUid(ASDKConfig.DEVICE_ID);
                            discoverServers();
                        }
                    } else {
                        if (listWiFiHub == null || listWiFiHub.size() == 0) {
                            for (UserInfo user : userInfoList) {
                                WiFiHubBean hub = new WiFiHubBean();
                                hub.setOnlineState(0);
                                hub.setName("WiFi Hub");
                                hub.setUid(user.getUserid());
                                // Each returned buddy starts another discovery round when no hubs
                                // are stored.
                                discoverServers();
                            }
                        } else {
                            for (UserInfo user : userInfoList) {
                                boolean isHave = false;
                                for (WiFiHubBean hub : listWiFiHub) {
                                    if (hub.getUid().equals(user.getUserid())) {
                                        isHave = true;
                                        break;
                                    }

                                }
                                // Each buddy missing from the stored hub list starts another
                                // discovery round.
                                if (!isHave) {
                                    WiFiHubBean hub = new WiFiHubBean();
                                    hub.setOnlineState(0);
                                    hub.setName("WiFi Hub");
                                    hub.setUid(user.getUserid());
                                    discoverServers();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFriends(String uid) {
        try {
            // Only ids of exactly 34 ASCII letters or digits are sent; any other id, or null, is
            // skipped without notice, and the SDK's result is ignored.
            if (uid != null && uid.matches("[a-zA-Z0-9]{34}")) {//好友id格式校验
                sdkContext.addBuddy(uid, new IFriendsActionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onResultData(Object o) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkOnlineState() {
        try {
            // The answer itself arrives later through onPeerState; only the failure path here
            // changes state.
            sdkContext.peerState(ASDKConfig.DEVICE_ID, new IActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "checkOnlineState 查询服务状态成功");
                    //查询成功，结果通过SDKContextCallback返回
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // The counter goes up on each failure and only a peer-state report resets it.
                    // At 5-second polls, two failed queries in a row drop a remote connection
                    // about 5 s after the first failure.
                    remoteOffLineCnt++;
                    if (connectType == ConnectType.REMOTE_CONNECT && remoteOffLineCnt >= 2) {
                        disconnectServer(remoteServer);
                        connectType = ConnectType.NO_CONNECT;
                        broadcastOnlineState(false);
                        app.setSDKContext(null);
                    }
                    // Once not connected, a count of 5 or more calls disconnectServer again on
                    // every further failure, with whatever remoteServer was last found.
                    if (connectType == ConnectType.NO_CONNECT && remoteOffLineCnt >= 5) {
                        disconnectServer(remoteServer);
                        connectType = ConnectType.NO_CONNECT;
                        broadcastOnlineState(false);
                        app.setSDKContext(null);
                    }
                    Log.d(TAG, "checkOnlineState 查询服务状态失败" + errorInfo.getReason());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void broadcastOnlineState(boolean isOnline) {
        Intent intent = new Intent();
        intent.setAction(WM100Config.ACTION_WIFI_HUB_STATE_CHANGE);
        // Receivers read the state from the boolean extra "isOnline"; setPackage limits delivery
        // to the app package.
        intent.putExtra("isOnline", isOnline);
        intent.setPackage("com.caldenia.wm100");
        sendBroadcast(intent);
    }

    public void subscribeTopic() {
        try {
            // The topic is the same device id plus "&TX" string that onMessage filters on, so
            // incoming payloads match only this subscription.
            String topic = ASDKConfig.DEVICE_ID + "&TX";
            if (topic.equals("")) {
                handler.sendEmptyMessage(ILinkService.MsgType.subscribeFailed.ordinal());
                return;
            }
            sdkContext.subscribe(topic, new IActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: subscribeTopic+订阅主题成功");
                    handler.sendEmptyMessage(ILinkService.MsgType.subscribeSucceed.ordinal());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.d(TAG, "onSuccess: subscribeTopic+订阅主题失败");
                    handler.sendEmptyMessage(ILinkService.MsgType.subscribeFailed.ordinal());
                }
            });
            // The state subscription's result is only logged; only the message subscription posts
            // subscribeSucceed or subscribeFailed.
            sdkContext.stateSubscribe(topic, new IActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: subscribeTopic+连接服务器成功");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.d(TAG, "onSuccess: subscribeTopic+连接服务器失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveOfflineMsg() {
        try {
            // Does nothing without a context, for example before login or after logout.
            if (sdkContext == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            sdkContext.requestOfflineMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor while the service object is created, so it
     * runs on that thread's looper; SDK callbacks from other threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message.what carries a MsgType ordinal, so every message sent here must come from
            // sendEmptyMessage with an ordinal() value.
            Log.d(TAG, "服务器消息处理 " + MsgType.values()[what]);
            switch (MsgType.values()[what]) {
                case remoteServerConnectFound:
                    //解除发现阻塞
                    if (discoverySemaphore != null) {
                        discoverySemaphore.release();
                    }
                    break;
                case remoteServerConnectSucceed:
                case localServerConnectSucceed:
                // Success of either kind and failure all end the daemon's connect wait the same
                // way; the real state change comes from onPeerState.
                case serverConnectFailed:
                    if (connectSemaphore != null) {
                        connectSemaphore.release();
                    }
                    break;
            }
        }
    };

    private void broadcastMessage(String action) {
        Intent sucIntent = new Intent();
        sucIntent.setAction(action);
        // The intent has no extras and, with setPackage, reaches only receivers in the app
        // package.
        sucIntent.setPackage("com.caldenia.wm100");
        sendBroadcast(sucIntent);
    }

    private class SendThread implements Runnable {
        @Override
        public void run() {
            while (isStartDemonService) {
                Frame frame = null;
                try {
                    // take blocks until a frame is queued; an interrupt leaves the frame null and
                    // the loop tries again.
                    frame = msgSendQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (frame != null) {
                    final com.garvavan.et.Message msg = new com.garvavan.et.Message();
                    msg.setPayload(frame.getData());
                    frame.printFrame("Transmit");
                    // Frames taken while not connected are printed and dropped, not queued again.
                    if (connectType != ConnectType.NO_CONNECT) {
                        //处于连接状态，数据通过服务器透传
                        //发送数据
                        sdkContext.chatTo(ASDKConfig.DEVICE_ID, msg, new IActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "SendThread 发送消息成功");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.d(TAG, "SendThread 发送消息失败 " + errorInfo.getReason());
                            }
                        });
                    }
                }
            }
        }
    }

    private class DataParseThread implements Runnable {
        @Override
        public void run() {
            // wifiData keeps unparsed bytes between payloads, so a frame split across several
            // messages can be joined; wifiDataIndex is the count of valid bytes at the front.
            byte[] wifiData = new byte[WIFI_DATA_QUEUE_LENGTH];
            int wifiDataIndex = 0;
            while (isStartDemonService) {
                try {
                    byte[] data = msgReceiveQueue.take();
                    int dataLen = data.length;
                    if (dataLen > 0) {
                        // A payload that does not fit is cut short: with 1000 bytes buffered, a
                        // 50-byte payload copies 24 bytes, fills the buffer to 1024 and loses the
                        // other 26.
                        if (dataLen > WIFI_DATA_QUEUE_LENGTH - wifiDataIndex) {
                            for (int i = 0; i < WIFI_DATA_QUEUE_LENGTH - wifiDataIndex; i++) {
                                wifiData[wifiDataIndex + i] = data[i];
                            }
                            wifiDataIndex = WIFI_DATA_QUEUE_LENGTH;
                        } else {
                            for (int i = 0; i < dataLen; i++) {
                                wifiData[wifiDataIndex + i] = data[i];
                            }
                            wifiDataIndex += dataLen;
                        }

                        if (wifiDataIndex > 0) {
                            byte[] dataToProcess = Arrays.copyOfRange(wifiData, 0, wifiDataIndex);
                            ArrayList<Frame> listFrame = new ArrayList<>();
                            // parseData fills listFrame with the whole frames found and returns
                            // how many bytes from the start it consumed.
                            int processedLen = Frame.parseData(dataToProcess, listFrame);
                            if (listFrame != null && listFrame.size() > 0) {
                                for (Frame frame : listFrame) {
                                    msgWorkerQueue.offer(frame);
                                }
                            }
                            // Unconsumed bytes move to the front: with 30 buffered and 20
                            // consumed, bytes 20 to 29 move to 0 to 9 and the index becomes 10.
                            if (processedLen < wifiDataIndex) {
                                for (int i = 0; i < wifiDataIndex - processedLen; i++) {
                                    wifiData[i] = wifiData[processedLen + i];
                                }
                            }
                            wifiDataIndex -= processedLen;
                        }
                    } else {
                        // An empty payload adds nothing to parse, so the thread pauses 100 ms
                        // instead.
                        Thread.sleep(100L);
                    }
                } catch (InterruptedException e) {
                    // On any error the buffered bytes are discarded, so parsing starts fresh with
                    // the next payload.
                    wifiDataIndex = 0;
                    e.printStackTrace();
                } catch (Exception e) {
                    wifiDataIndex = 0;
                    e.printStackTrace();
                }
            }
        }
    }

    private class DataWorkerThread implements Runnable {
        @Override
        public void run() {
            while (isStartDemonService) {
                try {
                    Frame frame = msgWorkerQueue.take();
                    if (frame != null) {
                        // Only the five listed frame types are broadcast; any other type is
                        // dropped without logging.
                        switch (frame.getType()) {
                            case TYPE_DATA:
                            case TYPE_CMD:
                            case TYPE_ACK:
                            case TYPE_RESPOND:
                            case TYPE_BROADCAST:
                                frame.printFrame("Receive ");
                                broadcastMessage(frame);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * SendThread sends frames in any state other than NO_CONNECT.
     */
    public enum ConnectType {
        REMOTE_CONNECT,
        LOCAL_CONNECT,
        NO_CONNECT
    }

    /**
     * Values travel as ordinals in Message.what and are turned back with values(), so reordering
     * or inserting constants changes those numbers.
     */
    public enum MsgType {
        disconnectSucceed,
        disconnectFailed,
        serverBroken,
        serverConnectFailed,
        localServerConnectSucceed,
        remoteServerConnectSucceed,
        localServerConnectFound,
        remoteServerConnectFound,
        getFriendSucceed,
        getFriendFailed,
        deviceRemoteOnline,
        subscribeSucceed,
        subscribeFailed,
        wifiHubOffline
    }

    public class ILinkBinder extends Binder {
        /**
         * Gives bound clients a direct reference to the service object, through which they call
         * setMessage.
         */
        public ILinkService getService() {
            return ILinkService.this;
        }
    }

    /**
     * 设置需要发送的信息
     */
    public synchronized short setMessage(Frame.FrameType type, byte cmd0, byte cmd1, byte[] data) {
        // The frame is queued with offer, which drops it when 1000 frames are already waiting, yet
        // its sequence number from the Frame constructor is still returned.
        Frame frame = new Frame(type, cmd0, cmd1, data);
        msgSendQueue.offer(frame);
        return frame.getSequenceNum();
    }

    public synchronized short setMessage(Frame.FrameType type, byte cmd0, byte cmd1, byte[] data, short index) {
        // Same as the overload above, except that index is passed on to the Frame constructor.
        Frame frame = new Frame(type, cmd0, cmd1, data, index);
        msgSendQueue.offer(frame);
        return frame.getSequenceNum();
    }

    private void broadcastMessage(Frame frame) {
        Intent intent = new Intent();
        // The Frame rides as the "frame" extra, limited to the app package and sent through the
        // application context that onBind stored.
        intent.setAction(WM100Config.ACTION_WIFI_FRAME_RECEIVE);
        intent.putExtra("frame", frame);
        intent.setPackage("com.caldenia.wm100");
        context.sendBroadcast(intent);
    }
}
