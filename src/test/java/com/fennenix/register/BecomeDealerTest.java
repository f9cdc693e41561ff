package com.fennenix.register;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.post;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.LocationActivity;
import com.fennenix.login.CheckInAct;
import com.fennenix.manager.storemg.ChoiceIndustryActivity;
import com.fennenix.personal.LinkActivity;
import com.utils.MD5;
import com.utils.SPrefUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AC8: become a dealer, as a logged-in customer (flag 1) or as a new account (flag 2). */
@RunWith(RobolectricTestRunner.class)
public class BecomeDealerTest {

	@After
	public void restore() {
		Map<String, Object> u = server().row("users", "usrNo", "pot02");
		u.put("tp", 3);
		u.keySet().removeAll(java.util.Arrays.asList("shopNm", "hyid", "address"));
	}

	private static Intent next(Activity a) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	private static <T extends Activity> T open(Intent i, Class<T> type) {
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** BecomeDealerActivity → BecomeDealer2Activity (terms page), OK. */
	private static Activity throughTerms(Intent toBecome) {
		BecomeDealerActivity become = open(toBecome, BecomeDealerActivity.class);
		become.findViewById(R.id.btn_ok).performClick();
		BecomeDealer2Activity terms = open(shadowOf(become).getNextStartedActivity(), BecomeDealer2Activity.class);
		assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/web/queryExp2"));
		terms.findViewById(R.id.btn_ok).performClick();
		return terms;
	}

	private static GiftBagActivity submit(AddUserMsgActivity form) {
		type(form, R.id.edit_ordernum1, "JX" + System.nanoTime());
		type(form, R.id.edit_ordernum2, "APP0001");
		form.findViewById(R.id.btn_ok).performClick();
		return open(next(form), GiftBagActivity.class);
	}

	@Test
	public void customerUpgradesFromManagerTab() throws Exception {
		server();
		login("pot02");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_manager).performClick();
		Activity terms = throughTerms(shadowOf(main).getNextStartedActivity());
		Intent i = next(terms);
		assertEquals(1, i.getIntExtra("flag", 0));
		AddUserMsgActivity form = open(i, AddUserMsgActivity.class);
		// industry from ChoiceIndustryActivity (request 6)
		form.findViewById(R.id.layout_industry).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		ChoiceIndustryActivity choice = open(pick, ChoiceIndustryActivity.class);
		ListView list = (ListView) choice.findViewById(R.id.industry_listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertEquals("茶叶", ((TextView) form.findViewById(R.id.tv_industry)).getText().toString());
		// place from LocationActivity (request 7): province, city, area
		form.findViewById(R.id.layout_belong_place).performClick();
		Intent where = shadowOf(form).getNextStartedActivityForResult().intent;
		LocationActivity place = open(where, LocationActivity.class);
		ListView areas = (ListView) place.findViewById(R.id.lv_city);
		for (String name : new String[] { "福建省", "福州市", "鼓楼区" }) {
			waitFor(() -> areas.getAdapter().getCount() > 0 && name.equals(areas.getAdapter().getItem(0)));
			areas.performItemClick(null, 0, 0);
		}
		shadowOf(form).receiveResult(where, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("福州市鼓楼区", ((TextView) form.findViewById(R.id.tv_belong_place)).getText().toString());
		type(form, R.id.edit_store_name, "周八茶铺");
		GiftBagActivity gift = submit(form);
		assertEquals("YQ100006", ((TextView) gift.findViewById(R.id.tv_my_code)).getText().toString());
		Map<String, Object> u = server().row("users", "usrNo", "pot02");
		assertEquals(1, u.get("tp"));
		assertEquals(2, u.get("hyid"));
		assertEquals("周八茶铺", u.get("shopNm"));
		assertEquals(1, SPrefUtils.getInt("tp", 0));
		gift.findViewById(R.id.tv_http).performClick();
		assertEquals(LinkActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
		gift.findViewById(R.id.btn_ok).performClick();
		MainActivity back = open(shadowOf(gift).getNextStartedActivity(), MainActivity.class);
		while (shadowOf(back).getNextStartedActivity() != null) {
		}
		back.findViewById(R.id.rb_manager).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(back.getSupportFragmentManager().findFragmentByTag("tag5"));
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	@Test
	public void newDealerRegistersFromLoginScreen() throws Exception {
		server();
		CheckInAct login = Robolectric.buildActivity(CheckInAct.class).setup().get();
		login.findViewById(R.id.tv_dealer).performClick();
		Activity terms = throughTerms(shadowOf(login).getNextStartedActivity());
		DealerRegistActivity reg = open(next(terms), DealerRegistActivity.class);
		type(reg, R.id.edit_username, "newdealer1");
		type(reg, R.id.edit_idcard, "350102198801011234");
		type(reg, R.id.edit_pwd, "pass66");
		type(reg, R.id.edit_againpwd, "pass66");
		type(reg, R.id.edit_phone, "13900000021");
		reg.findViewById(R.id.tv_getcode).performClick();
		waitFor(() -> server().codes.containsKey("13900000021") && "验证码已发送".equals(toast()));
		type(reg, R.id.edit_code, server().codes.get("13900000021"));
		reg.findViewById(R.id.tv_ok).performClick();
		Intent i = next(reg);
		assertEquals(2, i.getIntExtra("flag", 0));
		GiftBagActivity gift = submit(open(i, AddUserMsgActivity.class));
		Map<String, Object> u = server().row("users", "usrNo", "newdealer1");
		assertEquals(1, u.get("tp"));
		assertEquals("YQ" + (100000 + (Integer) u.get("usrId")), ((TextView) gift.findViewById(R.id.tv_my_code)).getText().toString());
		assertEquals("newdealer1", SPrefUtils.getString("usrNo", ""));
		assertTrue(post("login", "TelOrNoOrEmail", "13900000021", "pwd", MD5.hex_md5("pass66")).contains("\"tp\":1"));
	}
}
