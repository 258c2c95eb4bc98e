package com.garvavan.et.core;

import com.garvavan.et.client.callback.IFileReceiveListener;
import com.garvavan.et.client.domain.DocumentInfo;

    /**
     * Forwards received files to the receive listener for this user, dropped when none is set.
     */
    class MqttNetworkConnect$4 implements IFileReceiveListener {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$4(MqttNetworkConnect connect){
            this.outer = connect;
        }

        public void onReceived(String sender, DocumentInfo info) {
            if (this.outer.receiveListener != null) {
                this.outer.receiveListener.onFileReceived(this.outer.user, sender, info);
            }
        }

        /**
         * File checking events are deliberately ignored.
         */
        public void onCheckingFile(String sender, DocumentInfo info) {
        }
    }
