/*
 * EtClient sends REQUEST-type file notices to onCheckingFile and all other notices to onReceived.
 */
package com.garvavan.et.client.callback;

import com.garvavan.et.client.domain.DocumentInfo;

public interface IFileReceiveListener {
    void onReceived(String sender, DocumentInfo info);

    void onCheckingFile(String sender, DocumentInfo info);
}
