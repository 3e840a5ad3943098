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

	/** The suffix of a file name without the dot, for example "pdf" for "a.b.pdf"; "" when it has none. */
	public static String getFileSuffix(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
