/*
 * Stores one file download in Realm, keyed by itemKey, together with helpers that work on the
 * record. Accessors route through realmGet$/realmSet$ so that a managed proxy reads and writes the
 * database. The named flag and time helpers are views over the string columns ext1 to ext5, and
 * each stores its value as text. getCopy builds a new unmanaged record under a fresh key, saveToDB
 * writes a record into the default Realm, and getCMPFileDownLoadInfoEntity hands a Realm-free
 * subset of the values to the screens.
 */
package com.rentedex.cmp.m3_base.db.object;

import com.rentedex.cmp.m3_base.db.object.not_realm.CMPFileDownLoadInfoEntity;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A download record, keyed by itemKey. userKey names the list it belongs to; status is 4 for a failed
 * and 6 for a finished download. The ext columns carry: ext1 the file's lastModified on the server,
 * ext2 "1" when the file is stored encrypted, ext3 "1" for a download the user asked for, ext4 the
 * stored file's own lastModified, ext5 the origin (server address); ext6 is spare.
 */
public class CMPFileDownLoadInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface {
    /**
     * itemKey is the primary key, so saveToDB replaces any stored record with the same key instead
     * of adding a second row.
     */
    @PrimaryKey
    private String itemKey;
    private String userKey;
    private String url;
    private String header;
    private String filePath;
    private String fileId;
    private String fileName;
    private String fileType;
    /**
     * fileSize and progress are longs, so values past the int range (about 2.1 billion) still fit.
     */
    private long fileSize;
    private String extra;
    private int connectionCount;
    /**
     * The setter accepts any int; nothing in this class limits it to the codes listed in the class
     * comment.
     */
    private int status;
    private long progress;
    private String errCode;
    private String errMsg;
    private String eTag;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;

    /**
     * Realm needs a public no-argument constructor; on a plain new instance the proxy check fails
     * and the constructor does nothing.
     */
    public CMPFileDownLoadInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getItemKey() {
        return realmGet$itemKey();
    }

    public void setItemKey(String itemKey) {
        realmSet$itemKey(itemKey);
    }

    public String getUserKey() {
        return realmGet$userKey();
    }

