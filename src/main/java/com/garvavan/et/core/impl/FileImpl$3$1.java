package com.garvavan.et.core.impl;

import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.EtMsg;

class FileImpl$3$1 implements ICallback<EtMsg> {
    final FileImpl$3 this$1;
    final DocumentInfo val$documentInfo;
    final String val$filePath;

    FileImpl$3$1(FileImpl$3 this$1, DocumentInfo documentInfo, String filePath) {
        this.this$1 = this$1;
        this.val$documentInfo = documentInfo;
        this.val$filePath = filePath;
    }

    @Override
    public void onFailure(EtMsg message, Throwable error) {
        this.this$1.val$callBack.onFailure(this.val$filePath, error);
    }

    @Override
    public void onSuccess(EtMsg message) {
        this.this$1.val$callBack.onSuccess(this.val$documentInfo, this.val$filePath);
    }
}
