package com.garvavan.et;

import com.garvavan.et.core.SDKContext;

/**
 * 工厂类，生产sdk上下文
 */
public class SDKContextManager {
	
	/**
	 * 创建sdk上下文
	 * @param parameters，上下文参数
	 * @return sdk上下文对象
	 */
	public static ISDKContext createContext(SDKContextParameters parameters){
		// Rejects null at once rather than building a context with no parameters.
		if(parameters == null) {
			throw new IllegalArgumentException("sdk context parameters can not be null");
		}
		return new SDKContext(parameters);
	}
	
	/**
	 * 销毁sdk上下文
	 * @param context
	 */
	public static void destroyContext(ISDKContext context) {
		// Rejects null before calling destory on the context, so every context that is created
		// must be passed here to release it.
		if(context == null) {
			throw new IllegalArgumentException("context 不能为null");
		}
		context.destory();
	}
	
	/**
	 * 注册用户
	 * @param userName 用户名
	 * @param password 密码
	 * @param clientType 客户端类型
	 * @param nickName 昵称
	 * @param realName 真实姓名
	 * @param listener 结果回调
	 */
	public static void registerUser(String userName, String password, int clientType, String nickName, String realName, IFriendsActionListener listener) {
		// Static call that needs no context instance; the result comes back only through the
		// listener.
		SDKContext.registerUser(userName, password, clientType, nickName, realName, listener);
	}
	
}
