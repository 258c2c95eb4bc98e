package com.garvavan.et.balance.client;

import com.garvavan.et.core.lbinfo.BalanceResult;
import com.garvavan.et.core.lbinfo.LBRequestInfo;
import com.garvavan.et.core.lbinfo.LBResponseInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;

/**
 * Asks the balance server which server of a type serves a user. Over one TCP connection the
 * client writes a serialized LBRequestInfo (requestType = serverType) and reads back a serialized
 * LBResponseInfo; an answer without a domain means there is no such server.
 */
public class BalanceQuery {

    public static final int LB_VERSION = 1;
    public static final String LB_HEADER = "LB";

    /**
     * properties: domain, port (the balance server), serverType, userId, soTimeout (ms, 0 = none).
     */
    public BalanceResult query(Map properties) {
        // port and serverType are cast to Number. If either is missing, the call throws
        // NullPointerException here, not IllegalStateException.
        String domain = (String) properties.get("domain");
        int port = ((Number) properties.get("port")).intValue();
        // A fresh random UUID for each request.
        LBRequestInfo request = new LBRequestInfo()
                .setRandom(UUID.randomUUID().toString())
                .setUid((String) properties.get("userId"));
        request.setVersion(LB_VERSION).setHeader(LB_HEADER).setTotal(1)
                .setRequestType(((Number) properties.get("serverType")).intValue());
        // One connection per query. try-with-resources closes the socket on every path, including
        // a null return.
        try (Socket socket = new Socket(domain, port)) {
            // If soTimeout is absent, the read waits without limit. If it is set, a slow answer
            // ends in SocketTimeoutException, which is rethrown as IllegalStateException.
            Object soTimeout = properties.get("soTimeout");
            if (soTimeout != null) {
                socket.setSoTimeout(((Number) soTimeout).intValue());
            }
            // The output stream is built and flushed before the input stream. Building an
            // ObjectInputStream blocks until the peer's stream header arrives, so the other order
            // could leave both sides waiting.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(request);
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            LBResponseInfo response = (LBResponseInfo) in.readObject();
            // No domain means no server of this type, so the caller gets null.
            if (response.getDomain() == null) {
                return null;
            }
            return new BalanceResult(response.getDomain(), response.getPort(), response.getTimeExpiration());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("balance query failed: " + e.getMessage(), e);
        }
    }
}
