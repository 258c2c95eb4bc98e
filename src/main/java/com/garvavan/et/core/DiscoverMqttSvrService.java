/*
 * Asks a balance server for an MQTT proxy address on a new thread, while a daemon timer enforces a
 * deadline. The state field is shared by the caller, the query thread and the timer task. The
 * synchronized leaveDiscovering lets only the first of the query thread and the timer move out of
 * discovering and call the listener. discover must be called before anything happens, since it
 * sets the listener, the timeout and the discovering state.
 */
package com.garvavan.et.core;

import com.garvavan.et.Server;
import com.garvavan.et.balance.client.BalanceQuery;
import com.garvavan.et.core.lbinfo.BalanceResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverMqttSvrService {

    /**
     * Default deadline of 5000 ms, replaced by seconds * 1000 on every discover call.
     */
    private static int TIMEOUT = 5 * 1000;//默认超时时长：5秒

    OnDiscoverMqttSvrListener listener;
    SDKContext context;

    private int timeout = TIMEOUT;
    private Timer timer;

    enum State {
        idle,
        discovering,
        timeout
    }

    /**
     * Volatile so the timer and query threads see the discovering value that discover writes.
     */
    volatile State state = State.idle;

    public DiscoverMqttSvrService(SDKContext context) {
        this.context = context;
    }

    /**
     * The query thread calls this after it wins, so a pending timeout task is dropped and cannot
     * fire later.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Leaves discovering for next; only the first of the timer and the query thread gets true.
     */
    private synchronized boolean leaveDiscovering(State next) {
        if (state != State.discovering) {
            return false;
        }
        state = next;
        return true;
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }

        // A daemon thread, so a timer left after a timeout never keeps the process alive; the
        // next discover call cancels it.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (leaveDiscovering(State.timeout)) {
                    if (listener != null) listener.onFailure();
                }
            }
        }, timeout);
    }

    /**
     * 发现Mqtt 服务准备就绪
     *
     * @param seconds 指定一个回调超时时长(单位秒)
     * @param listener
     */
    public void discover(int seconds, OnDiscoverMqttSvrListener listener) {
        // For example, 3 seconds gives 3000 ms. A negative value makes Timer.schedule throw before
        // the query thread starts.
        this.timeout = seconds * 1000;
        this.listener = listener;
        // Set before the timer starts, so a timer that fires at once still finds discovering and
        // can report the failure.
        state = State.discovering;
        startTimer();

        // Each call starts its own thread; the query may block for as long as the balance server
        // takes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientConfig clientConfig = new ClientConfig();
                    clientConfig.setAppKey(context.getContextParameters().getAppKey())
                            .setSecretKey(context.getContextParameters().getSecretKey())
                            .setUid(context.getContextParameters().getUid());
                    clientConfig.putSetting("lbIp", context.getContextParameters().getBlanceServerAddress());
                    BalanceQuery balanceQuery = new BalanceQuery();
                    Map properties = new HashMap<>();
                    properties.put("serverType", 1);
                    properties.put("domain", context.getContextParameters().getBlanceServerAddress());
                    properties.put("port", context.getContextParameters().getBlanceServerPort());
                    properties.put("userId", context.getContextParameters().getUid());
                    properties.put("soTimeout", 0);
                    BalanceResult balanceResult = balanceQuery.query(properties);
                    // A null result is reported like a failure, but only if the timer has not
                    // already claimed it.
                    if(null == balanceResult){
                        // 只通知一次失败，并停止超时计时
                        if (leaveDiscovering(State.idle)) {
                            cancelTimer();
                            if (DiscoverMqttSvrService.this.listener != null) DiscoverMqttSvrService.this.listener.onFailure();
                        }
                    }else{
                        if (leaveDiscovering(State.idle)) {
                            cancelTimer();
                            String domain = balanceResult.getDomain();
                            int port = balanceResult.getPort();
                            // The returned domain and port become the proxy Server handed to
                            // onResult.
                            Server server = new Server(1, "proxy_server", domain, port);
                            System.out.println("\n\n==================");
                            System.out.println(server.toString());
                            System.out.println("==================\n\n");
                            if (DiscoverMqttSvrService.this.listener != null) DiscoverMqttSvrService.this.listener.onResult(server);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from building the request or querying is turned into a single
                    // onFailure, unless the timeout has already been reported.
                    if (leaveDiscovering(State.idle)) {
                        cancelTimer();
                        if (DiscoverMqttSvrService.this.listener != null) DiscoverMqttSvrService.this.listener.onFailure();
                    }
                }
            }
        }).start();
    }

    /**
     * Within one discovering phase, the listener receives at most one of these two callbacks.
     */
    public interface OnDiscoverMqttSvrListener {
        void onResult(Server server);

        void onFailure();
    }

}
