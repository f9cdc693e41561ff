/*
 * Registers a customer from CheckInAct with an SMS code and an invitation code, and checks that a
 * wrong code is refused and no account is made. filled prepares the form and waits for the server
 * to record the sent code, so each test reads that code from server().codes.
 */
package com.fennenix.register;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.login.CheckInAct;
import com.utils.MD5;
import com.utils.SPrefUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AC2: customer registration, opened from CheckInAct. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	private static RegistAct filled(String no, String tel) {
		server();
		CheckInAct login = build(CheckInAct.class);
		RegistAct a = open(login, R.id.tv_regist, RegistAct.class);
		type(a, R.id.edit_username, no);
		type(a, R.id.edit_idcard, "350102199001011234");
		type(a, R.id.edit_pwd, "abc123");
		type(a, R.id.edit_againpwd, "abc123");
		// YQ100001 is the code of usrId 1 under the rule of YQ followed by 100000 + usrId, so the
		// new user's parent must be 1.
		type(a, R.id.edit_invitation_code, "YQ100001");
		type(a, R.id.edit_phone, tel);
		a.findViewById(R.id.tv_getcode).performClick();
		waitFor(() -> server().codes.containsKey(tel) && "验证码已发送".equals(toast()));
		return a;
	}

	@Test
	public void registersWithSmsCodeAndInvitation() throws Exception {
		RegistAct a = filled("newcust1", "13900000011");
		type(a, R.id.edit_code, server().codes.get("13900000011"));
		a.findViewById(R.id.tv_ok).performClick();
		Intent main = next(MainActivity.class);
		assertTrue(main.getBooleanExtra("isRegist", false));
		Map<String, Object> u = server().row("users", "usrNo", "newcust1");
		assertEquals(2, u.get("tp"));
		assertEquals(1, u.get("usrPid"));// the owner of YQ100001
		assertEquals(u.get("usrId"), SPrefUtils.getInt("usrId", 0));
		// Creating MainActivity with the isRegist extra must show the welcome toast.
		Robolectric.buildActivity(MainActivity.class, main).create();
		assertEquals("欢迎您加入众合智慧，愿与您携手共进，共创财富人生！", toast());
		assertTrue(post("login", "TelOrNoOrEmail", "newcust1", "pwd", MD5.hex_md5("abc123")).contains("\"state\":true"));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegistAct a = filled("newcust2", "13900000012");
		// Types a code that is sure to differ from the sent one.
		type(a, R.id.edit_code, "000000".equals(server().codes.get("13900000012")) ? "111111" : "000000");
		a.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		// The refusal leaves the user on the form and adds no users row.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(server().row("users", "usrNo", "newcust2"));
	}
}
