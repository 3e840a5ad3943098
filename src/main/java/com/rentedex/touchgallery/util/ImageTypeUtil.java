/*
 * Reads up to the first 12 bytes of a file and compares them with the fixed leading signatures of
 * common image formats. It checks JPEG, PNG, GIF, BMP, then WebP, and returns the first match.
 */
package com.rentedex.touchgallery.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a picture's type from its first bytes: "jpg", "png", "gif", "bmp", "webp", or "" when
 * unknown.
 */
public class ImageTypeUtil {

	public static String getImageType(File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		byte[] head = new byte[12];
		int n = 0;
		try {
			int r;
			// Loops because read may return fewer bytes than requested. It stops at 12 bytes or at
			// end of file, so a 2-byte file leaves n at 2, and only the bmp check can then match.
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
		} catch (IOException e) {
			// A read error counts as an unknown type; only a missing file throws, from the
			// FileInputStream constructor.
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
			return "jpg";
		}
		if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
			return "png";
		}
		if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
			return "gif";
		}
		if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
			return "bmp";
		}
		if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
				&& head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
			return "webp";
		}
		return "";
	}
}
