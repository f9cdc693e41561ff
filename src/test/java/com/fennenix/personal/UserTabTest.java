package com.fennenix.personal;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.login.CheckInAct;
import com.utils.SPrefUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** AC5, AC6, AC9, AC10, AC11: the user tab of MainActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	private static MainActivity userTab(String usrNo) throws Exception {
		server();
		login(usrNo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_user).performClick();
		waitFor(() -> main.findViewById(R.id.tv_username1) != null && "张三".equals(text(main, R.id.tv_username1)));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	@Test
	public void profileTabShowsUserAndOpensItsScreens() throws Exception {
		MainActivity main = userTab("cust01");
		assertEquals("王经理", text(main, R.id.tv_user_name2));
		waitFor(() -> main.findViewById(R.id.img_new_version).getVisibility() == View.VISIBLE);
		// clear cache
		File junk = new File(main.getCacheDir(), "junk.tmp");
		junk.createNewFile();
		main.findViewById(R.id.btn_clear_cache).performClick();
		assertFalse(junk.exists());
		// new version: the download fetches dlurl from the stand-in, then the package check refuses it
		main.findViewById(R.id.btn_new_version).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "安装包校验失败".equals(toast()));
		// referrer card
		main.findViewById(R.id.img_user_head2).performClick();
		MyCustomerActivity card = open(main, MyCustomerActivity.class);
		waitFor(() -> "王经理".equals(text(card, R.id.tv_user_name)));
		assertEquals("13800000001", text(card, R.id.tv_phone));
		// share the app: invitation code
		main.findViewById(R.id.btn_share).performClick();
		ShareAppActivity share = open(main, ShareAppActivity.class);
		waitFor(() -> "您的邀请码：YQ100003".equals(text(share, R.id.tv_qr)));
		// prize
		main.findViewById(R.id.img_gift).performClick();
		GiftActivity gift = open(main, GiftActivity.class);
		gift.findViewById(R.id.img_back).performClick();
		assertEquals(true, gift.isFinishing());
	}

	@Test
	public void logoutClearsUserAndShowsLogin() throws Exception {
		MainActivity main = userTab("cust01");
		String token = SPrefUtils.getToken();
		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(CheckInAct.class.getName(), next[0].getComponent().getClassName());
		assertEquals("", SPrefUtils.getToken());
		assertNull(server().tokens.get(token));
	}
}
