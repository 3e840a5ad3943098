/*
 * Keeps one download record: text fields for keys, URL, header, paths and errors, plus a long
 * size, a long progress and two int counters. Every setter on a managed instance needs an open
 * write transaction.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of CMPFileDownLoadInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface {
    public String realmGet$itemKey();

    public void realmSet$itemKey(String value);

    public String realmGet$userKey();

    public void realmSet$userKey(String value);

    public String realmGet$url();

    public void realmSet$url(String value);

    public String realmGet$header();

    public void realmSet$header(String value);

    public String realmGet$filePath();

    public void realmSet$filePath(String value);

    public String realmGet$fileId();

    public void realmSet$fileId(String value);

    public String realmGet$fileName();

    public void realmSet$fileName(String value);

    public String realmGet$fileType();

    public void realmSet$fileType(String value);

    /**
     * fileSize is a long, so values above int's maximum of 2,147,483,647 fit; dividing it by
     * another long truncates, so 512 / 1024 gives 0.
     */
    public long realmGet$fileSize();

    public void realmSet$fileSize(long value);

    public String realmGet$extra();

    public void realmSet$extra(String value);

    public int realmGet$connectionCount();

    public void realmSet$connectionCount(int value);

    /**
     * status is a bare int: nothing in this interface limits which numbers it may take, and an
     * unset value reads as 0.
     */
    public int realmGet$status();

    public void realmSet$status(int value);

    public long realmGet$progress();

    public void realmSet$progress(long value);

    /**
     * errCode is a String, unlike the int status, so its codes are compared as text.
     */
    public String realmGet$errCode();

    public void realmSet$errCode(String value);

    public String realmGet$errMsg();

    public void realmSet$errMsg(String value);

    public String realmGet$eTag();

    public void realmSet$eTag(String value);

    public String realmGet$ext1();

    public void realmSet$ext1(String value);

    public String realmGet$ext2();

    public void realmSet$ext2(String value);

    public String realmGet$ext3();

    public void realmSet$ext3(String value);

    public String realmGet$ext4();

    public void realmSet$ext4(String value);

    public String realmGet$ext5();

    public void realmSet$ext5(String value);

    public String realmGet$ext6();

    public void realmSet$ext6(String value);
}
