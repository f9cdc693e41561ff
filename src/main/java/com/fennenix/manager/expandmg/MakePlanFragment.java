/*
 * Shows a month calendar grid whose day cells open either the plan screen or the record screen,
 * depending on jhjl, which setJhjl must set before the view is first created. The month changes in
 * three ways: the arrow buttons, a horizontal fling forwarded by the hosting ExpandMgMainActivity,
 * or a tap on a cell outside the shown month. Each change shifts jumpMonth, builds a new
 * CalendarAdapter and rewrites the header. Each header rewrite also posts the shown month to the
 * server, and the returned day entries refill mothlist, which every adapter here is built with. A
 * successful return from the opened screen fetches the same month again.
 */
package com.fennenix.manager.expandmg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.adapter.CalendarAdapter;
import com.fennenix.entity.MothJhjlInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MakePlanFragment extends Fragment implements View.OnClickListener {

	private GestureDetector mGestureDetector;

	private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)

	/**
	 * Today's date as parsed in onCreateView; every CalendarAdapter is built from these plus the
	 * jumpMonth offset, so the offset always counts from the current month.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";

	private View layout;

	private CalendarAdapter calV = null;

	private GridView gridView = null;
	private TextView topText = null;

	/**
	 * Day entries for the shown month from getdata; the list is cleared and refilled in place,
	 * never reassigned, so the same list object is handed to each new adapter.
	 */
	private ArrayList<MothJhjlInfo.List> mothlist = new ArrayList<MothJhjlInfo.List>();

	private int jhjl;// 1制定计划；2新增记录
	/**
	 * Day part of the last tapped cell, passed to the adapter when a tap on a neighbouring month's
	 * cell changes the month.
	 */
	private String clickday;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Date date = new Date();
		// With "yyyy-M-d" the month and day have no leading zero; splitting on "-" gives three
		// parts parsed as year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		// The inflated view is kept in a field and reused if the view is created again, so the
		// title, listeners and touch registration below are set up only once per fragment
		// instance.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_make_plan, container,
					false);

			TextView tvtitle = (TextView) layout.findViewById(R.id.tv_title);
			// The title follows jhjl at first creation; any value other than 1 or 2 leaves the
			// layout's own title text.
			switch (jhjl) {
			case 1:
				tvtitle.setText("制定计划");
				break;
			case 2:
				tvtitle.setText("新增记录");
				break;

			default:
				break;
			}

			layout.findViewById(R.id.img_back).setOnClickListener(this);

			layout.findViewById(R.id.calendarLeft).setOnClickListener(this);
			layout.findViewById(R.id.calendarRight).setOnClickListener(this);
			topText = (TextView) layout.findViewById(R.id.tv_month);
			calV = new CalendarAdapter(getActivity(), getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, mothlist, "");
			addGridView(); // 添加日历GridView
			gridView.setAdapter(calV);
			// Besides writing the header, this starts the first server fetch for the current
			// month.
			addTextToTopTextView(topText);

			/***************** 向左向右滑动日历 ******************/
			mGestureDetector = new GestureDetector(getActivity(),
					new GestureDetector.OnGestureListener() {

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {

						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {

						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							boolean handled = true;
							int gvFlag = 0;
							// A fling counts only when the horizontal travel is more than 120
							// pixels. A finger moving left (start x greater) shows the next month,
							// and one moving right shows the previous month. Shorter flings return
							// false, so the event is not consumed.
							if (e1.getX() - e2.getX() > 120) {
								// 像左滑动
								nextMonth(gvFlag, "");
							} else if (e1.getX() - e2.getX() < -120) {
								// 向右滑动
								topMonth(gvFlag, "");
							} else {
								handled = false;
							}
							return handled;
						}

						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}
					});

			// The host activity forwards touch events through this listener, so flings are seen
			// across the whole screen; getActivity() must be an ExpandMgMainActivity or the cast
			// below throws.
			myOnTouchListener = new ExpandMgMainActivity.MyOnTouchListener() {
				@Override
				public boolean onTouch(MotionEvent ev) {
					return mGestureDetector.onTouchEvent(ev);
				}
			};

			((ExpandMgMainActivity) getActivity())
					.registerMyOnTouchListener(myOnTouchListener);
		}

		return layout;
	}

	/**
	 * 添加头部的年月显示
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);

		// The header refresh doubles as the data refresh: every month change reaches this call and
		// asks the server for that month.
		getdata(getDate(Integer.valueOf(calV.getShowYear()),
				Integer.valueOf(calV.getShowMonth())));
	}

	/**
	 * Builds the month key sent as pdate and compared again in onResponse, zero-padding the month:
	 * month 3 becomes "-03", month 11 stays "-11".
	 */
	private String getDate(int year, int monthOfYear) {
		StringBuffer sb = new StringBuffer();

		sb.append(year);
		sb.append("-");

		if (monthOfYear < 10) {
			sb.append("0");
		}
		sb.append(monthOfYear);

		return sb.toString();
	}

	/**
	 * 点击gridview中item的处理
	 */
	private void addGridView() {
		gridView = (GridView) layout.findViewById(R.id.gridView);

		// 点击View响应时间
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are compared against the adapter's first and last positions of the
				// shown month, each widened by seven cells. Positions between the bounds open the
				// detail screen, lower ones show the previous month and higher ones the next. For
				// example, with startPosition 10, tapping position 2 gives 2+7 = 9 < 10, so the
				// previous month is shown with that cell's day.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// The part of getDateByClickItem's text before the first dot is taken as the day
				// number.
				clickday = calV.getDateByClickItem(position).split("\\.")[0];
				if (startPosition <= (position+7) && position <= endPosition-7) {// 点击的是当前显示月份内的日期
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0]; // 这一天的阳历		
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					
					
					String iteamdate = MyUtils.getDate(Integer.valueOf(scheduleYear), Integer.valueOf(scheduleMonth)-1, Integer.valueOf(scheduleDay));
					// Plan mode rejects dates that MyUtils.DateBefore flags, and record mode
					// rejects those that MyUtils.DateAfter flags; both show a toast and open
					// nothing.
					switch (jhjl) {
					case 1:
						if(  MyUtils.DateBefore(iteamdate)){
							ToastUtils.showCustomToast(getActivity(), "指定日期不可小于今天");
							return;
						}
						break;
					case 2:
						if( MyUtils.DateAfter(iteamdate)){
							ToastUtils.showCustomToast(getActivity(), "指定日期不可大于今天");
							return;
						}
						break;

					default:
						break;
					}
							
					
					Intent intent = new Intent();
					switch (jhjl) {
					case 1:
						intent.setClass(getActivity(), AddNewPlanActivity.class);
						break;
					case 2:
						intent.setClass(getActivity(),
								AddNewRecordActivity.class);
						break;

					default:
						break;
					}

					// The chosen date goes to the opened screen as the "date" extra; request code
					// 0 is what comes back in onActivityResult.
					intent.putExtra(
							"date",
							MyUtils.getDate(Integer.valueOf(scheduleYear),
									Integer.valueOf(scheduleMonth) - 1, Integer
											.valueOf(scheduleDay)));
					startActivityForResult(intent, 0);
				} else if (startPosition > (position+7)) {
					topMonth(0,clickday);
				} else if (position > (endPosition-7)) {
					nextMonth(0,clickday);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result triggers a fetch; the request code is not checked, so any started
		// activity that returns OK reloads the shown month.
		if (resultCode == Activity.RESULT_OK) {
			// 重新获取数据
			getdata(getDate(Integer.valueOf(calV.getShowYear()),
					Integer.valueOf(calV.getShowMonth())));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;

		case R.id.calendarLeft:
			topMonth(0,"");
			break;

		case R.id.calendarRight:
			nextMonth(0,"");
			break;

		default:
			break;
		}
	}

	/**
	 * 显示上个月
	 * 
	 * @param gvFlag
	 * @param clickday
	 *            :选中的日期
	 */
	private void topMonth(int gvFlag, String clickday) {
		// 上一月

		jumpMonth--;

		// A fresh adapter is needed because the month offset is fixed when the adapter is built;
		// the header refresh then fetches that month's data.
		calV = new CalendarAdapter(getActivity(), this.getResources(),
				jumpMonth, jumpYear, year_c, month_c, day_c, mothlist,clickday);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
	}

	/**
	 * 显示下个月
	 * 
	 * @param gvFlag
	 * @param clickday
	 *            :选中的日期
	 */
	private void nextMonth(int gvFlag, String clickday) {
		// 下一月
		jumpMonth++;
		// Mirrors topMonth, with the offset raised by one.
		calV = new CalendarAdapter(getActivity(), this.getResources(),
				jumpMonth, jumpYear, year_c, month_c, day_c, mothlist,clickday);

		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
	}

	/**
	 * Posts the token, month key and mode. The response is applied only if it still matches the
	 * shown month, since quick month changes can leave several requests in flight at once.
	 */
	private void getdata(final String date) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pdate", date);
		map.put("jhjl", jhjl + "");

		HTTPUtils.postLoginVolley(getActivity(), "https://service.example/web/queryEveryDay", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Checked because the response can arrive after the fragment has left its
						// activity.
						if (getActivity() != null) {
							ToastUtils.showCustomToast(getActivity(), "数据加载失败");
						}
					}

					@Override
					public void onResponse(String response) {
						if (!date.equals(getDate(Integer.valueOf(calV.getShowYear()),
								Integer.valueOf(calV.getShowMonth())))) {
							return;
						}
						// The outer object carries the state flag and message; its list payload is
						// parsed a second time with a TypeToken into day entries.
						Gson gson = new Gson();
						MothJhjlInfo jhjlInfo = gson.fromJson(response,
								MothJhjlInfo.class);
						Type type = new TypeToken<ArrayList<MothJhjlInfo.List>>() {
						}.getType();
						ArrayList<MothJhjlInfo.List> mothdata = gson.fromJson(
								jhjlInfo.getList(), type);
						if (jhjlInfo.getState()) {

							// The list is refilled in place and the adapter set again so the grid
							// redraws with the new entries.
							mothlist.clear();
							mothlist.addAll(mothdata);
							gridView.setAdapter(calV);
						} else {
							ToastUtils.showCustomToast(getActivity(),
									jhjlInfo.getMsg());
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the cached layout from its parent and stops the host activity forwarding
		// touches to a destroyed fragment.
		ViewGroup p = (ViewGroup) layout.getParent();
		if (p != null) p.removeView(layout);
		((ExpandMgMainActivity) getActivity())
				.unregisterMyOnTouchListener(myOnTouchListener);
	}

	/**
	 * Kept as a field so the same instance can be unregistered in onDestroy.
	 */
	ExpandMgMainActivity.MyOnTouchListener myOnTouchListener;

	/**
	 * Should be called before the view is first created, since the title is chosen then; the value
	 * is also sent with each fetch.
	 */
	public void setJhjl(int jhjl) {
		this.jhjl = jhjl;
	}

}
