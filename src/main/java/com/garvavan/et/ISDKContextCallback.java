package com.garvavan.et;

import com.garvavan.et.client.domain.DocumentInfo;

/**
 * 上下文回调接口
 */
public interface ISDKContextCallback {
	
	/**
	 * 收到服务器
	 * @param server 服务器对象
	 */
	void onServer(Server server);
	
	/**
	 * 断开连接
	 * @param server 服务器对象
	 * @param rc rc错误码
	 * @param msg 断开连接原因
	 */
	void onBroken(Server server, int rc, String msg);
	
	/**
	 * 收到消息
	 * @param srcType 源类型
	 * @param from 来源
	 * @param message 收到的消息
	 */
	void onMessage(MessageType srcType, String from, Message message);
	
	/**
	 * 订阅的对端状态发生变化
	 * @param peer 对端
	 * @param state 状态
	 */
	void onPeerState(String peer, String state);
	
	/**
	 * 收到对端文件
	 * @param from 源
	 * @param doc 文件信息
	 */
	void onFileReceived(String from, DocumentInfo doc);
}
