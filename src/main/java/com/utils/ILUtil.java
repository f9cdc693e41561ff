/*
 * Hands out the shared ImageLoader and display options for local thumbnails. These are cached in
 * memory, scaled exactly to the target size and rotated according to EXIF orientation.
 */
package com.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** 本地图片网格用的图片加载 */
public class ILUtil {

	public static ImageLoader getImageLoder() {
		return ImageLoader.getInstance();
	}

	/** 方形缩略图 */
	public static DisplayImageOptions getOptionsSquere() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
	}
}
