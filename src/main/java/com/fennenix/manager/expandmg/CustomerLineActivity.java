/*
 * Lists the partners bound to one user in a pull-to-refresh list, under a header for that user.
 * Page 1 loads in onCreate. Pulling down resets pageNo to 1 and replaces the list, while reaching
 * the last item raises pageNo and appends the next page. Tapping a row opens another instance of
 * this same activity for that partner, so screens stack, and MyUtils.customerListSize() gates how
 * deep they go. circlelist is shared between the response callback, MyAdapter and the row click
 * listener.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.os.Bundle;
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
import com.fennenix.entity.MyCirCleInfo;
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
 * 客户线下客户
 * 
 * 
 */
public class CustomerLineActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private ImageView mUserIcon;
	private TextView mTvUserName;
	private TextView mTvPhone;
	private int userid;
	private String username;
	private String userpic;
	private PullToRefreshListView customerlistview;// 线下客户上拉loading listview
	private MyAdapter adapter; // 线下客户adapter
	private TextView mTitleUser;
	private String userphone;
	/**
	 * 1-based page last requested; it is stepped back after a failed request or a page past the
	 * total.
	 */
	private int pageNo = 1; // 线下伙伴的listview页数
	private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<MyCirCleInfo.Rows>(); // 线下伙伴数据
	/**
	 * Calls MyUtils.customerExit() instead of finishing just this screen.
	 */
	private ImageView expandback; // 合并窗口的退出按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_line);
		// Registered before reading extras, so customerListSize() counts this screen when it later
		// handles clicks.
		MyUtils.addCustomer(CustomerLineActivity.this);
		Intent intent = getIntent();
		userid = intent.getIntExtra("id", 0);
		username = intent.getStringExtra("name");
		userphone = intent.getStringExtra("phone");
		userpic = intent.getStringExtra("heacpic");
		initUI();
		getdata();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		expandback = (ImageView) findViewById(R.id.img_expand_back);
		expandback.setOnClickListener(this);
		mTitleUser = (TextView) findViewById(R.id.tv_titleuser);
		findViewById(R.id.layout_card).setOnClickListener(this);
		mUserIcon = (ImageView) findViewById(R.id.img_usericon);
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTitleUser.setText(username);
		mTvUserName.setText(username);
		mTvPhone.setText(userphone);
		UILUtils.displayHead(
				"http://shop.example/upload/user/"
						+ userpic, mUserIcon);
		customerlistview = (PullToRefreshListView) findViewById(R.id.customer_listview);
		// Shown in place of rows while circlelist is empty.
		customerlistview.setEmptyView(MyUtils
				.getEmptyView(CustomerLineActivity.this));
		adapter = new MyAdapter();
		customerlistview.setAdapter(adapter);
		// 下拉刷新
		customerlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull-down header with the time and date of this refresh,
						// using the application context.
						String label = DateUtils.formatDateTime(SysApplication
								.getInstance(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Back to page 1 so the response clears and replaces circlelist instead of
						// appending.
						pageNo = 1;
						getdata();
					}
				});
		// 滑到底部加载下一页
		customerlistview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// pageNo is raised before the request; getdata's callbacks step it back if
						// that page turns out not to exist or the request fails.
						pageNo++;
						getdata();
					}
				});
		customerlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps open a nested screen only while fewer than 7 entries are counted; otherwise
				// the tap does nothing.
				if (MyUtils.customerListSize() < 7) {
					Intent intent = new Intent(CustomerLineActivity.this,
							CustomerLineActivity.class);
					// The code treats positions as offset by one header row, so the first data row
					// arrives as position 1 and maps to circlelist index 0.
					intent.putExtra("id",
							circlelist.get(position - 1).getIdKey());
					intent.putExtra("name",
							circlelist.get(position - 1).getUserName());
					intent.putExtra("phone",
							circlelist.get(position - 1).getUserTel());
					intent.putExtra("heacpic",
							circlelist.get(position - 1).getUserHead());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back: // 返回
			MyUtils.removeCustomer(CustomerLineActivity.this);
			finish();
			break;
		case R.id.layout_card:// 显示客户信息卡片
			intent.setClass(CustomerLineActivity.this, CardActivity.class);
			intent.putExtra("id", userid);
			intent.putExtra("tp", 1);
			// "isline" is added only when more than two entries are counted, and is left absent
			// otherwise.
			if (MyUtils.customerListSize() > 2) {
				intent.putExtra("isline", true);
			}
			startActivity(intent);
			break;
		case R.id.img_expand_back: // 退出合并窗口
			MyUtils.customerExit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyUtils.removeCustomer(CustomerLineActivity.this);
	}

	/**
	 * 数据请求
	 */
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		// This request sends "tp" as 2 and the user under the lowercase key "usrid".
		map.put("tp", String.valueOf(2));
		map.put("usrid", userid + "");
		HTTPUtils.postLoginVolley(CustomerLineActivity.this,
				"https://shop.example/web/queryUserTypeBind",
				map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The floor check keeps pageNo from dropping below 1.
						if (pageNo > 1) {
							pageNo--;
						}
						customerlistview.onRefreshComplete();
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						// The whole reply and its rows are parsed before state is checked; the
						// TypeToken gives Gson the Rows element type for the second parse.
						MyCirCleInfo myCirCleInfo = gson.fromJson(arg0,
								MyCirCleInfo.class);
						Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
						}.getType();
						ArrayList<MyCirCleInfo.Rows> circledata = gson.fromJson(
								myCirCleInfo.getRows(), type);
						if (myCirCleInfo.getState()) {
							// Page 1 replaces the list and later pages append; for example, with
							// totalpage 3 a request for page 4 shows the toast, restores pageNo to
							// 3 and returns without touching the list or the adapter.
							if (pageNo == 1) {
								circlelist.clear();
								circlelist.addAll(circledata);
							} else {
								if (pageNo > myCirCleInfo.getTotalpage()) {
									ToastUtils.showCustomToast(CustomerLineActivity.this, "暂无最新数据");
									pageNo--;
									customerlistview.onRefreshComplete();
									return;
								}
								circlelist.addAll(circledata);
							}
							adapter.notifyDataSetChanged();
							customerlistview.onRefreshComplete();
						} else {
							// On a false state the server's msg is shown, and pageNo is left as
							// requested.
							ToastUtils.showCustomToast(
									CustomerLineActivity.this,
									myCirCleInfo.getMsg());
							customerlistview.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 线下客户Adapter
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Rows are read straight from circlelist; getItem and getItemId return placeholders, and
		 * the click listener indexes circlelist directly instead of using them.
		 */
		@Override
		public int getCount() {
			return circlelist.size();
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
			// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.expand_inserting_listview_iteam, null);
				holder.usericon = (ImageView) convertView
						.findViewById(R.id.img_usericon);
				holder.username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyCirCleInfo.Rows rows = circlelist.get(position);
			holder.username.setText(rows.getUserName());
			holder.tvphone.setText(rows.getUserTel());
			UILUtils.displayHead(
					"http://shop.example/upload/user/"
							+ rows.getUserHead(), holder.usericon);
			return convertView;
		}

	}

	/**
	 * Caches one row's three views so rebinding skips lookups.
	 */
	class ViewHolder {
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
	}
}
