package com.fennenix.personal;

import static com.fennenix.TestSupport.post;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.CameraUtils;
import com.utils.MD5;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Backend;

/** AC4 change password (pot02) and AC7 edit my data (pot01), from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		MainActivity main = Steps.userTab("pot02");
		ChangePwd1Activity one = Steps.open(main, R.id.btn_change_pwd, ChangePwd1Activity.class);
		Steps.type(one, R.id.edit_phone, "13800000005"); // another user's phone
		one.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "手机号与账号不匹配".equals(toast()));
		Steps.type(one, R.id.edit_phone, "13800000006");
		ChangePwd2Activity two = Steps.open(one, R.id.btn_ok, ChangePwd2Activity.class);
		Steps.type(two, R.id.edit_auth_code, server().codes.get("13800000006"));
		Steps.type(two, R.id.edit_new_pwd1, "654321");
		Steps.type(two, R.id.edit_new_pwd2, "654321");
		two.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "密码修改成功".equals(toast()));
		Map<String, Object> u = server().row("users", "usrNo", "pot02");
		try {
			assertTrue(post("login", "TelOrNoOrEmail", "pot02", "pwd", MD5.hex_md5("654321")).contains("\"state\":true"));
		} finally {
			u.put("pwd", Backend.md5("123456"));
		}
	}

	@Test
	public void editNameAddressAndHead() throws Exception {
		MainActivity main = Steps.userTab("pot01");
		main.findViewById(R.id.img_user_head1).performClick();
		Intent dataI = Steps.next(DealerDataActivity.class);
		DealerDataActivity d = Steps.build(DealerDataActivity.class, dataI);
		TextView name = d.findViewById(R.id.tv_user_name);
		ImageView head = d.findViewById(R.id.img_user_head);
		Drawable none = head.getDrawable();
		waitFor(() -> "陈七".equals(name.getText().toString()) && head.getDrawable() != none); // the old head came

		name.performClick();
		Intent nameI = Steps.next(ChangeUserNameActivity.class);
		ChangeUserNameActivity n = Steps.build(ChangeUserNameActivity.class, nameI);
		Steps.type(n, R.id.edit_username, "陈小七");
		n.findViewById(R.id.tv_save).performClick();
		Steps.result(d, nameI, n);
		assertEquals("陈小七", name.getText().toString());
		Steps.type(d, R.id.edit_place, "福州市仓山区");

		head.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent; // gallery + crop
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		byte[] photo = jpg.toByteArray();
		Files.write(CameraUtils.getCropFlile().toPath(), photo);
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent());

		d.findViewById(R.id.tv_save).performClick();
		waitFor(d::isFinishing);
		Map<String, Object> u = server().row("users", "usrNo", "pot01");
		assertEquals("陈小七", u.get("usrName"));
		assertEquals("福州市仓山区", u.get("address"));
		try (InputStream in = new URL(server().url() + "/upload/user/" + u.get("usrHead")).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		Steps.result(main, dataI, d); // the user tab reloads
		waitFor(() -> "陈小七".equals(((TextView) main.findViewById(R.id.tv_username1)).getText().toString()));
	}
}
