/*
 * Shows a merchant's points centre: a total balance, plus one paged list that switches between
 * three record kinds (gifted points, top-ups, usage) picked by a radio group. The total is fetched
 * on start and again whenever a child activity returns. All three list kinds share one date range,
 * one page counter pageNo and one type flag iteamViewType. Each list fetch reads pageNo, and
 * MyAdapter reads iteamViewType to choose which cached list and row layout to show. Tab changes,
 * date picks and pull-down reset pageNo to 1 and replace the list, while pull-up increments it and
 * appends. Each request snapshots the page it asked for, so late replies for a page that is no
 * longer current are dropped.
 */
package com.fennenix.manager.storemg;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.GoldGiveInfo;
import com.fennenix.entity.GoldUseInfo;
import com.fennenix.entity.TopUpInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币中心
 */
public class GoldCenterActivity extends BaseNoTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Today's date, captured once by getSysdate. mMonth is zero-based as Calendar returns it. The
	 * date picker opens on these values every time, because nothing else updates them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * The active range, sent as opentime and stoptime on every list request. It starts as the
	 * first of the current month through today and changes only through setDate, after DateTimeTo
	 * accepts the new value.
	 */
	private String startdate;
	private String enddate;

	private View mTitleLayout; // 标题控件
	private View mIntegralLayout; // 卖家赠送的积分布局
	private ListView listview; // 列表布局
	private TextView mTvStartDate; // 开始日期
	private TextView mTvEndDate; // 结束日期
	private TextView mTvIntegral; // 总积分
	private TextView mTvReChargeNum; // 充值金额,响应标题
	private TextView mTvReChargeTime; // 充值笔数，响应标题
	private TextView mTvGiveIntegral; // 卖家赠送的积分
	private TextView mTvreChargeNumTitle;
	private TextView mTvreChargeTimeTile;
	private PullToRefreshScrollView ptrScrollview; // 刷新控件

	/**
	 * One-based page for whichever tab is shown. It is shared by all three tabs, so every tab
	 * switch, date change and pull-down sets it back to 1 before fetching.
	 */
	private int pageNo = 1;
	/**
	 * Written by getCount as a side effect; it holds the size of the list for the current tab.
	 */
	private int count;// listview加载项条目数
	// 商家赠送集合
	private ArrayList<GoldGiveInfo.Rows> givelist = new ArrayList<GoldGiveInfo.Rows>();
	// 卖家充值集合
	private ArrayList<TopUpInfo.Rows> topuplist = new ArrayList<TopUpInfo.Rows>();
	// 卖家使用记录集合
	private ArrayList<GoldUseInfo.Rows> uselist = new ArrayList<GoldUseInfo.Rows>();
	/**
	 * A single adapter serves all tabs. It re-reads iteamViewType on each call, so
	 * notifyDataSetChanged is enough to swap which list is shown.
	 */
	private MyAdapter adapter;
	/**
	 * 0 = gifted points, 1 = top-ups, 2 = usage. It picks the fetch method in the refresh and date
	 * handlers, and the list and row layout in MyAdapter. It starts at 0, so the first fetch and
	 * display are the gift list.
	 */
	private int iteamViewType;// listview加载类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_center);
		// initUI must run first: getSysdate writes to the date TextViews, and its getgive call
		// later uses the adapter and the refresh view.
		initUI();
		getSysdate(); // 获取系统时间
		// 获取总积分
		getTotalIntegarl();
	}

	private void initUI() {

		// 返回
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_go).setOnClickListener(this);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		RadioGroup rbgroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rbgroup.setOnCheckedChangeListener(this);

		ptrScrollview = (PullToRefreshScrollView) findViewById(R.id.ptr_scrollview);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), which the listener below
		// handles.
		ptrScrollview.setMode(PullToRefreshBase.Mode.BOTH);

		mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
		mTvStartDate.setOnClickListener(this);
		mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
		mTvEndDate.setOnClickListener(this);

		mTitleLayout = findViewById(R.id.layout_title);
		mIntegralLayout = findViewById(R.id.laytou_give_integral);
		mTvreChargeNumTitle = (TextView) findViewById(R.id.tv_recharge_num_title);
		mTvreChargeTimeTile = (TextView) findViewById(R.id.tv_recharge_time_title);
		mTvReChargeNum = (TextView) findViewById(R.id.tv_recharge_num); // 金额
		mTvReChargeTime = (TextView) findViewById(R.id.tv_recharge_time); // 笔数
		mTvGiveIntegral = (TextView) findViewById(R.id.tv_give_integral); // 卖家赠送的积分

		// Placeholder amount, count and points, shown until the first successful gift or top-up
		// reply overwrites them.
		mTvReChargeNum.setText("\u00a50.0");
		mTvReChargeTime.setText("0笔");
		mTvGiveIntegral.setText("0");

		ImageView emptyView = (ImageView) findViewById(R.id.img_empty);
		listview = (ListView) findViewById(R.id.integral_listview);
		// The empty image replaces the list whenever the adapter's count for the current tab is
		// zero.
		listview.setEmptyView(emptyView);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);

		ptrScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Builds the "last updated" label from the current date and time.
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新，回归第一页
				pageNo = 1;
				// Dispatches on the current tab, so the reload hits the same endpoint and list
				// that are on screen.
				switch (iteamViewType) {
				case 0: // 获取商家赠送积分
					getgive(startdate, enddate);
					break;
				case 1: // 获取卖家充值金额信息
					gettopup(startdate, enddate);
					break;
				case 2: // 获取卖家使用记录
					getuse(startdate, enddate);
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载更多
				pageNo++;
				// pageNo is already advanced here. If the request fails or returns past the last
				// page, the fetch callback steps it back. For example, on page 2 of 2 a pull-up
				// asks for page 3; since 3 > totalPage, pageNo returns to 2 and the list is left
				// untouched.
				switch (iteamViewType) {
				case 0: // 获取商家赠送积分
					getgive(startdate, enddate);
					break;
				case 1: // 获取卖家充值金额信息
					gettopup(startdate, enddate);
					break;
				case 2: // 获取卖家使用记录
					getuse(startdate, enddate);
					break;
				}

			}
		});

	}

	/**
	 * 获取系统时间
	 */
	private void getSysdate() {
		Calendar cd = Calendar.getInstance(Locale.CHINA);
		cd.setTime(new Date()); // 获取当前日期
		mYear = cd.get(Calendar.YEAR);
		// The month stays zero-based and goes to MyUtils.getDate, the same way the date picker
		// passes monthOfYear, so both paths use one convention.
		mMonth = cd.get(Calendar.MONTH);
		mDay = cd.get(Calendar.DAY_OF_MONTH);

		// 设置界面默认日期为当前月份1号到当前日期
		startdate = MyUtils.getDate(mYear, mMonth, 1);
		enddate = MyUtils.getDate(mYear, mMonth, mDay);
		// The labels are filled before the first fetch, so the screen and the request show the
		// same range.
		mTvStartDate.setText(startdate);
		mTvEndDate.setText(enddate);

		// 获取商家赠送积分
		getgive(startdate, enddate);

	}

	/**
	 * @param dateType
	 *            1为开始时间，2为结束时间。
	 */
	private void setDate(final int dateType) {
		// Opens a picker on today's date. The chosen date replaces the start (dateType 1) or the
		// end (dateType 2) only if start stays strictly before end. Otherwise a toast is shown and
		// nothing is refetched.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// 设置选择的时间
						String date = MyUtils.getDate(year, monthOfYear,
								dayOfMonth);
						switch (dateType) {
						case 1:
							// A start on or after the current end is refused. Equal days also
							// fail, because DateTimeTo requires the start to be strictly earlier.
							if (DateTimeTo(date, enddate)) {
								startdate = date;
								mTvStartDate.setText(date);
							} else {
								ToastUtils.showCustomToast(
										GoldCenterActivity.this, "结束时间不能小于或等于开始时间");
								return;
							}
							break;
						case 2:
							if (DateTimeTo(startdate, date)) {
								enddate = date;
								mTvEndDate.setText(date);
							} else {
								ToastUtils.showCustomToast(
										GoldCenterActivity.this, "结束时间不能小于或等于开始时间");
								return;
							}
							break;
						}
						// Any accepted change restarts paging, so the new range replaces the
						// current tab's list rather than appending to it.
						pageNo = 1;
						switch (iteamViewType) {
						case 0: // 获取商家赠送积分
							getgive(startdate, enddate);
							break;
						case 1: // 获取卖家充值金额信息
							gettopup(startdate, enddate);
							break;
						case 2: // 获取卖家使用记录
							getuse(startdate, enddate);
							break;
						}

					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	/**
	 * 功能：判断大小
	 * 
	 * @param startTime
	 *            开始日期
	 * @param endTime
	 *            结束日期
	 * @return
	 */
	public boolean DateTimeTo(String startTime, String endTime) {
		// The result stays false unless both strings parse as yyyy-MM-dd and the first is strictly
		// earlier. Same-day input gives false. An unparseable string has its exception printed and
		// also gives false.
		boolean flag = false;
		// 日期转化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date c1 = sdf.parse(startTime);
			Date c2 = sdf.parse(endTime);
			flag = c1.before(c2);
			if (flag) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_go:
			// 前往使用金币页面
			Intent intent = new Intent(GoldCenterActivity.this,
					IntegralDetailActivity.class);
			// Request code 0 is never checked; onActivityResult reloads the total on any return.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_start_date: // 开始日期
			setDate(1);
			break;
		case R.id.tv_end_date: // 结束日期
			setDate(2);
			break;
		}
	}

	// 刷新总积分
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, a cancelled return included, so the balance is
		// reloaded whenever the user comes back from a screen started for result.
		getTotalIntegarl();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_giver: // 卖家赠送积分
			// The gift tab shows the summary header and the gifted-points row. Its titles relabel
			// the shared amount and count fields as sales amount and transaction count.
			mIntegralLayout.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
			mTvreChargeNumTitle.setText("销售金额");
			mTvreChargeTimeTile.setText("交易笔数");
			pageNo = 1;
			iteamViewType = 0;
			getgive(startdate, enddate);
			// Scrolls back to the top so the new tab's first page is visible.
			ptrScrollview.getRefreshableView().smoothScrollTo(0, 0);
			break;
		case R.id.rb_top_up: // 卖家充值积分
			// The top-up tab reuses the header with recharge titles but hides the gifted-points
			// row.
			mIntegralLayout.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.VISIBLE);
			mTvreChargeNumTitle.setText("充值金额");
			mTvreChargeTimeTile.setText("充值笔数");
			pageNo = 1;
			iteamViewType = 1;
			gettopup(startdate, enddate);
			ptrScrollview.getRefreshableView().smoothScrollTo(0, 0);
			break;
		case R.id.rb_use: // 卖家使用积分
			mIntegralLayout.setVisibility(View.GONE);
			// The usage tab hides the whole header, since getuse never fills it.
			mTitleLayout.setVisibility(View.GONE);
			pageNo = 1;
			iteamViewType = 2;
			getuse(startdate, enddate);
			ptrScrollview.getRefreshableView().smoothScrollTo(0, 0);
			break;
		}
		// Notifying now switches the list to the target tab's cached rows at once, before that
		// tab's request completes.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 功能：获取总积分
	 */
	private void getTotalIntegarl() {
		// Only the login token is sent. Network errors are ignored, leaving the previous total on
		// screen.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());

		HTTPUtils.postLoginVolley(GoldCenterActivity.this,
				"https://api.shop.example/web/queryMerchantZjf", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// When state is true, the total comes from goldPiece2; otherwise msg
							// is toasted. A reply that is not JSON or lacks these keys only has
							// its exception printed.
							if (jsonObject.getBoolean("state")) {
								mTvIntegral.setText(jsonObject
										.getString("goldPiece2"));
							} else {
								ToastUtils.showCustomToast(
										GoldCenterActivity.this,
										jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 功能：获取卖家充值金额
	 * 
	 * @param startdate
	 * @param enddate
	 */
	private void gettopup(String startdate, String enddate) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("opentime", startdate);
		map.put("stoptime", enddate);
		// Snapshot of the page this request asks for. Both callbacks compare it with pageNo to
		// spot replies overtaken by a later pull-down, tab switch or date change.
		final int requestPage = pageNo;
		HTTPUtils.postLoginVolley(GoldCenterActivity.this,
				"https://api.shop.example/web/queryExpenseByCz", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the pull-up increment only if this failed request was a load-more
						// and is still the current one; a failed page 1 has nothing to undo. For
						// example, a failure for page 3 while pageNo is 3 leaves pageNo at 2.
						if (requestPage > 1 && requestPage == pageNo) {
							pageNo--;
						}
						ptrScrollview.onRefreshComplete();
						
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// Drops a stale reply. If pageNo moved after the request (say page 3 was
						// requested, then a pull-down reset it to 1), this page no longer matches
						// what is shown.
						if (requestPage != pageNo) {
							return;
						}
						// The rows field is decoded in a second step, with a TypeToken, so Gson
						// builds a typed ArrayList of TopUpInfo.Rows.
						TopUpInfo pay = gson.fromJson(response, TopUpInfo.class);
						Type listtype = new TypeToken<ArrayList<TopUpInfo.Rows>>() {
						}.getType();
						ArrayList<TopUpInfo.Rows> topupdata = gson.fromJson(
								pay.getRows(), listtype);
						if (pay.getState()) {
							// Header totals are refreshed from each successful reply, whatever its
							// page.
							mTvReChargeNum.setText("\u00a5" + pay.getEtotals());
							mTvReChargeTime.setText(pay.getTotal()
									+ "笔");
							// Page 1 replaces the list; later pages append to it.
							if (pageNo == 1) {
								// 清除数据，适配器会随之刷新
								topuplist.clear();
								topuplist.addAll(topupdata);
							} else {
								// A page beyond totalPage means there is no more data. pageNo
								// steps back, so the next pull-up asks for the same page number
								// again, and nothing is appended.
								if (pageNo > pay.getTotalPage()) {
									pageNo--;
									ToastUtils
											.showCustomToast(
													GoldCenterActivity.this,
													"暂无最新数据");
									ptrScrollview.onRefreshComplete();
									return;
								}
								topuplist.addAll(topupdata);
							}
							adapter.notifyDataSetChanged();
							ptrScrollview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(GoldCenterActivity.this,
									pay.getMsg());
							ptrScrollview.onRefreshComplete();
						}

					}

				});

	}

	/**
	 * 功能：获取商家赠送积分
	 * 
	 * @param startdate
	 * @param enddate
	 */
	private void getgive(String startdate, String enddate) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("opentime", startdate);
		map.put("stoptime", enddate);
		// Uses the same stale-reply and page-rollback scheme as gettopup, against the gift-record
		// endpoint.
		final int requestPage = pageNo;
		HTTPUtils.postLoginVolley(GoldCenterActivity.this,
				"https://api.shop.example/web/queryIntegralrecordJl", map,
				new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (requestPage > 1 && requestPage == pageNo) {
							pageNo--;
						}
						ptrScrollview.onRefreshComplete();
						
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						if (requestPage != pageNo) {
							return;
						}
						GoldGiveInfo gift = gson.fromJson(response,
								GoldGiveInfo.class);
						Type listtype = new TypeToken<ArrayList<GoldGiveInfo.Rows>>() {
						}.getType();
						ArrayList<GoldGiveInfo.Rows> givedata = gson.fromJson(
								gift.getRows(), listtype);
						if (gift.getState()) {
							// Besides amount and count, the gift reply fills the gifted-points
							// total, the one header field only this tab uses.
							mTvReChargeNum.setText("\u00a5" + gift.getPrices());
							mTvReChargeTime.setText(gift.getTotal()
									+ "笔");
							mTvGiveIntegral.setText(gift.getIntegrals() + "");
							if (pageNo == 1) {
								// 清除数据，适配器会随之刷新
								givelist.clear();
								givelist.addAll(givedata);
							} else {
								if (pageNo > gift.getTotalPage()) {
									pageNo--;
									ToastUtils
											.showCustomToast(
													GoldCenterActivity.this,
													"暂无最新数据");
									ptrScrollview.onRefreshComplete();
									return;
								}
								givelist.addAll(givedata);
							}
							adapter.notifyDataSetChanged();
							ptrScrollview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(GoldCenterActivity.this,
									gift.getMsg());
							ptrScrollview.onRefreshComplete();
						}
					}

				});
	}

	/**
	 * 功能：获取卖家使用记录
	 * 
	 * @param startdate
	 * @param enddate
	 */
	private void getuse(String startdate, String enddate) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("opentime", startdate);
		map.put("stoptime", enddate);
		// The same paging scheme again. The usage reply carries no header totals, so only the list
		// is updated.
		final int requestPage = pageNo;
		HTTPUtils.postLoginVolley(GoldCenterActivity.this,
				"https://api.shop.example/web/queryIntegralrecordJl2", map,
				new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (requestPage > 1 && requestPage == pageNo) {
							pageNo--;
						}
						ptrScrollview.onRefreshComplete();
						
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						if (requestPage != pageNo) {
							return;
						}
						GoldUseInfo useInfo = gson.fromJson(response,
								GoldUseInfo.class);
						Type listtype = new TypeToken<ArrayList<GoldUseInfo.Rows>>() {
						}.getType();
						ArrayList<GoldUseInfo.Rows> usedata = gson.fromJson(
								useInfo.getRows(), listtype);
						if (useInfo.getState()) {
							if (pageNo == 1) {
								// 清除数据，适配器会随之刷新
								uselist.clear();
								uselist.addAll(usedata);
							} else {
								if (pageNo > useInfo.getTotalPage()) {
									pageNo--;
									ToastUtils
											.showCustomToast(
													GoldCenterActivity.this,
													"暂无最新数据");
									ptrScrollview.onRefreshComplete();
									return;
								}
								uselist.addAll(usedata);
							}
							adapter.notifyDataSetChanged();
							ptrScrollview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(GoldCenterActivity.this,
									useInfo.getMsg());
							ptrScrollview.onRefreshComplete();
						}
					}

				});

	}

	/**
	 * Cached views for a gift row (type 0): avatar, name, spend text, points, item title and time.
	 */
	class ViewHolder {
		public ImageView headicon;
		public TextView tvname;
		public TextView tvgiver;
		public TextView tvintegralnum;
		public TextView tvtitle;
		public TextView tvtime;
	}

	/**
	 * Cached views for a top-up row (type 1): amount text, points and time.
	 */
	class ViewHolder1 {
		public TextView tvgiver;
		public TextView tvintegralnum;
		public TextView tvtime;
	}

	/**
	 * Cached views for a usage row (type 2), including tvback, whose label is chosen from the
	 * row's tp.
	 */
	class ViewHolder2 {
		public TextView tvuse;
		public TextView tvtitle;
		public TextView tvtime;
		public TextView tvback;
		public TextView tvintegral;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Three layouts, one per tab. Since getItemViewType returns the tab, ListView only
			// hands back a recycled row built for the same tab, so the getTag casts below match.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row has the same type, the current tab.
			return iteamViewType;
		}

		@Override
		public int getCount() {
			switch (iteamViewType) {
			case 0:
				count = givelist.size();
				break;
			case 1:
				count = topuplist.size();
				break;
			case 2:
				count = uselist.size();
				break;
			}
			// iteamViewType is only ever set to 0, 1 or 2, so one branch above always runs before
			// this return.
			return count;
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
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			// New row: inflate the current tab's layout and store its holder as the view's tag, so
			// later reuse skips the findViewById lookups.
			if (convertView == null) {
				switch (iteamViewType) {
				case 0:
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.integral_listview_iteam, null);
					holder.headicon = (ImageView) convertView
							.findViewById(R.id.img_head_icon);
					holder.tvname = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.tvgiver = (TextView) convertView
							.findViewById(R.id.tv_giver);
					holder.tvintegralnum = (TextView) convertView
							.findViewById(R.id.tv_integral_num);
					holder.tvtitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvtime = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(holder);
					break;
				case 1:
					holder1 = new ViewHolder1();
					convertView = getLayoutInflater().inflate(
							R.layout.top_up_listview_iteam, null);
					holder1.tvgiver = (TextView) convertView
							.findViewById(R.id.tv_giver);
					holder1.tvintegralnum = (TextView) convertView
							.findViewById(R.id.tv_integral_num);
					holder1.tvtime = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(holder1);
					break;
				case 2:
					holder2 = new ViewHolder2();
					convertView = getLayoutInflater().inflate(
							R.layout.use_listview_iteam, null);
					holder2.tvuse = (TextView) convertView
							.findViewById(R.id.tv_use);
					holder2.tvtitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder2.tvtime = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder2.tvback = (TextView) convertView
							.findViewById(R.id.tv_back);
					holder2.tvintegral = (TextView) convertView
							.findViewById(R.id.tv_integral);
					convertView.setTag(holder2);
					break;
				}
			} else {
				// Recycled row. Type matching is guaranteed by getItemViewType, so the tag is the
				// holder class for this tab.
				switch (iteamViewType) {
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				case 1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case 2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}

			// 根据当前显示条目的类型，给对应的控件赋值
			switch (iteamViewType) {
			case 0: // 卖家赠送积分信息
				GoldGiveInfo.Rows giveRow = givelist.get(position);
				// The row's head path is appended to the server's upload folder to build the
				// avatar address.
				UILUtils.displayImage(GoldCenterActivity.this,
						"http://api.shop.example/upload/user/" + giveRow.getUserHead(),
						holder.headicon, false); // 商家头像
				holder.tvname.setText(giveRow.getUserName());
				holder.tvgiver.setText("花费" + giveRow.getPrice() + "元，已赠积分");
				holder.tvintegralnum.setText(giveRow.getIntegral() + "");
				holder.tvtitle.setText(giveRow.getWareNm());
				holder.tvtime.setText(giveRow.getHqtime());

				break;
			case 1: // 卖家充值记录
				TopUpInfo.Rows topUpRow = topuplist.get(position);
				holder1.tvgiver.setText("充值" + topUpRow.getEtotal() + "元,获得积分");
				holder1.tvintegralnum.setText(topUpRow.getObjectNum() + "");
				holder1.tvtime.setText(topUpRow.getEtime());
				break;
			case 2: // 卖家使用记录
				GoldUseInfo.Rows useRow = uselist.get(position);
				holder2.tvuse.setText(useRow.getSyTpNm());
				holder2.tvtitle.setText(useRow.getWareNm());
				holder2.tvtime.setText(useRow.getHqtime());
				holder2.tvintegral.setText(useRow.getIntegral() + "");

				// tp 2 shows 使用积分 and tp 3 shows 返回积分; any other value leaves tvback's text as it
				// was.
				switch (useRow.getTp()) {
				case 2: // 使用积分
					holder2.tvback.setText("使用积分");
					break;
				case 3: // 返回积分
					holder2.tvback.setText("返回积分");
					break;
				}
				break;
			}
			return convertView;
		}
	}
}
