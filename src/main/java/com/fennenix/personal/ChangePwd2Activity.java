/*
 * Runs the second step of a password change: it reads the session token and the phone number that
 * ChangePwd1Activity saved under "emailOrTel", then validates the verification code and the two
 * password entries. When they pass, it posts token, new password, code and phone to the server.
 * The server's message is toasted whatever the outcome, and a true state leads to MyUtils.exit().
 */
package com.fennenix.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.JSONUtils;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class ChangePwd2Activity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private EditText mEditAuthCode, mEditNewPwd1, mEditNewPwd2;
	private String token;
	private String phone;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd2);
		MyUtils.addActivity(this);
		context = this;
		// Read once at creation; a token stored later is not seen by this screen.
		token = SPrefUtils.getToken();
		// Returns the literal string "emailOrTel" when nothing is stored under that key, and that
		// value is then posted.
		phone = SPrefUtils.getString("emailOrTel", "emailOrTel");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mEditAuthCode = (EditText) findViewById(R.id.edit_auth_code);
		mEditNewPwd1 = (EditText) findViewById(R.id.edit_new_pwd1);
		mEditNewPwd2 = (EditText) findViewById(R.id.edit_new_pwd2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_pwd1, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_ok:// 确定
			sure();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks are nested, so only the first failing field gets an error, in the order code, new
	 * password, confirmation, match; with an empty code and an empty password, only the code field
	 * is flagged.
	 */
	private void sure() {
		String newpwd1 = mEditNewPwd1.getText().toString();
		String newpwd2 = mEditNewPwd2.getText().toString();
		String authcode = mEditAuthCode.getText().toString();
		if (authcode == null || "".equals(authcode)) {
			mEditAuthCode.setError("验证码不能为空");
		} else {
			if (newpwd1 == null || "".equals(newpwd1)) {
				mEditNewPwd1.setError("密码不能为空");
			} else {
				if (newpwd2 == null || "".equals(newpwd2)) {
					mEditNewPwd2.setError("请再次输入密码");
				} else {
					// Exact comparison with no trimming, so "abc" and "abc " count as different
					// and are rejected.
					if (!newpwd2.equals(newpwd1)) {
						mEditNewPwd2.setError("两次密码不同，请重新输入");
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("token", token);
						// Sending newpwd2 is the same as sending newpwd1, because the two strings
						// were just shown to be equal.
						params.put("newpwd", newpwd2);
						params.put("code", authcode);
						params.put("emailOrTel", phone);
						HTTPUtils.postLoginVolley(context,
								"https://sl.app.example/web/changepwd", params,
								new VolleyListener() {

									@Override
									public void onResponse(String response) {
										StateMsg stateMsg = JSONUtils
												.parseJSON(response,
														StateMsg.class);
										// Shown for both success and failure states, before the
										// state is checked.
										ToastUtils.showCustomToast(context,
												stateMsg.getMsg());
										if(stateMsg.getState()){
											// Called only on a true state; on failure the screen
											// stays open for another try.
											MyUtils.exit();
										}
									}

									@Override
									public void onErrorResponse(VolleyError error) {
										ToastUtils.showCustomToast(context,
												"糟糕，请求不到数据");
									}
								});
					}
				}
			}

		}

	}
}
