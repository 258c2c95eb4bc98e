/*
 * ClientConfig keeps every client setting as a key/value entry in one ConcurrentHashMap. Each
 * typed setter writes through put and returns this, so calls chain. Most typed getters read
 * through get, whose unchecked cast means a value of another type under the same key fails with
 * ClassCastException when read. The constructor seeds defaults before any caller setting, and null
 * keys throw EtRuntimeException.
 */
package com.garvavan.et.core;

import com.garvavan.et.ConnectOptions;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端参数配置
 */
public class ClientConfig implements ClientSession {

    ///////////////////////////////////// FieldSet ///////////////////////////////

    private Map<String, Object> settings = new ConcurrentHashMap<>();

    /**
     * 初始化默认参数设置
     */
    public ClientConfig() {
        // Chaining works because every setter returns this as ClientSession; the int 1 autoboxes
        // to the Integer that setDefaultQos expects.
        setDefaultQos(1)
            .setKeepAlive(ConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT)
            .setTracerEnable(false);
        // The L suffix is required because an int literal cannot box to the Long parameter.
        setDefaultInstanceTimeout(3000L);
        // defaultRetain has no setter here, so it is stored directly by key; put's ClientSession
        // return type lets the interface setters chain after it.
        put("defaultRetain", false)
            .setCleanSessionStatus(true)
            .setSslEnableStatus(false);
        // The isExistsHttp and isExistsFile flags have no typed accessors and start as false.
        put("isExistsHttp", false)
            .put("isExistsFile", false);
    }


    ////////////////////////////////// Configure Methods /////////////////////////

    @Override
    public ClientSession setLbPort(int port) {
        put("lbPort", port);
        return this;
    }

    @Override
    public ClientSession setCleanSessionStatus(Boolean cleanSessionStatus) {
        put("cleanSessionStatus", cleanSessionStatus);
        return this;
    }

    @Override
    public ClientSession setDefaultQos(Integer defaultQos) {
        put("defaultQos", defaultQos);
        return this;
    }

    @Override
    public ClientSession setDefaultInstanceTimeout(Long defaultInstanceTimeout) {
        put("defaultInstanceTimeout", defaultInstanceTimeout);
        return this;
    }

    @Override
    public ClientSession setKeepAlive(Short keepAlive) {
        put("keepAlive", keepAlive);
        return this;
    }

    @Override
    public ClientSession setAppKey(String appKey) {
        put("appKey", appKey);
        return this;
    }

    @Override
    public <T> ClientSession put(String key, T value) {
        // A null value still reaches ConcurrentHashMap, which throws NullPointerException, so
        // setAppKey(null) fails rather than clearing the entry.
        if(key == null) throw new EtRuntimeException(-3);
        settings.put(key, value);
        return this;
    }

    @Override
    public Boolean getCleanSessionStatus() {
        return get("cleanSessionStatus");
    }

    @Override
    public Integer getDefaultQos() {
        return get("defaultQos");
    }

    @Override
    public <T> T remove(String key) {
        if(key == null) throw new EtRuntimeException(210);
        // Returns the removed value with an unchecked cast, or null when the key was absent.
        return (T) settings.remove(key);
    }

    @Override
    public Short getKeepAlive() {
        return get("keepAlive");
    }

    @Override
    public ClientSession setSslEnableStatus(Boolean sslEnableStatus) {
        put("sslEnableStatus", sslEnableStatus);
        return this;
    }

    @Override
    public ClientSession setSecretKey(String secretKey) {
        put("secretKey", secretKey);
        return this;
    }

    @Override
    public Boolean getDefaultRetain() {
        return get("defaultRetain");
    }

    @Override
    public ClientSession setTracerEnable(Boolean tracerEnable) {
        put("tracerEnable", tracerEnable);
        return this;
    }

    @Override
    public ClientSession setLbIp(String lbIp) {
        put("lbIp", lbIp);
        return this;
    }

    @Override
    public Boolean getSslEnableStatus() {
        return get("sslEnableStatus");
    }

    @Override
    public ClientSession setUserName(String userName) {
        put("userName", userName);
        return this;
    }

    @Override
    public Boolean getTracerEnable() {
        return get("tracerEnable");
    }

    @Override
    public <T> T get(String key) {
        if(key == null)
            throw new EtRuntimeException(210);
        // An absent key yields null, so getAppKey before any setAppKey returns null.
        return settings.containsKey(key) ? (T) settings.get(key) : null;
    }

    @Override
    public String getAppKey() {
        return get("appKey");
    }

    @Override
    public String getSecretKey() {
        return get("secretKey");
    }

    @Override
    public String getUserName() {
        // Unlike the other getters, a missing userName gives an empty string instead of null.
        return settings.containsKey("userName")
                ? (String) settings.get("userName") : "";
    }


}
