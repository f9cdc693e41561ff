/*
 * Covers goods detail, the cart and order submission, starting from the lists on the home tab.
 * Each check reads the screens and also the stub server's tables (carts, collects, wareorders,
 * wareModels). Each test gets a fresh MainActivity from Ui.home() in @Before. fromHome opens a
 * goods detail from a home list and waits for its model chips. cart(wareId) looks up usrId 3's
 * cart row for a ware. Where a case needs special data, the test changes the stub's tables before
 * the screens load, for example a sold-out model or two prepared cart rows.
 */
package com.fennenix.main;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.common.GoodsSpecificActivity;
import com.fennenix.common.SubmitOrderActivity;
import com.fennenix.common.YeePayActivity;
import com.fennenix.login.CheckInAct;
import com.fennenix.main.goldmall.GoldShopActivity;
import com.fennenix.personal.MyCarActivity;
import com.fennenix.personal.myorder.MyOrderActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

/** Jobs HM6–HM8: goods detail, cart, order; user cust01 (usrId 3). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Ui.home();
	}

	/**
	 * Waits until the list has more than pos rows before tapping. It then waits for the type_flow
	 * model chips, because the callers click them and read the price and stock that follow the
	 * chosen model.
	 */
	private GoodsDetailActivity fromHome(int listId, int pos) throws Exception {
		ListView l = main.findViewById(listId);
		waitFor(() -> count(l) > pos);
		tap(l, pos);
		GoodsDetailActivity g = follow(GoodsDetailActivity.class);
		waitFor(() -> ((ViewGroup) g.findViewById(R.id.type_flow)).getChildCount() > 0);
		return g;
	}

	/**
	 * Gives the carts row of usrId 3 (the cust01 account) for that ware, or null when there is
	 * none; the clear step relies on the null.
	 */
	private static Map<String, Object> cart(int wareId) {
		return stored("carts", "usrId", 3, "wareId", wareId);
	}

	@Test
	public void detailModelsCollectAndCart() throws Exception {
		login("cust01");
		GoodsDetailActivity g = fromHome(R.id.gold_mall_listview, 0);
		assertEquals("有机大米", text(g, R.id.tv_goodsname));
		assertEquals("¥59", text(g, R.id.tv_price));
		assertEquals("（库存10件）", text(g, R.id.tv_stock));
		((ViewGroup) g.findViewById(R.id.type_flow)).getChildAt(1).performClick();
		// Picking the second model switches both price and stock to that model: ¥59 with 10 in
		// stock becomes ¥110 with 3.
		assertEquals("¥110", text(g, R.id.tv_price));
		assertEquals("（库存3件）", text(g, R.id.tv_stock));
		// Five taps on add stop at the model's stock of 3, so the count does not climb to 6.
		for (int i = 0; i < 5; i++) {
			click(g, R.id.img_add);
		}
		assertEquals("3", text(g, R.id.edit_num));

		Ui.settle();
		// collected looks for usrId 3's collects row of kind ware on ware 1; collect is then
		// called to turn it on and then off.
		BooleanSupplier collected = () -> stored("collects", "usrId", 3, "kind", "ware", "refId", 1) != null;
		collect(g, true, collected);
		collect(g, false, collected);

		click(g, R.id.tv_add_car);
		waitFor(() -> "已加入购物车".equals(toast()));
		// The cart row holds the count as spnum and the chosen model as step, here 3 of model 2.
		assertEquals(3, cart(1).get("spnum"));
		assertEquals(2, cart(1).get("step"));
		// The cart already holds all 3 in stock, so a second add is refused with the out-of-stock
		// toast.
		click(g, R.id.tv_add_car);
		waitFor(() -> "库存不足".equals(toast()));

		click(g, R.id.layout_goods_detail);
		Intent pics = next(GoodsSpecificActivity.class);
		assertEquals(2, pics.getStringArrayListExtra("piclist").size());
		assertEquals("东北五常有机大米。", pics.getStringExtra("remo"));
		click(g, R.id.layout_store);
		next(GoldShopActivity.class);
		click(g, R.id.img_car);
		next(MyCarActivity.class);
	}

	@Test
	public void typedCountOfASoldOutModelFallsBackToOne() throws Exception {
		// Sets model 2's stock to 0 before the detail page loads, so the second chip shows zero
		// stock.
		stored("wareModels", "id", 2).put("modelKc", 0);
		GoodsDetailActivity g = fromHome(R.id.gold_mall_listview, 0);
		((ViewGroup) g.findViewById(R.id.type_flow)).getChildAt(1).performClick();
		assertEquals("（库存0件）", text(g, R.id.tv_stock));
		// Typing 2 over zero stock shows the over-stock toast and resets the field to 1, not to 0.
		type(g, R.id.edit_num, "2");
		assertEquals("您填写的数量已超过库存!", toast());
		assertEquals("1", text(g, R.id.edit_num));
	}

	@Test
	public void buyingLoggedOutOpensLogin() throws Exception {
		// No login here: buying while logged out must send the user to CheckInAct.
		GoodsDetailActivity g = fromHome(R.id.show_listview, 0);
		click(g, R.id.tv_buy);
		next(CheckInAct.class);
	}

	@Test
	public void cartPlusMinusDeleteBuyAndClear() throws Exception {
		login("cust01");
		// Each array is {wareId, step, spnum}: ware 10 with model 1 and count 2, and ware 1 with
		// model 2 and count 3. Both rows go straight into the carts table, each with a fresh id
		// from nextId.
		for (int[] c : new int[][] { { 10, 1, 2 }, { 1, 2, 3 } }) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", server().nextId("carts"));
			row.put("usrId", 3);
			row.put("wareId", c[0]);
			row.put("step", c[1]);
			row.put("spnum", c[2]);
			server().table("carts").add(row);
		}
		click(main, R.id.rb_user);
		waitFor(() -> main.findViewById(R.id.btn_my_car) != null);
		click(main, R.id.btn_my_car);
		MyCarActivity car = follow(MyCarActivity.class);
		ListView l = car.findViewById(R.id.mycar_listview);
		waitFor(() -> count(l) == 2);
		// grouped by kind: the gold-mall row first
		assertTrue(line(l, 0).startsWith("积分宝商城|有机大米|型号：10kg|"));
		assertTrue(line(l, 1).startsWith("本地实体店|铁观音250g|"));
		// Ware 1 already holds its model's full stock of 3, so plus is refused at once. Ware 10
		// goes from 2 to 3; the row shows 360.0, which is 3 × 120, and the server stores spnum 3.
		row(l, 0).findViewById(R.id.img_add).performClick();
		assertEquals("库存不足", toast());
		row(l, 1).findViewById(R.id.img_add).performClick();
		waitFor(() -> line(l, 1).contains("¥360.0|0.0|3|"));
		assertEquals(3, cart(10).get("spnum"));
		// "−" lowers the count, and at 1 deletes the row
		for (int n = 2; n >= 0; n--) {
			// n is copied into an effectively final local, because the lambda cannot capture the
			// changing loop variable.
			int left = n;
			row(l, 1).findViewById(R.id.img_reduce).performClick();
			// Starting from 3, the first two taps show 2 and then 1. The third tap, at 1, deletes
			// the row, so the server row is gone and one list row remains.
			waitFor(() -> left == 0 ? cart(10) == null && count(l) == 1 : line(l, 1).contains("0.0|" + left + "|"));
		}

		// Checking ware 1's row puts its count of 3 on the buy button. Buying passes wareId 1,
		// typeid 2 (the model) and num 3 to SubmitOrderActivity.
		row(l, 0).findViewById(R.id.check_one).performClick();
		assertEquals("去结算（3）", text(car, R.id.btn_buy));
		click(car, R.id.btn_buy);
		Intent buy = next(SubmitOrderActivity.class);
		assertEquals(1, buy.getIntExtra("wareId", 0));
		assertEquals(2, buy.getIntExtra("typeid", 0));
		assertEquals(3, buy.getIntExtra("num", 0));

		click(car, R.id.tv_clear);
		// Clearing goes through a confirm dialog; afterwards the carts table has no row for ware 1
		// and the list is empty.
		dialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "购物车已清空".equals(toast()));
		assertNull(cart(1));
		assertEquals(0, count(l));
	}

	@Test
	public void submitOrderOpensAnUnpaidPayPageAndListsIt() throws Exception {
		login("cust01");
		GoodsDetailActivity g = fromHome(R.id.show_listview, 0);
		click(g, R.id.tv_buy);
		SubmitOrderActivity order = follow(SubmitOrderActivity.class);
		// Ordering waits until the address name has been filled in on the order page.
		waitFor(() -> "张三".equals(text(order, R.id.tv_name)));
		click(order, R.id.btn_order);
		Intent pay = next(YeePayActivity.class);
		// Keeps the last wareorders row whose usrId matches 3 (reduce keeps the later row), which
		// is the order just placed.
		Map<String, Object> o = server().table("wareorders").stream().filter(x -> Backend.same(x.get("usrId"), 3)).reduce((x, y) -> y).get();
		// The pay URL handed to YeePayActivity must be the one stored on the order, and the page
		// behind it must report unpaid.
		assertEquals(pay.getStringExtra("payurl"), o.get("payurl"));
		assertEquals(4, o.get("orderZt"));
		assertEquals(268.0, o.get("tolprice"));
		assertTrue(Ui.get(pay.getStringExtra("payurl")).contains("未支付"));

		YeePayActivity yee = build(YeePayActivity.class, pay);
		click(yee, R.id.tv_order);
		MyOrderActivity mine = follow(MyOrderActivity.class);
		ListView l = list(mine, R.id.order_listview);
		waitFor(() -> count(l) > 0 && line(l, 0).contains("手工茶具套装"));
	}

	@Test
	public void clearedDeductionShowsTheFullPrice() throws Exception {
		login("dealer01");
		GoodsDetailActivity g = fromHome(R.id.gold_mall_listview, 0);
		click(g, R.id.tv_buy);
		SubmitOrderActivity order = follow(SubmitOrderActivity.class);
		// For dealer01 the page first shows a payable total of 0. Typing "." and then clearing
		// edit_integral must bring back the full 59.0, with no error on the partial or empty
		// amount.
		waitFor(() -> "应付：0元".equals(text(order, R.id.tv_total)));
		type(order, R.id.edit_integral, ".");
		type(order, R.id.edit_integral, "");
		assertEquals("应付：59.0元", text(order, R.id.tv_total));
	}

	@Test
	public void orderNeedsAnAddress() throws Exception {
		login("cust02");
		GoodsDetailActivity g = fromHome(R.id.show_listview, 0);
		click(g, R.id.tv_buy);
		SubmitOrderActivity order = follow(SubmitOrderActivity.class);
		// cust02 has no address, so the page toasts as it loads, and ordering is refused with the
		// empty-address toast.
		waitFor(() -> "您还未填写地址，请先填写地址".equals(toast()));
		click(order, R.id.btn_order);
		assertEquals("地址不能为空", toast());
	}
}
