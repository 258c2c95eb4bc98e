/*
 * Sends and fetches files through FastDFS and uses the message client to tell peers about them. A
 * send first uploads synchronously, fills a DocumentInfo from the returned file id, and only then
 * posts that DocumentInfo as JSON to the receiver's sfile topic; the caller hears of success only
 * after that notice is sent. downloadFile fetches a file by its doc id into a local path, fileFrom
 * posts a file request to the owner's sfile topic, and receipt answers a file's sender on the chat
 * topic. Before each tracker operation the tracker is configured from the session, and the
 * connection opened for it is closed in a finally block.
 */
package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.garvavan.et.client.EtClient;
import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.callback.ICallback;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.EtMsg;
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

    /**
     * The message client used for every notice and receipt this class sends.
     */
    final EtClient sender;
    private final ClientSession session;

    public FileImpl(EtClient sender, ClientSession session) {
        this.sender = sender;
        this.session = session;
    }

    /**
     * Wraps the caller's callback so that upload's success does not reach the caller directly: it
     * first marks the DocumentInfo as a push, sends the notice and reports based on that send.
     * Upload progress and failures pass straight through.
     */
    public void sendFile(final String receiverId, String filePath, final FileCallBack callBack) {
        upload(receiverId, filePath, new FileCallBack() {
            @Override
            public void onFailure(String filePath, Throwable error) {
                callBack.onFailure(filePath, error);
            }

            @Override
            public void onProcess(DocumentInfo documentInfo, String filePath, long current, long total) {
                callBack.onProcess(documentInfo, filePath, current, total);
            }

            @Override
            public void onSuccess(final DocumentInfo documentInfo, final String filePath) {
                // The type field separates this notice from the REQUEST notices that fileFrom
                // sends on the same sfile topic.
                documentInfo.setType(DeliveryType.PUSH.getCode());
                // The notice carries the whole DocumentInfo, so the receiver gets doc id, group,
                // remote path, name, size, sender and receiver.
                String json = JSON.toJSONString(documentInfo);
                // notify the receiver about the uploaded file
                sender.sendMessage(ChannelType.SFILE.getCode() + receiverId, json, 1, "",
                        new ICallback<EtMsg>() {
                            @Override
                            public void onFailure(EtMsg message, Throwable error) {
                                // A failed notice fails the whole send even though the file is
                                // already stored.
                                callBack.onFailure(filePath, error);
                            }

                            @Override
                            public void onSuccess(EtMsg message) {
                                callBack.onSuccess(documentInfo, filePath);
                            }
                        });
            }
        });
    }

    /**
     * Same as the three-argument sendFile, but also sets the description on the DocumentInfo
     * before it is serialized.
     */
    public void sendFile(final String receiverId, String filePath, final String desc, final FileCallBack callBack) {
        upload(receiverId, filePath, new FileCallBack() {
            @Override
            public void onFailure(String filePath, Throwable error) {
                callBack.onFailure(filePath, error);
            }

            @Override
            public void onProcess(DocumentInfo documentInfo, String filePath, long current, long total) {
                callBack.onProcess(documentInfo, filePath, current, total);
            }

            @Override
            public void onSuccess(final DocumentInfo documentInfo, final String filePath) {
                documentInfo.setType(DeliveryType.PUSH.getCode());
                // desc is stored as given, null included.
                documentInfo.setDescn(desc);
                String json = JSON.toJSONString(documentInfo);
                // notify the receiver about the uploaded file
                sender.sendMessage(ChannelType.SFILE.getCode() + receiverId, json, 1, "",
                        new ICallback<EtMsg>() {
                            @Override
                            public void onFailure(EtMsg message, Throwable error) {
                                callBack.onFailure(filePath, error);
                            }

                            @Override
                            public void onSuccess(EtMsg message) {
                                callBack.onSuccess(documentInfo, filePath);
                            }
                        });
            }
        });
    }

    /**
     * Runs on the calling thread and blocks for the whole upload, and the callbacks fire before it
     * returns. Any exception ends in onFailure with the given path, whether the tracker connection
     * fails, the upload is refused or the file id is malformed.
     */
    private void upload(String receiverId, String filePath, FileCallBack callBack) {
        TrackerServer trackerServer = null;
        try {
            File file = new File(filePath);
            configureTracker(session);
            trackerServer = new TrackerClient().getConnection();
            String name = file.getName();
            // Takes the extension after the last dot, but only when that dot is not the first
            // character. "report.pdf" gives "pdf" and "a.tar.gz" gives "gz", while ".profile" and
            // "README" give "".
            String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
            String fileId = new StorageClient1(trackerServer, null).upload_file1(filePath, ext, null);
            // A null id is turned into an exception so that it reaches onFailure.
            if (fileId == null) {
                throw new IllegalStateException("upload refused");
            }
            DocumentInfo info = new DocumentInfo();
            info.setDocId(fileId);
            // Splits the id at its first slash: "group1/M00/00/00/x.pdf" gives group "group1" and
            // remote path "M00/00/00/x.pdf". An id without a slash makes substring throw, which
            // goes to onFailure.
            info.setGroupName(fileId.substring(0, fileId.indexOf('/')));
            info.setRemotePath(fileId.substring(fileId.indexOf('/') + 1));
            info.setFileName(name);
            info.setFileSize(file.length());
            info.setSender(session.getUserName());
            info.setReceiver(receiverId);
            // Progress is reported once, after the upload, with current equal to total; there are
            // no intermediate updates.
            callBack.onProcess(info, filePath, file.length(), file.length());
            callBack.onSuccess(info, filePath);
        } catch (Exception e) {
            callBack.onFailure(filePath, e);
        } finally {
            // Runs on success and failure alike; trackerServer is null when the connection was
            // never opened.
            close(trackerServer);
        }
    }

    public void downloadFile(DocumentInfo documentInfo, String savePath, FileCallBack callBack) {
        TrackerServer trackerServer = null;
        try {
            configureTracker(session);
            trackerServer = new TrackerClient().getConnection();
            // download_file1 writes straight to savePath. Only a result of 0 counts as success,
            // and any other value becomes a failure carrying that number.
            int result = new StorageClient1(trackerServer, null).download_file1(documentInfo.getDocId(), savePath);
            if (result != 0) {
                throw new IllegalStateException("download failed: " + result);
            }
            // The size is read back from the saved file, so progress is a single report with
            // current equal to total.
            long size = new File(savePath).length();
            callBack.onProcess(documentInfo, savePath, size, size);
            callBack.onSuccess(documentInfo, savePath);
        } catch (Exception e) {
            // Failures carry savePath, not the doc id.
            callBack.onFailure(savePath, e);
        } finally {
            close(trackerServer);
        }
    }

    /**
     * Asks the user for its file docId; the user hears of it as a file being checked.
     */
    public void fileFrom(String userName, String docId, final ICallback callback) {
        // The request is a REQUEST-type DocumentInfo with only doc id, sender and receiver set,
        // sent to the owner's sfile topic; userName "u2" gives "sfile/u2".
        DocumentInfo request = new DocumentInfo();
        request.setDocId(docId);
        request.setSender(session.getUserName());
        request.setReceiver(userName);
        request.setType(DeliveryType.REQUEST.getCode());
        sender.sendMessage(ChannelType.SFILE.getCode() + userName, JSON.toJSONString(request), 1, "",
                new ICallback<EtMsg>() {
                    @Override
                    public void onFailure(EtMsg message, Throwable error) {
                        // This callback gets null instead of the sent message, on both outcomes.
                        callback.onFailure(null, error);
                    }

                    @Override
                    public void onSuccess(EtMsg message) {
                        callback.onSuccess(null);
                    }
                });
    }

    /**
     * Tells the sender of a file that it arrived.
     */
    public void receipt(DocumentInfo documentInfo, final ICallback callback) {
        // The receipt goes to the file's sender on the chat topic, with this user after the @:
        // sender "u1" and user "u2" give "chat/u1/@u2". The whole DocumentInfo is the message
        // body.
        sender.sendMessage(ChannelType.CHAT.getCode() + documentInfo.getSender() + "/@" + session.getUserName(),
                JSON.toJSONString(documentInfo), 1, "", new ICallback<EtMsg>() {
                    @Override
                    public void onFailure(EtMsg message, Throwable error) {
                        // The callback is optional here, so each outcome checks it for null first.
                        if (callback != null) {
                            callback.onFailure(message, error);
                        }

                    }

                    @Override
                    public void onSuccess(EtMsg message) {
                        if (callback != null) {
                            callback.onSuccess(message);
                        }

                    }
                });
    }

    /**
     * Close errors are dropped so they cannot replace the outcome already reported to the
     * callback.
     */
    private static void close(TrackerServer trackerServer) {
        if (trackerServer != null) {
            try {
                trackerServer.close();
            } catch (Exception ignored) {
            }
        }
    }
}
