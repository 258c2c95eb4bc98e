/*
 * Forwards each server found by discovery to the SDK context's onResult, while a discovery failure
 * is received and produces no action.
 */
package com.garvavan.et.core;

import com.garvavan.et.Server;

/**
 * 服务器发现结果监听器。
 */
class SDKContextDiscoverListener implements DiscoverMqttSvrService.OnDiscoverMqttSvrListener {

    final SDKContext sdkContext;

    SDKContextDiscoverListener(SDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void onResult(Server server) {
        sdkContext.onResult(server);
    }

    @Override
    public void onFailure() {
    }
}
