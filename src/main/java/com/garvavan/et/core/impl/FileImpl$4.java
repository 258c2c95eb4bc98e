package com.garvavan.et.core.impl;

import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.EtMsg;

/**
 * Forwards results unchanged to an optional callback; a null callback makes both outcomes silently
 * ignored.
 */
class FileImpl$4 implements ICallback<EtMsg> {
    final FileImpl this$0;
    final ICallback val$callback;

    FileImpl$4(FileImpl this$0, ICallback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    @Override
    public void onFailure(EtMsg message, Throwable error) {
        if (this.val$callback != null) {
            this.val$callback.onFailure(message, error);
        }

    }

    @Override
    public void onSuccess(EtMsg message) {
        if (this.val$callback != null) {
            this.val$callback.onSuccess(message);
        }

    }
}
