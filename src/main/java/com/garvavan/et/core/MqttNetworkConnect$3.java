package com.garvavan.et.core;

import com.garvavan.et.client.callback.IUserStatusListener;

    /**
     * Forwards online status changes, dropped when no receive listener is set.
     */
    class MqttNetworkConnect$3 implements IUserStatusListener {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$3(MqttNetworkConnect connect){
            this.outer = connect;
        }
        public void concernOnlineStatus(String userId, String status) {
            if (this.outer.receiveListener != null) {
                this.outer.receiveListener.onOnlineStatus(userId, status);
            }

        }
    }
