package com.garvavan.et;

/**
 *	消息来源的枚举类型
 */
public enum MessageType {

	/**
	 * chat_to message
	 */
	CHAT_TO,  
	
	/**
	 * publish
	 */
	PUBLISH,
	
	/**
	 * group message
	 */
	GROUP,
	
	/**
	 * file
	 */
	FILE,
	
	/**
	 * av
	 */
	AV,
}
