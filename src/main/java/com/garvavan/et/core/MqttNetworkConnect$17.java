package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.List;

    /**
     * Background task that fetches the current uid's friend list and hands it to the listener.
     */
    class MqttNetworkConnect$17 implements Runnable {
        final  MqttNetworkConnect outer;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$17(MqttNetworkConnect connect, IFriendsActionListener listener){
            this.outer = connect;
            this.actionListener = listener;
        }

        public void run() {
            try {
                List<UserInfo> friendList =  this.outer.client.getFriendService().getFriendList(this.outer.context.getContextParameters().getUid());
                // A null list is passed through as data, not reported as a failure.
                actionListener.onResultData(friendList);

            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4030,  e.getMessage()));
            }

        }
    }
