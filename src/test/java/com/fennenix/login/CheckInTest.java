/*
 * Tests CheckInAct's login form. A valid phone login stores the user in shared preferences, opens
 * MainActivity and remembers the credentials. Empty fields get field errors, and a wrong password
 * leaves no token and shows the server's message as a toast.
 */
package com.fennenix.login;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.SPrefUtils;
import com.volley.HTTPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** AC1: log in on CheckInAct, which the app shows after logging out. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/**
	 * Builds a new login screen on each call and presses login without waiting; callers wait for
	 * the outcome themselves.
	 */
	private static CheckInAct typed(String name, String pwd) {
		CheckInAct a = build(CheckInAct.class);
		type(a, R.id.edit_username, name);
		type(a, R.id.edit_pwd, pwd);
		a.findViewById(R.id.tv_login).performClick();
		return a;
	}

	@Test
	public void logsInByPhoneAndRemembersPassword() {
		server();
		CheckInAct a = typed("13800000003", "123456");
		// the password goes out over https: the request is still queued until the main looper runs its answer
		List<String> sent = new ArrayList<>();
		// The predicate records each queued url and returns false, so nothing is actually
		// cancelled; the call only inspects what is pending.
		ReflectionHelpers.<RequestQueue>getStaticField(HTTPUtils.class, "queue").cancelAll(r -> !sent.add(r.getUrl()));
		// Exactly one request is pending, and it is the https login url.
		assertEquals(List.of("https://app.example/web/login"), sent);
		next(MainActivity.class);
		assertEquals("cust01", SPrefUtils.getString("usrNo", ""));
		assertEquals(2, SPrefUtils.getInt("tp", 0));
		// The backend maps the issued token to usrId 3, cust01's id.
		assertEquals(3, server().tokens.get(SPrefUtils.getToken()));
		// "remember password" is checked by default: the next login screen is filled in
		CheckInAct again = build(CheckInAct.class);
		assertEquals("13800000003", text(again, R.id.edit_username));
		assertEquals("123456", text(again, R.id.edit_pwd));
	}

	@Test
	public void emptyFieldsShowErrors() {
		// Both attempts fail on field validation, shown as EditText errors, and neither starts a
		// screen.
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
		// A failed login stores no token.
		assertEquals("", SPrefUtils.getToken());
	}
}
