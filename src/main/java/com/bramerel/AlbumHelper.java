/*
 * Scans the device's image media store and groups every image into a bucket keyed by its folder
 * display name, caching the resulting list. getHelper hands out one shared instance. init must
 * supply a Context before getImagesBucketList is first called. Later calls return the cached list
 * unless refresh is true.
 */
package com.bramerel;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 功能：读取手机相册，按文件夹分组 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> bucketList;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** refresh 为 true 时重新读取，否则返回上次读取的结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (bucketList != null && !refresh) {
			return bucketList;
		}
		// LinkedHashMap keeps buckets in the order their folder first appears. Rows arrive newest
		// first, so the folder holding the newest image comes first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				bucket.imageList.add(item);
				// For buckets built here, count always equals imageList.size().
				bucket.count++;
			}
			cursor.close();
		}
		// A new list is built from the map values, and it replaces the cache even when no rows
		// were read.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		return bucketList;
	}
}
