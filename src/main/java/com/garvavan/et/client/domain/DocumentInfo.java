/*
 * Data of one file notice, filled from JSON by EtClient's dispatch when a message arrives on a
 * file topic. Fields missing from the JSON keep their defaults: null strings, size 0 and type 0.
 */
package com.garvavan.et.client.domain;

/**
 * A file kept by the file service (FastDFS group and path), as announced to its receiver.
 */
public class DocumentInfo {
    private String docId;
    private String groupName;
    private String remotePath;
    private String fileName;
    /**
     * A long, so sizes beyond Integer.MAX_VALUE fit.
     */
    private long fileSize;
    /**
     * Passed as the first argument to the file listener.
     */
    private String sender;
    private String receiver;
    /**
     * 2 (DeliveryType.REQUEST) sends the notice to onCheckingFile; 1, 0 or any other value sends
     * it to onReceived.
     */
    private int type;
    private String descn;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }
}
