package com.rentedex.cmp.plugins.signature.utile;

import android.os.Environment;

import java.io.File;

/**
 * Where signature pictures are kept: a folder per kind on the external storage.
 */
public class FilePathUtils {

	public static boolean judgeIsExistSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder for the given kind, made if missing, ending with a separator. */
	public static String getPath(String kind) {
		File dir = new File(Environment.getExternalStorageDirectory(), "signature" + File.separator + kind);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
