/*
 * Fetches one page of collected meetings for the given token and shows each as a row with head
 * image, title, speaker, dates and address. The constructor fires getmet, whose success callback
 * replaces metlist and calls notifyDataSetChanged; a response with a false state shows its message
 * as a toast instead. getCount stays 0 until then, and getView reuses row views through a
 * ViewHolder kept in the view tag.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.entity.CollectMetInfo;
import com.utils.L;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyMetAdapter extends BaseAdapter {

	private Context context;

	private String token;
	private int pageNo;
	/**
	 * Only the response callback changes this list, by clearing and refilling it.
	 */
	private ArrayList<CollectMetInfo.Rows> metlist = new ArrayList<CollectMetInfo.Rows>();

	class ViewHolder {
		ImageView themeicon;
		TextView themetilte, tvspeaker, tvdate, tvplace, tvremind;

	}

	public MyMetAdapter(Context context, String token,
			int pageNo) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		// The request is sent during construction, so pageNo is read once; a later page requires a
		// new adapter.
		getmet();
	}

	@Override
	public int getCount() {
		return metlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row pays for inflation and the six findViewById lookups; recycled rows read
		// the cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mgmymeeting_listview_iteam, null);
			holder.themeicon = (ImageView) convertView
					.findViewById(R.id.img_themeicon);
			holder.themetilte = (TextView) convertView
					.findViewById(R.id.tv_theme);
			holder.tvspeaker = (TextView) convertView
					.findViewById(R.id.tv_speaker);
			holder.tvdate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvplace = (TextView) convertView.findViewById(R.id.tv_place);
			holder.tvremind = (TextView) convertView
					.findViewById(R.id.tv_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		CollectMetInfo.Rows rows = metlist.get(position);
		L.e(rows.getHeadPic());
		// The image URL is a fixed meeting-head upload path with the row's head picture name
		// appended.
		UILUtils.displayImage(context, "http://shop.example/upload/meetinghead/"
				+ rows.getHeadPic(), holder.themeicon, false);

		holder.themetilte.setText(rows.getTitle());
		holder.tvspeaker.setText(rows.getSpeaker());
		holder.tvdate.setText(rows.getDates());

		holder.tvplace.setText(rows.getAddress());

		// The remind label is hidden on every row but keeps its space in the layout.
		holder.tvremind.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private void getmet() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));

		HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryCmeet", map,

		new VolleyListener() {

			// Network errors leave the current list unchanged and show no message.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CollectMetInfo initinfo = gson.fromJson(arg0,
						CollectMetInfo.class);
				Type t = new TypeToken<ArrayList<CollectMetInfo.Rows>>() {
				}.getType();

				ArrayList<CollectMetInfo.Rows> metdata = gson.fromJson(
						initinfo.getRows(), t);

				// Parsing happens before this check, so the state only decides whether the parsed
				// rows replace the list or the server message is toasted.
				if (initinfo.getState()) {
					metlist.clear();
					metlist.addAll(metdata);
					notifyDataSetChanged();
				} else {
					ToastUtils.showCustomToast(context, initinfo.getMsg());
				}
			}
		});
	}

}
