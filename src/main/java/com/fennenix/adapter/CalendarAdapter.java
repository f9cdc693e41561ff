/*
 * Builds a 42-cell month grid, six weeks of seven days starting on Sunday. It shows the month
 * reached by adding jumpYear and jumpMonth to the given current date. Cells before the 1st show
 * the end of the previous month and cells after the last day show the start of the next; these are
 * greyed out and carry no marks. In-month cells highlight today and the clicked day, and show a
 * count badge from any record with a matching date string.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.entity.MothJhjlInfo;
import com.utils.MyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历：6行7列，前后补上月、下月的日期；有计划/记录的日子显示条数
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MothJhjlInfo.List> mothlist;// 不复制，数据更新后重新setAdapter即可显示
	private String clickday;
	private int showYear, showMonth;// 显示的年、月(1-12)
	private int firstWeek;// 1号是星期几(0为星期日)
	private int daysOfMonth, lastDaysOfMonth;
	private int today;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c, ArrayList<MothJhjlInfo.List> mothlist, String clickday) {
		this.context = context;
		this.mothlist = mothlist;
		this.clickday = clickday;
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.clear();
		// Calendar normalizes out-of-range months. Example: month_c=1 with jumpMonth=-1 sets month
		// index -1, which becomes December of the year before.
		c.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		// DAY_OF_WEEK is 1 for Sunday, so firstWeek runs from 0 (Sunday) to 6 (Saturday) and is
		// also the grid index of the 1st. The worst case, 6+31=37, still fits in 42 cells.
		firstWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, -1);
		// After stepping back one month, this gives the previous month's length, which is used to
		// number the leading cells.
		lastDaysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// today stays 0, which matches no real day, unless the shown month is the current one.
		today = (showYear == year_c && showMonth == month_c) ? day_c : 0;
	}

	@Override
	public int getCount() {
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean inMonth(int position) {
		return position >= firstWeek && position < firstWeek + daysOfMonth;
	}

	private int getDay(int position) {
		if (position < firstWeek) {
			// Example: with firstWeek 3 and a 30-day previous month, positions 0, 1 and 2 show 28,
			// 29 and 30.
			return lastDaysOfMonth - firstWeek + position + 1;
		}
		if (inMonth(position)) {
			return position - firstWeek + 1;
		}
		// Trailing cells count up from 1. Example: with firstWeek 3 and 31 days, position 34 shows
		// 1.
		return position - firstWeek - daysOfMonth + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		}
		TextView tvday = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_day);
		TextView tvnum = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
		int day = getDay(position);
		tvday.setText(String.valueOf(day));
		// Views are recycled, so the badge text, badge background and cell background are reset
		// before each cell is styled.
		tvnum.setText("");
		tvnum.setBackgroundColor(0);
		convertView.setBackgroundColor(0);
		if (!inMonth(position)) {
			tvday.setTextColor(0xffcccccc);
			return convertView;
		}
		tvday.setTextColor(day == today ? 0xffb35f00 : 0xff333333);
		// clickday is compared as a bare day number string, so it marks that day in whichever
		// month is shown.
		if (String.valueOf(day).equals(clickday)) {
			convertView.setBackgroundColor(0xffffe0b2);
		}
		// The format is the year, then the month and day each zero-padded to two digits. A
		// record's getPdate must use exactly this form to match.
		String date = String.format(Locale.CHINA, "%d-%02d-%02d", showYear, showMonth, day);
		// If several records share the date, the last one with a positive count sets the badge.
		for (MothJhjlInfo.List item : mothlist) {
			if (date.equals(item.getPdate()) && item.getNum() > 0) {
				tvnum.setText(String.valueOf(item.getNum()));
				tvnum.setBackgroundColor(0xffb35f00);
			}
		}
		return convertView;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** 1号所在格的位置加7(调用处用 position+7 比较) */
	public int getStartPositon() {
		return firstWeek + 7;
	}

	/** 月末所在格的位置加7 */
	public int getEndPosition() {
		return firstWeek + daysOfMonth - 1 + 7;
	}

	/** "日.月" */
	public String getDateByClickItem(int position) {
		// The month of a leading or trailing cell wraps at the year boundary without changing the
		// year. Example: with January shown, a leading cell gives month 0, which becomes 12, so
		// the result reads like "30.12".
		int month = inMonth(position) ? showMonth : (position < firstWeek ? showMonth - 1 : showMonth + 1);
		if (month < 1) {
			month = 12;
		} else if (month > 12) {
			month = 1;
		}
		return getDay(position) + "." + month;
	}
}
