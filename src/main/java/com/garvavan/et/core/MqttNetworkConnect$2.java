package com.garvavan.et.core;

import com.garvavan.et.client.callback.IReceiveListener;
import com.garvavan.et.client.domain.EtMsg;
import com.garvavan.et.core.impl.ChannelType;
import com.garvavan.et.exception.EtRuntimeException;

    /**
     * Adapts raw client events into receive-listener calls for this connection's user.
     */
    class MqttNetworkConnect$2 implements IReceiveListener {
        final  MqttNetworkConnect outer;
        MqttNetworkConnect$2(MqttNetworkConnect connect){
            this.outer = connect;
        }
        public void onMessage(EtMsg msg) {
            this.onMessage(msg.getTopic(), msg.getPayload());
        }

        public void connectionLost(Throwable cause) {
            cause.printStackTrace();
            // An EtRuntimeException with reason 10601 maps to 1301; all other causes map to 1107.
            if (cause instanceof EtRuntimeException && ((EtRuntimeException)cause).getReasonCode() == 10601) {
                this.outer.receiveListener.onConnectionError(this.outer.user, 1301);
            } else {
                this.outer.receiveListener.onConnectionError(this.outer.user, 1107);
            }

        }

        /**
         * Status 0 is a chat topic whose alias is the part after the first "@"; status 1 is a "p@"
         * topic with the prefix stripped; status 5 covers the rest.
         */
        public void onMessage(String topic, byte[] payload) {
            Message2 message = new Message2();
            // Throws if the topic is shorter than two characters.
            String prefix = topic.substring(0, 2);
            String alias;
            if (topic.contains(ChannelType.CHAT.getCode())) {
                // Throws if a chat topic has no "@".
                alias = topic.split("@")[1];
                message.setStatus(0);
                message.setAlias(alias);
            } else if (prefix.equals("p@")) {
                message.setStatus(1);
                message.setTopic(topic.substring(2, topic.length()));
            } else {
                message.setStatus(5);
                message.setTopic(topic);
            }

            message.setPayload(payload);
            message.setAddress(this.outer.user.getId());
            this.outer.receiveListener.onMessageReceived(this.outer.user, message);
        }
    }
