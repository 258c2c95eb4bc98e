/*
 * Adds data, domain, port, timeout and timeExpiration to the inherited base fields. Each setter
 * stores its argument unchecked and returns this as LBResponseInfo for chaining. Base-class
 * setters return the base type, so call them after the setters here in a chain.
 */
package com.garvavan.et.core.lbinfo;

public class LBResponseInfo extends BaseLBInfo {
    private String data;
    private String domain;
    private int port;
    /**
     * Both long fields default to 0 until set, and nothing here converts or compares them.
     */
    private long timeout;
    private long timeExpiration;


    public LBResponseInfo setPort(int port) {
        this.port = port;
        return this;
    }

    public long getTimeExpiration() {
        return timeExpiration;
    }

    public LBResponseInfo setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public LBResponseInfo setData(String data) {
        this.data = data;
        return this;
    }

    public LBResponseInfo setTimeExpiration(long timeExpiration) {
        this.timeExpiration = timeExpiration;
        return this;
    }

    public LBResponseInfo setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        // Lists its own fields, then appends the base class string, so one line shows every field
        // of the response.
        return "LBResponseInfo{" +
                "timeout=" + timeout +
                ", data='" + data + '\'' +
                ", domain='" + domain + '\'' +
                ", port=" + port +
                ", timeExpiration=" + timeExpiration +
                "} " + super.toString();
    }
}
