/*
 * Wraps a byte-array payload; the one-argument constructor and the setter reject null, but the
 * no-argument constructor leaves the payload null until set.
 */
package com.garvavan.et;

/**
 * 消息
 */
public class Message {

	/**
	 * 有效负载
	 */
	private byte[] payload;
	
	/**
	 * 构造函数
	 */
	public Message() {
	}
	
	/**
	 * 构造函数
	 * @param payload
	 */
	public Message(byte[] payload) {
		if(payload == null) {
			throw new NullPointerException("payload can not be null!");
		}
		this.payload = payload;
	}
	
	/**
	 * 获取有效负载
	 * @return
	 */
	public byte[] getPayload() {
		// Returns the held array itself, so changing it alters this message.
		return payload;
	}
	
	/**
	 * 设置有效负载
	 * @param payload
	 */
	public void setPayload(byte[] payload) {
		if(payload == null) {
			throw new NullPointerException("payload can not be null!");
		}
		this.payload = payload;
	}
	
	
}
