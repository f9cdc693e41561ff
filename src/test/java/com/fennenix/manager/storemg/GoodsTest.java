/*
 * Tests for the store manager's goods screens, driven through Robolectric against the stub server
 * from StoreTest. Each test walks the real activity chain, checking toasts, alerts and started
 * intents along the way, and finishes by reading the server's tables. The helpers fill in the
 * per-spec rows (price, points, stock) and read the merchant's point balance. Point deductions are
 * checked as arithmetic against a starting balance of 5000. The picture-picker test registers
 * Gallery under the MediaStore authority so the in-app album screens list its rows.
 */
package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bramerel.Addpic_Activity;
import com.bramerel.PicFloderList_Activity;
import com.custom.view.FlowLayout;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.manager.storemg.local.LocalAddGoodsActivity;
import com.fennenix.manager.storemg.local.LocalGoodsMgMainActivity;
import com.fennenix.manager.storemg.show.ChooseBrandActivity;
import com.fennenix.manager.storemg.show.ChooseGoodsActivity;
import com.fennenix.manager.storemg.show.ShowAddGoodsActivity;
import com.fennenix.manager.storemg.show.ShowGoodsMgMainActivity;
import com.utils.Constans;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

/** ST4 evergreen product, ST5 own product with preview, ST6 managing goods, ST11 the in-app picture picker. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends StoreTest {

	/** The device's gallery: three pictures in two albums. */
	public static class Gallery extends Provider {
		/**
		 * Static because Robolectric builds the provider itself; the test must set it before any
		 * screen queries the gallery.
		 */
		static String dir;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The cursor takes the caller's column list, but each row has exactly three values
			// (id, path, album name). A query asking for a different number of columns makes
			// addRow throw.
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { 1, dir + "/c1.jpg", "Camera" });
			c.addRow(new Object[] { 2, dir + "/c2.jpg", "Camera" });
			c.addRow(new Object[] { 3, dir + "/s1.jpg", "Screenshots" });
			return c;
		}
	}

	/** Retries upload until the form's pictures are in and only the typed price is missing. */
	private static void awaitPictures(Activity a) {
		// Pictures load asynchronously, so upload is tapped again on each poll. Callers leave the
		// price blank, as the edit test does by clearing it first, so that toast can only appear
		// once the picture check passes.
		waitFor(() -> {
			click(a, R.id.btn_up);
			return "请填写商品价格".equals(toast());
		});
	}

	/**
	 * Returns row i of the spec list; row 0 is the spec every form starts with.
	 */
	private static View model(Activity a, int i) {
		return row(list(a, R.id.addtype_listview), i);
	}

	/**
	 * Fills the three per-spec fields that upload validates and that points() deductions are
	 * computed from.
	 */
	private static void model(View row, String price, String points, String stock) {
		type(row, R.id.edit_price, price);
		type(row, R.id.edit_integral, points);
		type(row, R.id.edit_stock, stock);
	}

	private static double points() {
		// Balance of merchant usrId 1 on the stub server; the assertions imply it starts at 5000.
		return ((Number) server().row("merchantPoints", "usrId", 1).get("goldPiece")).doubleValue();
	}

	@Test
	public void listsAnEvergreenProductOnlyWithinPriceAndPoints() {
		ShowGoodsMgMainActivity dash = build(ShowGoodsMgMainActivity.class, new Intent().putExtra("flag", 1));
		click(dash, R.id.layout_grounding);
		ChooseBrandActivity brand = follow(ChooseBrandActivity.class);
		click(brand, R.id.layout_up_cni);
		ChooseGoodsActivity choose = follow(ChooseGoodsActivity.class);
		ListView lv = list(choose, R.id.choose_listview);
		waitFor(() -> count(lv) == 2);
		waitFor(() -> {
			click(choose, R.id.tv_spinner);
			return popup() != null;
		});
		choose("营养补充");
		// The category filter narrows the two brand products to one.
		waitFor(() -> count(lv) == 1);
		assertTrue(shows(row(lv, 0), "编辑上架>"));
		tap(lv, "长青螺旋藻");
		Intent edit = next(ShowAddGoodsActivity.class);
		ShowAddGoodsActivity add = build(ShowAddGoodsActivity.class, edit);
		waitFor(() -> text(add, R.id.edit_goodsname).equals("长青螺旋藻"));
		// The price hint carries the official price (320), so the typed 300 below stays under it.
		assertEquals("官方销售价格¥320", ((EditText) model(add, 0).findViewById(R.id.edit_price)).getHint().toString());
		awaitPictures(add);

		View row = model(add, 0);
		// 400 points on a 300 price is over 100% of the price, so upload is refused.
		model(row, "300", "400", "10");
		click(add, R.id.btn_up);
		assertEquals("您填写的积分应当处于商品价格的0%~100%之间哦，请重新填写。", toast());
		// 20 points × 1000 stock = 20000, more than the 5000 balance, which raises the alert
		// quoting the balance.
		model(row, "300", "20", "1000");
		click(add, R.id.btn_up);
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("您当前账户积分为5000"));
		// The positive button leads to the points top-up page rather than uploading.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(IntegralDetailActivity.class);
		// 20 × 10 = 200 points reserved, leaving 5000 − 200 = 4800.
		model(row, "300", "20", "10");
		click(add, R.id.btn_up);
		waitFor(add::isFinishing);
		assertEquals("上架成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(4800.0, points(), 0);

		// Hands the editor's result back to the chooser using the same intent, so its row reloads
		// with the listed label.
		shadowOf(choose).receiveResult(edit, Activity.RESULT_OK, new Intent());
		waitFor(() -> shows(row(lv, 0), "已上架>"));
		GoodsMgActivity mg = build(GoodsMgActivity.class, new Intent().putExtra("dptp", "2"));
		waitFor(() -> shows(row(list(mg, R.id.mg_goods_listview), "长青螺旋藻"), "¥300.0"));
	}

	@Test
	public void addsAnOwnProductWithPickedPicturesAndPreviewsIt() throws Exception {
		File dir = new File(Constans.TEMP, "gallery");
		for (String f : new String[] { "c1", "c2", "s1" }) {
			picture(new File(dir, f + ".jpg"));
		}
		Gallery.dir = dir.getPath();
		// Registered under MediaStore's authority so the picker screens read the three rows above.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

		LocalGoodsMgMainActivity local = build(LocalGoodsMgMainActivity.class, new Intent().putExtra("flag", 2));
		click(local, R.id.layout_grounding);
		LocalAddGoodsActivity add = follow(LocalAddGoodsActivity.class);
		click(add, R.id.add_pic1);
		dialogClick(R.id.tv_camera);
		takePicture(add);
		takePicture(add);
		GridView grid = add.findViewById(R.id.grid_view_pic);
		// The add tile in the picture grid opens the same source dialog, this time choosing the
		// album picker.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_pic2).performClick();
		dialogClick(R.id.tv_photo);
		Intent pick = next(PicFloderList_Activity.class);
		PicFloderList_Activity albums = build(PicFloderList_Activity.class, pick);
		GridView gv = albums.findViewById(R.id.gv_xc);
		// Two albums: Camera with two pictures, Screenshots with one.
		assertEquals(2, gv.getAdapter().getCount());
		View camera = gv.getAdapter().getView(0, null, gv);
		assertEquals("Camera", text(camera, R.id.tv_name));
		assertEquals("2张", text(camera, R.id.tv_count));
		gv.performItemClick(camera, 0, 0);
		Addpic_Activity photos = follow(Addpic_Activity.class);
		GridView images = photos.findViewById(R.id.gv_add);
		images.getAdapter().getView(0, null, images).findViewById(R.id.image).performClick();
		images.getAdapter().getView(1, null, images).findViewById(R.id.image).performClick();
		click(photos, R.id.tv_choice);
		assertTrue(albums.isFinishing() && photos.isFinishing());
		// The form gets a cancelled result with no data, and its grid must still show three
		// entries afterwards.
		shadowOf(add).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(3, grid.getAdapter().getCount());

		type(add, R.id.edit_goodsname, "闽式茶点");
		type(add, R.id.edit_desc, "现做现卖的茶点");
		model(model(add, 0), "100", "1", "5");
		type(model(add, 0), R.id.edit_type, "单人份");
		click(add, R.id.btn_up);
		// 1 point on a price of 100 is 1%, under the 3% floor that applies to own products.
		assertEquals("您填写的积分应当处于商品价格的3%~100%之间哦，请重新填写。", toast());
		model(model(add, 0), "100", "10", "5");
		click(add, R.id.img_addgoodstype);
		View second = model(add, 1);
		type(second, R.id.edit_type, "双人份");
		model(second, "200", "20", "3");

		click(add, R.id.btn_preview);
		PreviewGoodsActivity preview = follow(PreviewGoodsActivity.class);
		assertEquals("闽式茶点", text(preview, R.id.tv_goodsname));
		assertEquals("¥100", text(preview, R.id.tv_price));
		FlowLayout chips = preview.findViewById(R.id.type_flow);
		// Chip 1 is the second spec, so price and stock switch to its values.
		chips.getChildAt(1).performClick();
		assertEquals("¥200", text(preview, R.id.tv_price));
		assertEquals("（库存3件）", text(preview, R.id.tv_stock));
		click(preview, R.id.layout_goods_detail);
		PreviewGoodsDetailActivity detail = follow(PreviewGoodsDetailActivity.class);
		assertEquals("现做现卖的茶点", text(detail, R.id.tv_remo));
		// The detail page shows a picture for each of the three grid entries.
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.layout_pics)).getChildCount());

		click(add, R.id.btn_up);
		waitFor(add::isFinishing);
		assertEquals("上架成功", toast());
		Map<String, Object> w = server().row("wares", "wareNm", "闽式茶点");
		assertEquals(3, w.get("tp"));
		int pics = 0;
		for (Map<String, Object> p : server().table("warePics")) {
			pics += Backend.same(p.get("wareId"), w.get("wareId")) ? 1 : 0;
		}
		assertEquals(2, pics);
		// Each spec reserves points × stock: 10 × 5 + 20 × 3 = 110, leaving 4890.
		assertEquals(5000.0 - 10 * 5 - 20 * 3, points(), 0);
	}

	@Test
	public void managesGoodsOnAndOffSaleAndEditsThem() throws Exception {
		GoodsMgActivity mg = build(GoodsMgActivity.class, new Intent().putExtra("dptp", "2"));
		ListView lv = list(mg, R.id.mg_goods_listview);
		// Three goods start on sale.
		waitFor(() -> count(lv) == 3);
		assertTrue(shows(row(lv, "真丝围巾"), "销量：30"));
		// Taking the scarf off sale drops the on-sale list to two.
		row(lv, "真丝围巾").findViewById(R.id.layout_mggoods).performClick();
		waitFor(() -> count(lv) == 2);
		click(mg, R.id.radio_downgoods);
		waitFor(() -> count(lv) == 1);
		row(lv, "真丝围巾").findViewById(R.id.layout_share).performClick();
		waitFor(() -> count(lv) == 0);
		// After that action the scarf leaves the off-sale list, and its server row holds isSj 3.
		assertEquals(3, server().row("wares", "wareId", 8).get("isSj"));

		click(mg, R.id.radio_upgoods);
		waitFor(() -> count(lv) == 2);
		row(lv, "紫砂壶").findViewById(R.id.layout_goods_detail).performClick();
		assertEquals(9, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		row(lv, "手工茶具套装").findViewById(R.id.layout_edit).performClick();
		Intent edit = next(UpdatagoodsActivity.class);
		UpdatagoodsActivity up = build(UpdatagoodsActivity.class, edit);
		waitFor(() -> text(model(up, 0), R.id.edit_price).equals("268"));
		// Cleared so that awaitPictures can end on the price-missing toast.
		type(model(up, 0), R.id.edit_price, "");
		awaitPictures(up);
		// 30 × 1000 = 30000 exceeds the balance, so the alert and top-up page come up again.
		model(model(up, 0), "268", "30", "1000");
		click(up, R.id.btn_up);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(IntegralDetailActivity.class);
		type(up, R.id.edit_goodsname, "手工茶具套装（礼盒）");
		model(model(up, 0), "268", "30", "6");
		click(up, R.id.btn_up);
		waitFor(up::isFinishing);
		assertEquals("修改成功", toast());
		// Only the rise in points per item is charged: (30 − 20) × 6 = 60, leaving 4940.
		assertEquals(5000.0 - (30 - 20) * 6, points(), 0);
		// Delivering the edit result makes the list reload and show the new name.
		shadowOf(mg).receiveResult(edit, Activity.RESULT_OK, new Intent());
		waitFor(() -> shows(row(lv, 0), "手工茶具套装（礼盒）"));
	}
}
