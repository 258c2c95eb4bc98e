package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.garvavan.et.common.enums.DeliveryType;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;

/**
 * Same as the wrapper without a description, but also stores desc on the document before notifying
 * the receiver.
 */
class FileImpl$3 implements FileCallBack {
    final FileImpl this$0;
    final FileCallBack val$callBack;
    final String val$desc;
    final String val$receiverId;

    FileImpl$3(FileImpl this$0, FileCallBack callBack, String desc, String receiverId) {
        this.this$0 = this$0;
        this.val$callBack = callBack;
        this.val$desc = desc;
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
        documentInfo.setType(DeliveryType.PUSH.getCode());
        // Set before serializing so the description travels in the JSON; a null desc overwrites
        // any existing one.
        documentInfo.setDescn(this.val$desc);
        String json = JSON.toJSONString(documentInfo);
        // notify the receiver about the uploaded file
        this.this$0.sender.sendMessage(ChannelType.SFILE.getCode() + this.val$receiverId, json, 1, "",
                new FileImpl$3$1(this, documentInfo, filePath));
    }
}
