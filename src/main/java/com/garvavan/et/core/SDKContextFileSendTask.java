/*
 * Wraps sending a local file to a receiver as a Runnable; run() passes the receiver id, file name
 * and callback to the context's connection, so results come back only through the callback.
 */
package com.garvavan.et.core;

import com.garvavan.et.client.callback.FileCallBack;

/**
 * 任务：发送文件。
 */
class SDKContextFileSendTask implements Runnable {
    final SDKContext sdkContext;
    final String receiverId;
    final String fileFullName;
    final FileCallBack callBack;

    SDKContextFileSendTask(SDKContext sdkContext, String receiverId, String fileFullName,
                           FileCallBack callBack) {
        this.sdkContext = sdkContext;
        this.receiverId = receiverId;
        this.fileFullName = fileFullName;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        sdkContext.connection.fileTo(receiverId, fileFullName, callBack);
    }
}
