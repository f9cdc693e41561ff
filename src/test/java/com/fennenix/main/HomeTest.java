/*
 * Checks the home tab of MainActivity against the stub server: its four lists and where each row
 * leads, banner pages and their dots, pull to refresh, the city shown from a location and from the
 * city picker, the QR scanner fed a built preview frame, and the customer service call. @Before
 * waits until the gold-mall list holds 4 rows, so every test starts from a loaded home. @After
 * clears the fennenix.city property, which cityFromLocationThenPicked sets. Several tests add rows
 * to the stub's tables and then refresh, or switch tabs, to see them appear.
 */
package com.fennenix.main;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.main.show.SellerShow2Activity;
import com.fennenix.main.venture.VentureDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.utils.Constans;
import com.zxing.use.MipcaActivityCapture;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs HM1–HM4: the home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Ui.home();
		ListView gold = main.findViewById(R.id.gold_mall_listview);
		waitFor(() -> count(gold) == 4);
	}

	@After
	public void reset() {
		// Clearing the property after every test stops one test's located city from reaching the
		// next.
		System.clearProperty("fennenix.city");
	}

	@Test
	public void homeListsBannerAndRefresh() throws Exception {
		assertEquals("王经理的秀店", text(main, R.id.tv_show_name));
		ListView gold = main.findViewById(R.id.gold_mall_listview);
		assertEquals("有机大米|¥59|已售120|", line(gold, 0));
		tap(gold, 0);
		Intent i = next(GoodsDetailActivity.class);
		assertEquals(1, i.getIntExtra("wareId", 0));
		// A gold-mall row opens the detail with that row's wareId and with isgold set to true.
		assertTrue(i.getBooleanExtra("isgold", false));
		tap(main.findViewById(R.id.courses_listview), 1);
		assertEquals(2, next(CourseDetailActivity.class).getIntExtra("id", 0));
		tap(main.findViewById(R.id.show_listview), 2);
		assertEquals(9, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		tap(main.findViewById(R.id.venture_listview), 0);
		i = next(VentureDetailActivity.class);
		assertEquals("社区茶饮加盟", i.getStringExtra("title"));
		assertEquals("4008005678", i.getStringExtra("tel"));
		// The first local store image opens store id 2 with dptp "3"; the show button opens store
		// 1.
		main.findViewById(R.id.bendif_img1).performClick();
		i = next(AllGoodsActivity.class);
		assertEquals(2, i.getIntExtra("id", 0));
		assertEquals("3", i.getStringExtra("dptp"));
		main.findViewById(R.id.shouy_bnt_gomyxiu).performClick();
		assertEquals(1, next(AllGoodsActivity.class).getIntExtra("id", 0));

		// the second banner page is the local store of usrId 1, the store the banner names
		Ui.banner(root(main), 1);
		i = next(SellerShow2Activity.class);
		assertEquals(1, i.getIntExtra("id", 0));
		SellerShow2Activity show = build(SellerShow2Activity.class, i);
		// The seller show's title must match the stored title of banner 2, which is the second
		// banner page.
		waitFor(() -> text(show, R.id.tv_title).equals(server().row("banners", "id", 2).get("title")));

		// a new best seller shows after a pull to refresh
		Map<String, Object> w = new LinkedHashMap<>(server().row("wares", "wareId", 3));
		w.put("wareId", server().nextId("wares"));
		w.put("wareNm", "测试爆款");
		w.put("xsnum", 999);
		server().table("wares").add(w);
		Ui.pull(main.findViewById(R.id.ptfScrollview), true);
		waitFor(() -> line(gold, 0).contains("测试爆款"));
	}

	@Test
	public void bannerAddedLaterGetsItsDot() {
		LinearLayout dots = main.findViewById(R.id.ll_point_group);
		// The three seeded banners give three dots; a fourth banner is then added on the server.
		waitFor(() -> dots.getChildCount() == 3);
		Map<String, Object> b = new LinkedHashMap<>(server().row("banners", "id", 1));
		b.put("id", server().nextId("banners"));
		server().table("banners").add(b);
		// back to the home tab: the banners are asked for again, then the new fourth page is shown
		click(main, R.id.rb_community);
		click(main, R.id.rb_home);
		Ui.settle();
		((ViewPager) main.findViewById(R.id.viewpager_banner)).setCurrentItem(3, false);
		assertEquals(4, dots.getChildCount());
	}

	@Test
	public void homeShowsEveryRow() {
		for (int id : new int[] { R.id.gold_mall_listview, R.id.courses_listview, R.id.show_listview, R.id.venture_listview }) {
			ListView lv = main.findViewById(id);
			// Besides more than one row, each adapter row must have a child view, so every row is
			// shown and not only the first.
			waitFor(() -> count(lv) > 1 && lv.getChildCount() == count(lv));
		}
	}

	/** usrId of the first local store on the home tab. */
	private int firstStore() {
		// Each call clicks the store image and reads the id from the newly started intent, so
		// waitFor can poll it until the wanted store appears.
		main.findViewById(R.id.bendif_img1).performClick();
		return next(AllGoodsActivity.class).getIntExtra("id", 0);
	}

	@Test
	public void cityFromLocationThenPicked() throws Exception {
		// Constans.city is nulled and the property set before a fresh MainActivity is built, so
		// the location label must pick up the property's city.
		Constans.city = null;
		System.setProperty("fennenix.city", "厦门市");
		main = build(MainActivity.class);
		TextView place = main.findViewById(R.id.tv_loctaion);
		waitFor(() -> "厦门".equals(place.getText().toString()));
		// the first load (福州) and the located one (厦门) race; a pull to refresh then uses the located city
		Ui.settle();
		Ui.pull(main.findViewById(R.id.ptfScrollview), true);
		// With the located city the first store is 4; after 福州 is picked it is 2.
		waitFor(() -> firstStore() == 4);
		place.performClick();
		Intent pick = next(CitySelectActivity.class);
		CitySelectActivity select = build(CitySelectActivity.class, pick);
		ListView regions = select.findViewById(R.id.lv_city);
		// The picker is walked province first, then city, after which it finishes. Its result is
		// passed back to main by hand with receiveResult, since Robolectric does not deliver it.
		tap(regions, "福建省");
		tap(regions, "福州市");
		assertTrue(select.isFinishing());
		shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("福州", place.getText().toString());
		waitFor(() -> firstStore() == 2);
	}

	@Test
	public void scanDecodesAQrCodeFromThePreview() throws Exception {
		main.findViewById(R.id.main_bnt_sys).performClick();
		Intent scan = next(MipcaActivityCapture.class);
		MipcaActivityCapture capture = build(MipcaActivityCapture.class, scan);
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// The fake holder's callbacks are called by hand to create the surface; the activity's
		// camera field is then read by reflection to get the preview size.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A blank frame of the preview's size holds no QR code, so capture must keep running.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue(!capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("http://share.example/shop/1", size.width, size.height));
		assertTrue(capture.isFinishing());
		// A decoded frame finishes capture with result code 100; main, given that result, shows
		// the scanned text in a toast.
		assertEquals(100, shadowOf(capture).getResultCode());
		shadowOf(main).receiveResult(scan, 100, shadowOf(capture).getResultIntent());
		assertEquals("首页扫一扫结果:http://share.example/shop/1", toast());
	}

	/** A camera preview frame (NV21) showing the QR code of text. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		// An NV21 frame is a w*h luminance plane followed by half that many chroma bytes, so
		// w*h*3/2 bytes in all. Only luminance is written: 0 for set QR modules inside the
		// side×side square and 255 everywhere else. The chroma bytes stay 0. For example, a
		// 640×480 preview gives side 480 and 460800 bytes.
		int side = Math.min(w, h);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				data[y * w + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void askCallsCustomerService() {
		main.findViewById(R.id.img_ask).performClick();
		// The dialog must show the service number, and its call button must start an ACTION_CALL
		// intent for that number.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("4008001234"));
		dialog().findViewById(R.id.btn_call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}
}
