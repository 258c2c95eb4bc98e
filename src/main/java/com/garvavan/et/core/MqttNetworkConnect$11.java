package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IActionListener;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.domain.EtMsg;

    /**
     * Relays an EtMsg operation result to the caller's listener, mapping any failure to code 2070
     * with the error's message.
     */
    class MqttNetworkConnect$11 implements ICallback<EtMsg> {
        final  MqttNetworkConnect outer;
        final IActionListener actionListener;
        MqttNetworkConnect$11(MqttNetworkConnect connect,  IActionListener listener){
            this.outer = connect;
            this.actionListener = listener;
        }

        public void onSuccess(EtMsg msg) {
            this.actionListener.onSuccess();
        }

        /**
         * The error message may be null; it is passed through unchanged.
         */
        public void onFailure(EtMsg msg, Throwable error) {
            this.actionListener.onFailure(new ErrorInfo(2070, error.getMessage()));
        }
    }
