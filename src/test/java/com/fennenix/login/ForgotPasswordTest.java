package com.fennenix.login;

import static com.fennenix.TestSupport.post;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fennenix.R;
import com.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private static final String USER = "cust02", TEL = "13800000004";

	@After
	public void restorePassword() {
		server().row("users", "usrNo", USER).put("pwd", Backend.md5("123456"));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent next(Activity a) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	private static boolean loginOk(String pwd) throws Exception {
		return post("login", "TelOrNoOrEmail", USER, "pwd", MD5.hex_md5(pwd)).contains("\"state\":true");
	}

	@Test
	public void resetsPasswordThroughThreeScreens() throws Exception {
		server().codes.remove(TEL);
		CheckInAct login = Robolectric.buildActivity(CheckInAct.class).setup().get();
		login.findViewById(R.id.tv_forgotpwd).performClick();
		ChangePwAct a0 = Robolectric.buildActivity(ChangePwAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(a0, R.id.edit_username, USER);
		a0.findViewById(R.id.tv_next).performClick();
		Intent i1 = next(a0);
		assertEquals(ChangePwAct1.class.getName(), i1.getComponent().getClassName());
		assertEquals(USER, i1.getStringExtra("usrNo"));

		ChangePwAct1 a1 = Robolectric.buildActivity(ChangePwAct1.class, i1).setup().get();
		type(a1, R.id.edit_phone, TEL);
		a1.findViewById(R.id.tv_getcode).performClick();
		waitFor(() -> server().codes.containsKey(TEL) && "验证码已发送".equals(toast()));
		type(a1, R.id.edit_code, server().codes.get(TEL));
		a1.findViewById(R.id.tv_next).performClick();
		Intent i2 = next(a1);
		assertEquals(ChangePwAct2.class.getName(), i2.getComponent().getClassName());

		ChangePwAct2 a2 = Robolectric.buildActivity(ChangePwAct2.class, i2).setup().get();
		type(a2, R.id.edit_pwd, "654321");
		type(a2, R.id.edit_againpwd, "654321");
		a2.findViewById(R.id.tv_ok).performClick();
		waitFor(a2::isFinishing);
		assertTrue(loginOk("654321"));
		assertTrue(!loginOk("123456"));
	}

	@Test
	public void unknownUserShowsServerMessageAndStays() {
		server();
		ChangePwAct a0 = Robolectric.buildActivity(ChangePwAct.class).setup().get();
		type(a0, R.id.edit_username, "nobody");
		a0.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "该账号不存在".equals(toast()));
		assertNull(shadowOf(a0).getNextStartedActivity());
	}

	@Test
	public void wrongCodeStaysOnPhoneScreen() {
		server().codes.put(TEL, "111111");
		Intent i = new Intent().putExtra("usrNo", USER);
		ChangePwAct1 a1 = Robolectric.buildActivity(ChangePwAct1.class, i).setup().get();
		type(a1, R.id.edit_phone, TEL);
		type(a1, R.id.edit_code, "222222");
		a1.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(a1).getNextStartedActivity());
	}
}
