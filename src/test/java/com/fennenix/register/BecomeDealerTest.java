/*
 * Covers both ways of becoming a dealer: as a logged-in customer (AddUserMsgActivity with flag 1)
 * and as a new account registered from the login screen (flag 2). Both paths pass throughTerms,
 * then fill AddUserMsgActivity, whose submit leads to GiftBagActivity with the invitation code.
 * The tests check the server's users rows, the saved preferences and the content of the QR
 * picture. A further test checks that a dealer number already held by one user is refused to
 * another.
 */
package com.fennenix.register;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.LocationActivity;
import com.fennenix.login.CheckInAct;
import com.fennenix.manager.storemg.ChoiceIndustryActivity;
import com.fennenix.personal.LinkActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.utils.MD5;
import com.utils.SPrefUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AC8: become a dealer, as a logged-in customer (flag 1) or as a new account (flag 2). */
@RunWith(RobolectricTestRunner.class)
public class BecomeDealerTest {

	/** BecomeDealerActivity → BecomeDealer2Activity (terms page), OK. */
	private static void throughTerms() {
		BecomeDealerActivity become = follow(BecomeDealerActivity.class);
		become.findViewById(R.id.btn_ok).performClick();
		BecomeDealer2Activity terms = follow(BecomeDealer2Activity.class);
		// The terms page loads the server's queryExp2 page.
		assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/web/queryExp2"));
		terms.findViewById(R.id.btn_ok).performClick();
	}

	private static GiftBagActivity submit(AddUserMsgActivity form) {
		// Uses a fresh dealer number on each call, since the server refuses a number that another
		// account already holds.
		type(form, R.id.edit_ordernum1, "JX" + System.nanoTime());
		type(form, R.id.edit_ordernum2, "APP0001");
		form.findViewById(R.id.btn_ok).performClick();
		return follow(GiftBagActivity.class);
	}

