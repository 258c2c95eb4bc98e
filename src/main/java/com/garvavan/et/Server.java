package com.garvavan.et;

/**
 * 服务器: type 0 = a hub on the local network (id = the hub's id), type 1 = the wide-area MQTT server.
 */
public class Server {
    /**
     * 0 for a local hub, 1 for the MQTT server. The constructor accepts any value.
     */
    private int type;
    private String id;
    private String ip;
    private int port;

    public Server(int type, String id, String ip, int port) {
        this.type = type;
        this.id = id;
        this.ip = ip;
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        // Text form of all four fields, for logs.
        return "Server{type=" + type + ", id='" + id + "', ip='" + ip + "', port=" + port + "}";
    }
}
