package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.garvavan.et.common.enums.DeliveryType;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;

/**
 * Wraps the caller's file callback so that a successful upload is followed by a message to the
 * receiver before success is reported.
 */
class FileImpl$2 implements FileCallBack {
    final FileImpl this$0;
    final FileCallBack val$callBack;
    final String val$receiverId;

    FileImpl$2(FileImpl this$0, FileCallBack callBack, String receiverId) {
        this.this$0 = this$0;
        this.val$callBack = callBack;
        this.val$receiverId = receiverId;
    }

    @Override
    public void onFailure(String filePath, Throwable error) {
        this.val$callBack.onFailure(filePath, error);
    }

    @Override
    public void onProcess(DocumentInfo documentInfo, String filePath, long current, long total) {
        this.val$callBack.onProcess(documentInfo, filePath, current, total);
    }

    @Override
    public void onSuccess(DocumentInfo documentInfo, String filePath) {
        // Marks the document as pushed before serializing, so the JSON sent carries this type.
        documentInfo.setType(DeliveryType.PUSH.getCode());
        // The channel is the SFILE code with the receiver id appended directly, with no separator;
        // 1 and the empty string are passed through unchanged.
        String json = JSON.toJSONString(documentInfo);
        // notify the receiver about the uploaded file
        this.this$0.sender.sendMessage(ChannelType.SFILE.getCode() + this.val$receiverId, json, 1, "",
                new FileImpl$2$1(this, documentInfo, filePath));
    }
}
