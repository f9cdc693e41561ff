/*
 * Second step of password recovery, for the user name received as the "usrNo" extra. Tapping
 * tv_getcode validates the phone and asks queryUsrByUtelAndUno whether that phone belongs to the
 * user. Only on success does it call getcode, which starts a 60-second button countdown and
 * requests a code from sendCode. Tapping tv_next posts the phone and the typed code to forgetpwd2
 * and, on success, forwards the same user name to ChangePwAct2.
 */
package com.fennenix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.JSONUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class ChangePwAct1 extends BaseNoTitleActivity implements View.OnClickListener {
	private EditText mEditPhone, mEditCode;
	private TextView mTvGetcode;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepw1);
		// Held for the whole screen: it is sent with the ownership check and passed on to
		// ChangePwAct2.
		userName = getIntent().getStringExtra("usrNo");
		initUI();
	}

	private void initUI() {
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		mTvGetcode.setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			sure();
			break;
		case R.id.tv_getcode:
			httpPhoneandName();
			break;
		default:
			break;
		}

	}
	private void httpPhoneandName() {
		String phone = mEditPhone.getText().toString();
		// The phone must be non-empty and exactly 11 characters long. Only the length is checked,
		// so letters or symbols pass here and the server decides.
		if (phone != null && !"".equals(phone)) {
			if (phone.length() != 11) {
				mEditPhone.setError("电话号码长度不正确");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userTel", phone);
				map.put("userNo", userName);
				HTTPUtils.postLoginVolley(this, "https://app.example/web/queryUsrByUtelAndUno", map,new VolleyListener() {

					@Override
					public void onResponse(String arg0) {
						StateMsg stateMsg = JSONUtils.parseJSON(arg0, StateMsg.class);
						ToastUtils.showCustomToast(ChangePwAct1.this, stateMsg.getMsg());
						// getcode runs only after a successful ownership check, so the countdown
						// and the code request never start for a phone the server rejects.
						if(stateMsg.getState()){
							getcode();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.showCustomToast(ChangePwAct1.this, "糟糕，服务器挂了");
					}
				});
			}
		} else {
			mEditPhone.setError("电话号码不能为空");
		}
	}
	/**
	 * Seconds left in the countdown. Every run of the countdown Runnable shares it, and it is
	 * reset to 60 when it reaches zero, so the next countdown starts full.
	 */
	private int time = 60;
	private void getcode() {
		String phone = mEditPhone.getText().toString();
		
		// 获取验证码按钮倒计时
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
		// The countdown does not wait for this response, so a failed send still locks the button
		// for the full minute.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("emailOrTel", phone);
		HTTPUtils.postLoginVolley(this, "https://app.example/web/sendCode", map,new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				StateMsg stateMsg = JSONUtils.parseJSON(json, StateMsg.class);
				ToastUtils.showCustomToast(ChangePwAct1.this, stateMsg.getMsg());
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showCustomToast(ChangePwAct1.this, "糟糕，服务器挂了");

			}
		});
	}
	/**
	 * Checks run in order: phone non-empty, phone length, then code non-empty. Only the first
	 * failing field gets an error. Nothing here ties the code to an earlier request; the state
	 * returned by forgetpwd2 decides whether to continue.
	 */
	private void sure(){
		String phone = mEditPhone.getText().toString();
		String code = mEditCode.getText().toString();
		if (phone != null && !"".equals(phone)) {
			if (phone.length() != 11) {
				mEditPhone.setError("电话号码长度不正确");
			} else {
				if(code!=null&&!"".equals(code)){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tel", phone);
					map.put("code", code);
					HTTPUtils.postLoginVolley(this, "https://app.example/web/forgetpwd2", map, new VolleyListener() {
						
						@Override
						public void onResponse(String json) {
							StateMsg stateMsg = JSONUtils.parseJSON(json, StateMsg.class);
							ToastUtils.showCustomToast(ChangePwAct1.this, stateMsg.getMsg());
							if(stateMsg.getState()){
								// On success ChangePwAct2 receives the user name from the intent,
								// not the phone.
								Intent intent = new Intent(ChangePwAct1.this,ChangePwAct2.class);
								intent.putExtra("usrNo", userName);
								startActivity(intent);
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.showCustomToast(ChangePwAct1.this, "糟糕，服务器挂了");
						}
					});
				}else{
					mEditCode.setError("验证码不能为空");
				}
			}
		}else{
			mEditPhone.setError("电话号码不能为空");
		}
	}
}