    public void setUserKey(String userKey) {
        realmSet$userKey(userKey);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getHeader() {
        return realmGet$header();
    }

    public void setHeader(String header) {
        realmSet$header(header);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getFileId() {
        return realmGet$fileId();
    }

    public void setFileId(String fileId) {
        realmSet$fileId(fileId);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getFileType() {
        return realmGet$fileType();
    }

    public void setFileType(String fileType) {
        realmSet$fileType(fileType);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    public int getConnectionCount() {
        return realmGet$connectionCount();
    }

    public void setConnectionCount(int connectionCount) {
        realmSet$connectionCount(connectionCount);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public long getProgress() {
        return realmGet$progress();
    }

    public void setProgress(long progress) {
        realmSet$progress(progress);
    }

    public String getErrCode() {
        return realmGet$errCode();
    }

    public void setErrCode(String errCode) {
        realmSet$errCode(errCode);
    }

    public String getErrMsg() {
        return realmGet$errMsg();
    }

    public void setErrMsg(String errMsg) {
        realmSet$errMsg(errMsg);
    }

    public String geteTag() {
        return realmGet$eTag();
    }

    public void seteTag(String eTag) {
        realmSet$eTag(eTag);
    }

    public String getExt1() {
        return realmGet$ext1();
    }

    public void setExt1(String ext1) {
        realmSet$ext1(ext1);
    }

    public String getExt2() {
        return realmGet$ext2();
    }

    public void setExt2(String ext2) {
        realmSet$ext2(ext2);
    }

    public String getExt3() {
        return realmGet$ext3();
    }

    public void setExt3(String ext3) {
        realmSet$ext3(ext3);
    }

    public String getExt4() {
        return realmGet$ext4();
    }

    public void setExt4(String ext4) {
        realmSet$ext4(ext4);
    }

    public String getExt5() {
        return realmGet$ext5();
    }

    public void setExt5(String ext5) {
        realmSet$ext5(ext5);
    }

    public String getExt6() {
        return realmGet$ext6();
    }

    public void setExt6(String ext6) {
        realmSet$ext6(ext6);
    }

    /**
     * Returns ext1 under this name; the string is returned as stored, with no parsing.
     */
    public String getLastModify() {
        return getExt1();
    }

    public void setLastModify(String lastModify) {
        setExt1(lastModify);
    }

    /**
     * Only the exact string "1" counts as true; null, "0" or any other value reads as false. For
     * example, a record whose ext2 was never set returns false.
     */
    public boolean isEncryption() {
        return "1".equals(getExt2());
    }

    /**
     * Writes "0" rather than null for false, so once this has been called ext2 never reads back as
     * null.
     */
    public void setEncryption(boolean encryption) {
        setExt2(encryption ? "1" : "0");
    }

    /**
     * Callers read this flag both as isTypeDownload and as getTypeDownload.
     */
    public boolean isTypeDownload() {
        return "1".equals(getExt3());
    }

    public boolean getTypeDownload() {
        return isTypeDownload();
    }

    /**
     * Uses the same "1"/"0" encoding as setEncryption, on ext3.
     */
    public void setTypeDownload(boolean typeDownload) {
        setExt3(typeDownload ? "1" : "0");
    }

    /**
     * Reads ext4, the stored file's time, which is separate from getLastModify's ext1, the
     * server's time.
     */
    public String getLocalLastModify() {
        return getExt4();
    }

    public void setLocalLastModify(String localLastModify) {
        setExt4(localLastModify);
    }

    public String getOrigion() {
        return getExt5();
    }

    public void setOrigion(String origion) {
        setExt5(origion);
    }

    /**
     * A new, unmanaged record with this record's values and its own key (the current time in
     * milliseconds, as new records get).
     */
    public CMPFileDownLoadInfo getCopy() {
        // The copy is built with new, so it is unmanaged even when this record is a managed proxy;
        // the getters below read this record's values through the proxy.
        CMPFileDownLoadInfo copy = new CMPFileDownLoadInfo();
        // The key is the current time in milliseconds as a string. It is unique only at
        // millisecond grain, and because saveToDB replaces on equal keys, two copies saved under
        // the same key leave a single row.
        copy.setItemKey("" + System.currentTimeMillis());
        copy.setUserKey(getUserKey());
        copy.setUrl(getUrl());
        copy.setHeader(getHeader());
        copy.setFilePath(getFilePath());
        copy.setFileId(getFileId());
        copy.setFileName(getFileName());
        copy.setFileType(getFileType());
        copy.setFileSize(getFileSize());
        copy.setExtra(getExtra());
        copy.setConnectionCount(getConnectionCount());
        // status and progress carry over, so a copy of a finished record (status 6) starts out as
        // finished.
        copy.setStatus(getStatus());
        copy.setProgress(getProgress());
        copy.setErrCode(getErrCode());
        copy.setErrMsg(getErrMsg());
        copy.seteTag(geteTag());
        copy.setExt1(getExt1());
        copy.setExt2(getExt2());
        copy.setExt3(getExt3());
        copy.setExt4(getExt4());
        copy.setExt5(getExt5());
        copy.setExt6(getExt6());
        return copy;
    }

    /**
     * Stores this record in the default Realm, replacing the one with the same itemKey.
     */
    public void saveToDB() {
        // Opens its own instance of the default Realm and closes it before returning, so the
        // caller needs no open instance.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Inserts or replaces by itemKey, copying this object's values into the Realm; an
            // unmanaged object stays unmanaged after the call.
            realm.copyToRealmOrUpdate(this);
            realm.commitTransaction();
        } finally {
            // This is true only when an exception came before the commit; the open transaction is
            // rolled back so the instance can be closed. After a successful commit the check is
            // false.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            // Closes the instance on success and on failure alike, balancing the
            // getDefaultInstance call above.
            realm.close();
        }
    }

    /**
     * The values the download screens work with, in a plain object not tied to a Realm.
     */
    public CMPFileDownLoadInfoEntity getCMPFileDownLoadInfoEntity() {
        // Only a subset of the values is carried over: fileId, connectionCount, errCode, eTag and
        // the ext columns are not set on the entity.
        CMPFileDownLoadInfoEntity entity = new CMPFileDownLoadInfoEntity();
        entity.setItemKey(getItemKey());
        entity.setUserKey(getUserKey());
        entity.setUrl(getUrl());
        entity.setHeader(getHeader());
        entity.setFilePath(getFilePath());
        entity.setFileName(getFileName());
        entity.setFileType(getFileType());
        entity.setFileSize(getFileSize());
        entity.setExtra(getExtra());
        entity.setStatus(getStatus());
        entity.setProgress(getProgress());
        entity.setErrMsg(getErrMsg());
        return entity;
    }

    /**
     * Field-backed accessors of the proxy interface; a managed proxy overrides them to reach the
     * database.
     */
    @Override
    public String realmGet$itemKey() {
        return itemKey;
    }

    @Override
    public String realmGet$userKey() {
        return userKey;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$header() {
        return header;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public String realmGet$fileId() {
        return fileId;
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public String realmGet$fileType() {
        return fileType;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public String realmGet$extra() {
        return extra;
    }

    @Override
    public int realmGet$connectionCount() {
        return connectionCount;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$progress() {
        return progress;
    }

    @Override
    public String realmGet$errCode() {
        return errCode;
    }

    @Override
    public String realmGet$errMsg() {
        return errMsg;
    }

    @Override
    public String realmGet$eTag() {
        return eTag;
    }

    @Override
    public String realmGet$ext1() {
        return ext1;
    }

    @Override
    public String realmGet$ext2() {
        return ext2;
    }

    @Override
    public String realmGet$ext3() {
        return ext3;
    }

    @Override
    public String realmGet$ext4() {
        return ext4;
    }

    @Override
    public String realmGet$ext5() {
        return ext5;
    }

    @Override
    public String realmGet$ext6() {
        return ext6;
    }

    @Override
    public void realmSet$itemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    @Override
    public void realmSet$userKey(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$header(String header) {
        this.header = header;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$fileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$fileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$extra(String extra) {
        this.extra = extra;
    }

    @Override
    public void realmSet$connectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$progress(long progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$errCode(String errCode) {
        this.errCode = errCode;
    }

    @Override
    public void realmSet$errMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public void realmSet$eTag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public void realmSet$ext1(String ext1) {
        this.ext1 = ext1;
    }

    @Override
    public void realmSet$ext2(String ext2) {
        this.ext2 = ext2;
    }

    @Override
    public void realmSet$ext3(String ext3) {
        this.ext3 = ext3;
    }

    @Override
    public void realmSet$ext4(String ext4) {
        this.ext4 = ext4;
    }

    @Override
    public void realmSet$ext5(String ext5) {
        this.ext5 = ext5;
    }

    @Override
    public void realmSet$ext6(String ext6) {
        this.ext6 = ext6;
    }
}
