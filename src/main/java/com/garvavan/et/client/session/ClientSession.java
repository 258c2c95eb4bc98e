package com.garvavan.et.client.session;

/**
 * Named settings of a client session.
 */
public interface ClientSession {
    <T> T get(String key);

    /**
     * The typed ClientSession forwards this to put.
     */
    void set(String key, Object value);

    String getUserName();
}
