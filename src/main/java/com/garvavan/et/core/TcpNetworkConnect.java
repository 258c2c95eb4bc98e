/*
 * Runs one client's link to a hub over a single TCP socket. connect opens the socket, sends a
 * CONNECT frame carrying the uid, starts a reader thread and the heartbeat, then reports success.
 * The reader thread decodes frames: it answers PING with PONG, refreshes the heartbeat on PONG and
 * passes PUBLISH, REQUEST and REPLY frames to the message center. If an I/O error hits while the
 * link is still connected, the reader tears the link down and reports status 1107. Every outgoing
 * frame, from callers or from the reader thread, passes through one synchronized send, and the
 * volatile connected flag shared between threads ends the read loop.
 */
package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.Server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The local link to a hub on the same network: one TCP connection carrying frames
 * [type 1 B][topic length 2 B][topic UTF-8][payload length 4 B][payload], big-endian.
 * Types: CONNECT (payload = uid), PUBLISH, PING, PONG, REQUEST, REPLY. PingManager keeps the
 * heartbeat; a missed one ends in onBroken.
 */
public class TcpNetworkConnect implements ClientChannel {

    /**
     * Frame type codes written as the first byte of each frame. The reader reads a CONNECT or
     * unknown frame in full and then ignores it.
     */
    public static final int CONNECT = 0, PUBLISH = 1, PING = 2, PONG = 3, REQUEST = 4, REPLY = 5;

    private final Server server;
    private final ConnectOptions options;
    private final MessageCenter messageCenter;
    private final PingManager pingManager;
    private final ConnectionInfo info;
    private Socket socket;
    private DataOutputStream out;
    /**
     * Written by connect, destory and the reader thread and read across threads, hence volatile.
     * While it is false, send throws and the read loop does not continue.
     */
    private volatile boolean connected;

    TcpNetworkConnect(SDKContext context, Server server, ConnectOptions options, MessageCenter messageCenter) {
        this.server = server;
        this.options = options;
        this.messageCenter = messageCenter;
        // The uid from the context parameters is the connection id. It is sent as the CONNECT
        // payload and stamped as the address of every received message.
        this.info = new ConnectionInfo(context.getContextParameters().getUid(), server);
        this.pingManager = new PingManager(context, messageCenter, this);
    }

    ConnectionInfo getConnectionInfo() {
        return info;
    }

    boolean isConnected() {
        return connected;
    }

    @Override
    public void connect(IActionListener listener) {
        try {
            socket = new Socket();
            // The timeout option is in seconds and Socket.connect takes milliseconds, so 5 becomes
            // 5000. A refused or timed-out connect lands in the catch and reports 1109.
            socket.connect(new InetSocketAddress(server.getIp(), server.getPort()), options.getConnectionTimeout() * 1000);
            out = new DataOutputStream(socket.getOutputStream());
            // Must be set before the CONNECT frame is written, because send throws while connected
            // is false.
            connected = true;
            // A null id is sent as an empty payload, so the handshake is still a well-formed frame
            // of 1+2+0+4+0 = 7 bytes.
            send(CONNECT, "", info.getId() == null ? new byte[0] : info.getId().getBytes(StandardCharsets.UTF_8));
            // Reading runs on its own thread, so connect returns once the handshake frame is
            // written instead of blocking on the socket.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }).start();
            // The heartbeat and user registration happen only after the handshake write succeeds;
            // an IOException before this point skips them.
            pingManager.setKeepAliveInterval(options.getKeepAliveInterval());
            pingManager.start();
            messageCenter.setUser(info);
            listener.onSuccess();
        } catch (IOException e) {
            // Clears the flag set before the CONNECT write, so a failed connect leaves every later
            // send refused.
            connected = false;
            listener.onFailure(new ErrorInfo(1109, e.getMessage()));
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Each pass reads exactly one frame, header and body, before checking the flag again.
            while (connected) {
                int type = in.readUnsignedByte();
                // The topic length is an unsigned 16-bit value, so a topic holds at most 65535
                // UTF-8 bytes. readFully blocks until all bytes arrive, or throws EOFException if
                // the stream closes first.
                byte[] topic = new byte[in.readUnsignedShort()];
                in.readFully(topic);
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (type == PONG) {
                    pingManager.refreshHeartbeat();
                } else if (type == PING) {
                    send(PONG, "", new byte[0]);
                } else if (type == PUBLISH || type == REQUEST || type == REPLY) {
                    Message2 message = new Message2();
                    message.setStatus(5);
                    message.setTopic(new String(topic, StandardCharsets.UTF_8));
                    message.setPayload(payload);
                    // The address is this link's own uid, whatever the topic says.
                    message.setAddress(info.getId());
                    messageCenter.onMessageReceived(info, message);
                }
            }
        } catch (IOException e) {
            // After disconnect or destory the flag is already false, so the exception caused by
            // closing the socket is dropped instead of being reported as a broken link.
            if (connected) {
                destory();
                messageCenter.notifyStatus(info, 1107);
            }
        }
    }

