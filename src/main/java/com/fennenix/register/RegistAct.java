/*
 * Collects registration details from a form, checks them locally and posts them to the server. On
 * success it stores the returned profile and token in shared preferences, sets the push alias to
 * the phone number and opens the main screen. A separate action requests a verification code for
 * the phone and shows a countdown on the get-code label. The activity is the click listener for
 * both buttons and the change listener for both password switches. The time field is shared by the
 * countdown runnable, which counts it down and resets it.
 */
package com.fennenix.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.custom.view.SwitchButton;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.UserInfo;
import com.utils.JSONUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 注册
 * 
 */
public class RegistAct extends BaseNoTitleActivity implements
		android.view.View.OnClickListener, SwitchButton.OnChangeListener {
	/**
	 * Bound once in initUI; regist and getcode read them directly, so they must not run before
	 * initUI.
	 */
	private EditText mEditUserName, mIdCard, mEditPwd, mEditAgainPwd,
			mInvitationCode, mEditPhone, mEditCode;
	/**
	 * Acts as the get-code button and also shows the countdown, being unclickable while it runs.
	 */
	private TextView mTvGetcode;
	// 倒數數數
	private int time = 60;
	// 密碼顯示開關
	private SwitchButton switchpwd, switchagainpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow setContentView, because findViewById searches the inflated layout; run
		// earlier, every lookup would be null and setting the listeners would throw.
		initUI();
	}

	/**
	 * Registers this activity for both clicks and both switch changes; onClick tells them apart by
	 * view id and onChange by switch reference.
	 */
	private void initUI() {
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		// 身份证号码
		mIdCard = (EditText) findViewById(R.id.edit_idcard);

		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		mEditAgainPwd = (EditText) findViewById(R.id.edit_againpwd);
		mInvitationCode = (EditText) findViewById(R.id.edit_invitation_code);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditCode = (EditText) findViewById(R.id.edit_code);

		switchpwd = (SwitchButton) findViewById(R.id.switch_pwd);
		switchpwd.setOnChangeListener(this);
		switchagainpwd = (SwitchButton) findViewById(R.id.switch_againpwd);
		switchagainpwd.setOnChangeListener(this);

		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		mTvGetcode.setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	/**
	 * 註冊操作
	 */
	private void regist() {
		String username = mEditUserName.getText().toString();
		String pwd = mEditPwd.getText().toString();
		// idcard
		String idcard = mIdCard.getText().toString();

		String againpwd = mEditAgainPwd.getText().toString();
		String phone = mEditPhone.getText().toString();
		String invitationcode = mInvitationCode.getText().toString();
		String code = mEditCode.getText().toString();
		// Checks run in this order and stop at the first failure, so only one field shows an
		// error. For example, an empty username and a 10-digit phone show just the username error.
		// The ID card must be 18 or 19 characters, and the phone exactly 11.
		if (username == null || "".equals(username)) {
			mEditUserName.setError("用户名不能为空");
		} else if (TextUtils.isEmpty(idcard)) {
			// idcard
			mIdCard.setError("身份证号码不能为空");
		} else if (idcard.length() != 18 && idcard.length() != 19) {
			// idcard
			mIdCard.setError("身份证号码长度错误");
		} else if (TextUtils.isEmpty(invitationcode)) {
			mInvitationCode.setError("邀请码不能为空");

		} else if (pwd == null || "".equals(pwd)) {
			mEditPwd.setError("密码不能为空");
		} else if (againpwd == null || "".equals(againpwd)) {
			mEditAgainPwd.setError("请再次输入密码");
		} else if (!againpwd.equals(pwd)) {
			mEditAgainPwd.setError("两次密码不同，请重新输入");
		} else if (phone == null || "".equals(phone)) {
			mEditPhone.setError("电话号码不能为空");
		} else if (phone.length() != 11) {
			mEditPhone.setError("电话号码长度不正确");
		} else if (code == null || "".equals(code)) {
			mEditCode.setError("验证码不能为空");
		} else {

			// Only these six values are sent; the repeated password is used only for the local
			// match check.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usrNo", username);
			map.put("mobile", phone);
			map.put("pwd", pwd);
			map.put("tjcode", invitationcode);
			map.put("code", code);
			map.put("idcard", idcard);
			HTTPUtils.postLoginVolley(this, "https://app.example/web/reg", map,
					new VolleyListener() {

						@Override
						public void onResponse(String result) {

							// The whole reply is mapped onto UserInfo, and its state flag alone
							// picks success or failure.
							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(result,
									UserInfo.class);
							if (userInfo.getState()) {
								ToastUtils.showCustomToast(RegistAct.this,
										userInfo.getMsg());
								int usrId = userInfo.getUsrId();
								String usrNo = userInfo.getUsrNo();
								String usrName = userInfo.getUsrName();
								String usrHead = userInfo.getUsrHead();
								String usrTel = userInfo.getUsrTel();
								int usrPid = userInfo.getUsrPid();
								int tp = userInfo.getTp();
								// 登入用token
								String token = userInfo.getToken();

								// Each profile field is saved under a key equal to its field name,
								// and the token is saved under "token".
								SPrefUtils.setInt("usrId", usrId);
								SPrefUtils.setString("usrNo", usrNo);
								SPrefUtils.setString("usrName", usrName);
								SPrefUtils.setString("usrHead", usrHead);
								SPrefUtils.setString("usrTel", usrTel);
								SPrefUtils.setInt("usrPid", usrPid);
								SPrefUtils.setInt("tp", tp);
								// 登入用token
								SPrefUtils.setString("token", token);

								// The push alias is the phone number returned by the server, not
								// the one typed in the form.
								JPushInterface.setAlias(RegistAct.this,
										usrTel, null);

								Intent intent = new Intent(RegistAct.this,
										MainActivity.class);
								// The isRegist extra marks the main screen as opened right after
								// registration. finish removes this screen from the back stack.
								intent.putExtra("isRegist", true);
								startActivity(intent);
								finish();
							} else {
								JPushInterface.setAlias(RegistAct.this, "", null);
								ToastUtils.showCustomToast(RegistAct.this,
										userInfo.getMsg());
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Any transport failure shows one generic toast. The form keeps its
							// input, so the user can submit again.
							ToastUtils.showCustomToast(RegistAct.this,
									"网络错误，请稍后重试");
						}
					});
		}

	}

	/**
	 * 获取验证码
	 */
	private void getcode() {

		// Uses the same phone rules as regist: it must be non-empty and exactly 11 characters.
		String phone = mEditPhone.getText().toString();
		if (phone == null || "".equals(phone)) {
			mEditPhone.setError("电话号码不能为空");
		} else if (phone.length() != 11) {
			mEditPhone.setError("电话号码长度不正确");
		} else {
			// The countdown starts before the request and runs whatever the reply. The first run
			// posts at once, taking time from 60 to 59 and showing "59秒", then it re-posts every
			// 1000 ms. When time reaches 0, the label becomes clickable again and time goes back
			// to 60. Making the label unclickable stops a second runnable from starting mid-count.
			mTvGetcode.post(new Runnable() {

				@Override
				public void run() {
					time--;
					if (time > 0) {
						mTvGetcode.setClickable(false);
						mTvGetcode.setText(time + "秒");
						mTvGetcode.postDelayed(this, 1000);
					} else {
						mTvGetcode.setClickable(true);
						mTvGetcode.setText("点击获取");
						time = 60;
					}

				}
			});
			HashMap<String, String> map = new HashMap<String, String>();
			// The server takes the phone number under the key emailOrTel.
			map.put("emailOrTel", phone);

			HTTPUtils.postLoginVolley(this, "https://app.example/web/sendCode", map,
					new VolleyListener() {

						@Override
						public void onResponse(String result) {
							// Both branches show the server's message; the state only decides
							// which branch runs.
							StateMsg stateMsg = JSONUtils.parseJSON(result,
									StateMsg.class);
							if (stateMsg.getState()) {

								ToastUtils.showCustomToast(RegistAct.this,
										stateMsg.getMsg());
							} else {
								ToastUtils.showCustomToast(RegistAct.this,
										stateMsg.getMsg());
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_getcode: // 获取验证码
			getcode();
			break;
		case R.id.tv_ok: // 注册
			regist();
			break;

		}
	}

	@Override
	public void onChange(SwitchButton sb, boolean state) {
		// The same callback serves both switches, so the reference check decides which field to
		// change. True masks the characters, and false shows them as typed.
		if (sb == switchpwd) {
			if (state) {// 隐藏密码
				mEditPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {// 显示密码
				mEditPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
		} else if (sb == switchagainpwd) {
			if (state) {// 隐藏密码
				mEditAgainPwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {// 显示密码
				mEditAgainPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		}
	}
}
