/*
 * Checks that each message type on the messages screen opens its target. For cust01 these are a
 * goods message and an order message, then a meeting message after switching to the meeting tab.
 * For dealer01 it is a visit message. clickRow waits for a row to hold the expected text before
 * clicking a view inside it. relayout forces a measure and layout pass so the ListView builds its
 * rows.
 */
package com.fennenix.personal;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.meeting.MeetingDetail2Activity;
import com.fennenix.manager.storemg.OrderMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PC7 messages: goods/order and meeting messages of cust01, a visit message of dealer01. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	/** Waits for row i to show the text, then clicks its view. */
	private static void clickRow(ListView lv, int i, String text, int id) {
		// count guards the row index, and the text check makes sure the expected reply, not an
		// earlier one, fills that row.
		waitFor(() -> count(lv) > i && line(lv, i).contains(text));
		row(lv, i).findViewById(id).performClick();
	}

	/**
	 * A ListView only creates child rows during layout. Measuring at exactly 480 by 800 and laying
	 * out at that size makes the rows exist for row and line.
	 */
	private static void relayout(ListView lv) {
		lv.requestLayout();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		MainActivity main = userTab("cust01");
		MyMsgActivity a = open(main, R.id.btn_my_message, MyMsgActivity.class);
		ListView lv = list(a, R.id.msg_listview);
		clickRow(lv, 0, "真丝围巾已补货", R.id.tv_detail);
		// The goods message points at ware 8.
		assertEquals(8, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		clickRow(lv, 1, "已付款", R.id.tv_detail);
		Intent i = next(OrderMsgActivity.class);
		assertEquals(1, i.getIntExtra("id", 0));
		// The order message opens OrderMsgActivity with order id 1 and its zt of 3.
		assertEquals(3, i.getIntExtra("zt", 0));
		relayout(lv);
		a.findViewById(R.id.rb_meeting).performClick();
		relayout(lv); // the shared rows are laid out again before the meeting rows come
		clickRow(lv, 0, "团队季度复盘会即将开始", R.id.btn_detail);
		MeetingDetail2Activity meeting = follow(MeetingDetail2Activity.class); // the sponsor's screen: who came, who didn't
		// The sponsor's screen reports one attendee and one absentee, in the exact label text.
		waitFor(() -> "已参加（1人)".equals(text(meeting, R.id.tv_has)) && "未参加（1人)".equals(text(meeting, R.id.tv_no)));

		// Logs in again as dealer01 in the same test, and a fresh messages screen is opened for
		// that account.
		main = userTab("dealer01");
		a = open(main, R.id.btn_my_message, MyMsgActivity.class);
		ListView visits = list(a, R.id.msg_listview);
		waitFor(() -> count(visits) > 0); // dealer01's order message
		a.findViewById(R.id.rb_visit).performClick();
		clickRow(visits, 0, "浏览了您的店铺", R.id.btn_detail);
		i = next(CustomerClickActivity.class);
		// The visit message passes the visitor's id 3 and name to CustomerClickActivity.
		assertEquals(3, i.getIntExtra("id", 0));
		assertEquals("张三", i.getStringExtra("name"));
	}
}
