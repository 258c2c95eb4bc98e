package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.List;

    /**
     * Background task that creates a group owned by the current uid with the given members.
     */
    class MqttNetworkConnect$18 implements Runnable {
        final  MqttNetworkConnect outer;
        final String groupName;
        final List userIdList;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$18(MqttNetworkConnect connect,  String groupName, List userIdList,  IFriendsActionListener listener){
            this.outer = connect;
            this.groupName = groupName;
            this.userIdList = userIdList;
            this.actionListener = listener;
        }

        public void run() {
            try {
                GroupInfo data = this.outer.client.getFriendService().createGroup(this.outer.context.getContextParameters().getUid(), this.groupName, this.userIdList);
                // The returned group is delivered as is, even if null.
                actionListener.onResultData(data);

            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4040,  e.getMessage()));
            }

        }
    }
