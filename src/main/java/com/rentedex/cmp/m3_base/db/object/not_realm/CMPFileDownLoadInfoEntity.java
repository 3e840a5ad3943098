/*
 * Holds one file download's keys, request, target file, size, status, progress and error as plain
 * fields. clone gives an independent copy, and getCMPFileDownLoadInfoEntity turns the values back
 * into a CMPFileDownLoadInfo to store, copying all twelve fields. None of the setters checks its
 * value.
 */
package com.rentedex.cmp.m3_base.db.object.not_realm;

import com.rentedex.cmp.m3_base.db.object.CMPFileDownLoadInfo;

/**
 * A download record (CMPFileDownLoadInfo) as the download screens and callbacks work with it, not
 * tied to a Realm, so it can be handed between threads and changed outside a transaction.
 */
public class CMPFileDownLoadInfoEntity implements Cloneable {
    private String itemKey;
    private String userKey;
    private String url;
    private String header;
    private String filePath;
    private String fileName;
    private String fileType;
    private long fileSize;
    private String extra;
    /**
     * A bare int; this class defines no codes for it.
     */
    private int status;
    /**
     * progress and fileSize are separate longs; nothing here keeps progress within fileSize.
     */
    private long progress;
    private String errMsg;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public CMPFileDownLoadInfoEntity clone() {
        try {
            // Object.clone copies each field; since every field is a String or a primitive, the
            // copy shares no mutable state, so setting a field on the clone leaves the original as
            // it was.
            return (CMPFileDownLoadInfoEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the AssertionError keeps clone
            // free of a checked exception for callers.
            throw new AssertionError(e);
        }
    }

    /**
     * The record to store for these values.
     */
    public CMPFileDownLoadInfo getCMPFileDownLoadInfoEntity() {
        // A new CMPFileDownLoadInfo is built on each call, so two calls give two distinct objects,
        // and later edits to this entity do not reach one already returned.
        CMPFileDownLoadInfo info = new CMPFileDownLoadInfo();
        info.setItemKey(itemKey);
        info.setUserKey(userKey);
        info.setUrl(url);
        info.setHeader(header);
        info.setFilePath(filePath);
        info.setFileName(fileName);
        info.setFileType(fileType);
        info.setFileSize(fileSize);
        info.setExtra(extra);
        info.setStatus(status);
        info.setProgress(progress);
        info.setErrMsg(errMsg);
        return info;
    }
}
