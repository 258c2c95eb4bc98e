package com.garvavan.et.core.impl;

import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.EtMsg;

/**
 * Adapts an EtMsg callback, passing null in place of the message on both success and failure.
 */
class FileImpl$1 implements ICallback<EtMsg> {
    final FileImpl this$0;
    final ICallback val$callback;

    FileImpl$1(FileImpl this$0, ICallback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    @Override
    public void onFailure(EtMsg message, Throwable error) {
        // Only the error is passed on; a null callback here would throw.
        this.val$callback.onFailure(null, error);
    }

    @Override
    public void onSuccess(EtMsg message) {
        this.val$callback.onSuccess(null);
    }
}
