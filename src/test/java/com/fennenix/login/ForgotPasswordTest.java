/*
 * Drives the forgot-password flow through its three screens against the stub server that server()
 * returns. The username screen passes usrNo to the phone screen. The phone screen asks the server
 * for a code, which the server keeps in its codes map. The last screen saves the new password. The
 * main test checks the result by logging in with the new and the old password. The other two tests
 * check that an unknown user, or a wrong code, shows the server's toast and starts no next
 * activity.
 */
package com.fennenix.login;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennenix.R;
import com.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private static final String USER = "cust02", TEL = "13800000004";

	/**
	 * Success means only that the JSON body contains "state":true; the password is hashed with
	 * MD5.hex_md5 before it is posted.
	 */
	private static boolean loginOk(String pwd) throws Exception {
		return post("login", "TelOrNoOrEmail", USER, "pwd", MD5.hex_md5(pwd)).contains("\"state\":true");
	}

	@Test
	public void resetsPasswordThroughThreeScreens() throws Exception {
		server();
		ChangePwAct a0 = open(build(CheckInAct.class), R.id.tv_forgotpwd, ChangePwAct.class);
		type(a0, R.id.edit_username, USER);
		a0.findViewById(R.id.tv_next).performClick();
		Intent i1 = next(ChangePwAct1.class);
		assertEquals(USER, i1.getStringExtra("usrNo"));

		ChangePwAct1 a1 = build(ChangePwAct1.class, i1);
		type(a1, R.id.edit_phone, TEL);
		a1.findViewById(R.id.tv_getcode).performClick();
		// The test reads the code back from the server's codes map, so it waits until a code is
		// stored for TEL and the sent-code toast has appeared.
		waitFor(() -> server().codes.containsKey(TEL) && "验证码已发送".equals(toast()));
		type(a1, R.id.edit_code, server().codes.get(TEL));
		a1.findViewById(R.id.tv_next).performClick();

		ChangePwAct2 a2 = follow(ChangePwAct2.class);
		type(a2, R.id.edit_pwd, "654321");
		type(a2, R.id.edit_againpwd, "654321");
		a2.findViewById(R.id.tv_ok).performClick();
		waitFor(a2::isFinishing);
		assertTrue(loginOk("654321"));
		// Both checks are needed: the new password must log in, and the old one must now be
		// refused.
		assertTrue(!loginOk("123456"));
	}

	@Test
	public void unknownUserShowsServerMessageAndStays() {
		server();
		ChangePwAct a0 = build(ChangePwAct.class);
		type(a0, R.id.edit_username, "nobody");
		a0.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "该账号不存在".equals(toast()));
		assertNull(shadowOf(a0).getNextStartedActivity());
	}

	@Test
	public void wrongCodeStaysOnPhoneScreen() {
		// Seeds a known code of 111111 and then types 222222, so the server must refuse it; usrNo
		// is passed directly, which skips the username screen.
		server().codes.put(TEL, "111111");
		Intent i = new Intent().putExtra("usrNo", USER);
		ChangePwAct1 a1 = build(ChangePwAct1.class, i);
		type(a1, R.id.edit_phone, TEL);
		type(a1, R.id.edit_code, "222222");
		a1.findViewById(R.id.tv_next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(a1).getNextStartedActivity());
	}
}
