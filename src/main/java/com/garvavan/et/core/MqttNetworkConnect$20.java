package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.exception.EtRuntimeException;

    /**
     * Background task in which the current uid leaves the given group.
     */
    class MqttNetworkConnect$20 implements Runnable {
        final  MqttNetworkConnect outer;
        final String groupId;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$20(MqttNetworkConnect connect, String groupId , IFriendsActionListener listener){
            this.outer = connect;
            this.groupId = groupId;
            this.actionListener = listener;
        }

        public void run() {
            // Success is reported whenever the call returns; only EtRuntimeException maps to
            // failure code 4090.
            try {
                this.outer.client.getFriendService().quitGroup(this.groupId, this.outer.context.getContextParameters().getUid());
                actionListener.onSuccess();
            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4090,  e.getMessage()));
            }

        }
    }
