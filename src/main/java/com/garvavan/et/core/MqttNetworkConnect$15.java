package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.exception.EtRuntimeException;

    /**
     * Background task that adds a friend for the current uid; notify is sent as 1 or 0.
     */
    class MqttNetworkConnect$15 implements Runnable {
        final  MqttNetworkConnect outer;

        final String friendId;
        final  boolean notify;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$15(MqttNetworkConnect connect,  String friendId,  boolean notify , IFriendsActionListener listener){
            this.outer = connect;
            this.friendId = friendId;
            this.notify = notify;
            this.actionListener = listener;
        }

        public void run() {
            try {
                ResultEntity data =  this.outer.client.getFriendService().addFriend(this.outer.context.getContextParameters().getUid(), friendId, notify ? 1:0);
                // Only a non-null result whose code is the string "0" counts as success; every
                // other outcome, including a null result, reports code 4010.
                if (data != null) {
                    if ("0".equals(data.getCode())) {
                        actionListener.onSuccess();
                    } else {
                        actionListener.onFailure(new ErrorInfo(4010,data.getMessageInfo()));
                    }

                } else {
                    actionListener.onFailure(new ErrorInfo(4010,"返回好友信息是null"));
                }
            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4010,  e.getMessage()));
            }

        }
    }
