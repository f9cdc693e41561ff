package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import stub.server.Backend;

/** ST1 hub, ST2 opening a store, ST3 dashboards. */
@RunWith(RobolectricTestRunner.class)
public class StoreHubTest extends StoreTest {

	@Test
	public void hubOpensTheApprovedStoresAndTheirDashboards() {
		MainActivity main = open(MainActivity.class, new Intent().putExtra("tag", 2));
		waitFor(() -> main.findViewById(R.id.layout_storemg) != null);
		click(main, R.id.layout_storemg);
		StoreMgMainActivity hub = follow(main, StoreMgMainActivity.class);
		waitFor(() -> text(hub, R.id.tv_tips).startsWith("开通店铺后即可上架商品"));

		click(hub, R.id.btn_show);
		Intent show = started(hub, ShowGoodsMgMainActivity.class);
		assertEquals(1, show.getIntExtra("flag", 0));
		ShowGoodsMgMainActivity dash = open(ShowGoodsMgMainActivity.class, show);
		Map<String, Object> store = row("merchants", "merchantId", 1);
		waitFor(() -> text(dash, R.id.tv_storename).equals(store.get("merchantNm")));
		store.put("merchantNm", "王经理的新秀店");
		dash.sendBroadcast(new Intent("updateUI"));
		waitFor(() -> text(dash, R.id.tv_storename).equals("王经理的新秀店"));
		click(dash, R.id.layout_grounding);
		started(dash, ChooseBrandActivity.class);
		click(dash, R.id.layout_goodsmg);
		assertEquals("2", started(dash, GoodsMgActivity.class).getStringExtra("dptp"));
		click(dash, R.id.layout_coins);
		started(dash, GoldCenterActivity.class);

		click(hub, R.id.btn_local);
		LocalGoodsMgMainActivity local = follow(hub, LocalGoodsMgMainActivity.class);
		waitFor(() -> text(local, R.id.tv_storename).equals(row("merchants", "merchantId", 3).get("merchantNm")));
		click(local, R.id.layout_grounding);
		assertEquals("3", started(local, LocalAddGoodsActivity.class).getStringExtra("dptp"));
		click(local, R.id.layout_ordermg);
		assertEquals("3", started(local, OrderListActivity.class).getStringExtra("dptp"));
	}

	@Test
	public void aRejectedDealerReadsTheRulesAndOpensAStore() throws Exception {
		TestSupport.login("dealer02");
		StoreMgMainActivity hub = open(StoreMgMainActivity.class, new Intent());
		click(hub, R.id.btn_show);
		GroundingClauseActivity rules = follow(hub, GroundingClauseActivity.class);
		assertEquals("审核未通过：开户名与银行卡不符", toast());
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/web/queryExp3"));
		click(rules, R.id.btn_ok);
		BoundCard1Activity guide = follow(rules, BoundCard1Activity.class);
		click(guide, R.id.btn_ok);
		BoundCard2Activity form = follow(guide, BoundCard2Activity.class);
		waitFor(() -> text(form, R.id.tv_tips).startsWith("请如实填写"));

		click(form, R.id.rb_enterprise);
		type(form.getWindow().getDecorView(), R.id.edit_open_name, "李经理");
		type(form.getWindow().getDecorView(), R.id.edit_open_bank, "建设银行");
		type(form.getWindow().getDecorView(), R.id.edit_bank_card, "6227000000000002");
		click(form, R.id.btn_next);
		assertEquals("请填写营业执照号", toast());
		type(form.getWindow().getDecorView(), R.id.edit_id_card, "91350100MA00000000");
		click(form, R.id.btn_next);
		assertEquals("请上传营业执照", toast());
		click(form, R.id.img_pic);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
		takePicture(form);
		click(form, R.id.btn_next);
		started(form, ShowGoodsMgMainActivity.class);
		assertEquals("提交成功，店铺已开通", toast());
		Map<String, Object> audit = row("audits", "usrId", 2);
		assertEquals(1, audit.get("zt"));
		assertNotEquals("", audit.get("file3"));
		boolean open = false;
		for (Map<String, Object> m : TestSupport.server().table("merchants")) {
			open |= Backend.same(m.get("usrId"), 2) && Backend.same(m.get("dptp"), 2);
		}
		assertTrue(open);
	}
}
