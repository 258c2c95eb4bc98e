package com.garvavan.et;

import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;

import java.util.List;

/**
 * SDK上下文接口
 */
public interface ISDKContext {
	
	/**
	 * 销毁context
	 * <p>
	 * 当使用完成创建的context后，需要销毁
	 */
	void destory();
	
	/**
	 * 获取sdk版本号
	 * @return
	 */
	String getSdkVersion();
	
	/**
	 * 设置context参数
	 * <p>
	 * 更改context参数
	 * @param parameters
	 */
	void setContextParameters(SDKContextParameters parameters);
	
	/**
	 * 获取context参数
	 * <p>
	 * 当需要获取context信息时
	 * @return 具体参数对象
	 */
	SDKContextParameters getContextParameters();
	
	/**
	 * 设置context回调
	 * <p>
	 * 当需要设置上下文回调时报可以调用此函数设置上下文回调
	 * @param callback 上下文回调
	 */
	void setCallback(ISDKContextCallback callback);
	
	/**
	 * discover svrs
	 * @param timeOut 超时时间(单位：s)
	 * @param listener 反应动作执行结果的监听器
	 */
	void discoverSvrs(int timeOut, IActionListener listener);
	
	/**
	 * discover svrs
	 * @param timeOut 超时时间(单位：s)
	 * @param options 探测选项
	 * @param listener 反应动作执行结果的监听器
	 */
	void discoverSvrs(int timeOut, DiscoverOptions options, IActionListener listener);
	
	/**
	 * 获取服务器列表
	 * @return 服务器对象列表
	 */
	List<Server> getSvrs();
	
	/**
	 * 连接
	 * @param server 服务器
	 * @param connectOptions 连接选项
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void connect(Server server, ConnectOptions connectOptions, IActionListener actionListener);
	
	/**
	 * 重连
	 */
	void reConnect(IActionListener actionListener);
	
	/**
	 * 断开连接
	 * @param server 服务器对象
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void disconnect(Server server, IActionListener actionListener);
	
	/**
	 * 订阅某个主题
	 * @param topic 主题
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void subscribe(String topic, IActionListener actionListener);
	
	/**
	 * 取消订阅某个主题
	 * @param topic 主题
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void unsubscribe(String topic, IActionListener actionListener);
	
	/**
	 * 发布消息到某个主题
	 * @param topic 主题
	 * @param qos qos
	 * @param message 消息
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void publish(String topic, int qos, Message message, IActionListener actionListener);
	
	/**
	 * 消息透传到对端
	 * @param peer 接收方
	 * @param message 消息
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void chatTo(String peer, Message message, IActionListener actionListener);
	
	/**
	 * 消息透传到对端(可签收)
	 * @param peer 接收方
	 * @param message 消息
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void chatToEx(String peer, Message message, IActionListener actionListener);
	
	/**
	 * 向某个群组中发布消息
	 * @param groupId 群id
	 * @param qos qos
	 * @param message 消息
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void publishToGroup(String groupId, int qos, Message message, IActionListener actionListener);
	
	/**
	 * 订阅对端的在线状态
	 * @param userName 要订阅的用户名
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void stateSubscribe(String userName, IActionListener actionListener);
	
	/**
	 * 取消订阅对端的在线状态
	 * @param userName 要取消订阅的用户名
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void stateUnsubscribe(String userName, IActionListener actionListener);
	
	/**
	 * 查询好友状态
	 * @param userName 好友用户名
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void peerState(String userName, IActionListener actionListener);
	
	/**
	 * 建立留言通道，发送文件请求，收到此请求对端的回调会触发
	 * @param userName 好友用户名
	 * @param path 文件路径
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void fileTo(String userName, String path, FileCallBack actionListener);

	/**
	 * 建立留言通道，接收文件请求，上下文收到文件请求，回调会触发
	 * @param userName 好友用户名
	 * @param docId 文件id
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void fileFrom(String userName, String docId, IActionListener actionListener);

    /**
     * 下载文件
     * @param documentInfo
     * @param savePath
     * @param callBack
     */
    void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack);

	/**
	 * 查询好友
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void getAllBuddies(IFriendsActionListener actionListener);
	
	/**
	 * 添加好友，这个是双向好友验证版本
	 * @param userName 好友用户名
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void addBuddy(String userName, IFriendsActionListener actionListener);
	
	/**
	 * 删除好友 ，这个是双向好友验证版本
	 * @param userName 好友帐号
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void removeBuddy(String userName, IFriendsActionListener actionListener);
	
	/**
	 * 添加好友 ，这个是双向好友验证版本
	 * @param userName 好友帐号
	 * @param actionListener 反应动作执行结果的监听器
	 * @param isAdd 是否要添加到服务器
	 */
	void addBuddyNotify(String userName, IFriendsActionListener actionListener, boolean isAdd);
	
	/**
	 * 删除好友 ，这个是双向好友验证版本
	 * @param userName 好友帐号
	 * @param actionListener 反应动作执行结果的监听器
	 * @param isRemove 是否要从服务器删除
	 */
	void removeBuddyNotify(String userName, IFriendsActionListener actionListener, boolean isRemove);
	
	/**
	 * 创建群组
	 * @param groupName 群名称
	 * @param members 初始成员
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void createGroup(String groupName, List<String> members, IFriendsActionListener actionListener);
	
	/**
	 * 获取群组列表
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void getAllGroups(IFriendsActionListener actionListener);
	
	/**
	 * 解散群组
	 * @param groupId 群id
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void dismissGroup(String groupId, IFriendsActionListener actionListener);
	
	/**
	 * 查询群成员
	 * @param groupId 群id
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void getAllGroupMembers(String groupId, IFriendsActionListener actionListener);
	
	/**
	 * 添加群成员
	 * @param groupId 群id
	 * @param members 要添加到群里面的成员列表
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void addGroupMember(String groupId, List<String> members, IFriendsActionListener actionListener);
	
	/**
	 * 删除群成员
	 * @param groupId 群id
	 * @param members 要从群里面移除的群成员列表
	 * @param actionListener 反应动作执行结果的监听器
	 */
	void removeGroupMember(String groupId, List<String> members, IFriendsActionListener actionListener);
	
	/**
	 * 申请离线消息
	 */
	void requestOfflineMessage();
	
}
