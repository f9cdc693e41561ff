/*
 * Feeds a list of image buckets to a list widget. Each row shows the folder name, the image count
 * with a "张" suffix, and the bucket's first image as a cover. refreshAD swaps in a whole new list
 * and redraws. The adapter keeps the caller's list by reference rather than copying it.
 */
package com.bramerel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.R;
import com.utils.ILUtil;
import com.utils.MyUtils;

import java.util.List;

/** 相册文件夹列表：封面、名称和图片数 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	public void refreshAD(List<ImageBucket> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name)).setText(bucket.bucketName);
		((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_count)).setText(bucket.count + "张");
		ImageView image = (ImageView) MyUtils.getViewFromVH(convertView, R.id.image);
		// When buckets come from AlbumHelper, entry 0 is the newest image in the folder, because
		// its query sorts by date descending. The file scheme prefix makes the loader read the
		// path as a local file URI.
		if (bucket.imageList.size() > 0) {
			ILUtil.getImageLoder().displayImage("file://" + bucket.imageList.get(0).imagePath,
					image, ILUtil.getOptionsSquere());
		}
		return convertView;
	}
}
