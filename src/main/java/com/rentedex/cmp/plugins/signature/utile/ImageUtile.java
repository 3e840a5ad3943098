package com.rentedex.cmp.plugins.signature.utile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves signature pictures.
 */
public class ImageUtile {

	/** Writes the bitmap as PNG to dir/fileName, replacing any file there, and returns its path. */
	public static String saveBitmapToFlie(Bitmap bitmap, String fileName, String dir) throws IOException {
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
