package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.client.callback.ICallback;

    /**
     * Connection callback: on success it first hands this connection to the receive listener, then
     * sets the user; the optional connect listener is told last.
     */
    class MqttNetworkConnect$1 implements ICallback<Void> {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$1(MqttNetworkConnect connect){
            this.outer = connect;
        }

        public void onSuccess(Void unused) {
            this.outer.logger.info(MqttNetworkConnect.TAG, "-------------connect mqtt success-----------------");
            this.outer.receiveListener.onMqttConnected(this.outer);
            this.outer.receiveListener.setUser(this.outer.user);
            if (this.outer.connectListener != null) {
                this.outer.connectListener.onSuccess();
            }

        }

        /**
         * On failure only the optional connect listener hears of it, with code 1109; the receive
         * listener is not told.
         */
        public void onFailure(Void unused, Throwable throwable) {
            this.outer.logger.info(MqttNetworkConnect.TAG, "-------------connect mqtt fail-----------------");
            throwable.printStackTrace();
            if (this.outer.connectListener != null) {
                this.outer.connectListener.onFailure(new ErrorInfo(1109));
            }

        }
    }
