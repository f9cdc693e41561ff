/*
 * Shows one page of the user's saved courses in a list. The constructor at once posts the token
 * and page number to the course collection endpoint, and the list stays empty until the response
 * arrives. When the response reports success, the parsed rows replace the whole list and the view
 * refreshes. When it reports failure, the server's message is shown as a toast. getView binds each
 * row to the course layout through a cached ViewHolder.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.R;
import com.fennenix.entity.CollectCoursesInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CoursesAdapter extends BaseAdapter {
	/**
	 * Starts empty rather than null, so getCount returns 0 before the request finishes.
	 */
	private ArrayList<CollectCoursesInfo.Rows> coureselist = new ArrayList<CollectCoursesInfo.Rows>();
	private String token;
	private int pageNo;
	private Context context;
	private PullToRefreshListView listview;

	public CoursesAdapter(Context context, String token, int pageNo,
			PullToRefreshListView listview) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		this.listview = listview;
		// The request is built here, so context, token and pageNo must be assigned above this
		// call.
		getcourese();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_kecheng, null);
			holder.courseicon = (ImageView) convertView
					.findViewById(R.id.img_courseicon);
			holder.coursename = (TextView) convertView
					.findViewById(R.id.tv_coursename);
			holder.coursesort = (TextView) convertView
					.findViewById(R.id.tv_course_sort);
			holder.coursedistance = (TextView) convertView
					.findViewById(R.id.tv_course_distance);
			holder.tvnewprice = (TextView) convertView
					.findViewById(R.id.tv_newprice);
			holder.tvoldprice = (TextView) convertView
					.findViewById(R.id.tv_oldprice);
			holder.tvabout = (TextView) convertView.findViewById(R.id.tv_about);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectCoursesInfo.Rows rows = coureselist.get(position);
		UILUtils.displayImage(context, "http://app.example/upload/courses/"
				+ rows.getPic(), holder.courseicon, false);
		holder.coursename.setText(rows.getShopNm());
		holder.coursesort.setText(rows.getTypeNm());
		// Both prices are always shown here; unlike the course case in CollectAdapter, nothing
		// toggles the original price's visibility.
		holder.tvnewprice.setText("¥" + rows.getXprice());
		holder.tvoldprice.setText("¥" + rows.getYprice());
		holder.tvabout.setText(rows.getTitle());
		holder.tvnum.setText("已售" + rows.getXsnum());
		return convertView;
	}

	@Override
	public int getCount() {
		return coureselist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * pageNo is sent as its decimal string. Each call fetches only that page, and a success
	 * replaces what the list held, so pages are never appended.
	 */
	private void getcourese() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(context,
				"https://app.example/web/queryCollectcourses", map,
				new VolleyListener() {

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						CollectCoursesInfo info = gson.fromJson(result,
								CollectCoursesInfo.class);
						Type listType = new TypeToken<ArrayList<CollectCoursesInfo.Rows>>() {
						}.getType();
						// The rows payload is parsed a second time into a typed ArrayList through
						// a TypeToken, because Gson needs the generic element type to build Rows
						// objects. This runs before the state check, so it also runs for responses
						// that report failure.
						ArrayList<CollectCoursesInfo.Rows> Coursesdata = gson
								.fromJson(info.getRows(), listType);
						if (info.getState()) {
							// Clear then addAll keeps the same list object that getView and
							// getCount read.
							coureselist.clear();
							coureselist.addAll(Coursesdata);
							notifyDataSetChanged();
						} else {
							ToastUtils.showCustomToast(context, info.getMsg());
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	class ViewHolder {
		ImageView courseicon;
		TextView coursename;
		TextView coursesort;
		TextView coursedistance;
		TextView tvnewprice;
		TextView tvoldprice;
		TextView tvabout;
		TextView tvnum;
	}

}
