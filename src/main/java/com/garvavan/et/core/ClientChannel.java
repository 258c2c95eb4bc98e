package com.garvavan.et.core;

import com.garvavan.et.IActionListener;

/**
 * 客户端架构基本接口
 */
public interface ClientChannel {


    /**
     * Completion of the connect is reported through the listener rather than by a return value.
     */
    void connect(IActionListener listener);

    /**
     * 发布消息
     * @param message 消息实体
     * @param listener 监听器
     */
    void publish(Message2 message, IActionListener listener);

    void disconnect(IActionListener listener);


    /**
     * The same Message2 type carries subscribe, unsubscribe and request arguments; which fields
     * each call reads is left to the implementation.
     */
    void subscribe(Message2 message, IActionListener listener);

    void unsubscribe(Message2 message, IActionListener listener);

    void request(Message2 message, IActionListener listener);


    /**
     * 客户端销毁
     */
    void destory();


    /**
     * 获取客户端标识
     * @return 客户端标识
     */
    String getClientId();


    /**
     * 回复消息
     * @param message 消息实体
     * @param listener 监听器
     */
    void reply(Message2 message, IActionListener listener);
}
