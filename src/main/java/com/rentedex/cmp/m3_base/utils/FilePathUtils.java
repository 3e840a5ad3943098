/*
 * Resolves and creates the app's working folders. The h5 module, zip and init folders and the
 * per-server folders live under internal files storage. The download, attachment, document, uc and
 * log folders prefer app-specific external storage and fall back to internal storage when it is
 * not mounted or not available. Getters usually create the folder on demand with mkdirs and return
 * it without checking the result, so a caller may receive a path that does not exist yet. The
 * class also copies directory trees, strips reserved characters from file names, logs the contents
 * of several folders, and throttles media-scanner broadcasts through one shared timestamp.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePathUtils {
    /**
     * Module root at filesDir/h5; getMoudle nests module folders inside it, and printDirMessage
     * lists it.
     */
    public static File getApps(Context context) {
        File file = new File(context.getFilesDir(), "h5");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getClientRoot(Context context) {
        return context.getFilesDir();
    }

    /**
     * 创建获取zip文件夹
     */
    public static File getAppsZip(Context context) {
        File file = new File(context.getFilesDir(), "app_zip");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The folder name carries the current server ID, so each server keeps its own archives. If
     * reading the server info throws, the exception is only printed and the ID suffix is left off.
     */
    public static File getXzZip(Context context) {
        String serverID = "";
        try {
            serverID = ServerInfoManager.getServerInfo().getServerID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(context.getFilesDir(), "xz_zip_" + serverID);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Same server-ID scheme as getXzZip, under the xz_error_ prefix.
     */
    public static File getXzError(Context context) {
        String serverID = "";
        try {
            serverID = ServerInfoManager.getServerInfo().getServerID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(context.getFilesDir(), "xz_error_" + serverID);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Recursively mirrors a file or directory: directories are created at the target and each
     * child is copied under the same name, while plain files overwrite any existing target file.
     * Throws IOException when a target directory cannot be created or a stream fails, and anything
     * copied before the failure stays in place.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir "
                        + targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the parent directory of the target file exists
            File directory = targetLocation.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            // try-with-resources closes both streams even when a read or write throws.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // len bytes actually read, so a 2500-byte file goes out as 1024 + 1024 + 452.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * 创建获取init文件夹
     */
    public static File getInitZip(Context context) {
        File file = new File(context.getFilesDir(), "init");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Uses the external uc folder when storage is mounted and the system supplies it, otherwise
     * filesDir/uc. mkdirs does nothing harmful when the folder already exists.
     */
    public static File getUcDownload(Context context) {

        Boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File path = context.getExternalFilesDir("uc");
        if (isSdCardExist) {
            if (path != null) {
                path.mkdirs();
            } else {
                File rootFile = context.getFilesDir();
                path = new File(rootFile, "uc");
                path.mkdirs();
            }

        } else {
            File rootFile = context.getFilesDir();
            path = new File(rootFile, "uc");
            if (!path.exists())
                path.mkdirs();
        }
        return path;
    }

    /**
     * 创建获取下载文件夹
     */
    public static File getDownload(Context context) {
        Boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        //获取用户ID
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // Downloads are split per user; without logged-in user info they share the def folder.
        String userId = "def";
        if (userInfo != null) {
            userId = userInfo.getUserID();
        }

        if (isSdCardExist) {
            // For example, user 42 with storage mounted gets externalFilesDir/download/42. If that
            // folder cannot be created, the fallback is filesDir/42, which sits directly in
            // internal files rather than in a download folder.
            File path = new File(context.getExternalFilesDir("download"), userId);
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    File rootFile = context.getFilesDir();
                    path = new File(rootFile, userId);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                }
            }
            return path;

        } else {
            File rootFile = context.getFilesDir();
            File path = new File(rootFile, userId);
            if (!path.exists())
                path.mkdirs();
            return path;
        }
    }


    /**
     * 创建公文附件下载文件夹
     */
    public static File getDocumentLocation(Context context) {

        Boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File folderFile;
        if (isSdCardExist) {

            // getExternalFilesDir can return null even when storage reports mounted, so the
            // internal document folder is used instead.
            folderFile = context.getExternalFilesDir("document");
            if (folderFile == null) {
                File rootFile = context.getFilesDir();
                folderFile = new File(rootFile, "document");
            }
            if (!folderFile.exists())
                folderFile.mkdirs();
            return folderFile;
        } else {
            File rootFile = context.getFilesDir();
            folderFile = new File(rootFile, "document");
            if (!folderFile.exists())
                folderFile.mkdirs();
            return folderFile;
        }
    }

    /**
     * 创建公附件下载文件夹
     */
    public static File getAttachment(Context context) {

        Boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File path;
        if (isSdCardExist) {
            path = context.getExternalFilesDir("attachment");
            // Unlike getDocumentLocation, an external folder that does not exist at this point is
            // not created; the internal filesDir/attachment is used in its place.
            if (path == null || !path.exists()) {
                File rootFile = context.getFilesDir();
                path = new File(rootFile, "attachment");
            }
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        } else {
            File rootFile = context.getFilesDir();
            path = new File(rootFile, "attachment");
            if (!path.exists())
                path.mkdirs();
            return path;
        }

    }

    /**
     * 创建或获取模块文件夹
     */
    public static File getMoudle(Context context, String moudleName) {
        File file = new File(getApps(context), moudleName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取日志data缓存路径
     */
    public static File getLogDataCache(Context context) {
        // Uses the external log folder when available. Only the internal cacheDir/log fallback is
        // explicitly created here.
        File path = context.getExternalFilesDir("log");
        if (path == null) {
            File rootFile = context.getCacheDir();
            path = new File(rootFile, "log");
            path.mkdirs();
        }
        return path;
    }

    /**
     * 获取data缓存路径
     */
    public static File getDataCache(Context context) {
        return context.getCacheDir();
    }

    /**
     * Falls back to the internal cache when getExternalCacheDir returns null.
     */
    public static File getExternalDataCache(Context context) {
        File externalFile = context.getExternalCacheDir();
        if (externalFile == null) {
            externalFile = context.getCacheDir();
        }
        return externalFile;
    }

    /**
     * Debug dump to the verbose log: the names of the direct children (not recursive) of cacheDir,
     * h5 and app_zip, then the database names. Calling it creates h5 and app_zip if they are
     * missing, because it goes through their getters.
     */
    public static void printDirMessage(Context context) {
        File cacheDir = context.getCacheDir();
        LogUtils.v("FilePath", "===============缓存目录==========================");
        printDirItem(cacheDir);

        File applicationFiles = getApps(context);
        LogUtils.v("FilePath", "===============各个模块目录==========================");
        printDirItem(applicationFiles);

        File appsZip = getAppsZip(context);
        LogUtils.v("FilePath", "===============zip模块目录==========================");
        printDirItem(appsZip);

        String[] databases = context.databaseList();
        LogUtils.v("FilePath", "===============数据库名称目录==========================");
        if (databases != null) {
            for (String database : databases) {
                LogUtils.v("FilePath", database);
            }
        }
    }

    private static void printDirItem(File folder) {
        // Null input, a non-directory, or a null listFiles result just logs nothing.
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File item : children) {
                LogUtils.v("FilePath", item.getName());
            }
        }
    }

    /**
     * description：对文件名称进行格式化
     * 替换了绝大部分特殊字符，只保留了部分操作系统允许的特殊字符
     *
     * @param fileName 文件中名称
     * @return String
     */
    public static String getFileName(String fileName) {
        //操作系统规定的特殊字符
        String regExpFileName = "[\\\\/:*?<>|]";
        // Removes every \ / : * ? < > | and then trims whitespace, so "a/b:c.txt " becomes
        // "abc.txt".
        Pattern p = Pattern.compile(regExpFileName);
        Matcher m = p.matcher(fileName);
        return m.replaceAll("").trim();
    }

    /**
     * Time of the last broadcast in epoch milliseconds. It starts at 0, so the first call always
     * broadcasts. It is guarded by the class lock of the synchronized method.
     */
    private static long lastRefreshTime;
    private static final long REFRESHGALLERYTIME = 5000;

    /**
     * 刷新相册,5s以后才刷新
     */
    public static synchronized void refreshSdFileStorage(Context context) {
        // Broadcasts only when more than 5000 ms have passed since the last broadcast; calls
        // inside that window are dropped, not deferred.
        if (System.currentTimeMillis() - lastRefreshTime > REFRESHGALLERYTIME) {
            lastRefreshTime = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan request targets the whole external storage root, not a single file.
            intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            context.sendBroadcast(intent);
        }
    }
}
