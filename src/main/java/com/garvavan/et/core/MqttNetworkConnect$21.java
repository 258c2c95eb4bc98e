package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.List;

    /**
     * Background task that adds users to a group; the current uid is not sent with this call.
     */
    class MqttNetworkConnect$21 implements Runnable {
        final  MqttNetworkConnect outer;
        final String groupId;
        final List userList;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$21(MqttNetworkConnect connect, String groupId , List userList,  IFriendsActionListener listener){
            this.outer = connect;
            this.groupId = groupId;
            this.userList = userList;
            this.actionListener = listener;
        }

        public void run() {
            // Success is reported whenever the call returns; only EtRuntimeException maps to
            // failure code 4060.
            try {
                this.outer.client.getFriendService().addGroupMembers(this.groupId,this.userList);
                actionListener.onSuccess();
            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4060,  e.getMessage()));
            }

        }
    }
