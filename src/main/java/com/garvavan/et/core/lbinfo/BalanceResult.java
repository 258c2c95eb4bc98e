package com.garvavan.et.core.lbinfo;

/**
 * The server the balance server named: its address and when the answer expires (epoch ms).
 */
public class BalanceResult {
    private final String domain;
    private final int port;
    /**
     * An absolute point in time in epoch milliseconds, not a duration, so compare it with the
     * current time.
     */
    private final long expireTime;

    /**
     * Nothing is checked here: domain may be null and port is not range-checked.
     */
    public BalanceResult(String domain, int port, long expireTime) {
        this.domain = domain;
        this.port = port;
        this.expireTime = expireTime;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
