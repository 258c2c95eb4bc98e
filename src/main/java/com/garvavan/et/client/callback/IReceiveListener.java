/*
 * EtClient reports connection loss here and passes plain messages on as a topic and raw bytes.
 */
package com.garvavan.et.client.callback;

import com.garvavan.et.client.domain.EtMsg;

public interface IReceiveListener {
    void onMessage(EtMsg msg);

    void connectionLost(Throwable cause);

    void onMessage(String topic, byte[] payload);
}
