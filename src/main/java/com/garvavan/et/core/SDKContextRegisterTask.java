/*
 * Registers one user name with a server as a Runnable. It builds a user-info query client from the
 * app key, secret key, host and port, then sends a one-user registration. The single returned user
 * goes to the listener, and any other result goes to the listener as a failure.
 */
package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.IFriendsActionListener;
import com.garvavan.et.client.ClientFactory;
import com.garvavan.et.client.api.UserInfoQuery;
import com.garvavan.et.client.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务：注册用户。
 */
final class SDKContextRegisterTask implements Runnable {
    final String appKey;
    final String secretKey;
    final String serverHost;
    final int serverPort;
    final String username;
    final IFriendsActionListener listener;

    SDKContextRegisterTask(String appKey, String secretKey, String serverHost, int serverPort,
                           String username, IFriendsActionListener listener) {
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.username = username;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any Throwable, including one from building the client, becomes a failure callback
        // carrying the exception message, which may be null, instead of escaping to the thread
        // running the task.
        try {
            ClientFactory clientFactory = new ClientFactory();
            UserInfoQuery userInfoQuery = clientFactory
                    .createUserInfoQuery(clientFactory.newBuilder().setAppKey(appKey).setSecretKey(secretKey)
                            .setOption("dpf", 1)
                            .setMode(1).setFlag(false).setServerHost(serverHost)
                            .setServerPort(serverPort));

            List<UserInfo> userInfos = new ArrayList<UserInfo>();
            userInfos.add(new UserInfo(username));
            // The returned list replaces the request list; a null result falls into the failure
            // branch below rather than throwing.
            userInfos = userInfoQuery.registerUsers(userInfos);

            if (userInfos != null && userInfos.size() == 1) {
                // 注册的用户个数需要等于返回的用户实体个数。
                listener.onResultData(userInfos.get(0));
            } else {
                listener.onFailure(new ErrorInfo(4000, "返回注册用户信息错误"));
            }
        } catch (Throwable e) {
            listener.onFailure(new ErrorInfo(4000, e.getMessage()));
        }
    }
}