    /**
     * Synchronized so that a PONG written by the reader thread and a publish from a caller never
     * interleave their bytes on the shared stream.
     */
    private synchronized void send(int type, String topic, byte[] payload) throws IOException {
        if (!connected) {
            throw new IOException("not connected");
        }
        write(out, type, topic, payload);
    }

    /**
     * One frame of the local link, as both ends write it.
     */
    public static void write(DataOutputStream out, int type, String topic, byte[] payload) throws IOException {
        // The length prefix counts UTF-8 bytes, not chars. Topic "é/a" gives 4 bytes, so with a
        // 3-byte payload the frame is 1+2+4+4+3 = 14 bytes.
        byte[] t = topic.getBytes(StandardCharsets.UTF_8);
        out.writeByte(type);
        out.writeShort(t.length);
        out.write(t);
        out.writeInt(payload.length);
        out.write(payload);
        // Flushed after every frame, so each frame leaves the buffer as soon as it is written.
        out.flush();
    }

    /**
     * Adapts the stream-level send to listener callbacks. A null payload is sent as zero bytes,
     * and any IOException, including the not-connected one, becomes onFailure with failCode.
     */
    private void send(int type, Message2 message, IActionListener listener, int failCode) {
        try {
            send(type, message.getTopic(), message.getPayload() == null ? new byte[0] : message.getPayload());
            listener.onSuccess();
        } catch (IOException e) {
            listener.onFailure(new ErrorInfo(failCode, e.getMessage()));
        }
    }

    /**
     * Used for the heartbeat; a failure carries 1107, the same code the reader reports for a
     * broken link.
     */
    void sendPing(IActionListener listener) {
        Message2 ping = new Message2();
        send(PING, ping, listener, 1107);
    }

    @Override
    public void publish(Message2 message, IActionListener listener) {
        send(PUBLISH, message, listener, 2010);
    }

    @Override
    public void request(Message2 message, IActionListener listener) {
        send(REQUEST, message, listener, 2010);
    }

    @Override
    public void reply(Message2 message, IActionListener listener) {
        send(REPLY, message, listener, 2010);
    }

    /**
     * The hub sends everything on the link; there is nothing to subscribe.
     */
    @Override
    public void subscribe(Message2 message, IActionListener listener) {
        listener.onSuccess();
    }

    @Override
    public void unsubscribe(Message2 message, IActionListener listener) {
        listener.onSuccess();
    }

    @Override
    public void disconnect(IActionListener listener) {
        // Disconnecting a link that is not connected fails with 1002 and changes nothing.
        if (!connected) {
            listener.onFailure(new ErrorInfo(1002));
            return;
        }
        destory();
        listener.onSuccess();
    }

    @Override
    public void destory() {
        // Clearing the flag first makes the reader treat the exception from the socket close as
        // expected. The heartbeat is also stopped before the socket goes.
        connected = false;
        pingManager.stop();
        try {
            // socket is still null if connect was never called.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public String getClientId() {
        return info.getId();
    }
}
