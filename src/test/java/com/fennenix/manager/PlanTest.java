/*
 * Tests cover my circle's plan and record calendars and its plan and record lists. A plan is added
 * on today and its count must appear on the day's cell. Past days are refused for plans and future
 * days for records, and a late hour is accepted on an earlier day. A plan is turned into a record,
 * and that record is then deleted. Day cells are found from the adapter's start position after
 * month() has turned the grid, and every date comes from LocalDate.now(), so the expected values
 * follow the day the tests run.
 */
package com.fennenix.manager;

import static com.fennenix.TestSupport.*;
import static com.fennenix.manager.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fennenix.R;
import com.fennenix.adapter.CalendarAdapter;
import com.fennenix.manager.expandmg.AddNewPlanActivity;
import com.fennenix.manager.expandmg.AddNewRecordActivity;
import com.fennenix.manager.expandmg.ChoiceUserActivity;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MG6 plans and records on the calendar, MG7 the plan and record lists. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
	/**
	 * Read once per test instance, so every position and date within one test uses the same day.
	 */
	private final LocalDate today = LocalDate.now();

	/** Turns the calendar with its arrows until it shows the month (months since year 0). */
	private static CalendarAdapter month(View v, int want) {
		GridView grid = (GridView) v.findViewById(R.id.gridView);
		while (true) {
			CalendarAdapter c = (CalendarAdapter) grid.getAdapter();
			// Months are counted from year 0 with a 1-based month, e.g. May 2024 is 2024*12 + 5 -
			// 1 = 24292; the loop rereads the grid's adapter after each arrow tap until the counts
			// match.
			int shown = Integer.parseInt(c.getShowYear()) * 12 + Integer.parseInt(c.getShowMonth()) - 1;
			if (shown == want) {
				return c;
			}
			v.findViewById(shown < want ? R.id.calendarRight : R.id.calendarLeft).performClick();
		}
	}

	private int thisMonth() {
		// Same numbering as month(): January 2030 gives 2030*12 + 1 - 1 = 24360.
		return today.getYear() * 12 + today.getMonthValue() - 1;
	}

	@Test
	public void planOnTodayIsSavedAndMarked() throws Exception {
		ExpandMgMainActivity e = circle();
		View v = page(e, R.id.radio_plan);
		assertEquals("制定计划", text(v, R.id.tv_title));
		GridView grid = (GridView) v.findViewById(R.id.gridView);
		// Day 1 sits at getStartPositon() - 7 and day d sits d - 1 cells later; with a start of
		// 10, day 1 is at 3 and day 15 at 17.
		int pos = month(v, thisMonth()).getStartPositon() - 7 + today.getDayOfMonth() - 1;
		grid.performItemClick(null, pos, pos);
		Intent started = next(AddNewPlanActivity.class);
		assertEquals(today.toString(), started.getStringExtra("date"));
		AddNewPlanActivity a = build(AddNewPlanActivity.class, started);
		a.findViewById(R.id.layout_person).performClick();
		Intent pick = next(ChoiceUserActivity.class);
		ChoiceUserActivity c = build(ChoiceUserActivity.class, pick);
		ListView people = list(c, R.id.choice_listview);
		waitRows(people, 1);
		row(people, 0).findViewById(R.id.btn_check).performClick();
		// Ticking the only person in ChoiceUserActivity and returning its result fills 李经理 into
		// the plan form.
		result(a, pick, c);
		assertEquals("李经理", text(a, R.id.tv_name));
		a.findViewById(R.id.tv_time).performClick();
		pickTime(23, 59);
		type(a, R.id.edit_place, "福州市台江区");
		type(a, R.id.edit_detail, "送样品");
		a.findViewById(R.id.btn_save).performClick();
		waitFor(a::isFinishing);
		Map<String, Object> p = server().row("plans", "remo", "送样品");
		// One string checks the date, the time and usrBid 2, which is 李经理's id, the one
		// DealerClickActivity receives in CircleTest.
		assertEquals(today.toString() + " 23:59 2", p.get("pdate") + " " + p.get("ptime") + " " + p.get("usrBid"));
		result(e, started, a);
		// Once the form's result is back, the day cell, built fresh with getView at pos, shows one
		// plan in tv_num.
		waitFor(() -> "1".equals(text(grid.getAdapter().getView(pos, null, grid), R.id.tv_num)));
	}

	@Test
	public void plansRefusePastDaysAndRecordsFutureDays() throws Exception {
		ExpandMgMainActivity e = circle();
		View plan = page(e, R.id.radio_plan);
		// Day 1 of last month is always before today, so the plan calendar refuses it; day 1 of
		// next month is always after today and is refused by the record calendar.
		int day1 = month(plan, thisMonth() - 1).getStartPositon() - 7;
		((GridView) plan.findViewById(R.id.gridView)).performItemClick(null, day1, day1);
		assertEquals("指定日期不可小于今天", toast());
		View record = page(e, R.id.radio_add);
		assertEquals("新增记录", text(record, R.id.tv_title));
		day1 = month(record, thisMonth() + 1).getStartPositon() - 7;
		((GridView) record.findViewById(R.id.gridView)).performItemClick(null, day1, day1);
		assertEquals("指定日期不可大于今天", toast());
		// Neither refused tap started an activity.
		assertNull(shadowOf(e).getNextStartedActivity());
	}

	@Test
	public void recordOnAnEarlierDayTakesALaterHour() throws Exception {
		ExpandMgMainActivity e = circle();
		View v = page(e, R.id.radio_add);
		int day1 = month(v, thisMonth() - 1).getStartPositon() - 7;
		((GridView) v.findViewById(R.id.gridView)).performItemClick(null, day1, day1);
		AddNewRecordActivity a = build(AddNewRecordActivity.class, next(AddNewRecordActivity.class));
		a.findViewById(R.id.tv_time).performClick();
		// Picking the last minute of the day on a past day is kept and shown unchanged.
		pickTime(23, 59);
		assertEquals("23:59", text(a, R.id.tv_time));
	}

	@Test
	public void planTurnsIntoRecordAndRecordIsDeleted() throws Exception {
		// Only managerTab()'s setup is needed here, and its activity goes unused; building the
		// circle through a controller lets the test end with pause, stop and destroy.
		managerTab();
		ActivityController<ExpandMgMainActivity> ctl = Robolectric.buildActivity(ExpandMgMainActivity.class).setup();
		View v = page(ctl.get(), R.id.radio_visit);
		ListView plans = list(v, R.id.visitplan_listview);
		waitRows(plans, 1);
		assertEquals("介绍新品茶具", text(row(plans, 0), R.id.tv_desc));
		row(plans, 0).findViewById(R.id.layout_iteam).performClick();
		dialogClick(R.id.btn_sure);
		// Confirming with an empty experience text is refused by a toast, and the dialog stays
		// open for the text typed next.
		assertEquals("请填写你的心得", toast());
		type(dialog().getWindow().getDecorView(), R.id.edit_content, "李经理订了十套");
		dialogClick(R.id.btn_sure);
		waitRows(plans, 0);
		View r = page(ctl.get(), R.id.radio_foot);
		ListView records = list(r, R.id.visitrecord_listview);
		waitRows(records, 2);
		// After confirming, the plan leaves the plan list and shows at the top of the records,
		// next to the one record already there.
		assertEquals("李经理订了十套", text(row(records, 0), R.id.tv_desc));
		row(records, 0).findViewById(R.id.btn_delete).performClick();
		dialogClick(R.id.btn_confirm);
		waitRows(records, 1);
		// Deleting that record removes plan 1 from the server, so the record keeps the plan's row
		// in the plans table.
		assertNull(server().row("plans", "id", 1));
		page(ctl.get(), R.id.radio_plan);
		// The activity is moved to another tab first and then taken through pause, stop and
		// destroy.
		ctl.pause().stop().destroy();
	}
}
