/*
 * Tests cover the person screens reached from my circle. The dealer detail is tested with its
 * reply box, card, history lists and the dealer's own circle. The customer and potential-customer
 * details are tested with their cards, including turning a potential customer into a customer, and
 * the follow-up date and time set on a plan record. Some tests add or edit rows in the server's
 * tables before opening a screen, then read the tables back after taps to check what was sent.
 * Each screen is reached through Flow.circle and Flow.people, so the seeded names decide which row
 * is tapped.
 */
package com.fennenix.manager;

import static com.fennenix.TestSupport.*;
import static com.fennenix.manager.Flow.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennenix.R;
import com.fennenix.manager.expandmg.AddNewPlanActivity;
import com.fennenix.manager.expandmg.CardActivity;
import com.fennenix.manager.expandmg.Customer2ClickActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.expandmg.CustomerLineActivity;
import com.fennenix.manager.expandmg.DealerCardActivity;
import com.fennenix.manager.expandmg.DealerClickActivity;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;
import com.fennenix.manager.expandmg.InsertingCircleActivity;
import com.fennenix.manager.expandmg.MoreBuyActivity;
import com.fennenix.manager.expandmg.MoreMetActivity;
import com.fennenix.manager.expandmg.MorePlanRecordActivity;
import com.fennenix.manager.expandmg.MoreStudyActivity;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MG8 dealer detail, MG9 customer details and cards, MG10 the history lists. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Test
	public void dealerDetailShowsHisWorkAndTakesAReply() throws Exception {
		// 李经理 bought a ticket and a course
		server().table("meetBuys").add(new HashMap<>(Map.of("id", 80, "meetId", 2, "usrId", 2, "usrBid", 0, "zrstatus", 4, "invite", 0)));
		// The rows are HashMap copies because Map.of maps are immutable, while table rows are
		// written to in place, as the put on user 5 below shows.
		server().table("studyBuys").add(new HashMap<>(Map.of("id", 80, "usrId", 2, "studyId", 4, "buytime", "2024-04-01 10:00")));
		ExpandMgMainActivity e = circle();
		DealerClickActivity d = open(row(people(e, R.id.radio_dealer, "李经理"), 0).findViewById(R.id.layout_iteam), DealerClickActivity.class);
		View v = root(d);
		// The plan time, meeting theme, study name, description and tv_1 arrive separately, so all
		// of them must be in before any one is asserted.
		waitFor(() -> text(v, R.id.tv_hetime).startsWith("2030-05-12") && text(v, R.id.tv_themetitle).length() > 0
				&& text(v, R.id.tv_studyname).length() > 0 && text(v, R.id.tv_desc).length() > 0
				&& v.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE);
		assertEquals("介绍新品茶具", text(v, R.id.tv_desc));
		assertEquals("【主题】新经销商培训会", text(v, R.id.tv_themetitle));
		assertEquals("客户沟通技巧", text(v, R.id.tv_studyname));
		// The reply layout is shown for this plan, so edit_send can take text.
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_reply).getVisibility());
		type(v, R.id.edit_send, "好的，支持");
		d.findViewById(R.id.btn_send).performClick();
		// The sent reply appears with the prefix "回复：", and plan 2 records 王经理 as the replier.
		waitFor(() -> "回复：好的，支持".equals(text(v, R.id.tv_msg)));
		assertEquals("王经理", server().row("plans", "id", 2).get("hfusrName"));
		DealerCardActivity card = open(d, R.id.layout_card, DealerCardActivity.class);
		waitFor(() -> "李记茶庄".equals(text(card, R.id.tv_storename)));
		// tv_more3 opens the plan records, where 赵六's record is the only row.
		ListView his = list(open(d, R.id.tv_more3, MorePlanRecordActivity.class), R.id.listView1);
		waitFor(() -> count(his) == 1 && "赵六".equals(text(row(his, 0), R.id.tv_username)));
		waitRows(list(open(d, R.id.tv_more4, MoreMetActivity.class), R.id.listView1), 1);
		waitRows(list(open(d, R.id.tv_more5, MoreStudyActivity.class), R.id.listView1), 1);
		InsertingCircleActivity partners = open(d, R.id.tv_inserting, InsertingCircleActivity.class);
		ListView lv = list(partners, R.id.circle_listview);
		// Like Flow.people, the test waits for the counts in the labels before switching tab, so
		// the tap lands after the first load.
		waitFor(() -> text(partners, R.id.radio_dealer).contains("("));
		partners.findViewById(R.id.radio_custom).performClick();
		waitFor(() -> count(lv) == 1);
		lv.performItemClick(null, 1, 1);
		// The tapped person opens CustomerLineActivity with the name "赵六" as its extra.
		assertEquals("赵六", follow(CustomerLineActivity.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void customerDetailsAndCardTurnPotentialIntoCustomer() throws Exception {
		ExpandMgMainActivity e = circle();
		CustomerClickActivity c = open(row(people(e, R.id.radio_custom, "张三"), 0).findViewById(R.id.layout_iteam), CustomerClickActivity.class);
		waitFor(() -> "真丝围巾".equals(text(c, R.id.tv_goodsname)));
		// The bought goods and tv_2 come from separate replies, so each has its own wait.
		waitFor(() -> c.findViewById(R.id.tv_2).getVisibility() == View.VISIBLE);
		AddNewPlanActivity plan = open(c, R.id.layout_time, AddNewPlanActivity.class);
		// A plan started from a customer's detail is prefilled with tomorrow's date and the
		// customer's name.
		assertEquals(LocalDate.now().plusDays(1).toString(), text(plan, R.id.tv_data));
		assertEquals("张三", text(plan, R.id.tv_name));
		open(c, R.id.tv_inserting, CustomerLineActivity.class);
		CardActivity own = open(c, R.id.layout_card, CardActivity.class);
		own.findViewById(R.id.btn_ok).performClick();
		// Confirming the card of someone who is already a customer is refused; only potential
		// customers convert.
		waitFor(() -> "只有潜在客户可以转为客户".equals(toast()));

		// The remark is written straight into user 5's row so the card has a remark to show.
		server().row("users", "usrId", 5).put("remo", "想了解有机茶"); // the remark typed in AddUserActivity
		ListView lv = people(e, R.id.radio_custom2, "陈七");
		Customer2ClickActivity c2 = open(row(lv, 0).findViewById(R.id.layout_iteam), Customer2ClickActivity.class);
		c2.findViewById(R.id.tv_more2).performClick();
		// From a potential customer's detail, the record list opens with tp 2.
		assertEquals(2, next(MorePlanRecordActivity.class).getIntExtra("tp", 0));
		c2.findViewById(R.id.layout_card).performClick();
		Intent started = next(CardActivity.class);
		CardActivity card = build(CardActivity.class, started);
		// The card loads asynchronously, and its phone, 13800000005, is 陈七's number as seen in
		// CircleTest.
		waitFor(() -> "13800000005".equals(text(card, R.id.tv_phone)));
		assertEquals("想了解有机茶", text(card, R.id.tv_remark));
		card.findViewById(R.id.btn_ok).performClick();
		waitFor(card::isFinishing);
		// Converting writes tp 2 into user 5's row.
		assertEquals(2, ((Number) server().row("users", "usrId", 5).get("tp")).intValue());
		// Handing the card's result back closes the potential-customer detail as well.
		result(c2, started, card);
		waitFor(c2::isFinishing);
		View v = page(e, R.id.radio_man);
		// One person moves between the labels: 客户 goes from 1 to 2 and 潜在客户 from 1 to 0, compared
		// with the counts in CircleTest.
		waitFor(() -> "客户(2)".equals(text(v, R.id.radio_custom)) && "潜在客户(0)".equals(text(v, R.id.radio_custom2)));
	}

	@Test
	public void customerHistoriesAndFollowUp() throws Exception {
		ExpandMgMainActivity e = circle();
		CustomerClickActivity c = open(row(people(e, R.id.radio_custom, "张三"), 0).findViewById(R.id.layout_iteam), CustomerClickActivity.class);
		ListView buys = list(open(c, R.id.tv_more1, MoreBuyActivity.class), R.id.listView1);
		waitRows(buys, 3);
		assertEquals("王经理的秀店", text(row(buys, 0), R.id.tv_store_name));
		// Row 2 is built fresh through getView; its top block is hidden, while row 0 shows the
		// store name.
		assertEquals(View.GONE, buys.getAdapter().getView(2, null, buys).findViewById(R.id.layout_top).getVisibility());

		ListView records = list(open(c, R.id.tv_more2, MorePlanRecordActivity.class), R.id.listView1);
		waitRows(records, 1);
		View r = row(records, 0);
		// layout_time shows while the record still lacks a follow-up and goes GONE once one is
		// saved, as the last wait checks.
		assertEquals(View.VISIBLE, r.findViewById(R.id.layout_time).getVisibility());
		r.findViewById(R.id.up_date).performClick();
		pickDate(2030, 1, 15);
		r.findViewById(R.id.up_time).performClick();
		pickTime(9, 30);
		r.findViewById(R.id.btn_up).performClick();
		// The picked values are stored on plan 3 as "yyyy-MM-dd" in gjdate and "HH:mm" in gjtime.
		waitFor(() -> "2030-01-15".equals(server().row("plans", "id", 3).get("gjdate")));
		assertEquals("09:30", server().row("plans", "id", 3).get("gjtime"));
		waitFor(() -> row(records, 0).findViewById(R.id.layout_time).getVisibility() == View.GONE);
	}

	@Test
	public void followUpGoesToTheRowItWasPickedIn() throws Exception {
		// A copy of plan 3 with id 80 and an older pdate gives 张三 a second record; copying keeps
		// plan 3's own row unchanged.
		Map<String, Object> older = new HashMap<>(server().row("plans", "id", 3)); // a second record about 张三
		older.put("id", 80);
		older.put("pdate", "2024-02-01");
		server().table("plans").add(older);
		ExpandMgMainActivity e = circle();
		CustomerClickActivity c = open(row(people(e, R.id.radio_custom, "张三"), 0).findViewById(R.id.layout_iteam), CustomerClickActivity.class);
		ListView records = list(open(c, R.id.tv_more2, MorePlanRecordActivity.class), R.id.listView1);
		// With two records, row 0 is plan 3 and row 1 is the copy, as the checks on ids 3 and 80
		// below rely on.
		waitRows(records, 2);
		View first = row(records, 0);
		first.findViewById(R.id.up_date).performClick();
		pickDate(2030, 1, 15);
		first.findViewById(R.id.up_time).performClick();
		pickTime(9, 30);
		// The date and time picked in row 0 do not carry over to row 1, whose button reports that
		// no date is set.
		row(records, 1).findViewById(R.id.btn_up).performClick();
		assertEquals("请选择日期", toast());
		first.findViewById(R.id.btn_up).performClick();
		waitFor(() -> "2030-01-15".equals(server().row("plans", "id", 3).get("gjdate")));
		// Plan 80's gjdate stays empty, so the update went only to the row where the values were
		// picked.
		assertEquals("", server().row("plans", "id", 80).get("gjdate"));
	}
}
