/*
 * Plain mutable holder for the settings an SDK context starts from: the app credentials, the
 * balance server's address and port, a local IP and the user id. Nothing is validated, so every
 * string stays null and the port stays 0 until its setter is called.
 */
package com.garvavan.et;

/**
 * SDK上下文参数
 */
public class SDKContextParameters {
    private String appKey;
    private String secretKey;
    /**
     * Host of the balance server, read together with blanceServerPort.
     */
    private String blanceServerAddress;
    private int blanceServerPort;
    private String localIp;
    private String uid;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBlanceServerAddress() {
        return blanceServerAddress;
    }

    public void setBlanceServerAddress(String blanceServerAddress) {
        this.blanceServerAddress = blanceServerAddress;
    }

    public int getBlanceServerPort() {
        return blanceServerPort;
    }

    public void setBlanceServerPort(int blanceServerPort) {
        this.blanceServerPort = blanceServerPort;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
