package com.garvavan.et.core;

    /**
     * Reconnect task; does nothing when no client exists yet.
     */
    class MqttNetworkConnect$24 implements Runnable {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$24(MqttNetworkConnect connect){
            this.outer = connect;
        }

        public void run() {
            if (this.outer.client != null) {
                this.outer.client.getMqttClient().reconnect();
            }

        }
    }
