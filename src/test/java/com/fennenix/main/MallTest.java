package com.fennenix.main;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static com.fennenix.main.Ui.click;
import static com.fennenix.main.Ui.dialog;
import static com.fennenix.main.Ui.next;
import static com.fennenix.main.Ui.popup;
import static com.fennenix.main.Ui.row;
import static com.fennenix.main.Ui.rows;
import static com.fennenix.main.Ui.tapRow;
import static com.fennenix.main.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

/** Jobs HM9–HM13: gold mall, local stores, store goods, seller show, ventures. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private MainActivity main;

	@Before
	public void start() {
		server();
		Constans.city = "福州";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void clean() {
		server().table("collects").removeIf(x -> Backend.same(x.get("usrId"), 3));
		server().table("settings").get(0).put("sjid", 1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView ptr(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps entry i of the latest popup's list or grid. */
	private static void pick(int listId, int itemId, int i) {
		AdapterView<?> l = popup().getContentView().findViewById(listId);
		l.getAdapter().getView(i, null, new FrameLayout(l.getContext())).findViewById(itemId).performClick();
	}

	@Test
	public void goldMallPagesSearchAndCategories() throws Exception {
		click(main, R.id.shouy_bnt_goxiaof);
		GoldShopActivity g = Ui.open(next(GoldShopActivity.class));
		ListView l = g.findViewById(R.id.gold_listview);
		waitFor(() -> rows(l) == 5);
		type(g, R.id.edit_search, "杯");
		click(g, R.id.img_search);
		waitFor(() -> rows(l) == 2 && row(l, 0).startsWith("不锈钢保温杯|¥129|"));
		Ui.pull(g.findViewById(R.id.gold_scrollview), true);
		waitFor(() -> rows(l) == 5);
		Ui.pull(g.findViewById(R.id.gold_scrollview), false);
		waitFor(() -> rows(l) == 6);
		Ui.pull(g.findViewById(R.id.gold_scrollview), false);
		waitFor(() -> "暂无最新数据".equals(toast()));
		tapRow(l, 5);
		assertEquals(6, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		ViewPager pager = g.findViewById(R.id.viewpager_banner);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(1);
		waitFor(() -> true);
		((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.img_banner).performClick();
		assertEquals(3, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));

		click(g, R.id.tv_classify);
		pick(R.id.pop_listview, R.id.tv_iteam, 1);
		Intent i = next(ClassifyDetailActivity.class);
		assertEquals(2, i.getIntExtra("typeid", 0));
		ClassifyDetailActivity c = Ui.open(i);
		ListView cl = ptr(c, R.id.sortdetail_listview);
		waitFor(() -> rows(cl) == 3);
		click(c, R.id.tv_up_price);
		waitFor(() -> row(cl, 0).startsWith("颈椎按摩仪|¥399|"));
		click(c, R.id.tv_sort);
		waitFor(() -> popup() != null && popup().isShowing());
		pick(R.id.sort_pop_gridview, R.id.btn, 0);
		waitFor(() -> rows(cl) == 2 && row(cl, 0).startsWith("不锈钢保温杯"));
		tapRow(cl, 1);
		assertEquals(6, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
	}

	@Test
	public void localStoresByNameTypeAndCity() throws Exception {
		click(main, R.id.bendif_tv_bnt);
		LocalServiceActivity s = Ui.open(next(LocalServiceActivity.class));
		ListView l = ptr(s, R.id.local_listview);
		waitFor(() -> rows(l) == 2);
		assertEquals("李记茶庄|茶叶|", row(l, 0));
		type(s, R.id.edit_search, "餐");
		click(s, R.id.img_search);
		waitFor(() -> rows(l) == 1 && row(l, 0).equals("王记餐厅|餐饮|"));
		click(s, R.id.tv_sort);
		pick(R.id.sort_pop_gridview, R.id.btn, 1);
		waitFor(() -> rows(l) == 1 && row(l, 0).equals("李记茶庄|茶叶|"));
		click(s, R.id.tv_area);
		Intent pick = next(CitySelectActivity.class);
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "厦门"));
		assertEquals("厦门", text(s, R.id.tv_area));
		waitFor(() -> rows(l) == 1 && row(l, 0).equals("鹭岛书店|书店|"));
		tapRow(l, 0);
		Intent i = next(AllGoodsActivity.class);
		assertEquals(4, i.getIntExtra("id", 0));
		assertEquals("3", i.getStringExtra("dptp"));
	}

	@Test
	public void storeGoodsSortSearchAndStoreDetail() throws Exception {
		login("cust01");
		main.findViewById(R.id.bendif_img1).performClick();
		AllGoodsActivity a = Ui.open(next(AllGoodsActivity.class));
		ListView l = a.findViewById(R.id.pb_listview);
		waitFor(() -> rows(l) == 2);
		assertEquals("李记茶庄", text(a, R.id.tv_title));
		click(a, R.id.rb_price);
		waitFor(() -> row(l, 0).startsWith("大红袍礼盒|¥360|"));
		click(a, R.id.rb_price);
		waitFor(() -> row(l, 0).startsWith("铁观音250g|¥120|"));
		type(a, R.id.edit_search, "大红");
		click(a, R.id.img_search);
		waitFor(() -> rows(l) == 1);
		tapRow(l, 0);
		assertEquals(11, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));

		click(a, R.id.img_store_detail);
		StoreDetailActivity d = Ui.open(next(StoreDetailActivity.class));
		waitFor(() -> "李记茶庄".equals(text(d, R.id.tv_store_name)));
		assertEquals("福州市台江区茶亭街8号", text(d, R.id.tv_address));
		Ui.settle();
		click(d, R.id.check_coolection);
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(server().table("collects").stream().anyMatch(c -> Backend.same(c.get("usrId"), 3) && "localsvc".equals(c.get("kind")) && Backend.same(c.get("refId"), 2)));
		click(d, R.id.check_coolection);
		waitFor(() -> "已取消收藏".equals(toast()));
		click(d, R.id.img_share);
		assertTrue(popup().isShowing());

		// with no show store set, the home "秀" entry lists the evergreen goods
		server().table("settings").get(0).put("sjid", 0);
		Ui.pull(main.findViewById(R.id.ptfScrollview), true);
		waitFor(() -> "".equals(text(main, R.id.tv_show_name)));
		click(main, R.id.shouy_bnt_gomyxiu);
		AllGoodsActivity cq = Ui.open(next(AllGoodsActivity.class));
		ListView ql = cq.findViewById(R.id.pb_listview);
		waitFor(() -> rows(ql) == 2);
		assertEquals("长青产品", text(cq, R.id.tv_title));
		assertTrue(row(ql, 0).startsWith("长青灵芝孢子粉|¥680|"));
	}

	@Test
	public void sellerShowFromTheBanner() throws Exception {
		ViewPager pager = main.findViewById(R.id.viewpager_banner);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(1);
		waitFor(() -> true);
		((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.img_banner).performClick();
		SellerShow2Activity s = Ui.open(next(SellerShow2Activity.class));
		ListView l = ptr(s, R.id.show_listview);
		waitFor(() -> rows(l) == 1);
		assertEquals("王记餐厅", text(s, R.id.tv_title));
		assertEquals("1", text(s, R.id.tv_allnum));
		tapRow(l, 0);
		assertEquals(12, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		click(s, R.id.img_store_detail);
		assertEquals(3, next(StoreDetailActivity.class).getIntExtra("id", 0));
		click(s, R.id.layout_allgoods);
		Intent all = next(AllGoodsActivity.class);
		AllGoodsActivity a = Ui.open(all);
		waitFor(() -> "王记餐厅".equals(text(a, R.id.tv_title)));
		assertEquals(1, rows(a.findViewById(R.id.pb_listview)));
	}

	@Test
	public void venturesAndTheirDetail() throws Exception {
		click(main, R.id.layout_venture);
		VentureActivity v = Ui.open(next(VentureActivity.class));
		ListView l = v.findViewById(R.id.venture_listview);
		waitFor(() -> rows(l) == 2);
		l.getAdapter().getView(1, null, l).findViewById(R.id.tv_detail).performClick();
		Intent i = next(VentureDetailActivity.class);
		assertEquals("http://server.example/upload/venture/v2.html", i.getStringExtra("url"));
		VentureDetailActivity d = Ui.open(i);
		assertEquals("有机农场合伙人", text(d, R.id.tv_title));
		assertEquals(i.getStringExtra("url"), shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadedUrl());
		click(d, R.id.img_share);
		assertTrue(popup().isShowing());
		click(d, R.id.img_call);
		dialog().findViewById(R.id.btn_call).performClick();
		Intent call = Ui.next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008005679", call.getDataString());
	}
}
