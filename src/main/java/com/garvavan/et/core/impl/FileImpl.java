package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.garvavan.et.client.EtClient;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.common.enums.DeliveryType;

import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

import java.io.File;

/**
 * Files through the FastDFS tracker that the balance server names (serverType 4); the receiver
 * hears of a file by a notice on its SFILE channel.
 */
public class FileImpl extends TrackerConfigurer {

    final EtClient sender;
    private final ClientSession session;

    public FileImpl(EtClient sender, ClientSession session) {
        this.sender = sender;
        this.session = session;
    }

    public void sendFile(String receiverId, String filePath, FileCallBack callBack) {
        upload(receiverId, filePath, new FileImpl$2(this, callBack, receiverId));
    }

    public void sendFile(String receiverId, String filePath, String desc, FileCallBack callBack) {
        upload(receiverId, filePath, new FileImpl$3(this, callBack, desc, receiverId));
    }

    private void upload(String receiverId, String filePath, FileCallBack callBack) {
        TrackerServer trackerServer = null;
        try {
            File file = new File(filePath);
            configureTracker(session);
            trackerServer = new TrackerClient().getConnection();
            String name = file.getName();
            String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
            String fileId = new StorageClient1(trackerServer, null).upload_file1(filePath, ext, null);
            if (fileId == null) {
                throw new IllegalStateException("upload refused");
            }
            DocumentInfo info = new DocumentInfo();
            info.setDocId(fileId);
            info.setGroupName(fileId.substring(0, fileId.indexOf('/')));
            info.setRemotePath(fileId.substring(fileId.indexOf('/') + 1));
            info.setFileName(name);
            info.setFileSize(file.length());
            info.setSender(session.getUserName());
            info.setReceiver(receiverId);
            callBack.onProcess(info, filePath, file.length(), file.length());
            callBack.onSuccess(info, filePath);
        } catch (Exception e) {
            callBack.onFailure(filePath, e);
        } finally {
            close(trackerServer);
        }
    }

    public void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack) {
        TrackerServer trackerServer = null;
        try {
            configureTracker(session);
            trackerServer = new TrackerClient().getConnection();
            int result = new StorageClient1(trackerServer, null).download_file1(documentInfo.getDocId(), savePath);
            if (result != 0) {
                throw new IllegalStateException("download failed: " + result);
            }
            long size = new File(savePath).length();
            callBack.onProcess(documentInfo, savePath, size, size);
            callBack.onSuccess(documentInfo, savePath);
        } catch (Exception e) {
            callBack.onFailure(savePath, e);
        } finally {
            close(trackerServer);
        }
    }

    /**
     * Asks the user for its file docId; the user hears of it as a file being checked.
     */
    public void fileFrom(String userName, String docId, ICallback callback) {
        DocumentInfo request = new DocumentInfo();
        request.setDocId(docId);
        request.setSender(session.getUserName());
        request.setReceiver(userName);
        request.setType(DeliveryType.REQUEST.getCode());
        sender.sendMessage(ChannelType.SFILE.getCode() + userName, JSON.toJSONString(request), 1, "",
                new FileImpl$1(this, callback));
    }

    /**
     * Tells the sender of a file that it arrived.
     */
    public void receipt(DocumentInfo documentInfo, ICallback callback) {
        sender.sendMessage(ChannelType.CHAT.getCode() + documentInfo.getSender() + "/@" + session.getUserName(),
                JSON.toJSONString(documentInfo), 1, "", new FileImpl$4(this, callback));
    }

    private static void close(TrackerServer trackerServer) {
        if (trackerServer != null) {
            try {
                trackerServer.close();
            } catch (Exception ignored) {
            }
        }
    }
}
