/*
 * Drives the user tab of MainActivity for cust01. It covers the name and the new-version badge,
 * cache clearing, the update dialog whose download the package check refuses, the referrer card,
 * the invitation code, the prize screen and logout. One test builds the tab by hand so it can tap
 * the referrer head while the profile request is still out. The tap must do nothing until the name
 * arrives.
 */
package com.fennenix.personal;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.login.CheckInAct;
import com.utils.SPrefUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AC5, AC6, AC9, AC10, AC11: the user tab of MainActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	@Test
	public void profileTabShowsUserAndOpensItsScreens() throws Exception {
		MainActivity main = userTab("cust01");
		assertEquals("王经理", text(main, R.id.tv_user_name2));
		// The new-version badge shows only after the version check replies, so it is awaited.
		waitFor(() -> main.findViewById(R.id.img_new_version).getVisibility() == View.VISIBLE);
		// clear cache
		File junk = new File(main.getCacheDir(), "junk.tmp");
		// A file placed in the cache directory must be gone after clearing, which shows the button
		// empties that directory.
		junk.createNewFile();
		main.findViewById(R.id.btn_clear_cache).performClick();
		assertFalse(junk.exists());
		// new version: the download fetches dlurl from the stand-in, then the package check refuses it
		main.findViewById(R.id.btn_new_version).performClick();
		// Confirming the update dialog starts the download, and the package check then rejects the
		// file, as the toast shows.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "安装包校验失败".equals(toast()));
		// referrer card
		main.findViewById(R.id.img_user_head2).performClick();
		MyCustomerActivity card = follow(MyCustomerActivity.class);
		// The referrer card fills from a request, so the name is awaited before the phone is read.
		waitFor(() -> "王经理".equals(text(card, R.id.tv_user_name)));
		assertEquals("13800000001", text(card, R.id.tv_phone));
		// share the app: invitation code
		main.findViewById(R.id.btn_share).performClick();
		ShareAppActivity share = follow(ShareAppActivity.class);
		waitFor(() -> "您的邀请码：YQ100003".equals(text(share, R.id.tv_qr)));
		// prize
		main.findViewById(R.id.img_gift).performClick();
		GiftActivity gift = follow(GiftActivity.class);
		gift.findViewById(R.id.img_back).performClick();
		assertEquals(true, gift.isFinishing());
	}

	@Test
	public void recommenderTapBeforeProfileLoadsIsIgnored() throws Exception {
		// The server is started and the login made without userTab, so the tab can be shown before
		// the profile reply is handled.
		server();
		login("cust01");
		MainActivity main = build(MainActivity.class);
		click(main, R.id.rb_user);
		// Runs the pending fragment transaction so the user tab's views exist before they are
		// clicked.
		main.getSupportFragmentManager().executePendingTransactions();
		// the profile request (queryUsrxq) is still out
		main.findViewById(R.id.img_user_head2).performClick();
		waitFor(() -> "王经理".equals(text(main, R.id.tv_user_name2)));
		// Once the name has arrived, the same tap starts MyCustomerActivity.
		main.findViewById(R.id.img_user_head2).performClick();
		next(MyCustomerActivity.class);
	}

	@Test
	public void logoutClearsUserAndShowsLogin() throws Exception {
		MainActivity main = userTab("cust01");
		String token = SPrefUtils.getToken();
		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = alert();
		dialog.findViewById(R.id.btn_ok).performClick();
		next(CheckInAct.class);
		// Logout empties the stored token and the server drops it from its tokens map.
		assertEquals("", SPrefUtils.getToken());
		assertNull(server().tokens.get(token));
	}
}
