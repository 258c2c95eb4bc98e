/*
 * Progress and outcome of a file transfer: onProcess reports current against total, then onSuccess
 * or onFailure follows.
 */
package com.garvavan.et.client.callback;

import com.garvavan.et.client.domain.DocumentInfo;

public interface FileCallBack {
    void onSuccess(DocumentInfo documentInfo, String filePath);

    void onFailure(String filePath, Throwable error);

    void onProcess(DocumentInfo documentInfo, String filePath, long current, long total);
}
