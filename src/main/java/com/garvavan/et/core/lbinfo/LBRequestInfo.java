/*
 * Adds three string values, random, md5 and uid, to the inherited base fields. Its setters return
 * LBRequestInfo so that request-specific calls chain, and none of them checks or changes its
 * argument.
 */
package com.garvavan.et.core.lbinfo;

public class LBRequestInfo extends BaseLBInfo {

    private String random;
    private String md5;
    private String uid;

    public LBRequestInfo setRandom(String random) {
        this.random = random;
        return this;
    }

    public LBRequestInfo setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public LBRequestInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getRandom() {
        return random;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        // Prints its own fields first, then the base class string after a space.
        return "LBRequestInfo{" +
                "randrom=" + random +
                ", md5='" + md5 + '\'' +
                ", uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
