/*
 * Lists platform messages page by page in a pull-to-refresh list. pageNo is the only paging state:
 * pulling resets it to 1, reaching the last item advances it, and getdata posts it with the token.
 * The response callback clears msglist for page 1 and appends rows otherwise. It steps pageNo back
 * when the server has no such page or the request fails, so the next scroll asks for the same page
 * again.
 */
package com.fennenix.manager.msgexpress;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息速递：平台发布的资讯，分页显示
 */
public class MsgExpressActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	private int pageNo = 1;
	private ArrayList<JsonObject> msglist = new ArrayList<JsonObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_express);
		findViewById(R.id.img_back).setOnClickListener(this);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.msg_listview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the response clear msglist before the fresh first page is
				// added.
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pageNo++;
				getdata();
			}
		});
		getdata();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(this, Constans.msgURL, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				// Ends the refresh spinner before any parsing, so it stops even when the state is
				// false.
				ptrlistview.onRefreshComplete();
				JsonObject json = new Gson().fromJson(response, JsonObject.class);
				if (!json.get("state").getAsBoolean()) {
					ToastUtils.showCustomToast(MsgExpressActivity.this, json.get("msg").getAsString());
					return;
				}
				if (pageNo == 1) {
					msglist.clear();
				} else if (pageNo > json.get("totalPage").getAsInt()) {
					ToastUtils.showCustomToast(MsgExpressActivity.this, "暂无最新数据");
					pageNo--;
					return;
				}
				// Each row must carry the title, remo and times strings that getView reads.
				for (JsonElement row : json.getAsJsonArray("rows")) {
					msglist.add(row.getAsJsonObject());
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ptrlistview.onRefreshComplete();
				// Page 1 is never decremented, so pageNo stays at least 1.
				if (pageNo > 1) {
					pageNo--;
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msglist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row; getView reads msglist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.msg_listview_iteam, null);
			}
			JsonObject row = msglist.get(position);
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title)).setText(row.get("title").getAsString());
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_content)).setText(row.get("remo").getAsString());
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time)).setText(row.get("times").getAsString());
			return convertView;
		}
	}
}
