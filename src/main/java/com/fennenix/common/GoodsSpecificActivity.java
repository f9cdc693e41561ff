/*
 * Shows a product's detail images as a list taken from the "piclist" intent extra, with the "remo"
 * text in a footer below the last image. A missing list becomes an empty one, so the adapter count
 * is 0 and only the footer shows. PicAdapter reads the activity's piclist directly.
 */
package com.fennenix.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.UILUtils;

import java.util.ArrayList;

/**
 * 商品图文详情：图片列表，底部为商品说明
 */
public class GoodsSpecificActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private ArrayList<String> piclist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_specific);
		findViewById(R.id.img_back).setOnClickListener(this);
		piclist = getIntent().getStringArrayListExtra("piclist");
		if (piclist == null) {
			piclist = new ArrayList<String>();
		}
		ListView listview = (ListView) findViewById(R.id.lv_pic);
		// Inflating against the list with attach set to false lets the footer's layout params
		// resolve for the list. The footer is added before setAdapter, which older ListView
		// versions require.
		View foot = getLayoutInflater().inflate(R.layout.goods_specific_listview_foot, listview, false);
		((TextView) foot.findViewById(R.id.tv_remo)).setText(getIntent().getStringExtra("remo"));
		listview.addFooterView(foot);
		listview.setAdapter(new PicAdapter());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return piclist.size();
		}

		@Override
		public Object getItem(int position) {
			return piclist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their image view, and displayImage runs for every row so the
				// new address replaces the old picture.
				convertView = getLayoutInflater().inflate(R.layout.goods_specific_listview_iteam, parent, false);
			}
			UILUtils.displayImage(GoodsSpecificActivity.this, piclist.get(position), (ImageView) convertView.findViewById(R.id.img_pic), false);
			return convertView;
		}
	}
}
