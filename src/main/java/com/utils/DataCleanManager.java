/*
 * Empties the image loader's memory and disk caches, then deletes the contents of the internal
 * cache, external cache and temp directories, leaving those directories in place.
 */
package com.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** 清除缓存 */
public class DataCleanManager {

	public static void clearAllCache(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
		deleteDir(new File(Constans.TEMP));
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				deleteDir(f);
			}
			// Subdirectories are emptied first because File.delete removes only empty directories.
			f.delete();
		}
	}
}
