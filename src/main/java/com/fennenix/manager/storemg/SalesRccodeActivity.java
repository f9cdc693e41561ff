/*
 * Lists sales records page by page, together with a total amount for an optional date range. The
 * first page is requested on creation with empty dates. Pull-to-refresh reloads page 1 with empty
 * dates, reaching the last row fetches the next page with the current range, and the dialog's OK
 * button reloads page 1 with the picked range once it passes DateTimeTo. httpjson records the
 * range it sends and captures the page it asks for; its callbacks compare that page with the
 * shared pageNo to drop stale replies, to step back after errors or past-the-end pages, and to
 * replace or extend recodelist, which MyAdapter renders. flag tells the shared date callback which
 * dialog field a picked date belongs to.
 */
package com.fennenix.manager.storemg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.RccodeEntity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SalesRccodeActivity extends BaseNoTitleActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
	private TextView mTvTime;
	private TextView mTvMoney;
	/**
	 * Rebuilt each time the time view is tapped, so the start and end views below always belong to
	 * the latest dialog.
	 */
	private AlertDialog dialog;
	private TextView tv_start_time;
	private TextView tv_end_time;
	/**
	 * Picked dates as yyyy-MM-dd; null until a date is chosen, which DateTimeTo treats as an
	 * invalid range.
	 */
	private String starttime;
	private String endtime;
	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * The page last requested: reset to 1 for a refresh or a new range, raised when the last row
	 * shows, and lowered again after an error or a page past the end.
	 */
	private int pageNo = 1;
	private ArrayList<RccodeEntity.rows> recodelist = new ArrayList<RccodeEntity.rows>();
	/**
	 * onDateSet acts only on "begin" or "end", and one of them is set before every date picker is
	 * opened.
	 */
	private String flag = "SRY";
	/**
	 * Type value from the "dptp" extra, sent as "tp" with every request.
	 */
	private String dptp;
	/**
	 * Dates of the latest request; load-more sends them again so later pages stay in the same
	 * range.
	 */
	private String queryStime = "";
	private String queryEtime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_rccode);
		initUI();
		initListview();
	}

	private void initUI() {
		// dptp is read before the first request below, which includes it.
		dptp = getIntent().getStringExtra("dptp");
		findViewById(R.id.img_back).setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvTime.setOnClickListener(this);
		// The first load asks for page 1 with no date range.
		httpjson("", "");
	}

	private void initListview() {
		View emptyView = MyUtils.getEmptyView(this);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.Sale_listview);
		ptrlistview.setEmptyView(emptyView);
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
			        PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
				        SysApplication.getInstance(),
				        System.currentTimeMillis(),
				        DateUtils.FORMAT_SHOW_TIME
				                | DateUtils.FORMAT_SHOW_DATE
				                | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				        .setLastUpdatedLabel(label);
				// A refresh reloads page 1 with empty dates, so it also drops any date range
				// chosen before.
				pageNo = 1;
				httpjson("", "");
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loading more sends the same dates as the current list, so later pages keep its
				// range.
				pageNo++;
				// pageNo was raised just before this call, so the request asks for the next page;
				// the callbacks lower it again if that page fails or is past the end.
				httpjson(queryStime, queryEtime);
			}
		});
	}

	private void TimeDialog() {
		View inflate = getLayoutInflater().inflate(R.layout.time_dialog, null);
		dialog = new AlertDialog.Builder(this).setView(inflate).create();
		tv_start_time = (TextView) inflate.findViewById(R.id.tv_start_time);
		tv_start_time.setOnClickListener(this);
		tv_end_time = (TextView) inflate.findViewById(R.id.tv_end_time);
		tv_end_time.setOnClickListener(this);
		inflate.findViewById(R.id.btn_ok).setOnClickListener(this);
		inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_cancel:
			dialog.cancel();
			break;
		case R.id.btn_ok:
			// Only a valid range resets to page 1, loads with the picked dates and closes the
			// dialog; an invalid one keeps the dialog open and shows a toast.
			if (DateTimeTo(starttime, endtime)) {
				pageNo = 1;
				httpjson(starttime, endtime);
				dialog.cancel();
			} else {
				Toast.makeText(this, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_time:
			TimeDialog();
			break;
		case R.id.tv_start_time:
			// flag is set before the picker opens, so onDateSet writes the date into the matching
			// field.
			flag = "begin";
			seleteTime();
			break;
		case R.id.tv_end_time:
			flag = "end";
			seleteTime();
			break;
		default:
			break;
		}
	}

	public void seleteTime() {
		// The picker opens on today's date.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		java.util.Date myDate = new java.util.Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		// year,month,day分别填入的是当前日期

		// 显示对话框
		DatePickerDialog dlg = new DatePickerDialog(this, this, year, month, day);
		dlg.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
	        int dayOfMonth) {
		String date = getdate(year, monthOfYear, dayOfMonth);
		if (flag.equals("begin")) {
			starttime = date;
			tv_start_time.setText(starttime);
		} else if (flag.equals("end")) {
			endtime = date;
			tv_end_time.setText(endtime);
		}
	}

	/**
	 * Builds yyyy-MM-dd from the picker's zero-based month: the month is padded while below 9 and
	 * printed plus one, so year y, month 8, day 5 gives y-09-05, and month 9, day 12 gives
	 * y-10-12.
	 */
	private String getdate(int year, int monthOfYear, int dayOfMonth) {
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-");
		if (monthOfYear < 9) {
			sb.append("0");
		}
		sb.append((monthOfYear + 1)).append("-");
		if (dayOfMonth < 10) {
			sb.append("0");
		}
		sb.append((dayOfMonth));
		return sb.toString();
	}

	/**
	 * True only when both dates parse and the start is strictly before the end; the same day, a
	 * reversed pair, a null or an unparseable string all give false.
	 */
	public boolean DateTimeTo(String startTime, String endTime) {
		// a date not picked yet counts as an invalid range
		if (startTime == null || endTime == null) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date startTimeDate = sdf.parse(startTime);
			Date endTimeDate = sdf.parse(endTime);
			// This local flag hides the field of the same name, so the picker's begin/end state is
			// untouched.
			boolean flag = startTimeDate.before(endTimeDate);
			if (flag) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void httpjson(String startTime, String endTime) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		// Captures the page this request asks for; by the time the reply arrives, pageNo may have
		// moved, and the callbacks compare the two.
		final int reqPage = pageNo;
		// Recorded for load-more, which sends the same range again.
		queryStime = startTime;
		queryEtime = endTime;
		map.put("tp", dptp);
		map.put("stime", startTime);
		map.put("etime", endTime);
		HTTPUtils
		        .postLoginVolley(this, "https://api.store.example/web/queryWareorderWebjl", map,
		                new VolleyListener() {
			                @Override
			                public void onErrorResponse(
			                        VolleyError arg0) {
				                ToastUtils.showCustomToast(SalesRccodeActivity.this, "网络请求失败");
				                // A failed load-more page is undone so the next scroll asks for it
				                // again, e.g. reqPage 3 with pageNo 3 sets pageNo to 2. Page 1 is
				                // never rolled back, and the rollback is skipped once pageNo has
				                // moved below reqPage.
				                if (reqPage > 1 && reqPage <= pageNo) {
					                pageNo = reqPage - 1;
				                }
				                ptrlistview.onRefreshComplete();
			                }

			                @Override
			                public void onResponse(
			                        String arg0) {
				                // A reply for a page above the current pageNo is stale, e.g. page
				                // 3 answering after a refresh reset pageNo to 1, and is dropped.
				                if (reqPage > pageNo) {
					                return;
				                }
				                Gson gson = new Gson();
				                RccodeEntity rccodeEntity =
				                        gson.fromJson(arg0, RccodeEntity.class);
				                // The rows payload is parsed a second time into a typed list,
				                // before the state flag is checked.
				                Type type = new TypeToken<ArrayList<RccodeEntity.rows>>() {}.getType();
				                ArrayList<RccodeEntity.rows> recodedata = gson.fromJson(rccodeEntity
				                        .getRows(), type);
				                if (rccodeEntity.getState()) {
					                mTvMoney.setText(rccodeEntity
					                        .getTotalmoney() + "");
					                // Page 1 replaces the list; later pages are appended to it.
					                if (reqPage == 1) {
						                recodelist.clear();
						                recodelist.addAll(recodedata);
					                } else {
						                // A page beyond the server's page count lowers pageNo and
						                // shows a no-more-data toast without changing the list,
						                // e.g. totalPage 2 and reqPage 3 leave pageNo at 2.
						                if (reqPage > rccodeEntity
						                        .getTotalPage()) {
							                pageNo = reqPage - 1;
							                ToastUtils
							                        .showCustomToast(
							                                SalesRccodeActivity.this,
							                                "暂无最新数据");
							                ptrlistview.onRefreshComplete();
							                return;
						                }
						                recodelist
						                        .addAll(recodedata);
					                }
					                adapter.notifyDataSetChanged();
					                ptrlistview
					                        .onRefreshComplete();
				                } else {
					                // When the reply reports failure, only the refresh indicator
					                // is stopped; the list and total stay as they were.
					                ptrlistview.onRefreshComplete();
				                }
			                }

		                });
	}

	/**
	 * Reads recodelist directly, so every change to that list must be followed by
	 * notifyDataSetChanged, as the response callback does.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate;
			ViewHolder holder;
			// A new row view is inflated only when there is no recycled one; its holder is stored
			// as the tag so a reused view skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				inflate = getLayoutInflater().inflate(
				        R.layout.sales_recode_listview_iteam,
				        null);
				holder.name =
				        (TextView) inflate
				                .findViewById(R.id.tv_name);
				holder.tvgoodsname =
				        (TextView) inflate
				                .findViewById(R.id.tv_goodsname);
				holder.tvtime =
				        (TextView) inflate
				                .findViewById(R.id.tv_time);
				holder.tvprice =
				        (TextView) inflate
				                .findViewById(R.id.tv_price);
				inflate.setTag(holder);
			} else {
				inflate = convertView;
				holder = (ViewHolder) inflate.getTag();
			}
			// 根据索引，取出对应的数据
			RccodeEntity.rows rows = recodelist.get(position);
			holder.name.setText(rows.getUserName());
			// The goods column shows the ware name and quantity, e.g. a name with 2 pieces shows
			// as the name followed by x2.
			holder.tvgoodsname.setText(rows.getWareNm()
			        + "x" + rows.getSpnum());
			holder.tvtime.setText(rows.getFktime());
			// TextView has no setText(double): appending "" passes a String.
			holder.tvprice.setText(rows.getZhprice() + "");
			return inflate;
		}

		@Override
		public int getCount() {
			return recodelist.size();
		}

		@Override
		public Object getItem(int position) {
			return recodelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since rows carry no id of their own here.
			return position;
		}

	}

	/**
	 * Caches a row's four text views; it is stored as the row view's tag by getView.
	 */
	class ViewHolder {
		TextView name;
		TextView tvgoodsname;
		TextView tvtime;
		TextView tvprice;

	}
}
