/*
 * Wraps a file download as a Runnable so it can run on another thread; run() hands the document
 * info, target path and callback to the context's connection, and results reach the caller only
 * through that callback.
 */
package com.garvavan.et.core;

import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;

/**
 * 任务：接收文件。
 */
class SDKContextFileDownloadTask implements Runnable {

    final SDKContext sdkContext;
    final DocumentInfo documentInfo;
    final String saveFilePath;
    final FileCallBack callBack;

    SDKContextFileDownloadTask(SDKContext sdkContext, DocumentInfo documentInfo,
                               String saveFilePath, FileCallBack callBack) {
        this.sdkContext = sdkContext;
        this.documentInfo = documentInfo;
        this.saveFilePath = saveFilePath;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        sdkContext.connection.downloadFile(documentInfo, saveFilePath, callBack);
    }
}
