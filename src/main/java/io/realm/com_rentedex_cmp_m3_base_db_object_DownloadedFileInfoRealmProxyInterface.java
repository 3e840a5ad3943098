/*
 * Declares a getter and setter pair for each of nine fields, seven of them Strings, fileSize a
 * long and isDownload a boolean.
 */
package io.realm;

public interface com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxyInterface {
    public String realmGet$filePath();

    public void realmSet$filePath(String value);

    public String realmGet$fileName();

    public void realmSet$fileName(String value);

    public String realmGet$mediaType();

    public void realmSet$mediaType(String value);

    /**
     * The size is a primitive long, so unlike the String fields it has no null state.
     */
    public long realmGet$fileSize();

    public void realmSet$fileSize(long value);

    public String realmGet$lastModified();

    public void realmSet$lastModified(String value);

    public String realmGet$origin();

    public void realmSet$origin(String value);

    public String realmGet$localLastModified();

    public void realmSet$localLastModified(String value);

    /**
     * This primitive boolean flag likewise can never be null.
     */
    public boolean realmGet$isDownload();

    public void realmSet$isDownload(boolean value);

    public String realmGet$fileId();

    public void realmSet$fileId(String value);
}
