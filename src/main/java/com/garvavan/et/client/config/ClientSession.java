/*
 * Typed view of a client's settings, with chainable setters beside free-form keys reached through
 * put, get and remove. The generic get takes its type from the caller's assignment and has no way
 * to check it against what was stored. EtClient reads the user name, keys, clean-session flag and
 * keep-alive from here.
 */
package com.garvavan.et.client.config;

/**
 * The typed settings of a client (ClientConfig).
 */
public interface ClientSession extends com.garvavan.et.client.session.ClientSession {
    ClientSession setLbPort(int port);

    ClientSession setCleanSessionStatus(Boolean cleanSessionStatus);

    ClientSession setDefaultQos(Integer defaultQos);

    ClientSession setDefaultInstanceTimeout(Long defaultInstanceTimeout);

    ClientSession setKeepAlive(Short keepAlive);

    ClientSession setAppKey(String appKey);

    ClientSession setSslEnableStatus(Boolean sslEnableStatus);

    ClientSession setSecretKey(String secretKey);

    ClientSession setTracerEnable(Boolean tracerEnable);

    ClientSession setLbIp(String lbIp);

    ClientSession setUserName(String userName);

    <T> ClientSession put(String key, T value);

    <T> T get(String key);

    <T> T remove(String key);

    Boolean getCleanSessionStatus();

    Integer getDefaultQos();

    Short getKeepAlive();

    Boolean getDefaultRetain();

    Boolean getSslEnableStatus();

    Boolean getTracerEnable();

    String getAppKey();

    String getSecretKey();

    String getUserName();

    /**
     * Routes the base interface's untyped set into put, so both paths write through the same
     * method.
     */
    @Override
    default void set(String key, Object value) {
        put(key, value);
    }

    /** The uid is the user name of the session. */
    default ClientSession setUid(String uid) {
        // There is no separate uid: the uid and the user name are one value, which EtClient uses
        // as its MQTT client id.
        return setUserName(uid);
    }

    /**
     * Same as put, under another name.
     */
    default ClientSession putSetting(String key, Object value) {
        return put(key, value);
    }
}
