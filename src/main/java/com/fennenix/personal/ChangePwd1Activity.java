/*
 * Runs the first step of a password change: the user enters a phone number, which is checked for
 * being non-empty and exactly 11 characters long. It is then posted with the stored user number to
 * a server check. Only when that check returns a true state does getcode() post a second request
 * that sends a verification code to the number. On success the number is saved in shared
 * preferences under "emailOrTel" and ChangePwd2Activity is opened, which reads it back from there.
 * The phone field carries the entered number from the first request into the second request's
 * callback.
 */
package com.fennenix.personal;

import android.content.Context;
import android.content.Intent;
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

public class ChangePwd1Activity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private EditText mEditPhone;
	private Context context;
	private String userNO;
	/**
	 * Written by httpPhoneandName() and read later inside getcode()'s callback, so it must outlive
	 * the click handler as a field.
	 */
	private String phone;/* 手机号 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd1);
		MyUtils.addActivity(this);
		context = this;
		// Falls back to null when "usrNo" was never stored; the value is posted as is.
		userNO = SPrefUtils.getString("usrNo", null);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);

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
		case R.id.img_back://返回
			finish();
			break;
		case R.id.btn_ok://下一步
			httpPhoneandName();
			break;
		default:
			break;
		}
	}
	private void httpPhoneandName() {
		phone = mEditPhone.getText().toString();
		// The checks run in order and stop at the first failure, so an empty field shows only the
		// "empty" error and never the length error.
		if (phone == null || "".equals(phone)) {
			mEditPhone.setError("电话号码不能为空");
		} else {
			// Only the character count is checked here, so any 11-character input goes on to the
			// server.
			if (phone.length() != 11) {//电话号码须为11位
				  mEditPhone.setError("电话号码长度不正确");
			} else {
				  HashMap<String,String> params = new HashMap<String , String>();
				  params.put("userTel", phone);
				  params.put("userNo", userNO);
				  // The first request checks that the phone matches the user number; the code is
				  // requested only when the returned state is true, otherwise the server's message
				  // is shown.
				  HTTPUtils.postLoginVolley(ChangePwd1Activity.this, "https://sl.app.example/web/queryUsrByUtelAndUno", params, new VolleyListener() {
					
					@Override
					public void onResponse(String json) {
						 StateMsg stateMsg = JSONUtils.parseJSON(json, StateMsg.class);
						 if (stateMsg.getState()) {
							 	getcode();
						} else {
							ToastUtils.showCustomToast(context, stateMsg.getMsg());
						}
						
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures only show a toast; nothing is retried, so the user must
						// press the button again.
						ToastUtils.showCustomToast(context, "网络连接失败，请稍后重试");
						
					}
				});
			}
		}
	}
	private void getcode() {
		HashMap<String , String> params = new HashMap<String,String>();
		params.put("emailOrTel", phone);
		// Second request, reached only from the first request's success callback, so a code is
		// never sent for a number the server rejected.
		HTTPUtils.postLoginVolley(ChangePwd1Activity.this, "https://sl.app.example/web/sendCode", params, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				StateMsg stateMsg = JSONUtils.parseJSON(json, StateMsg.class);
				if (stateMsg.getState()) {
					// Must be stored before the next screen starts, because ChangePwd2Activity
					// reads this key in its onCreate.
					SPrefUtils.setString("emailOrTel", phone);
					Intent intent = new Intent(context, ChangePwd2Activity.class);
					startActivity(intent);
				} else {
					ToastUtils.showCustomToast(context, stateMsg.getMsg());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(context, "网络连接失败，请稍后重试");
				
			}
		});
	
	}
	

}
