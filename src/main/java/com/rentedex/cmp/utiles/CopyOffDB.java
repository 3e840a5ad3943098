/*
 * Copies the offline contact database into the app's external files directory under the same name,
 * and shows the target path in a long toast when the copy succeeds.
 */
package com.rentedex.cmp.utiles;

import android.content.Context;
import android.widget.Toast;

import com.rentedex.cmp.common.utils.FileUtils;

import java.io.File;

/**
 * 调试用：把离线通讯录数据库拷贝到应用的外部存储目录，方便导出查看
 */
public class CopyOffDB {
    private static final String DB_NAME = "offline_contact.db";

    public static void copyDB(Context context) {
        File db = context.getDatabasePath(DB_NAME);
        File dir = context.getExternalFilesDir(null);
        // Does nothing when the database has not been created yet or external storage is
        // unavailable.
        if (!db.exists() || dir == null) {
            return;
        }
        File target = new File(dir, DB_NAME);
        if (FileUtils.copyFile(db.getAbsolutePath(), target.getAbsolutePath())) {
            Toast.makeText(context, target.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
