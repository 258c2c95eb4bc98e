/*
 * Holds three mutable connection settings, each starting at its public default: clean session on,
 * a 30 connection timeout and a 60 keep-alive interval. A new instance can be passed as is to get
 * all defaults.
 */
package com.garvavan.et;

/**
 * 连接选项
 */
public class ConnectOptions {
	
	//cleanSession默认值
	public static final boolean CLEAN_SESSION_DEFAULT = true;
	//超时时间默认值
	public static final int CONNECTION_TIMEOUT_DEFAULT = 30;
	
	//心跳间隔默认值
	public static final short KEEP_ALIVE_INTERVAL_DEFAULT = 60;
	
	/**
	 * 心跳间隔时间
	 */
	private short keepAliveInterval = KEEP_ALIVE_INTERVAL_DEFAULT;
	
	/**
	 * 是否需要清楚会话
	 */
	private boolean cleanSession = CLEAN_SESSION_DEFAULT;
	
	/**
	 * 连接超时时间(单位：s)
	 */
	private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
	
	/**
	 * 获取连接时是否清楚会话
	 * @return
	 */
	public boolean getCleanSession() {
		return cleanSession;
	}
	
	/**
	 * 获取连接超时时间
	 * @return
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	/**
	 * 获取维持心跳间隔时间
	 * @return
	 */
	public short getKeepAliveInterval() {
		return keepAliveInterval;
	}
	
	/**
	 * 设置是否需要清楚session
	 * @param cleanSession
	 */
	public void setCleanSession(boolean cleanSession) {
		this.cleanSession = cleanSession;
	}
	
	/**
	 * 设置连接超时时间(单位：s)
	 * @param connectionTimeout
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		// No range check is made, so zero or negative values are stored as given.
		this.connectionTimeout = connectionTimeout;
	}
	
	/**
	 * 设置与服务器之间维持心跳的间隔时间
	 * @param keepAliveInterval
	 */
	public void setKeepAliveInterval(short keepAliveInterval) {
		// The short type caps the interval at 32767, and no further check is made here.
		this.keepAliveInterval = keepAliveInterval;
	}
	
}
