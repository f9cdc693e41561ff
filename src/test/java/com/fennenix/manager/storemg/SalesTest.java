/*
 * Tests for the store's order, sales-record and points screens, run under Robolectric against the
 * stub server. They drive filters, dialogs and date pickers, and then check list counts, totals
 * and the started intents. Server rows confirm that shipping and top-ups were recorded. The top-up
 * flow needs StorePaths.pay before the points centre reloads with the new balance.
 */
package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennenix.R;
import com.fennenix.common.GoodsEmptyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StorePaths;

/** ST7 store orders, ST8 sales records, ST10 points and their top-up. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest extends StoreTest {

	@Test
	public void shipsAnOrderCallsTheBuyerAndOpensOrders() {
		OrderListActivity orders = build(OrderListActivity.class, new Intent().putExtra("dptp", "2"));
		ListView lv = list(orders, R.id.order_listview);
		// The unfiltered list holds at least four orders; the awaiting-shipment tab leaves one.
		waitFor(() -> count(lv) >= 4);
		pick(orders, "待发货");
		waitFor(() -> count(lv) == 1);
		row(lv, "手工茶具套装").findViewById(R.id.btn_call).performClick();
		// The row's call button only opens a confirm dialog; that dialog's own button starts the
		// call to the buyer's number.
		dialogClick(R.id.btn_call);
		Intent call = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());

		row(lv, "手工茶具套装").findViewById(R.id.btn_ok).performClick();
		Dialog express = dialog();
		ListView couriers = express.findViewById(R.id.listView1);
		waitFor(() -> couriers.getAdapter().getCount() > 0);
		// Picks the first courier the dialog loaded from the server.
		couriers.performItemClick(couriers.getAdapter().getView(0, null, couriers), 0, 0);
		type(express.getWindow().getDecorView(), R.id.edit_express_num, "SF2024060100");
		express.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "发货成功".equals(toast()));
		waitFor(() -> count(lv) == 0);
		Map<String, Object> o = server().row("wareorders", "id", 1);
		// Shipping sets orderZt to 2 and stores the chosen courier code and the typed tracking
		// number.
		assertEquals(2, o.get("orderZt"));
		assertEquals("shunfeng", o.get("wltype"));
		assertEquals("SF2024060100", o.get("wlcode"));

		pick(orders, "全部");
		waitFor(() -> count(lv) >= 4);
		tap(lv, "旧款茶盘");
		// This order's row opens the empty-goods page instead of the order details.
		next(GoodsEmptyActivity.class);
		tap(lv, "紫砂壶");
		OrderMsgActivity msg = follow(OrderMsgActivity.class);
		waitFor(() -> text(msg, R.id.tv_goodsname).equals("紫砂壶"));
		assertEquals("已完成", text(msg, R.id.tv_state));
		assertEquals("合计¥520.0", text(msg, R.id.tv_total));
		assertEquals("赵六", text(msg, R.id.tv_name));
	}

	@Test
	public void salesRecordsFollowADateRangeAndRefuseAnEndBeforeTheStart() {
		SalesRccodeActivity s = build(SalesRccodeActivity.class, new Intent().putExtra("dptp", "2"));
		ListView lv = list(s, R.id.Sale_listview);
		waitFor(() -> count(lv) >= 3);
		click(s, R.id.tv_time);
		Dialog range = dialog();
		range.findViewById(R.id.tv_start_time).performClick();
		pickDate(2024, 6, 1);
		range.findViewById(R.id.tv_end_time).performClick();
		// The end date falls before the start date, so confirming should be refused.
		pickDate(2024, 5, 1);
		range.findViewById(R.id.btn_ok).performClick();
		// The refusal keeps the dialog open, so the end date can be picked again.
		assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
		range.findViewById(R.id.tv_end_time).performClick();
		pickDate(2024, 6, 30);
		range.findViewById(R.id.btn_ok).performClick();
		// The valid range narrows the list to two records totalling 788.0.
		waitFor(() -> text(s, R.id.tv_money).equals("788.0"));
		assertEquals(2, count(lv));
		assertTrue(shows(row(lv, 0), "紫砂壶x1.0") && shows(row(lv, 0), "赵六"));
		// loading more keeps the picked range
		scrollToEnd((PullToRefreshListView) s.findViewById(R.id.Sale_listview));
		// Loading more returns nothing new, and the total and row count stay the same, which shows
		// paging keeps the chosen range.
		waitFor(() -> "暂无最新数据".equals(toast()));
		assertEquals("788.0", text(s, R.id.tv_money));
		assertEquals(2, count(lv));
	}

	@Test
	public void pointsCentreShowsRecordsAndTopsUpThroughAnUnpaidPayPage() throws Exception {
		GoldCenterActivity g = build(GoldCenterActivity.class, new Intent());
		ListView lv = list(g, R.id.integral_listview);
		waitFor(() -> text(g, R.id.tv_integral).equals("5000.0"));
		click(g, R.id.tv_start_date);
		pickDate(2024, 1, 1);
		// The start date narrows the records to two, with 70.0 points given out.
		waitFor(() -> count(lv) == 2);
		assertEquals("70.0", text(g, R.id.tv_give_integral));
		assertTrue(shows(row(lv, 0), "紫砂壶"));
		click(g, R.id.rb_top_up);
		// The top-up tab shows one record and the used tab shows two.
		waitFor(() -> count(lv) == 1);
		assertTrue(shows(row(lv, 0), "充值100.0元,获得积分"));
		click(g, R.id.rb_use);
		waitFor(() -> count(lv) == 2);
		assertTrue(shows(row(lv, 0), "返回积分"));

		click(g, R.id.btn_go);
		Intent go = next(IntegralDetailActivity.class);
		IntegralDetailActivity buy = build(IntegralDetailActivity.class, go);
		waitFor(() -> text(buy, R.id.tv_ratio).equals("0.1元"));
		// Before any input the money field shows 10.
		assertEquals("10", text(buy, R.id.tv_money));
		type(buy, R.id.edit_integral, "250");
		// 250 points × 0.1 yuan per point = 25.
		assertEquals("25", text(buy, R.id.tv_money));
		click(buy, R.id.btn_top_up);
		IntegralYeePayActivity pay = follow(IntegralYeePayActivity.class);
		String url = shadowOf((WebView) pay.findViewById(R.id.pay_webView)).getLastLoadedUrl();
		List<Map<String, Object>> topups = server().table("topups");
		Map<String, Object> t = topups.get(topups.size() - 1);
		assertTrue(url.endsWith("/web/integralPay?id=" + t.get("id")));
		assertEquals(false, t.get("paid"));
		// The new top-up row is unpaid, and the page it loads says so.
		assertTrue(post("integralPay", "id", "" + t.get("id")).contains("未支付"));

		// Marks the top-up as paid on the server. The cancelled result then makes the centre
		// reload: 5000 + 250 = 5250.
		StorePaths.pay(server(), (Integer) t.get("id"));
		shadowOf(g).receiveResult(go, Activity.RESULT_CANCELED, null);
		waitFor(() -> text(g, R.id.tv_integral).equals("5250.0"));
	}

	@Test
	public void topUpPageShowsTheServersMessageWhenNoRateIsSet() {
		// Removing the rate makes the server answer with its not-set message, which the page shows
		// as a toast.
		server().row("settings", "sjid", 1).remove("jfMoney");
		build(IntegralDetailActivity.class, new Intent());
		waitFor(() -> "积分兑换比例未设置".equals(toast()));
	}

	@Test
	public void topUpPageTakesAPointCountWhenNoRateIsSet() {
		server().row("settings", "sjid", 1).remove("jfMoney");
		IntegralDetailActivity buy = build(IntegralDetailActivity.class, new Intent());
		waitFor(() -> "积分兑换比例未设置".equals(toast()));
		type(buy, R.id.edit_integral, "250");
		// Without a rate the page still accepts and keeps a typed point count.
		assertEquals("250", text(buy, R.id.edit_integral));
	}
}
