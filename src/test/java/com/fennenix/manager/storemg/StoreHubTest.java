/*
 * Covers the store hub reached from the manager tab. For dealer01, who has both stores approved,
 * the show and local buttons open their dashboards. Each dashboard's tiles start the expected
 * screens and pass the store type in dptp: "2" for the show store and "3" for the local one.
 * dealer02, whose audit was rejected, is sent through the rules page, the card-binding guide and
 * the audit form. The form's checks are hit one at a time before the submission lands in the
 * audits and merchants tables.
 */
package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.TestSupport;
import com.fennenix.manager.storemg.local.LocalAddGoodsActivity;
import com.fennenix.manager.storemg.local.LocalGoodsMgMainActivity;
import com.fennenix.manager.storemg.show.ChooseBrandActivity;
import com.fennenix.manager.storemg.show.ShowGoodsMgMainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ST1 hub, ST2 opening a store, ST3 dashboards. */
@RunWith(RobolectricTestRunner.class)
public class StoreHubTest extends StoreTest {

	@Test
	public void hubOpensTheApprovedStoresAndTheirDashboards() {
		// Built with tag 2 so that the entry holding layout_storemg appears. The wait allows for
		// that view to be added after creation.
		MainActivity main = build(MainActivity.class, new Intent().putExtra("tag", 2));
		waitFor(() -> main.findViewById(R.id.layout_storemg) != null);
		click(main, R.id.layout_storemg);
		StoreMgMainActivity hub = follow(StoreMgMainActivity.class);
		waitFor(() -> text(hub, R.id.tv_tips).startsWith("开通店铺后即可上架商品"));

		click(hub, R.id.btn_show);
		// next only checks which screen was started, so the dashboard is built by hand from this
		// intent to keep its flag extra of 1.
		Intent show = next(ShowGoodsMgMainActivity.class);
		assertEquals(1, show.getIntExtra("flag", 0));
		ShowGoodsMgMainActivity dash = build(ShowGoodsMgMainActivity.class, show);
		Map<String, Object> store = server().row("merchants", "merchantId", 1);
		waitFor(() -> text(dash, R.id.tv_storename).equals(store.get("merchantNm")));
		// The server row is changed before the broadcast, so a new name on screen proves a reload
		// on updateUI and not a cached value.
		store.put("merchantNm", "王经理的新秀店");
		dash.sendBroadcast(new Intent("updateUI"));
		waitFor(() -> text(dash, R.id.tv_storename).equals("王经理的新秀店"));
		click(dash, R.id.layout_grounding);
		next(ChooseBrandActivity.class);
		click(dash, R.id.layout_goodsmg);
		// The show dashboard opens goods management with dptp "2". The local dashboard below
		// passes "3" to its screens.
		assertEquals("2", next(GoodsMgActivity.class).getStringExtra("dptp"));
		click(dash, R.id.layout_coins);
		next(GoldCenterActivity.class);

		click(hub, R.id.btn_local);
		LocalGoodsMgMainActivity local = follow(LocalGoodsMgMainActivity.class);
		// The local dashboard's name must match merchant 3, the local store, not merchant 1 used
		// above.
		waitFor(() -> text(local, R.id.tv_storename).equals(server().row("merchants", "merchantId", 3).get("merchantNm")));
		click(local, R.id.layout_grounding);
		assertEquals("3", next(LocalAddGoodsActivity.class).getStringExtra("dptp"));
		click(local, R.id.layout_ordermg);
		assertEquals("3", next(OrderListActivity.class).getStringExtra("dptp"));
	}

	@Test
	public void aRejectedDealerReadsTheRulesAndOpensAStore() throws Exception {
		// Switches the session to dealer02, replacing the dealer01 login that StoreTest makes
		// before each test.
		TestSupport.login("dealer02");
		StoreMgMainActivity hub = build(StoreMgMainActivity.class, new Intent());
		click(hub, R.id.btn_show);
		GroundingClauseActivity rules = follow(GroundingClauseActivity.class);
		// The rejection reason is shown as a toast when the rules screen opens.
		assertEquals("审核未通过：开户名与银行卡不符", toast());
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/web/queryExp3"));
		click(rules, R.id.btn_ok);
		BoundCard1Activity guide = follow(BoundCard1Activity.class);
		click(guide, R.id.btn_ok);
		BoundCard2Activity form = follow(BoundCard2Activity.class);
		waitFor(() -> text(form, R.id.tv_tips).startsWith("请如实填写"));

		// Choosing the enterprise option makes the licence number and the licence picture
		// required. The two toasts below show they are checked in that order.
		click(form, R.id.rb_enterprise);
		type(form, R.id.edit_open_name, "李经理");
		type(form, R.id.edit_open_bank, "建设银行");
		type(form, R.id.edit_bank_card, "6227000000000002");
		click(form, R.id.btn_next);
		assertEquals("请填写营业执照号", toast());
		type(form, R.id.edit_id_card, "91350100MA00000000");
		click(form, R.id.btn_next);
		assertEquals("请上传营业执照", toast());
		click(form, R.id.img_pic);
		// Here the picture chooser is a PopupWindow, reached through popup(), and not the dialog
		// used on the settings screens.
		popup().getContentView().findViewById(R.id.tv_camera).performClick();
		takePicture(form);
		click(form, R.id.btn_next);
		next(ShowGoodsMgMainActivity.class);
		assertEquals("提交成功，店铺已开通", toast());
		Map<String, Object> audit = server().row("audits", "usrId", 2);
		// After submission the audit row has zt 1 and a non-empty file3 from the uploaded licence
		// picture.
		assertEquals(1, audit.get("zt"));
		assertNotEquals("", audit.get("file3"));
		// Opening also creates a show store (dptp 2) in merchants for usrId 2.
		assertNotNull(stored("merchants", "usrId", 2, "dptp", 2));
	}
}
