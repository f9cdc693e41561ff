/*
 * Thin wrappers that send display and load calls to the global ImageLoader, either with options
 * built per call or with the loader's defaults. ImageLoader must be initialized before any of them
 * runs.
 */
package com.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** 网络图片显示，全局配置见 SysApplication */
public class UILUtils {

	public static void displayImage(Context context, String url, ImageView view,
			boolean cacheOnDisk) {
		// A new options object is built on each call. Memory caching is always on, and disk
		// caching is the caller's choice.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static void displayImage(Context context, String url, ImageView view,
			int loadingRes, int emptyRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** 头像 */
	public static void displayHead(String url, ImageView view) {
		// No options are given, so the defaults from the loader's global configuration apply.
		ImageLoader.getInstance().displayImage(url, view);
	}

	public static void displayImageListener(Context context, String url, ImageView view,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, listener);
	}

	/** 只加载不显示 */
	public static void SimpleLoadImage(String url, SimpleImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, listener);
	}
}
