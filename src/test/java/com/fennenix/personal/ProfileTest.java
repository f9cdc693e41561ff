/*
 * Covers two user-tab flows: pot02 changing the password through an SMS code, and pot01 editing
 * name, address and head picture. The password test reads the issued code from the server's codes
 * map, keyed by phone. It proves the change with a fresh login call using the MD5 hex of the new
 * password. The profile test builds the data screen's child screens and feeds their results back
 * with result. It then compares the uploaded head file byte for byte with the cropped picture.
 */
package com.fennenix.personal;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.CameraUtils;
import com.utils.MD5;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AC4 change password (pot02) and AC7 edit my data (pot01), from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		MainActivity main = userTab("pot02");
		ChangePwd1Activity one = open(main, R.id.btn_change_pwd, ChangePwd1Activity.class);
		type(one, R.id.edit_phone, "13800000005"); // another user's phone
		// A phone number that belongs to another account is refused on the first step, before any
		// code is sent.
		one.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "手机号与账号不匹配".equals(toast()));
		type(one, R.id.edit_phone, "13800000006");
		ChangePwd2Activity two = open(one, R.id.btn_ok, ChangePwd2Activity.class);
		// The code is taken from the server's map for this phone, the number that passed the first
		// step.
		type(two, R.id.edit_auth_code, server().codes.get("13800000006"));
		type(two, R.id.edit_new_pwd1, "654321");
		type(two, R.id.edit_new_pwd2, "654321");
		two.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "密码修改成功".equals(toast()));
		// The login call expects the password as MD5 hex. A JSON reply containing "state":true
		// means the new password is accepted.
		assertTrue(post("login", "TelOrNoOrEmail", "pot02", "pwd", MD5.hex_md5("654321")).contains("\"state\":true"));
	}

	@Test
	public void editNameAddressAndHead() throws Exception {
		MainActivity main = userTab("pot01");
		main.findViewById(R.id.img_user_head1).performClick();
		Intent dataI = next(DealerDataActivity.class);
		DealerDataActivity d = build(DealerDataActivity.class, dataI);
		TextView name = d.findViewById(R.id.tv_user_name);
		ImageView head = d.findViewById(R.id.img_user_head);
		// The drawable before loading is kept, so the wait can tell when the stored head has
		// replaced it.
		Drawable none = head.getDrawable();
		waitFor(() -> "陈七".equals(name.getText().toString()) && head.getDrawable() != none); // the old head came

		name.performClick();
		Intent nameI = next(ChangeUserNameActivity.class);
		ChangeUserNameActivity n = build(ChangeUserNameActivity.class, nameI);
		type(n, R.id.edit_username, "陈小七");
		n.findViewById(R.id.tv_save).performClick();
		// result hands the name screen's result back to the data screen under the intent that
		// started it, and that is what updates the name label.
		result(d, nameI, n);
		assertEquals("陈小七", name.getText().toString());
		type(d, R.id.edit_place, "福州市仓山区");

		head.performClick();
		dialog().findViewById(R.id.tv_photo).performClick();
		takePicture(d); // gallery + crop
		// The crop file is read before saving; these are the bytes the uploaded head must match.
		byte[] photo = Files.readAllBytes(CameraUtils.getCropFlile().toPath());

		d.findViewById(R.id.tv_save).performClick();
		waitFor(d::isFinishing);
		Map<String, Object> u = server().row("users", "usrNo", "pot01");
		assertEquals("陈小七", u.get("usrName"));
		assertEquals("福州市仓山区", u.get("address"));
		// The head is served under /upload/user/ with the file name stored in usrHead.
		try (InputStream in = new URL(server().url() + "/upload/user/" + u.get("usrHead")).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		result(main, dataI, d); // the user tab reloads
		waitFor(() -> "陈小七".equals(text(main, R.id.tv_username1)));
	}
}
