/*
 * Holds the five fields that the request and response types in this package share, as a
 * Serializable bean that they inherit. Every setter stores its value unchecked and returns this
 * for chaining. Because the return type is BaseLBInfo, a chain on a subclass should call the
 * subclass setters before any of these. Unset int fields read as 0 and header as null.
 */
package com.garvavan.et.core.lbinfo;

import java.io.Serializable;

public class BaseLBInfo implements Serializable {
    private int version;
    private String header;
    private int total;
    private int encryType;
    private int requestType;


    public BaseLBInfo setVersion(int version) {
        this.version = version;
        return this;
    }

    public BaseLBInfo setHeader(String header) {
        this.header = header;
        return this;
    }

    public BaseLBInfo setTotal(int total) {
        this.total = total;
        return this;
    }

    public BaseLBInfo setEncryType(int encryType) {
        this.encryType = encryType;
        return this;
    }

    public BaseLBInfo setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public int getEncryType() {
        return encryType;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getVersion() {
        return version;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public String toString() {
        // Subclasses append this string after their own fields, so an unset header prints as the
        // text null.
        return "BaseLBInfo{" +
                "header='" + header + '\'' +
                ", version=" + version +
                ", total=" + total +
                ", encryType=" + encryType +
                ", requestType=" + requestType +
                '}';
    }
}
