/*
 * Shows a paged, pull-to-refresh list of meeting records for the user whose id arrives in the
 * launching intent. onCreate reads that id, builds the list and requests page 1. A pull resets
 * pageNo to 1 and reloads; reaching the last row increments pageNo and loads the next page.
 * getdata posts token, pageNo and usrBid, and on success either replaces metlist (page 1) or
 * appends to it, after which MyAdapter redraws from metlist. A network error or a page past the
 * server's total steps pageNo back, so the next scroll asks for the same page again.
 */
package com.fennenix.manager.expandmg;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.MeetingList;
import com.fennenix.entity.MeetingList.Rows;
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
 * 会员中心>> 管理>> 拓展管理》更多参会记录
 * 
 */
public class MoreMetActivity extends BaseNoTitleActivity implements OnClickListener {

	private PullToRefreshListView ptrlistview;
	/**
	 * Defaults to 0 when the intent carries no "id" extra, and is sent as usrBid on every page
	 * request.
	 */
	private int id;
	/**
	 * One-based number of the page being requested; the listeners change it before calling
	 * getdata, and the response callbacks correct it afterwards.
	 */
	private int pageNo = 1;
	private MyAdapter adapter;
	/**
	 * Backing data for MyAdapter; only the success branch of getdata's response changes it.
	 */
	private ArrayList<Rows> metlist = new ArrayList<MeetingList.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_met);
		// Read before getdata, because the very first request already needs it as usrBid.
		id = getIntent().getIntExtra("id", 0);
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.listView1);
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 设置更新显示的时间
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 makes onResponse clear metlist instead of appending, so a
				// pull replaces the list.
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advanced before the request goes out: sitting on page 2 and reaching the end
				// asks for page 3, and a failure returns pageNo to 2.
				pageNo++;
				getdata();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: // 返回
			finish();
			break;
		}
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("usrBid", "" + id);
		HTTPUtils.postLoginVolley(this, "https://app-server.example/web/queryAllMeetBuy", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The refresh indicator is stopped in every outcome, so a failed load never leaves
				// the list spinning.
				ptrlistview.onRefreshComplete();
				// Only later pages are stepped back, which keeps pageNo from dropping below 1.
				if (pageNo > 1) {
					pageNo--;
				}
				ToastUtils.showCustomToast(MoreMetActivity.this, "网络连接失败，请稍后重试");
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				MeetingList meetingInfo = gson.fromJson(arg0, MeetingList.class);
				Type type = new TypeToken<ArrayList<Rows>>() {
				}.getType();
				// The rows come back as a nested JSON value from getRows; a second parse with a
				// TypeToken keeps the Rows element type of the generic list.
				ArrayList<Rows> metdata = gson.fromJson(meetingInfo.getRows(), type);
				if (meetingInfo.getState()) {
					// Page 1 replaces the whole list, which is what a pull or the first load
					// needs.
					if (pageNo == 1) {
						metlist.clear();
						metlist.addAll(metdata);
					} else {
						// With getTotalPage() = 3 and pageNo = 4, a toast is shown, pageNo returns
						// to 3, metlist is left unchanged, and the return skips
						// notifyDataSetChanged.
						if (pageNo > meetingInfo.getTotalPage()) {
							ToastUtils.showCustomToast(MoreMetActivity.this, "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						}
						metlist.addAll(metdata);
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {
					// When the server reports failure, its message is shown and the list keeps its
					// current rows.
					ToastUtils.showCustomToast(MoreMetActivity.this, meetingInfo.getMsg());
					ptrlistview.onRefreshComplete();
				}
			}
		});
	}

	class ViewHolder {
		ImageView themeicon;
		TextView themetilte;
		TextView tvspeaker;
		TextView tvdate;
		TextView tvtime;
		TextView tvplace;
		TextView tvprice;
		TextView tvticketnum;

	}

	/**
	 * Draws each row from metlist by position; getCount follows metlist's size, so
	 * notifyDataSetChanged is enough after metlist changes.
	 */
	class MyAdapter extends BaseAdapter {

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

			ViewHolder holder = null;
			// Views are looked up only when a row is first inflated and are then cached in the
			// view's tag; recycled rows take the holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sysmet_met_listview_iteam, null);
				holder.themeicon = (ImageView) convertView.findViewById(R.id.img_themeicon);
				holder.themetilte = (TextView) convertView.findViewById(R.id.tv_theme);
				holder.tvspeaker = (TextView) convertView.findViewById(R.id.tv_speaker);
				holder.tvdate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tvplace = (TextView) convertView.findViewById(R.id.tv_place);
				holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvticketnum = (TextView) convertView.findViewById(R.id.tv_ticket_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Rows item = metlist.get(position);
			holder.themetilte.setText(item.getTitle());
			holder.tvspeaker.setText("主讲人：" + item.getSpeaker());
			holder.tvdate.setText("时间：" + item.getDates() + "　　" + item.getTimes());
			holder.tvplace.setText("地点：" + item.getAddress());
			// Visibility is set on every bind, so a recycled row does not depend on how it was
			// shown before.
			holder.tvticketnum.setVisibility(View.GONE);
			holder.tvprice.setVisibility(View.VISIBLE);
			// isFree 2 shows the yuan sign plus getHyprice, and 1 shows the free label; any other
			// value leaves tvprice's text as it was, which on a recycled row is the previous
			// item's.
			if (item.getIsFree() == 2) {
				holder.tvprice.setText("¥" + item.getHyprice());
			} else if (item.getIsFree() == 1) {
				holder.tvprice.setText("免费");
			}
			// The header image path is built by appending getHeadPic to the upload folder, and the
			// same default_met drawable is passed for all three placeholder arguments.
			UILUtils.displayImage(MoreMetActivity.this, "http://app-server.example/upload/meetinghead/" + item.getHeadPic(),
					holder.themeicon, R.drawable.default_met, R.drawable.default_met, R.drawable.default_met);
			return convertView;
		}

	}

}
