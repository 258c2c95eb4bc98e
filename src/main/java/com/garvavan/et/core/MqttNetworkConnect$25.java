package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.EtMsg;

    /**
     * Relays an EtMsg operation result to the caller's listener, mapping any failure to code 2010
     * with the error's message.
     */
    class MqttNetworkConnect$25 implements ICallback<EtMsg> {
        final  MqttNetworkConnect outer;
        final IActionListener actionListener;
        MqttNetworkConnect$25(MqttNetworkConnect connect, IActionListener listener){
            this.outer = connect;
            this.actionListener = listener;
        }

        public void onSuccess(EtMsg msg) {
            this.actionListener.onSuccess();
        }

        public void onFailure(EtMsg msg, Throwable error) {
            this.actionListener.onFailure(new ErrorInfo(2010, error.getMessage()));
        }
    }