	@Test
	public void customerUpgradesFromManagerTab() throws Exception {
		server();
		login("pot02");
		MainActivity main = build(MainActivity.class);
		// For a customer such as pot02, the manager tab leads into the dealer terms.
		main.findViewById(R.id.rb_manager).performClick();
		throughTerms();
		Intent i = next(AddUserMsgActivity.class);
		assertEquals(1, i.getIntExtra("flag", 0));
		AddUserMsgActivity form = build(AddUserMsgActivity.class, i);
		// industry from ChoiceIndustryActivity (request 6)
		form.findViewById(R.id.layout_industry).performClick();
		Intent pick = next(ChoiceIndustryActivity.class);
		ChoiceIndustryActivity choice = build(ChoiceIndustryActivity.class, pick);
		ListView industries = list(choice, R.id.industry_listview);
		waitFor(() -> count(industries) > 1);
		tap(industries, 1);
		// Delivers the industry screen's result intent to the form as if that screen had finished.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertEquals("茶叶", text(form, R.id.tv_industry));
		// place from LocationActivity (request 7): province, city, area
		form.findViewById(R.id.layout_belong_place).performClick();
		Intent where = next(LocationActivity.class);
		LocationActivity place = build(LocationActivity.class, where);
		ListView areas = (ListView) place.findViewById(R.id.lv_city);
		for (String name : new String[] { "福建省", "福州市", "鼓楼区" }) {
			// Each click loads the next level, so the loop waits until the first item is the
			// expected province, city or area before it clicks position 0.
			waitFor(() -> areas.getAdapter().getCount() > 0 && name.equals(areas.getAdapter().getItem(0)));
			areas.performItemClick(null, 0, 0);
		}
		shadowOf(form).receiveResult(where, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		// The form shows only the city and the area, not the province.
		assertEquals("福州市鼓楼区", text(form, R.id.tv_belong_place));
		type(form, R.id.edit_store_name, "周八茶铺");
		GiftBagActivity gift = submit(form);
		// Invitation codes are YQ followed by 100000 + usrId, so pot02 with usrId 6 gets YQ100006.
		assertEquals("YQ100006", text(gift, R.id.tv_my_code));
		Map<String, Object> u = server().row("users", "usrNo", "pot02");
		assertEquals(1, u.get("tp"));
		assertEquals(2, u.get("hyid"));
		assertEquals("周八茶铺", u.get("shopNm"));
		assertEquals(1, SPrefUtils.getInt("tp", 0));
		// the QR code the screen shows carries the download link that its link opens
		BufferedImage qr = ImageIO.read(new URL(server().url() + "/upload/user/" + gift.getIntent().getStringExtra("codepic")));
		int w = qr.getWidth(), h = qr.getHeight();
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, qr.getRGB(0, 0, w, h, null, 0, w))));
		gift.findViewById(R.id.tv_http).performClick();
		assertEquals(next(LinkActivity.class).getStringExtra("url"), new QRCodeReader().decode(bits).getText());
		gift.findViewById(R.id.btn_ok).performClick();
		MainActivity back = follow(MainActivity.class);
		// Drains every activity start queued so far, so the final null check sees only what the
		// manager-tab click starts.
		while (shadowOf(back).getNextStartedActivity() != null) {
		}
		back.findViewById(R.id.rb_manager).performClick();
		// Runs the pending main-looper work so that the fragment transaction of the tab click
		// takes place.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Now a dealer, the user gets the tag5 fragment instead of another pass through the terms.
		assertNotNull(back.getSupportFragmentManager().findFragmentByTag("tag5"));
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	/** The logged-in customer asks to become a dealer with dealer number JX0001. */
	private static void upgrade(String usrNo) throws Exception {
		server();
		login(usrNo);
		// Builds the form directly with flag 1, skipping the terms; every caller sends the same
		// number JX0001.
		AddUserMsgActivity form = build(AddUserMsgActivity.class, new Intent().putExtra("flag", 1));
		type(form, R.id.edit_ordernum1, "JX0001");
		type(form, R.id.edit_ordernum2, "APP0001");
		form.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void aDealerNumberServesOneAccount() throws Exception {
		upgrade("cust01");
		next(GiftBagActivity.class);
		upgrade("cust02");
		waitFor(() -> "该经销商编号已被使用".equals(toast()));
		// The refused customer stays at tp 2.
		assertEquals(2, server().row("users", "usrNo", "cust02").get("tp"));
	}

	@Test
	public void newDealerRegistersFromLoginScreen() throws Exception {
		server();
		CheckInAct login = build(CheckInAct.class);
		login.findViewById(R.id.tv_dealer).performClick();
		throughTerms();
		DealerRegistActivity reg = follow(DealerRegistActivity.class);
		type(reg, R.id.edit_username, "newdealer1");
		type(reg, R.id.edit_idcard, "350102198801011234");
		type(reg, R.id.edit_pwd, "pass66");
		type(reg, R.id.edit_againpwd, "pass66");
		type(reg, R.id.edit_phone, "13900000021");
		reg.findViewById(R.id.tv_getcode).performClick();
		waitFor(() -> server().codes.containsKey("13900000021") && "验证码已发送".equals(toast()));
		type(reg, R.id.edit_code, server().codes.get("13900000021"));
		reg.findViewById(R.id.tv_ok).performClick();
		Intent i = next(AddUserMsgActivity.class);
		assertEquals(2, i.getIntExtra("flag", 0));
		GiftBagActivity gift = submit(build(AddUserMsgActivity.class, i));
		Map<String, Object> u = server().row("users", "usrNo", "newdealer1");
		assertEquals(1, u.get("tp"));
		// The new account's code follows the same rule of YQ followed by 100000 + usrId.
		assertEquals("YQ" + (100000 + (Integer) u.get("usrId")), text(gift, R.id.tv_my_code));
		assertEquals("newdealer1", SPrefUtils.getString("usrNo", ""));
		// Logging in by phone with the MD5 of the password returns tp 1.
		assertTrue(post("login", "TelOrNoOrEmail", "13900000021", "pwd", MD5.hex_md5("pass66")).contains("\"tp\":1"));
	}
}
