package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.client.callback.ICallback;

    /**
     * Relays a result with no payload to the caller's listener, mapping any failure to code 2040
     * with the error's message.
     */
    class MqttNetworkConnect$9 implements ICallback<Void> {
        final  MqttNetworkConnect outer;
        final IActionListener actionListener;
        MqttNetworkConnect$9(MqttNetworkConnect connect, IActionListener listener){
            this.outer = connect;
            this.actionListener = listener;
        }
        public void onSuccess(Void unused) {
            this.actionListener.onSuccess();
        }

        public void onFailure(Void unused, Throwable error) {
            this.actionListener.onFailure(new ErrorInfo(2040, error.getMessage()));
        }
    }
