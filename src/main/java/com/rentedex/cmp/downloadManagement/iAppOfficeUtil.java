/*
 * Helpers for ZIP data: checking a stream's header, packing one file into a new archive, and
 * unpacking an archive into a folder. isZip reads the first four bytes, turns them into an int
 * with byteArrayToInt and compares the result with the ZIP signature constant. compressFile and
 * decompressFile copy through 4 KB buffers, log exceptions and do not rethrow them; on failure
 * decompressFile returns an empty string.
 */
package com.rentedex.cmp.downloadManagement;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.internal.Util;

public class iAppOfficeUtil {
	
	/**
	 * 判断是否是zip压缩文件
	 * @param is
	 * @return
	 */
	public static boolean isZip(InputStream is) {
		int ZERO = 0x0000;
		boolean result = false;
		try {
			byte[] headerBytes = new byte[4];
			int len = is.available();
			// The first four bytes of the caller's stream are consumed. If available() reports
			// fewer than 4, nothing is read, the header stays all zero and the result is false.
			if( len >= 4){
			is.read(headerBytes, 0, 4);
			}
			int signature = byteArrayToInt(headerBytes, ZERO );
			Log.v("iappoffice", "result:" + Integer.toHexString(signature));

			if(signature == 0x04034b50){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void compressFile(String srcFile, String dstFile) {
		Log.v("iappoffice", "compressFile, srcFile=" + srcFile + ", dstFile=" + dstFile );
		File inputFile = new File(srcFile);
		// The entry is named by the text after the last "/", so "/a/b/doc.txt" is stored as
		// "doc.txt" with no folders.
		String filename = srcFile.substring(srcFile.lastIndexOf("/")+1);
		ZipOutputStream out = null;
		FileInputStream fis = null;

		try {
			// 创建一个压缩文档 
			out = new ZipOutputStream(new FileOutputStream(
					dstFile));
			// 创建一个文件
			ZipEntry entry = new ZipEntry(filename);
			// 读入流
			fis = new FileInputStream(inputFile);
			// 添加了 ZIP 文件的入口  
			out.putNextEntry(entry);
			int len = -1;
			byte[] buf = new byte[1024*4];
			while ((len = fis.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// These closes run on success; the closeQuietly calls in finally cover the failure
			// path and do no harm after a close.
			fis.close();
			// 结束 ZIP 文件的入口
			out.closeEntry();
			// 写入 ZIP 目录并关闭文件
			out.close();
		} catch (Exception e) {
			Log.v("iappoffice", "Exception:" + e.toString());
			e.printStackTrace();
		} finally {
			Util.closeQuietly(fis);
			Util.closeQuietly(out);
		}
	}

	/**
	 * 解压zip文件 
	 * 
	 * @return
	 */
	public static String decompressFile(String zipfile, String destfile) {
		// Holds the name of the last entry seen, directory entries included, and becomes the
		// return value.
		String filename = "";
		Log.i("iappoffice", "decompressFilee enter");
		File srcfile = new File(zipfile);

		if (!srcfile.exists())
			Log.i("iappoffice", "zipFile not exit");

		FileInputStream fins = null;
		ZipInputStream ins = null;
		BufferedOutputStream bos = null;
		try {
			fins = new FileInputStream(srcfile);
			ins = new ZipInputStream(new BufferedInputStream(
					fins));
			ZipEntry entry = null;

			while ((entry = ins.getNextEntry()) != null) {
				filename = entry.getName();
				// Any entry containing "../" stops the whole extraction. Files already written
				// stay on disk, and "" is returned.
				if (filename.contains("../"))
					throw new Exception("path contains ../");
				byte[] buffer = new byte[1024*4];
				int count = -1;

				// Entries are written under destfile by name. Folder entries are created as
				// directories; a nested file needs its parent directories to already exist.
				File outfile = new File(destfile + "/"  + filename);
				if (entry.isDirectory()) {
					outfile.mkdirs();
					continue;
				}
				// A file that already exists is overwritten, because FileOutputStream truncates
				// it.
				if (!outfile.exists()) {
					outfile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(outfile);
				bos = new BufferedOutputStream(fos,
						buffer.length);

				while ((count = ins.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, count);
				}
				bos.flush();
				bos.close();
			}
			ins.closeEntry();
			ins.close();
			// For an archive whose entries are "x/" then "x/a.txt", this returns "x/a.txt"; an
			// archive with no entries returns "".
			return filename;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(bos);
			Util.closeQuietly(ins);
			Util.closeQuietly(fins);
		}
		return "";
	}

	/**
	 * 四个字节转换成integer(小尾顺数据)
	 * @param arrB 字节数组
	 * @param off  开始位移
	 * @return
	 */
	private static int byteArrayToInt(byte[] arrB, int off) {
		// The bytes are read little-endian, so {0x01, 0x02, 0x03, 0x04} gives 0x04030201; masking
		// with 0xff stops negative bytes from spreading sign bits into the higher bytes.
		return (arrB[off + 3] & 0xff) << 24 | (arrB[off + 2] & 0xff) << 16
				| (arrB[off + 1] & 0xff) << 8 | (arrB[off] & 0xff) << 0;
	}

	/**
	 * 反转字节数组
	 * @param bytes
	 * @return
	 */
	private static byte[] reverseByte(byte[] bytes){
		// Returns a new array holding the first four bytes in reverse order; any bytes after the
		// fourth are dropped.
		return new byte[]{bytes[3],bytes[2],bytes[1],bytes[0]};
	}

}
