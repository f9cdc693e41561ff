/*
 * Lists visit-plan records for the user id from the intent, loaded from the server page by page,
 * and lets the user follow up on a plan by picking a date and time. tp, also taken from the
 * intent, selects the title, goes with every page request, and when it is 2 shows the pickers and
 * buttons on rows whose gjdate is empty. The date and time fields are shared by the pickers, each
 * row's button handler and gjplan. The pickers write them together with the row's TextView tags,
 * the button re-reads them from those tags, and gjplan sends them, then on success clears them and
 * reloads page 1. Paging works as a pull-to-refresh list: a pull resets to page 1, and reaching
 * the last row advances by one page.
 */
package com.fennenix.manager.expandmg;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.fennenix.entity.PlanRecordInfo;
import com.fennenix.entity.PlanRecordInfo.Rows;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 会员中心>> 管理>> 拓展管理》拜访过记录
 * 
 */
public class MorePlanRecordActivity extends BaseNoTitleActivity implements OnClickListener {

	private PullToRefreshListView ptrlistview;
	private int id;
	/**
	 * Defaults to 0; only 1 and 2 are handled when setting the title and row layout, and any other
	 * value leaves both as the layout defines them.
	 */
	private int tp;
	private MyAdapter adapter;
	private int pageNo = 1;
	/**
	 * Created once in onCreate and never updated, so both pickers open at the moment the screen
	 * was created, not at the current time.
	 */
	private Calendar mycalendar;// 日期时间控件
	/**
	 * Last picked date and time; gjplan refuses to send while either is null or empty.
	 */
	private String date;
	private String time;
	/**
	 * Backing data for MyAdapter; getdata's response and the reload after a successful follow-up
	 * are the only places that replace it.
	 */
	private ArrayList<Rows> recordlist = new ArrayList<PlanRecordInfo.Rows>();
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_plan_record);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		tp = intent.getIntExtra("tp", 0);
		mycalendar = Calendar.getInstance(Locale.CHINA);

		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_titleuser);
		// tp 1 gets one title and tp 2 another; any other value keeps the title from the layout.
		switch (tp) {
		case 1:
			mTvTitle.setText("TA的拜访记录");
			break;

		case 2:
			mTvTitle.setText("拜访记录");
			break;
		}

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
				// Resetting to page 1 makes onResponse clear recordlist instead of appending to
				// it.
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advanced before the request; the error and out-of-range branches step it back
				// again.
				pageNo++;
				getdata();
			}
		});
	}

	/**
	 * Opens a date picker; on confirm the date is formatted by MyUtils.getDate and written to the
	 * field, the text and the tag, and the follow-up button later reads the tag. The zero-based
	 * month from DatePicker is passed to getDate unchanged.
	 */
	private void setDate(final TextView tvdate) {

		DatePickerDialog dateDlg = new DatePickerDialog(MorePlanRecordActivity.this, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				date = MyUtils.getDate(year, monthOfYear, dayOfMonth);
				tvdate.setText(date);
				tvdate.setTag(date);
			}
		}, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	/**
	 * Same flow as setDate, but with a 24-hour time picker; MyUtils.getTime formats the chosen
	 * hour and minute.
	 */
	private void setTime(final TextView tvtime) {
		TimePickerDialog timeDlg = new TimePickerDialog(MorePlanRecordActivity.this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				time = MyUtils.getTime(hourOfDay, minute);
				tvtime.setText(time);
				tvtime.setTag(time);
			}
		}, mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE), true);
		timeDlg.show();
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
		map.put("tp", "" + tp);
		// jhjl is sent as the fixed value "2" on every page request, alongside tp.
		map.put("jhjl", "2");
		HTTPUtils.postLoginVolley(this, "https://app-server.example/web/queryPagePlan", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Only later pages are stepped back, so a scroll after a failure retries the same
				// page and pageNo never goes below 1.
				if (pageNo > 1) {
					pageNo--;
				}
				ptrlistview.onRefreshComplete();
				ToastUtils.showCustomToast(MorePlanRecordActivity.this, "网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				PlanRecordInfo recordInfo = gson.fromJson(arg0, PlanRecordInfo.class);
				Type type = new TypeToken<ArrayList<Rows>>() {
				}.getType();
				// The rows arrive as a nested JSON value, parsed a second time with a TypeToken to
				// get a list of Rows.
				ArrayList<Rows> recorddata = gson.fromJson(recordInfo.getRows(), type);
				if (recordInfo.getState()) {
					if (pageNo == 1) {
						recordlist.clear();
						recordlist.addAll(recorddata);
					} else {
						// With getTotalpage() = 2 and pageNo = 3, pageNo returns to 2, a toast is
						// shown, and the list stays as it was.
						if (pageNo > recordInfo.getTotalpage()) {
							pageNo--;
							ToastUtils.showCustomToast(MorePlanRecordActivity.this, "暂无最新数据");
							ptrlistview.onRefreshComplete();
							return;
						}
						recordlist.addAll(recorddata);
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {
					// On server failure its message is shown and the current rows stay.
					ToastUtils.showCustomToast(MorePlanRecordActivity.this, recordInfo.getMsg());
					ptrlistview.onRefreshComplete();
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordlist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.moreplanrecord_listview_iteam, null);
				holder.usericon = (ImageView) convertView.findViewById(R.id.img_usericon);
				holder.username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvadress = (TextView) convertView.findViewById(R.id.tv_adress);
				holder.tvdesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.timelayout = convertView.findViewById(R.id.layout_time);
				holder.update = (TextView) convertView.findViewById(R.id.up_date);
				holder.uptime = (TextView) convertView.findViewById(R.id.up_time);
				holder.btnlayout = convertView.findViewById(R.id.layout_btn);
				holder.btnup = (Button) convertView.findViewById(R.id.btn_up);
				holder.btnok = (Button) convertView.findViewById(R.id.btn_ok);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Rows item = recordlist.get(position);
			// tp 1 always hides the follow-up controls; tp 2 decides per row; other values leave
			// the visibility a recycled row already had.
			switch (tp) {
			case 1:
				holder.timelayout.setVisibility(View.GONE);
				holder.btnlayout.setVisibility(View.GONE);
				break;

			case 2:// 我的拜访计划

				// A row shows the pickers and buttons only while its gjdate is empty; once gjdate
				// has a value they are hidden.
				if (TextUtils.isEmpty(item.getGjdate())) {
					holder.timelayout.setVisibility(View.VISIBLE);
					holder.btnlayout.setVisibility(View.VISIBLE);
				} else {
					holder.timelayout.setVisibility(View.GONE);
					holder.btnlayout.setVisibility(View.GONE);
				}
				break;
			}
			holder.username.setText(item.getUserName());
			holder.tvphone.setText(item.getUserTel());
			holder.tvtime.setText(item.getPdate() + "   " + item.getPtime());
			holder.tvadress.setText(item.getAddress());
			holder.tvdesc.setText(item.getRemo());
			// Copied to final locals so the anonymous listeners can use them; each bind captures
			// this row's own views.
			final TextView update = holder.update;
			// Listeners are set again on every bind, so a recycled view always acts for the row it
			// currently shows.
			holder.update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setDate(update);
				}
			});

			final TextView uptime = holder.uptime;
			holder.uptime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setTime(uptime);
				}
			});
			holder.btnup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reading the tags instead of keeping the fields means the values come from
					// this row's own pickers. A row never picked has a null tag, which gjplan's
					// isEmpty checks reject.
					date = (String) update.getTag();
					time = (String) uptime.getTag();
					// position is the final parameter captured at bind time, so the plan id
					// belongs to the row whose button was pressed.
					gjplan(recordlist.get(position).getId());
				}
			});
			return convertView;
		}

	}

	private class ViewHolder {
		public View btnlayout;
		public View timelayout;
		public Button btnok;
		public Button btnup;
		public TextView update;
		public TextView uptime;
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
		public TextView tvtime;
		public TextView tvadress;
		public TextView tvdesc;

	}

	/**
	 * 拜访计划跟进
	 */
	private void gjplan(int planid) {
		// Date is checked before time, so when both are missing only the date toast appears.
		if (TextUtils.isEmpty(date)) {
			ToastUtils.showCustomToast(MorePlanRecordActivity.this, "请选择日期");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtils.showCustomToast(MorePlanRecordActivity.this, "请选择时间");
			return;
		}
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("gjdate", date);
		map.put("gjtime", time);
		map.put("id", String.valueOf(planid));
		// Sends the plan id together with the chosen follow-up date and time.
		HTTPUtils.postLoginVolley(MorePlanRecordActivity.this, "https://app-server.example/web/gjPlan", map,
				new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network error date and time stay set, so pressing the button again resends
				// the same values.
				ToastUtils.showCustomToast(MorePlanRecordActivity.this, "网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(MorePlanRecordActivity.this, stateMsg.getMsg());
					// Clearing the fields forces a new pick before another follow-up. Reloading
					// page 1 replaces recordlist with that page only, so rows from later pages
					// loaded earlier drop out until the user scrolls again.
					date = "";
					time = "";
					pageNo = 1;
					getdata();
				} else {
					// When the server refuses, its message is shown and date, time and the list
					// are all kept.
					ToastUtils.showCustomToast(MorePlanRecordActivity.this, stateMsg.getMsg());
				}
			}
		});
	}

}
