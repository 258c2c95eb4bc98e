package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.et.exception.EtRuntimeException;

import java.util.List;

    /**
     * Background task that fetches the members of a group for the current uid.
     */
    class MqttNetworkConnect$23 implements Runnable {
        final  MqttNetworkConnect outer;
        final String groupId;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$23(MqttNetworkConnect connect,  String groupId, IFriendsActionListener listener){
            this.outer = connect;
            this.groupId = groupId;
            this.actionListener = listener;
        }

        public void run() {
            try {
                List<UserInfo> data = this.outer.client.getFriendService().getGroupMembers(this.groupId, this.outer.context.getContextParameters().getUid());
                // A null member list is reported as failure code 4080, unlike the friend and group
                // list tasks.
                if (data!=null){
                    actionListener.onResultData(data);
                }else{
                    actionListener.onFailure(new ErrorInfo(4080,"返回信息是null"));
                }
            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4080,  e.getMessage()));
            }

        }
    }
