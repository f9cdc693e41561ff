/*
 * Shows a paged, pull-to-refresh list of transfer records for one meeting, whose id arrives as the
 * "metid" intent extra. onCreate builds the list and sends the first request. Pulling down resets
 * pageNo to 1 and reaching the last row increments it; both then call getdata, which posts the
 * token, meeting id and page number. A page-1 response replaces assignlist and a later page
 * appends to it, and MyAdapter draws rows straight from that shared list. pageNo is moved before
 * each request and stepped back on a network error or when the page lies past the server's total
 * page count.
 */
package com.fennenix.manager.meeting;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.AssignmentInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转让明细详情
 *
 */
public class AssignDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {
	/**
	 * Backing data for MyAdapter; a page-1 response clears and refills it, a later page adds to
	 * the end.
	 */
	private ArrayList<AssignmentInfo.List> assignlist = new ArrayList<>();
	private MyAdapter adapter;
	private PullToRefreshListView ptrlistview;
	/**
	 * 1-based page of the most recent request, changed before getdata runs and restored when that
	 * request brings no rows.
	 */
	private int pageNo = 1;
	/**
	 * Meeting id sent as meetId; it is 0 when the intent has no "metid" extra.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assign_detail);
		id = getIntent().getIntExtra("metid", 0);
		initUI();
		getdata();
	}

	private void initUI() {
		ptrlistview = (PullToRefreshListView) findViewById(R.id.assign_listview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		findViewById(R.id.img_back).setOnClickListener(this);

		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Restarting at page 1 makes the response replace the list instead of appending
				// duplicates.
				pageNo = 1;
				getdata();
			}

		});

		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Incremented before the request. For example, on page 3 of 3, scrolling sends
				// pageNo 4, the past-the-end check finds no such page, and pageNo returns to 3.
				pageNo++;
				getdata();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 获取转让信息
	private void getdata() {
		// Reads id and pageNo at call time, so callers must set pageNo first; every path through
		// both listeners except a throw stops the refresh indicator.
		final HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("meetId", "" + id);
		map.put("pageNo", "" + pageNo);
		HTTPUtils.postLoginVolley(this, "https://app.example/web/queryMeetBuyxq", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ptrlistview.onRefreshComplete();
				// Only later pages are stepped back, so a failed page-1 request leaves pageNo at
				// 1.
				if (pageNo > 1) {
					pageNo--;
				}
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				AssignmentInfo ai = gson.fromJson(arg0, AssignmentInfo.class);
				// The list field is parsed a second time with a TypeToken so Gson produces
				// AssignmentInfo.List elements rather than untyped maps.
				Type type = new TypeToken<ArrayList<AssignmentInfo.List>>() {
				}.getType();
				ArrayList<AssignmentInfo.List> assigndata = gson.fromJson(ai.getList(), type);
				if (ai.getState()) {
					if (pageNo == 1) {
						assignlist.clear();
						assignlist.addAll(assigndata);
					} else {
						// A page number above totalpage means the scroll went past the end. The
						// toast says there is no new data, the increment is undone and the list
						// stays untouched. For example, with totalpage 2, pageNo 3 falls back to
						// 2.
						if (pageNo > ai.getTotalpage()) {
							ToastUtils.showCustomToast(AssignDetailActivity.this, "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						} else {
							assignlist.addAll(assigndata);
						}
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {
					// A false state leaves the list as it was and does not change pageNo.
					ToastUtils.showCustomToast(AssignDetailActivity.this, "暂无最新数据");
					ptrlistview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * getCount follows assignlist, and getView reads rows by position from that same list.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return assignlist.size();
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
			ViewHolder viewholder;
			// A new row inflates the item layout and caches its views in a ViewHolder tag; a
			// recycled row reuses the cached views.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.assign_listview_iteam, null);
				viewholder.ticketicon = (ImageView) convertView.findViewById(R.id.img_ticket);
				viewholder.tickettitle = (TextView) convertView.findViewById(R.id.tv_tickettitle);
				viewholder.tvvalid = (TextView) convertView.findViewById(R.id.tv_valid);
				viewholder.usericon1 = (ImageView) convertView.findViewById(R.id.img_usericon1);
				viewholder.usericon2 = (ImageView) convertView.findViewById(R.id.img_usericon2);
				viewholder.tvassigndate = (TextView) convertView.findViewById(R.id.tv_assigndate);
				viewholder.tvto = (TextView) convertView.findViewById(R.id.tv_to);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			AssignmentInfo.List assignment = assignlist.get(position);
			viewholder.tickettitle.setText(assignment.getTitle());
			viewholder.tvvalid.setText("有效日期：" + assignment.getDates());
			viewholder.tvassigndate.setText("转让日期：" + assignment.getZrtime());
			viewholder.tvto.setText("转给" + assignment.getBuserNm());

			// The left avatar is the signed-in user's stored head file name from preferences. The
			// right avatar is the receiving user's buser value. Both are appended to the user
			// upload path.
			UILUtils.displayHead("http://app.example/upload/user/" + SPrefUtils.getString("usrHead", ""), viewholder.usericon1);
			UILUtils.displayHead("http://app.example/upload/user/" + assignment.getBuser(), viewholder.usericon2);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView usericon1, usericon2, ticketicon;
		TextView tickettitle, tvvalid, tvassigndate, tvto;
	}
}
