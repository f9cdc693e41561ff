/*
 * Shows the user's purchased tickets in one pull-to-refresh list that switches between meeting
 * tickets and course tickets through a popup menu. The fields flag (1 meeting, 2 course) and
 * pageNo are shared by pull-to-refresh, scroll-to-end, menu selection, the broadcast receiver and
 * the network callbacks. Each fetch posts the stored token and pageNo and parses the reply with
 * Gson. Page 1 replaces the backing list and later pages append to it, after which the matching
 * adapter is attached. A tap opens a detail screen chosen by flag, and an "updateMyreceiver"
 * broadcast reloads meeting page 1 while meetings are shown.
 */
package com.fennenix.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fennenix.entity.CourseTicketInfo;
import com.fennenix.entity.MetTicketInfo;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.popdialog.MenuPop;
import com.fennenix.popdialog.MenuPopImp;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyTicketActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MenuPopImp {
	private PullToRefreshListView listview;
	private CourseAdapter courseAdapter;
	private MetAdapter metadapter;
	private View mTitleView;
	private MenuPop orderPop;
	private ArrayList<String> list = new ArrayList<String>();
	private TextView mTvSpinner;
	private String token;
	private Context context;
	/**
	 * 1 selects meeting tickets and 2 selects course tickets; it starts at 1 because onCreate
	 * loads meetings first.
	 */
	private int flag = 1;// 用于区分哪一个加载数据
	/**
	 * One-based page sent to the server; it is raised before a load-more request and lowered again
	 * on error or when it passes the last page.
	 */
	private int pageNo = 1;
	/**
	 * Backing lists read directly by the adapters and the click handler; a page-1 response
	 * replaces a list, and any later page appends to it.
	 */
	private ArrayList<MetTicketInfo.Rows> metlist = new ArrayList<MetTicketInfo.Rows>();
	private ArrayList<CourseTicketInfo.Rows> courselist = new ArrayList<CourseTicketInfo.Rows>();
	private Myreceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ticket);
		context = this;
		token = SPrefUtils.getToken();
		initUI();
		initListView();
		getmet();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart from registering a second receiver; the one
		// receiver stays registered until onDestroy.
		if (receiver == null) {
			receiver = new Myreceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("updateMyreceiver");
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** 初始化listview */
	private void initListView() {
		listview = (PullToRefreshListView) findViewById(R.id.my_ticket_listview);
		listview.setEmptyView(MyUtils.getEmptyView(this));
		courseAdapter = new CourseAdapter();
		metadapter = new MetAdapter();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current date and time as the "last updated" text shown in the
				// refresh header.
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the response replace the list instead of appending to
				// it.
				pageNo = 1;
				if (flag == 1) {
					getmet();
				} else if (flag == 2) {
					getcourse();
				}
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is raised before the request; for example, with pageNo 2 and 2 total
				// pages, the request asks for page 3, the callback finds 3 > 2, shows a toast and
				// sets pageNo back to 2.
				pageNo += 1;
				if (flag == 1) {
					getmet();
				} else if (flag == 2) {
					getcourse();
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent intent=new Intent();
				if (flag == 1) {
					intent.setClass(MyTicketActivity.this,
							MeetingDetailActivity.class);
					// Positions from the pull-to-refresh list count its header row, so the data
					// index is position - 1.
					MetTicketInfo.Rows rows = metlist.get(position - 1);
					intent.putExtra("metid", rows.getId());
					// sjzt 2 always sends tp 6. Otherwise zrstatus 1 sends 3, 2 sends 4, and 3 or
					// 4 send 7; any other zrstatus sends no tp extra.
					if (rows.getSjzt() == 2) {
						intent.putExtra("tp", 6);
					} else {
						switch (rows.getZrstatus()) {
						case 1:
							intent.putExtra("tp", 3);
							break;
						case 2:
							intent.putExtra("tp", 4);
							break;
						case 3:
							intent.putExtra("tp", 7);
							break;
						case 4:
							intent.putExtra("tp", 7);
							break;
						}
					}
				} else if (flag == 2) {
					intent.setClass(MyTicketActivity.this,
							CourseDetailActivity.class);
					intent.putExtra("id", courselist.get(position - 1).getId());
				}
				startActivity(intent);
			}
		});
	}

	/** 初始化 */
	private void initUI() {
		// The two menu labels; Sure compares the chosen text against these same literals, so both
		// places must change together.
		list.add("\u4f1a\u8bae\u5238");
		list.add("\u4f17\u5408\u8d22\u5546");
		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleView = findViewById(R.id.relativeLayout1);
		mTvSpinner = (TextView) findViewById(R.id.tv_spinner);
		mTvSpinner.setText(list.get(0));
		mTvSpinner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvSpinner.getPaint().setAntiAlias(true);
		mTvSpinner.setOnClickListener(this);
	}

	/** 按钮监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_spinner:
			// A new popup is built on every tap, with this activity as the MenuPopImp that
			// receives Sure or Cancel, and the title bar view is passed in.
			orderPop = new MenuPop(this, this, list, mTitleView);
			break;
		}
	}

	/** 对应接口 */
	@Override
	public void Cancel() {
		// orderPop is only assigned after the spinner has been tapped.
		orderPop.dismiss();
	}

	/** 对应接口 */
	@Override
	public void Sure(String text) {
		// Text that matches neither label changes only the spinner text. A match sets flag, resets
		// the page, and attaches that kind's adapter at once, so rows already held for that kind
		// show until the response replaces them.
		mTvSpinner.setText(text);
		if (text.equals("\u4f1a\u8bae\u5238")) {
			flag = 1;
			pageNo = 1;
			listview.setAdapter(metadapter);
			getmet();
		} else if (text.equals("\u4f17\u5408\u8d22\u5546")) {
			flag = 2;
			pageNo = 1;
			listview.setAdapter(courseAdapter);
			getcourse();
		}
	}

	/** 获取会议券 */
	private void getmet() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(this, "https://sl.ticketapp.example/web/queryMyMeetBuy", map,
				new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path undoes the page increment but never goes below 1, then
						// stops the refresh indicator.
						if (pageNo > 1) {
							pageNo -= 1;
						}
						listview.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// The reply is parsed in two steps: first the envelope, then its rows
						// value into a typed list. Both happen before the state flag is checked.
						MetTicketInfo meetingInfo = gson.fromJson(response,
								MetTicketInfo.class);
						Type type = new TypeToken<ArrayList<MetTicketInfo.Rows>>() {
						}.getType();
						ArrayList<MetTicketInfo.Rows> metdata = gson.fromJson(
								meetingInfo.getRows(), type);
						if (meetingInfo.getState()) {
							if (pageNo == 1) {
								metlist.clear();
								metlist.addAll(metdata);
							} else {
								// A page beyond totalpage leaves metlist unchanged, rolls pageNo
								// back and ends the refresh early.
								if (pageNo > meetingInfo.getTotalpage()) {
									ToastUtils.showCustomToast(
											MyTicketActivity.this,
											"\u6682\u65e0\u6700\u65b0\u6570\u636e");
									pageNo -= 1;
									listview.onRefreshComplete();
									return;
								}
								metlist.addAll(metdata);
							}
							// The adapter is attached again on each success, so the first
							// successful load is what binds the meeting adapter to the list.
							listview.setAdapter(metadapter);
							metadapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						} else {
							// When state is false, the list keeps its contents and the server's
							// msg is shown.
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,meetingInfo.getMsg());
						}
					}
				});
	}

	/** 获取众合财商券 */
	private void getcourse() {
		// Mirrors getmet against the course endpoint, filling courselist; its last-page check
		// reads getTotalPage.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(this, "https://sl.ticketapp.example/web/queryCoursesBuyByUid", map,
				new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (pageNo > 1) {
							pageNo -= 1;
						}
						listview.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						CourseTicketInfo courseTicketInfo = gson.fromJson(
								response, CourseTicketInfo.class);
						Type type = new TypeToken<ArrayList<CourseTicketInfo.Rows>>() {
						}.getType();
						ArrayList<CourseTicketInfo.Rows> coursedata = gson
								.fromJson(courseTicketInfo.getRows(), type);
						if (courseTicketInfo.getState()) {

							// Same paging rule as getmet: page 1 clears and refills, and later
							// pages append unless pageNo exceeds the total page count.
							if (pageNo == 1) {
								courselist.clear();
								courselist.addAll(coursedata);
							} else {
								if (pageNo > courseTicketInfo.getTotalPage()) {
									ToastUtils.showCustomToast(context,"\u6682\u65e0\u6700\u65b0\u6570\u636e");
									pageNo -= 1;
									listview.onRefreshComplete();
									return;
								}
								courselist.addAll(coursedata);
							}
							// Attaching courseAdapter here is what displays course rows after the
							// menu switch.
							listview.setAdapter(courseAdapter);
							courseAdapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						} else {
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,courseTicketInfo.getMsg());
						}
					}
				});
	}

	/** 众合财商券列表的adapter */
	class CourseAdapter extends BaseAdapter {
		/**
		 * Row count follows courselist directly, so notifyDataSetChanged must follow every change
		 * to that list.
		 */
		@Override
		public int getCount() {
			return courselist.size();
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
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder stored as the view's tag.
			ViewHolder holder;
			View layout;
			if (convertView == null) {
				holder = new ViewHolder();
				layout = getLayoutInflater().inflate(
						R.layout.list_iteam_my_ticket, null);
				holder.ticketicon = (ImageView) layout
						.findViewById(R.id.img_ticket);
				holder.tickettitle = (TextView) layout
						.findViewById(R.id.tv_tickettitle);
				holder.tvvalid = (TextView) layout.findViewById(R.id.tv_valid);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			// Course rows show the shop name as the title and the valid text unchanged.
			holder.tickettitle.setText(courselist.get(position).getShopNm());
			holder.tvvalid.setText(courselist.get(position).getValid());
			return layout;
		}
	}

	class MetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows metlist directly.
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
			View layout;
			if (convertView == null) {
				holder = new ViewHolder();
				layout = getLayoutInflater().inflate(
						R.layout.list_iteam_my_ticket, null);
				holder.ticketicon = (ImageView) layout
						.findViewById(R.id.img_ticket);
				holder.tickettitle = (TextView) layout
						.findViewById(R.id.tv_tickettitle);
				holder.tvvalid = (TextView) layout.findViewById(R.id.tv_valid);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			MetTicketInfo.Rows rows = metlist.get(position);
			holder.tickettitle.setText(rows.getTitle());
			// Without an end date the row shows the prefix, then start date and start time; with
			// one it shows start date and time, then "~", then end date and time.
			if (TextUtils.isEmpty(rows.getEdates())) {
				holder.tvvalid.setText("\u65f6\u95f4\uff1a" + rows.getDates() + " "
						+ rows.getTimes());
			} else {
				holder.tvvalid.setText("\u65f6\u95f4\uff1a" + rows.getDates() + " "
						+ rows.getTimes() + "~" + rows.getEdates() + " "
						+ rows.getEtimes());
			}

			return layout;
		}
	}

	/** 接收刷新会议券列表的广播 */
	class Myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving while course tickets are shown are ignored.
			if (intent != null && flag == 1) {
				pageNo = 1;
				getmet();
			}
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ticketicon;
		TextView tickettitle;
		TextView tvvalid;
	}
}
