/*
 * Keeps a TCP connection alive with two timers. One timer sends a ping through the connection
 * every keep-alive interval. The other checks every 5 seconds whether the last recorded heartbeat
 * is older than that interval, and if so destroys the connection and reports a status to the
 * message center. The heartbeat time is shared between callers of refreshHeartbeat and the timer
 * threads.
 */
package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.util.Logger2;
import com.garvavan.et.util.LoggerFactory2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳管理器
 */
public class PingManager {
    static final String TAG = PingManager.class.getSimpleName();
    Logger2 logger = LoggerFactory2.getLogger("java");
    /** 上下文。 */
    private SDKContext sdkContext;
    /** 消息中心，心跳超时时通知。 */
    private MessageCenter messageCenter;
    /**
     * 网络连接。
     * 使用其发送心跳。
     */
    private TcpNetworkConnect connection;
    /** 检测定时器 */
    private Timer checkTimer;
    /** 发送消息定时器 */
    private Timer sendTimer;
    /** 检查频率（毫秒） */
    private final int checkPeriod = 5000;
    /** 心跳周期（秒） */
    private short keepAliveInterval = ConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT;
    /** 最后一次心跳时间 */
    private volatile long lastHeartbeatTime = 0L;
    /** 是否运行。 */
    volatile boolean running = false;

    public PingManager(SDKContext sdkContext, MessageCenter messageCenter,
                       TcpNetworkConnect connection) {
        this.sdkContext = sdkContext;
        this.messageCenter = messageCenter;
        this.connection = connection;
    }

    /** 刷新心跳时间 */
    public void refreshHeartbeat() {
        logger.log(TAG, "心跳刷新！");
        // Written on the caller's thread and read on the check timer's thread, which is why the
        // field is volatile.
        lastHeartbeatTime = System.currentTimeMillis();
    }

    /**
     * The check task reads the new value on its next run, but the send period is fixed when
     * start() schedules it.
     */
    public void setKeepAliveInterval(short keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public void start() {
        running = true;
        // Reset before scheduling because the check task runs at once with delay 0; left at 0, the
        // elapsed time would exceed any interval and time out immediately.
        lastHeartbeatTime = System.currentTimeMillis();

        // A cancelled Timer cannot take new tasks, so each start builds a fresh Timer and cancels
        // the old one to avoid two send loops.
        if (sendTimer != null) {
            sendTimer.cancel();
        }
        sendTimer = new Timer();
        // The interval is in seconds: 30 gives a first ping after 1 s, then one every 30000 ms; an
        // interval of 0 or less is rejected by Timer.schedule.
        sendTimer.schedule(new SendTask(), 1000, keepAliveInterval * 1000);

        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        checkTimer.schedule(new CheckTask(), 0, checkPeriod);
    }

    public void stop() {
        // Cancel does not interrupt a task already running, so clearing running keeps an in-flight
        // check from destroying the connection.
        running = false;
        if (sendTimer != null) {
            sendTimer.cancel();
        }
        if (checkTimer != null) {
            checkTimer.cancel();
        }
    }

    /**
     * 任务：检查上次心跳时间，超时则断开连接并通知。
     */
    private class CheckTask extends TimerTask {

        @Override
        public void run() {
            // With a 30 s interval and a heartbeat at time t, the timeout is seen by the first 5 s
            // check after t+30 s, so by about t+35 s.
            if (running && (System.currentTimeMillis() - lastHeartbeatTime) > keepAliveInterval * 1000) {
                connection.destory();
                // 1107：心跳超时
                messageCenter.notifyStatus(connection.getConnectionInfo(), 1107);
            }
        }
    }

    /**
     * 任务：发送心跳数据
     */
    class SendTask extends TimerTask {
        private SendTask() {}

        @Override
        public void run() {
            // The listener only logs, so neither outcome changes the heartbeat time.
            connection.sendPing(new IActionListener() {

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    logger.log(TAG, "心跳发送失败:" + errorInfo.getReason());
                }

                @Override
                public void onSuccess() {
                    logger.log(TAG, "心跳发送成功");
                }
            });
        }

    }
}
