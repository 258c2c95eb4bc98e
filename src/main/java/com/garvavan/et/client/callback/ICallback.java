/*
 * Result of an asynchronous call; on failure the value still identifies the request.
 */
package com.garvavan.et.client.callback;

public interface ICallback<T> {
    void onSuccess(T value);

    void onFailure(T value, Throwable error);
}
