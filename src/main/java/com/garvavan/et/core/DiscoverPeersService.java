/*
 * Runs one discovery round across three threads. start() opens a broadcast UDP socket and sends
 * the query at once on a short-lived thread. A Timer sends it again at half the timeout, and a
 * receive thread reads replies. Each reply that parses as a hub goes to onResult and cancels the
 * timer, which drops both the pending second query and the timeout error. With no hub before the
 * timeout, onError gets code 1001. stop() ends the round; the running flag, timer and socket are
 * shared by all the threads.
 */
package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.Server;
import com.garvavan.et.util.Logger2;
import com.garvavan.et.util.LoggerFactory2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Finds hubs on the local network: broadcasts a query (the options' content, or "ET?") to UDP
 * port DISCOVERY_PORT of the local /24 network, twice; a hub answers "ET:<hubId>:<tcpPort>",
 * which becomes a type-0 Server at the sender's address.
 */
public class DiscoverPeersService {

    static final String TAG = DiscoverPeersService.class.getSimpleName();
    public static final int DISCOVERY_PORT = 13110;
    public static final String QUERY = "ET?";
    public static final String REPLY_PREFIX = "ET:";

    public interface Listener {
        void onResult(Server server);

        void onError(ErrorInfo errorInfo);
    }

    Logger2 logger = LoggerFactory2.getLogger("java");
    /**
     * Volatile because the receive thread and the timer thread read it while start() and stop()
     * write it from another thread.
     */
    volatile boolean running;
    DatagramSocket socket;
    Listener listener;
    Timer timer;
    private final String localIp;
    private final byte[] content;

    DiscoverPeersService(String localIp, byte[] content, Listener listener) {
        this.localIp = localIp;
        // Without content, the plain query ET? is sent.
        this.content = content != null ? content : QUERY.getBytes(StandardCharsets.UTF_8);
        this.listener = listener;
    }

    void start(int timeOutSeconds) throws IOException {
        // Bound to any free local port; hubs answer the packet's source, so their replies arrive
        // on this same socket.
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        running = true;
        timer = new Timer();
        // With timeOutSeconds 4, this error fires at 4000 ms and the second query at 2000 ms.
        timer.schedule(new TimerTask() {
            public void run() {
                if(running && listener != null) {
                    listener.onError(new ErrorInfo(1001));
                    // Cancelling ends the timer, but running stays true, so the receive thread
                    // keeps listening until stop().
                    timer.cancel();
                }

            }
        }, timeOutSeconds * 1000L);
        // a second query halfway, for a hub that missed the first
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                broadcast();
            }
        }, timeOutSeconds * 500L);
        new Thread(new Runnable() {
            public void run() {
                while(running) {
                    try {
                        // A fresh 128-byte buffer on each pass; a longer datagram is cut to 128
                        // bytes.
                        byte[] buffer = new byte[128];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        // Once stop() has closed the socket, control falls through to the return
                        // below and the thread ends.
                        if(socket != null && !socket.isClosed()) {
                            socket.receive(packet);
                            Server server = parseServer(packet);
                            if(server != null) {
                                if(listener != null) {
                                    listener.onResult(server);
                                }

                                // The first hub found cancels the timer, but the loop keeps
                                // reading, so further hubs are still reported.
                                timer.cancel();
                            }

                            continue;
                        }
                    } catch (IOException e) {
                        logger.error(TAG, "receive broadcast data exception in [DiscoverPeersService.start().new Runnable() {...}.run()]");
                        // Closing the socket in stop() makes receive throw. running is false by
                        // then, so no error 1200 is reported, and the next pass returns.
                        if(running && listener != null) {
                            listener.onError(new ErrorInfo(1200));
                        }
                        continue;
                    }

                    return;
                }

            }
        }).start();
        // Sent on its own thread so that start() returns without waiting for the send.
        new Thread(new Runnable() {
            public void run() {
                broadcast();
            }
        }).start();
    }

    void stop() {
        // Cleared before the socket closes so the receive failure this causes is not reported as
        // an error.
        running = false;
        if (timer != null) {
            timer.cancel();
        }
        if (socket != null) {
            socket.close();
        }
    }

    void broadcast() {
        try {
            // Without a local IP, the query goes to 127.0.0.255.
            String ip = localIp == null || localIp.isEmpty() ? "127.0.0.1" : localIp;
            String address = ip.substring(0, ip.lastIndexOf('.')) + ".255";
            socket.send(new DatagramPacket(content, content.length, InetAddress.getByName(address), DISCOVERY_PORT));
        } catch (IOException e) {
            // A failed send is only logged, and the round still waits for its timeout.
            logger.error(TAG, "broadcast failed: " + e.getMessage());
        }
    }

    /**
     * A hub's answer, or null for anything else.
     */
    Server parseServer(DatagramPacket packet) {
        String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
        // For example, ET:hub7:1883 splits into three parts and gives Server(0, "hub7", sender
        // address, 1883).
        String[] parts = text.split(":");
        // A hub id that contains a colon gives more than three parts and is rejected, as is
        // ET:hub7: with no port.
        if (!text.startsWith(REPLY_PREFIX) || parts.length != 3) {
            return null;
        }
        try {
            // The port is trimmed so that a trailing newline or space is accepted; a non-numeric
            // port makes the result null.
            return new Server(0, parts[1], packet.getAddress().getHostAddress(), Integer.parseInt(parts[2].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
