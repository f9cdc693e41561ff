/*
 * Helpers for image file names based on a timestamp and for bitmap byte size.
 */
package com.utils;

import android.graphics.Bitmap;

public class FileUtils {

	/** 以当前时间命名的图片文件名 */
	public static String getFileName() {
		return System.currentTimeMillis() + ".jpg";
	}

	/** 图片占用的字节数 */
	public static int getBitmapSize(Bitmap bitmap) {
		// Bytes per row times the number of rows: a 100×100 ARGB_8888 bitmap gives 400 × 100 =
		// 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
