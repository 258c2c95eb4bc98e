package com.garvavan.et.core;

import com.garvavan.et.Server;

/**
 * Who is connected (the local uid) and to which server.
 */
public class ConnectionInfo {
    /**
     * Both fields are final. The Server is held as given, not copied.
     */
    private final String id;
    private final Server server;

    public ConnectionInfo(String id, Server server) {
        this.id = id;
        this.server = server;
    }

    public String getId() {
        return id;
    }

    public Server getServer() {
        return server;
    }
}
