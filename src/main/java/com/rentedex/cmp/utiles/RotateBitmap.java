/*
 * Decodes an image file, rotates it based on its EXIF orientation and aspect ratio, and can write
 * a bitmap back as PNG.
 */
package com.rentedex.cmp.utiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class RotateBitmap
{

	public static final Bitmap rotateBitmap(String imagePath)
	{
		Bitmap bitmap = null;
		ExifInterface exifInterface = null;
		int orientation = 0;
		try
		{
			exifInterface = new ExifInterface(imagePath);
			// Falls back to ORIENTATION_UNDEFINED when EXIF cannot be read, which by itself leads
			// to no rotation.
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		bitmap = BitmapFactory.decodeFile(imagePath);
		// Any landscape image is rotated 90 degrees whatever its EXIF says: a 4000x3000 photo
		// tagged 180 ends up turned 90.
		if (bitmap.getWidth() > bitmap.getHeight())
		{
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
		}
		// Reads EXIF a second time; a result of 90 only reaffirms the 90 case, while flip or
		// normal tags reach default and stay unrotated.
		int degree = getBitmapDegree(imagePath);
		if (degree == 90)
		{
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
		}
		switch (orientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmap = rotateImage(bitmap, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmap = rotateImage(bitmap, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmap = rotateImage(bitmap, 270);
				break;
			default:
				break;
		}

		return bitmap;
	}

	public static final Bitmap rotateImage(Bitmap src, float degree)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new filtered bitmap; src is not recycled here.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Gives 0 for normal, undefined or flip tags, and when the file's EXIF cannot be read.
	 */
	public static int getBitmapDegree(String path)
	{
		int degree = 0;
		try
		{
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	public static void saveBitmap(Bitmap b, String strFileName)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(strFileName);
			if (null != fos)
			{
				// PNG is lossless, so the quality value of 100 has no effect; any existing file at
				// the path is overwritten.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (Exception e)
		{
			// Write errors are only printed, so callers get no signal that the save failed.
			e.printStackTrace();
		} finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
