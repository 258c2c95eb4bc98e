package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.List;

    /**
     * Background task that fetches the current uid's groups and hands them to the listener.
     */
    class MqttNetworkConnect$19 implements Runnable {
        final  MqttNetworkConnect outer;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$19(MqttNetworkConnect connect,  IFriendsActionListener listener){
            this.outer = connect;
            this.actionListener = listener;
        }

        public void run() {
            try {
                List<GroupInfo> data = this.outer.client.getFriendService().getGroupList(this.outer.context.getContextParameters().getUid());
                // A null list is passed through as data, not reported as a failure.
                actionListener.onResultData(data);

            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4050,  e.getMessage()));
            }

        }
    }
