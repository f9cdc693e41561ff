package com.fennenix.login;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.SPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AC1: log in on CheckInAct, which the app shows after logging out. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	private static CheckInAct typed(String name, String pwd) {
		CheckInAct a = Robolectric.buildActivity(CheckInAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_username)).setText(name);
		((EditText) a.findViewById(R.id.edit_pwd)).setText(pwd);
		a.findViewById(R.id.tv_login).performClick();
		return a;
	}

	@Test
	public void logsInByPhoneAndRemembersPassword() {
		server();
		CheckInAct a = typed("13800000003", "123456");
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("cust01", SPrefUtils.getString("usrNo", ""));
		assertEquals(2, SPrefUtils.getInt("tp", 0));
		assertEquals(3, server().tokens.get(SPrefUtils.getToken()));
		// "remember password" is checked by default: the next login screen is filled in
		CheckInAct again = Robolectric.buildActivity(CheckInAct.class).setup().get();
		assertEquals("13800000003", ((EditText) again.findViewById(R.id.edit_username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.edit_pwd)).getText().toString());
	}

	@Test
	public void emptyFieldsShowErrors() {
		CheckInAct a = typed("", "123456");
		assertEquals("用户名不能为空", ((EditText) a.findViewById(R.id.edit_username)).getError().toString());
		a = typed("cust01", "");
		assertEquals("密码不能为空", ((EditText) a.findViewById(R.id.edit_pwd)).getError().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		server();
		CheckInAct a = typed("cust01", "000000");
		waitFor(() -> "密码错误".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", SPrefUtils.getToken());
	}
}
