package com.garvavan.et.core.impl;

import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.EtMsg;

/**
 * Completes a file send after the receiver notification: reports the result against the original
 * upload's file path.
 */
class FileImpl$2$1 implements ICallback<EtMsg> {
    final FileImpl$2 this$1;
    final DocumentInfo val$documentInfo;
    final String val$filePath;

    FileImpl$2$1(FileImpl$2 this$1, DocumentInfo documentInfo, String filePath) {
        this.this$1 = this$1;
        this.val$documentInfo = documentInfo;
        this.val$filePath = filePath;
    }

    @Override
    public void onFailure(EtMsg message, Throwable error) {
        // A notification failure is reported as a failure of the file itself, even though the
        // upload succeeded.
        this.this$1.val$callBack.onFailure(this.val$filePath, error);
    }

    @Override
    public void onSuccess(EtMsg message) {
        // Success is reported only after the notification has been delivered, not when the upload
        // finished.
        this.this$1.val$callBack.onSuccess(this.val$documentInfo, this.val$filePath);
    }
}
