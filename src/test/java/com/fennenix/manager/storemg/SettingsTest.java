/*
 * Drives the settings screen of dealer01's local store (dptp "3") from start to end. It loads the
 * stored values, edits them, and picks an industry and a city on child screens, whose results are
 * handed back by hand with receiveResult. It then saves and checks the merchants row on the
 * server. The same test goes on into decoration, renames the store, and checks that the settings
 * screen shows the new name once the decoration result arrives. A second test covers a store with
 * no city, where saving is refused until the location client reports one.
 */
package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.utils.Constans;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ST9 store settings and decoration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StoreTest {

	@Test
	public void editsTheStoreAndDecoratesIt() throws Exception {
		StoreMgActivity s = build(StoreMgActivity.class, new Intent().putExtra("dptp", "3"));
		// The store data arrives by an asynchronous request, so no field is read or typed into
		// until the stored name shows.
		waitFor(() -> text(s, R.id.tv_storename).equals("王记餐厅"));
		assertEquals("餐饮", text(s, R.id.tv_sort));
		type(s, R.id.edit_dealer_name, "王总");
		type(s, R.id.edit_place, "福州市鼓楼区东街88号");
		click(s, R.id.layout_sort);
		Intent sort = next(ChoiceIndustryActivity.class);
		assertEquals("3", sort.getStringExtra("dptp"));
		ChoiceIndustryActivity industry = build(ChoiceIndustryActivity.class, sort);
		waitFor(() -> count(list(industry, R.id.industry_listview)) == 3);
		tap(list(industry, R.id.industry_listview), "书店");
		assertTrue(industry.isFinishing());
		// Robolectric does not deliver activity results by itself, so the industry screen's result
		// intent is handed to the settings screen under the intent that started it.
		shadowOf(s).receiveResult(sort, Activity.RESULT_OK, shadowOf(industry).getResultIntent());
		assertEquals("书店", text(s, R.id.tv_sort));
		click(s, R.id.layout_city);
		// The city picker is never built. A hand-made result that carries only the "city" extra is
		// enough for the settings screen.
		shadowOf(s).receiveResult(next(CitySelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "厦门"));
		click(s, R.id.btn_save);
		waitFor(() -> "保存成功".equals(toast()));
		// This map is read again after decoration for merchantHead, so the test relies on row
		// returning the server's live row rather than a copy.
		Map<String, Object> store = server().row("merchants", "merchantId", 3);
		assertEquals("书店", store.get("waretypeNm"));
		assertEquals("厦门", store.get("city"));
		assertEquals("王总", store.get("userName"));
		click(s, R.id.tv_go);
		// Opening the store from its own settings marks the goods screen as a preview through the
		// isPreview extra.
		assertTrue(next(AllGoodsActivity.class).getBooleanExtra("isPreview", false));

		click(s, R.id.layout_decorate);
		Intent deco = next(StoreDecorateActivity.class);
		StoreDecorateActivity d = build(StoreDecorateActivity.class, deco);
		waitFor(() -> text(d, R.id.edit_store_name).equals("王记餐厅"));
		click(d, R.id.layout_store_icon);
		dialogClick(R.id.tv_photo);
		// The icon goes through the photo option with one takePicture call. The signboard goes
		// through the camera option and is given two takePicture calls. The test depends on those
		// counts.
		takePicture(d);
		click(d, R.id.img_signboard);
		dialogClick(R.id.tv_camera);
		takePicture(d);
		takePicture(d);
		type(d, R.id.edit_store_name, "王记闽菜馆");
		click(d, R.id.btn_ok);
		waitFor(d::isFinishing);
		assertEquals("保存成功", toast());
		// Only the prefix of the stored head file name is checked.
		assertTrue(((String) store.get("merchantHead")).startsWith("h3_"));
		// The decoration save sends updateUI as the first broadcast of the application, which is
		// what makes open dashboards reload.
		assertEquals("updateUI", shadowOf(d.getApplication()).getBroadcastIntents().get(0).getAction());
		shadowOf(s).receiveResult(deco, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		waitFor(() -> text(s, R.id.tv_storename).equals("王记闽菜馆"));
	}

	@Test
	public void aStoreWithoutCityWaitsForTheLocationBeforeSaving() {
		// With the city blank in the row and the cached Constans.city cleared, the screen has no
		// city and shows the locating text instead.
		server().row("merchants", "merchantId", 3).put("city", "");
		Constans.city = null;
		StoreMgActivity s = build(StoreMgActivity.class, new Intent().putExtra("dptp", "3"));
		waitFor(() -> text(s, R.id.tv_city).equals("定位中..."));
		click(s, R.id.btn_save);
		assertEquals("请先选择所属城市", toast());
		// Starting the application's location client is what delivers a fix, and the city label
		// then changes to "福州".
		SysApplication.getInstance().mLocationClient.start();
		waitFor(() -> text(s, R.id.tv_city).equals("福州"));
	}
}
