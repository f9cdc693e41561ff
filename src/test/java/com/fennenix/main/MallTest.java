/*
 * Covers the shops reached from the home tab against the stub server: gold mall paging, search,
 * banner and categories; local stores by name, type and city; a store's goods, its detail page and
 * collecting; the seller show from the home banner; and the venture list with its web detail page.
 * pick is the shared way to choose an entry from a popup list or grid. Tests that need a user log
 * in first. One test changes the settings table and refreshes home to check the evergreen goods
 * entry.
 */
package com.fennenix.main;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.main.goldmall.ClassifyDetailActivity;
import com.fennenix.main.goldmall.GoldShopActivity;
import com.fennenix.main.local.LocalServiceActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.main.show.SellerShow2Activity;
import com.fennenix.main.show.StoreDetailActivity;
import com.fennenix.main.venture.VentureActivity;
import com.fennenix.main.venture.VentureDetailActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs HM9–HM13: gold mall, local stores, store goods, seller show, ventures. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Ui.home();
	}

	/** Taps entry i of the latest popup's list or grid, once the popup holds it. */
	private static void pick(int listId, int itemId, int i) {
		// The popup and its adapter may fill in late, so the test waits for an entry at index i.
		// It then builds entry i's view from the adapter and clicks the item control in it, rather
		// than a laid-out child.
		waitFor(() -> popup() != null && ((AdapterView<?>) popup().getContentView().findViewById(listId)).getAdapter().getCount() > i);
		AdapterView<?> l = popup().getContentView().findViewById(listId);
		l.getAdapter().getView(i, null, new FrameLayout(l.getContext())).findViewById(itemId).performClick();
	}

	@Test
	public void goldMallPagesSearchAndCategories() throws Exception {
		click(main, R.id.shouy_bnt_goxiaof);
		GoldShopActivity g = follow(GoldShopActivity.class);
		ListView l = g.findViewById(R.id.gold_listview);
		// The first page holds 5 rows, and a pull up adds a sixth. A third pull returns nothing
		// new and shows the no-new-data toast.
		waitFor(() -> count(l) == 5);
		Ui.pull(g.findViewById(R.id.gold_scrollview), false);
		waitFor(() -> count(l) == 6);
		Ui.pull(g.findViewById(R.id.gold_scrollview), false);
		waitFor(() -> "暂无最新数据".equals(toast()));
		tap(l, 5);
		// Row index 5 is the row loaded by the second page and opens ware 6.
		assertEquals(6, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		// a search after paging shows the first page of its results
		type(g, R.id.edit_search, "杯");
		click(g, R.id.img_search);
		// The search replaces the paged list with its 2 matching rows.
		waitFor(() -> count(l) == 2 && line(l, 0).startsWith("不锈钢保温杯|¥129|"));
		Ui.banner(root(g), 1);
		// The gold mall's own banner page 1 leads to ware 3.
		assertEquals(3, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));

		click(g, R.id.tv_classify);
		// Category entry 1 in the classify popup opens the classify screen with typeid 2.
		pick(R.id.pop_listview, R.id.tv_iteam, 1);
		Intent i = next(ClassifyDetailActivity.class);
		assertEquals(2, i.getIntExtra("typeid", 0));
		ClassifyDetailActivity c = build(ClassifyDetailActivity.class, i);
		ListView cl = list(c, R.id.sortdetail_listview);
		waitFor(() -> count(cl) == 3);
		click(c, R.id.tv_up_price);
		waitFor(() -> line(cl, 0).startsWith("颈椎按摩仪|¥399|"));
		click(c, R.id.tv_sort);
		pick(R.id.sort_pop_gridview, R.id.btn, 0);
		// The first sort type narrows the category list from 3 rows to 2.
		waitFor(() -> count(cl) == 2 && line(cl, 0).startsWith("不锈钢保温杯"));
		tap(cl, 1);
		assertEquals(6, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
	}

	@Test
	public void localStoresByNameTypeAndCity() throws Exception {
		click(main, R.id.bendif_tv_bnt);
		LocalServiceActivity s = follow(LocalServiceActivity.class);
		ListView l = list(s, R.id.local_listview);
		waitFor(() -> count(l) == 2);
		assertEquals("李记茶庄|茶叶|", line(l, 0));
		type(s, R.id.edit_search, "餐");
		click(s, R.id.img_search);
		// Each row is name|type|; the search keeps only the store whose type matches.
		waitFor(() -> count(l) == 1 && line(l, 0).equals("王记餐厅|餐饮|"));
		click(s, R.id.tv_sort);
		pick(R.id.sort_pop_gridview, R.id.btn, 1);
		waitFor(() -> count(l) == 1 && line(l, 0).equals("李记茶庄|茶叶|"));
		click(s, R.id.tv_area);
		Intent pick = next(CitySelectActivity.class);
		// The picker's result is injected directly with a city extra. The area label must update,
		// and the list reload for that city.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "厦门"));
		assertEquals("厦门", text(s, R.id.tv_area));
		waitFor(() -> count(l) == 1 && line(l, 0).equals("鹭岛书店|书店|"));
		tap(l, 0);
		Intent i = next(AllGoodsActivity.class);
		assertEquals(4, i.getIntExtra("id", 0));
		assertEquals("3", i.getStringExtra("dptp"));
	}

	@Test
	public void storeGoodsSortSearchAndStoreDetail() throws Exception {
		login("cust01");
		main.findViewById(R.id.bendif_img1).performClick();
		AllGoodsActivity a = follow(AllGoodsActivity.class);
		ListView l = a.findViewById(R.id.pb_listview);
		waitFor(() -> count(l) == 2);
		assertEquals("李记茶庄", text(a, R.id.tv_title));
		// rb_price flips the order on each click: first the 360 ware leads, then the 120 ware.
		click(a, R.id.rb_price);
		waitFor(() -> line(l, 0).startsWith("大红袍礼盒|¥360|"));
		click(a, R.id.rb_price);
		waitFor(() -> line(l, 0).startsWith("铁观音250g|¥120|"));
		type(a, R.id.edit_search, "大红");
		click(a, R.id.img_search);
		waitFor(() -> count(l) == 1);
		tap(l, 0);
		assertEquals(11, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));

		click(a, R.id.img_store_detail);
		StoreDetailActivity d = follow(StoreDetailActivity.class);
		waitFor(() -> "李记茶庄".equals(text(d, R.id.tv_store_name)));
		assertEquals("福州市台江区茶亭街8号", text(d, R.id.tv_address));
		Ui.settle();
		// The collects lookup is keyed on kind localsvc and refId 2, which is the store's id.
		BooleanSupplier collected = () -> stored("collects", "usrId", 3, "kind", "localsvc", "refId", 2) != null;
		collect(d, true, collected);
		collect(d, false, collected);
		click(d, R.id.img_share);
		assertTrue(popup().isShowing());

		// with no show store set, the home "秀" entry lists the evergreen goods
		server().table("settings").get(0).put("sjid", 0);
		Ui.pull(main.findViewById(R.id.ptfScrollview), true);
		waitFor(() -> "".equals(text(main, R.id.tv_show_name)));
		click(main, R.id.shouy_bnt_gomyxiu);
		AllGoodsActivity cq = follow(AllGoodsActivity.class);
		ListView ql = cq.findViewById(R.id.pb_listview);
		waitFor(() -> count(ql) == 2);
		assertEquals("长青产品", text(cq, R.id.tv_title));
		assertTrue(line(ql, 0).startsWith("长青灵芝孢子粉|¥680|"));
	}

	@Test
	public void sellerShowFromTheBanner() throws Exception {
		Ui.banner(root(main), 1);
		SellerShow2Activity s = follow(SellerShow2Activity.class);
		ListView l = list(s, R.id.show_listview);
		waitFor(() -> count(l) == 1);
		assertEquals("王记餐厅", text(s, R.id.tv_title));
		assertEquals("1", text(s, R.id.tv_allnum));
		tap(l, 0);
		// Store 3's single show ware is ware 12; the detail button and all-goods both carry store
		// 3.
		assertEquals(12, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		click(s, R.id.img_store_detail);
		assertEquals(3, next(StoreDetailActivity.class).getIntExtra("id", 0));
		click(s, R.id.layout_allgoods);
		Intent all = next(AllGoodsActivity.class);
		AllGoodsActivity a = build(AllGoodsActivity.class, all);
		waitFor(() -> "王记餐厅".equals(text(a, R.id.tv_title)));
		assertEquals(1, count(a.findViewById(R.id.pb_listview)));
	}

	@Test
	public void venturesAndTheirDetail() throws Exception {
		click(main, R.id.layout_venture);
		VentureActivity v = follow(VentureActivity.class);
		ListView l = v.findViewById(R.id.venture_listview);
		waitFor(() -> count(l) == 2);
		// Row 1's detail button is taken from a view that the adapter builds, not from a laid-out
		// child.
		l.getAdapter().getView(1, null, l).findViewById(R.id.tv_detail).performClick();
		Intent i = next(VentureDetailActivity.class);
		assertEquals("http://server.example/upload/venture/v2.html", i.getStringExtra("url"));
		VentureDetailActivity d = build(VentureDetailActivity.class, i);
		assertEquals("有机农场合伙人", text(d, R.id.tv_title));
		// The WebView loads the url extra's path from the stub server's url(), not from the host
		// in the extra.
		assertEquals(server().url() + "/upload/venture/v2.html", shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadedUrl());
		// webPage gives the content type and the page body together, separated by a space.
		assertEquals("text/html; charset=utf-8 <h3>有机农场合伙人</h3><p>共建生态农场。</p>", webPage(d));
		click(d, R.id.img_share);
		assertTrue(popup().isShowing());
		click(d, R.id.img_call);
		dialog().findViewById(R.id.btn_call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008005679", call.getDataString());
	}
}
