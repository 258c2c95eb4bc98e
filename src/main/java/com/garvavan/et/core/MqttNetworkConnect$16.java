package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.exception.EtRuntimeException;

    /**
     * Background task that removes a friend for the current uid; notify is sent as 1 or 0.
     */
    class MqttNetworkConnect$16 implements Runnable {
        final  MqttNetworkConnect outer;
        final String friendId;
        final  boolean notify;
        final IFriendsActionListener actionListener;
        MqttNetworkConnect$16(MqttNetworkConnect connect,  String friendId,  boolean notify , IFriendsActionListener listener){
            this.outer = connect;
            this.friendId = friendId;
            this.notify = notify;
            this.actionListener = listener;
        }

        public void run() {
            try {
                ResultEntity data = this.outer.client.getFriendService().removeFriend(this.outer.context.getContextParameters().getUid(), this.friendId,  this.notify ? 1:0);
                // Only a non-null result whose code is the string "0" counts as success; every
                // other outcome, including a null result, reports code 4020.
                if (data != null) {
                    if ("0".equals(data.getCode())) {
                        actionListener.onSuccess();
                    } else {
                        actionListener.onFailure(new ErrorInfo(4020,data.getMessageInfo()));
                    }

                } else {
                    actionListener.onFailure(new ErrorInfo(4020,"返回好友信息是null"));
                }
            } catch (EtRuntimeException e) {
                actionListener.onFailure(new ErrorInfo(4020,  e.getMessage()));
            }

        }
    }
