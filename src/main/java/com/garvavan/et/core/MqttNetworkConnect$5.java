package com.garvavan.et.core;

    /**
     * Startup task: builds the client, then connects only if initClient produced one.
     */
    class MqttNetworkConnect$5 implements Runnable {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$5(MqttNetworkConnect connect){
            this.outer = connect;
        }

        public void run() {
            this.outer.logger.info(MqttNetworkConnect.TAG, "+++++++ initing ilink... start");
            this.outer.initClient();
            this.outer.logger.info(MqttNetworkConnect.TAG, "+++++++ connecting ilink... start");
            if (this.outer.client != null) {
                this.outer.client.connect();
            }

            this.outer.logger.info(MqttNetworkConnect.TAG, "+++++++ connecting ilink... complete");
        }
    }
