/*
 * Loads and shows one page of collected messages: the constructor stores the token and page number
 * and immediately posts them, and a successful response replaces msglist and redraws. Until that
 * response arrives getCount is 0, so the list is empty. Each row shows the title and collect time,
 * with the about text always blank.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.entity.CollectMsgInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgAdapter extends BaseAdapter {

	private Context context;

	private String token;
	private int pageNo;
	/**
	 * Filled only from the response callback; its contents are replaced, never the list object
	 * itself.
	 */
	private ArrayList<CollectMsgInfo.Rows> msglist = new ArrayList<CollectMsgInfo.Rows>();

	class ViewHolder {
		TextView tvtitle, tvabout, tvdate;
	}

	public MsgAdapter(Context context, String token,
			int pageNo) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		// Creating the adapter starts the request, and no other method changes pageNo, so another
		// page needs a new adapter.
		getmsg();
	}

	@Override
	public int getCount() {
		return msglist.size();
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
					R.layout.item_lehuo_lt, null);

			holder.tvtitle = (TextView) convertView
					.findViewById(R.id.tv_Title);
			holder.tvabout = (TextView) convertView
					.findViewById(R.id.tv_about);
			holder.tvdate = (TextView) convertView
					.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		CollectMsgInfo.Rows rows = msglist.get(position);
		holder.tvtitle.setText(rows.getTitle());
		holder.tvabout.setText("");
		holder.tvdate.setText(rows.getCollectTime());
		return convertView;
	}

	private void getmsg() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));

		HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryClife", map,

		new VolleyListener() {

			// Failures are ignored, leaving whatever rows were already shown.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CollectMsgInfo initinfo = gson.fromJson(arg0,
						CollectMsgInfo.class);
				Type t = new TypeToken<ArrayList<CollectMsgInfo.Rows>>() {
				}.getType();

				// The rows value from the first parse is deserialized again through a TypeToken,
				// because Gson needs the full generic type to build a list of Rows.
				ArrayList<CollectMsgInfo.Rows> msgdata = gson.fromJson(
						initinfo.getRows(), t);

				if (initinfo.getState()) {
					// Clear then addAll replaces rather than appends, so only the latest
					// response's rows are shown.
					msglist.clear();
					msglist.addAll(msgdata);
					notifyDataSetChanged();
				} else {
					ToastUtils.showCustomToast(context, initinfo.getMsg());
				}
			}
		});
	}
}
