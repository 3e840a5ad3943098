/*
 * Keeps one downloaded-file record as a Realm row keyed by fileId. The server-side identity
 * columns and the local file columns sit side by side. Getters and setters delegate to
 * realmGet$/realmSet$, so on managed rows they reach the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A file downloaded by the web pages: fileId, origin (the server address) and lastModified name the
 * file on the server; isDownload marks a finished download.
 */
public class DownloadedFileInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxyInterface {
    /**
     * filePath and fileName are separate columns, and nothing here derives one from the other.
     */
    private String filePath;
    private String fileName;
    private String mediaType;
    /**
     * Declared as a long, so values above 2,147,483,647 (the int limit) still fit.
     */
    private long fileSize;
    /**
     * lastModified and localLastModified are both Strings, so any comparison between them is
     * textual. For example, "9" sorts after "10".
     */
    private String lastModified;
    private String origin;
    private String localLastModified;
    /**
     * false on a new instance, so a row does not count as finished until setDownload(true) is
     * stored.
     */
    private boolean isDownload;
    /**
     * Realm ignores field order, so the key can sit last. Saving a record whose fileId already
     * exists replaces the row if done with an update-style copy; a plain copy throws on the
     * duplicate key.
     */
    @PrimaryKey
    private String fileId;

    public DownloadedFileInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getMediaType() {
        return realmGet$mediaType();
    }

    public void setMediaType(String mediaType) {
        realmSet$mediaType(mediaType);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public String getLastModified() {
        return realmGet$lastModified();
    }

    public void setLastModified(String lastModified) {
        realmSet$lastModified(lastModified);
    }

    public String getOrigin() {
        return realmGet$origin();
    }

    public void setOrigin(String origin) {
        realmSet$origin(origin);
    }

    public String getLocalLastModified() {
        return realmGet$localLastModified();
    }

    public void setLocalLastModified(String localLastModified) {
        realmSet$localLastModified(localLastModified);
    }

    /**
     * Follows bean naming for a boolean: the getter is isDownload and the setter is setDownload,
     * and neither repeats the field's own "is".
     */
    public boolean isDownload() {
        return realmGet$isDownload();
    }

    public void setDownload(boolean isDownload) {
        realmSet$isDownload(isDownload);
    }

    public String getFileId() {
        return realmGet$fileId();
    }

    public void setFileId(String fileId) {
        realmSet$fileId(fileId);
    }

    /**
     * These bodies run only while the object is unmanaged. Once the object is stored, the proxy's
     * overrides take over and these fields no longer reflect the row.
     */
    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public String realmGet$mediaType() {
        return mediaType;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public String realmGet$lastModified() {
        return lastModified;
    }

    @Override
    public String realmGet$origin() {
        return origin;
    }

    @Override
    public String realmGet$localLastModified() {
        return localLastModified;
    }

    @Override
    public boolean realmGet$isDownload() {
        return isDownload;
    }

    @Override
    public String realmGet$fileId() {
        return fileId;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$mediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$lastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public void realmSet$origin(String origin) {
        this.origin = origin;
    }

    @Override
    public void realmSet$localLastModified(String localLastModified) {
        this.localLastModified = localLastModified;
    }

    @Override
    public void realmSet$isDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    @Override
    public void realmSet$fileId(String fileId) {
        this.fileId = fileId;
    }
}
