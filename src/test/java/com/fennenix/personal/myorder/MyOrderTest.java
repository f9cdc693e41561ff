/*
 * Exercises the order list and detail screens of cust01 against orders held by the test server.
 * The order helper adds an unpaid order through addWareorder and returns its server row. The tests
 * both change such rows directly and wait for the server to change them, which relies on row
 * returning the server's own map. Filters are chosen with pick, and clickFirst waits for the
 * refilled first row before it acts.
 */
package com.fennenix.personal.myorder;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.SPrefUtils;
import com.fennenix.common.GoodsEmptyActivity;
import com.fennenix.common.YeePayActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PC1 my orders and PC2 order detail, from the user tab of cust01. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	/** An order of cust01 made through the stand-in's addWareorder (unpaid, state 4); its row. */
	private static Map<String, Object> order(int wareId) throws Exception {
		post("addWareorder", "token", SPrefUtils.getToken(), "wareId", "" + wareId, "step", "1", "spnum", "1", "addrId", "2", "dyprice", "0");
		// Reads back the order just added, relying on nextId being one past the last id used: if
		// nextId gives 12, the new order is row 11.
		return server().row("wareorders", "id", server().nextId("wareorders") - 1);
	}

	/** Waits until row 0 of the list shows the button text, then clicks that button. */
	private static void clickFirst(ListView lv, String button) {
		// The wait covers the list refilling after a filter change, so the click lands on a row of
		// the current filter.
		waitFor(() -> count(lv) > 0 && button.equals(text(row(lv, 0), R.id.btn_ok))
				&& row(lv, 0).findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		row(lv, 0).findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void filterConfirmReceiptPayCallAndGoneGoods() throws Exception {
		MainActivity main = userTab("cust01");
		Map<String, Object> shipped = order(7);
		// Putting state 2 into the returned map marks this order as sent on the server, so it
		// appears under 待收货.
		shipped.put("orderZt", 2); // the store sent it
		Map<String, Object> unpaid = order(8);
		MyOrderActivity a = open(main, R.id.btn_my_order, MyOrderActivity.class);
		ListView lv = list(a, R.id.order_listview);
		waitFor(() -> count(lv) > 0);

		pick(a, "待收货");
		clickFirst(lv, "确认收货");
		int n = count(lv);
		// Confirming receipt sets the order to state 1 and drops it from the 待收货 list, so the
		// count must fall by one.
		waitFor(() -> Integer.valueOf(1).equals(shipped.get("orderZt")) && count(lv) == n - 1);
		assertFalse(String.valueOf(shipped.get("wctime")).isEmpty());

		pick(a, "待付款");
		clickFirst(lv, "确认付款");
		// The pay button passes the order's payurl on unchanged.
		assertEquals(unpaid.get("payurl"), next(YeePayActivity.class).getStringExtra("payurl"));

		pick(a, "售后");
		clickFirst(lv, "联系客服");
		dialog().findViewById(R.id.btn_call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call dialog dials the dptel kept on the order row.
		assertEquals("tel:" + shipped.get("dptel"), call.getDataString());

		pick(a, "已完成"); // order 5's goods were deleted by the store
		tap(lv, "旧款茶盘");
		next(GoodsEmptyActivity.class);
	}

	@Test
	public void detailCancelsUnpaidOrder() throws Exception {
		MainActivity main = userTab("cust01");
		Map<String, Object> o = order(9);
		MyOrderActivity list = open(main, R.id.btn_my_order, MyOrderActivity.class);
		ListView lv = list(list, R.id.order_listview);
		waitFor(() -> count(lv) > 0);
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent i = next(MyOrderDetailActivity.class);
		// The detail screen gets the order id as the int extra named id.
		assertEquals(o.get("id"), i.getIntExtra("id", 0));
		MyOrderDetailActivity d = build(MyOrderDetailActivity.class, i);
		waitFor(() -> o.get("orderNo").equals(text(d, R.id.tv_order_num)));
		assertEquals("待支付", text(d, R.id.tv_state));

		d.findViewById(R.id.btn_ok).performClick(); // 取消订单
		waitFor(() -> "已取消".equals(text(d, R.id.tv_state)));
		// Cancelling sets the server's order to state 5, which the screen shows as 已取消.
		assertEquals(5, o.get("orderZt"));
		// the "updateorder" broadcast reloads the list
		waitFor(() -> "已取消".equals(text(row(lv, 0), R.id.tv_done)));
	}

	@Test
	public void allAfterAfterSaleShowsDoneOrderAsDone() throws Exception {
		MainActivity main = userTab("cust01");
		MyOrderActivity a = open(main, R.id.btn_my_order, MyOrderActivity.class);
		ListView lv = list(a, R.id.order_listview);
		waitFor(() -> count(lv) > 0);
		pick(a, "售后");
		waitFor(() -> count(lv) > 0 && line(lv, 0).contains("联系客服"));
		// Switching from 售后 back to 全部 must redraw each row's buttons: the done 旧款茶盘 order shows
		// 交易完成, not the 联系客服 of the after-sale view.
		pick(a, "全部");
		waitFor(() -> count(lv) > 1);
		String done = texts(row(lv, "旧款茶盘"));
		assertTrue(done, done.contains("交易完成") && !done.contains("联系客服"));
	}

	@Test
	public void detailTotalOfFractionalPrice() throws Exception {
		MainActivity main = userTab("cust01");
		Map<String, Object> o = server().row("wareorders", "id", 3); // 真丝围巾, unpaid
		// In double arithmetic 19.9 × 3 gives 59.699999999999996, so the expected 合计¥59.7 shows
		// that the screen does not print a raw product of these values.
		o.put("zhprice", 19.9);
		o.put("spnum", 3);
		o.put("tolprice", 59.7);
		MyOrderActivity list = open(main, R.id.btn_my_order, MyOrderActivity.class);
		ListView lv = list(list, R.id.order_listview);
		tap(lv, "真丝围巾");
		MyOrderDetailActivity d = build(MyOrderDetailActivity.class, next(MyOrderDetailActivity.class));
		waitFor(() -> o.get("orderNo").equals(text(d, R.id.tv_order_num)));
		assertEquals("合计¥59.7", text(d, R.id.tv_total));
	}
}
