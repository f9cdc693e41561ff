/*
 * Fetches one page of collected study items for a token and renders each with a study image,
 * title, type name, time and price. The constructor calls getstudy, which posts the token and page
 * number; a successful response replaces studylist and calls notifyDataSetChanged, a false state
 * toasts the server message, and a network error toasts a retry notice. Rows are recycled through
 * a ViewHolder stored in each view's tag.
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
import com.fennenix.entity.CollectStudyInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class StudyAdapter extends BaseAdapter {

	private Context context;
	private String token;
	private int pageNo;
	/**
	 * Its contents change only in the response callback, which clears and refills it.
	 */
	private ArrayList<CollectStudyInfo.Rows> studylist = new ArrayList<CollectStudyInfo.Rows>();

	class ViewHolder {
		ImageView studyicon;
		TextView tvstudyname, tvstudysource, tvtime, tvprice;
	}

	public StudyAdapter(Context context, String token,
			int pageNo) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		// The request starts from the constructor, so the adapter shows nothing until the response
		// arrives.
		getstudy();
	}

	@Override
	public int getCount() {
		return studylist.size();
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

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.studymain_listview_iteam, null);
			holder.studyicon = (ImageView) convertView
					.findViewById(R.id.img_studyicon);
			holder.tvstudyname = (TextView) convertView
					.findViewById(R.id.tv_studyname);
			holder.tvstudysource = (TextView) convertView
					.findViewById(R.id.tv_studysource);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		CollectStudyInfo.Rows rows = studylist.get(position);

		// A fixed study upload path plus the row's head picture name forms the image URL.
		UILUtils.displayImage(context, "http://shop.example/upload/study/"
				+ rows.getHeadPic(), holder.studyicon, false);
		holder.tvstudyname.setText(rows.getTitle());
		holder.tvstudysource.setText(rows.getTypeNm());
		holder.tvtime.setText(rows.getSpTime());
		// Concatenating with an empty string turns the price value into text for setText.
		holder.tvprice.setText(rows.getSpPrice() + "");

		return convertView;
	}

	private void getstudy() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));

		HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryCstudy", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Unlike the other adapters here, a network failure is reported to the
						// user; the list keeps its current rows.
						ToastUtils.showCustomToast(context,
								"网络异常，请稍后重试");
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						CollectStudyInfo initinfo = gson.fromJson(arg0,
								CollectStudyInfo.class);
						Type t = new TypeToken<ArrayList<CollectStudyInfo.Rows>>() {
						}.getType();

						// The rows value is deserialized again through a TypeToken so Gson knows
						// the list's element type.
						ArrayList<CollectStudyInfo.Rows> studydata = gson
								.fromJson(initinfo.getRows(), t);

						if (initinfo.getState()) {
							// Clearing before addAll means each successful response replaces the
							// list; for example, a page of 10 rows after a page of 20 leaves 10.
							studylist.clear();
							studylist.addAll(studydata);
							notifyDataSetChanged();
						} else {
							ToastUtils.showCustomToast(context,
									initinfo.getMsg());
						}
					}
				});
	}
}
