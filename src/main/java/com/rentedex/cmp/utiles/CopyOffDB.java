package com.rentedex.cmp.utiles;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 调试用：把离线通讯录数据库拷贝到应用的外部文件目录，便于取出查看
 */
public class CopyOffDB {
    private static final String DB_NAME = "offline_contact.db";

    public static void copyDB(Activity activity) {
        File source = activity.getDatabasePath(DB_NAME);
        File targetDir = activity.getExternalFilesDir(null);
        if (!source.exists() || targetDir == null) {
            Toast.makeText(activity, source.getPath(), Toast.LENGTH_SHORT).show();
            return;
        }
        File target = new File(targetDir, DB_NAME);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(activity, target.getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
