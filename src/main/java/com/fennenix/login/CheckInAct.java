/*
 * Login screen that also routes to password recovery, registration and the dealer application. On
 * start it reads the "userinfo" preferences; if the "ispwd" flag is set (true by default), it
 * checks the remember box and fills in the saved user name and password. A login posts the account
 * and the MD5 hex of the password. On success it copies the user's fields into SPrefUtils, sets
 * the push alias to the phone, saves the typed credentials when the box is checked, and opens
 * MainActivity. Every change of the box is written back to "ispwd".
 */
package com.fennenix.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.entity.UserInfo;
import com.fennenix.register.BecomeDealerActivity;
import com.fennenix.register.RegistAct;
import com.utils.MD5;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class CheckInAct extends BaseNoTitleActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText mEditUserName, mEditPwd;
	private CheckBox mCheckPwd;
	/**
	 * Private "userinfo" store holding only the remember flag and the remembered credentials. The
	 * logged-in user's profile goes to SPrefUtils instead.
	 */
	private SharedPreferences usersp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin);
		usersp = getSharedPreferences("userinfo", MODE_PRIVATE);
		initUI();
	}

	private void initUI() {
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		findViewById(R.id.tv_forgotpwd).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_dealer).setOnClickListener(this);
		mCheckPwd = (CheckBox) findViewById(R.id.check_pwd);
		// The listener is attached before the setChecked calls below. If the restored value
		// differs from the layout's initial state, onCheckedChanged fires and writes that same
		// value back to "ispwd".
		mCheckPwd.setOnCheckedChangeListener(this);
		// The default of true means a first launch with no saved data starts checked and fills
		// both fields with empty strings.
		boolean ispwd = usersp.getBoolean("ispwd", true);
		if (ispwd) {
			mCheckPwd.setChecked(true);
			// 用户名和密码
			mEditUserName.setText(usersp.getString("username", ""));
			mEditPwd.setText(usersp.getString("pwd", ""));
		} else {
			mCheckPwd.setChecked(false);

		}
	}

	private void login() {
		String username = mEditUserName.getText().toString();
		String pwd = mEditPwd.getText().toString();
		if (username != null && !"".equals(username)) {
			if (pwd != null && !"".equals(pwd)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TelOrNoOrEmail", username);
				// Only the MD5 hex goes over the network. The typed text is what gets remembered
				// below.
				map.put("pwd", MD5.hex_md5(pwd));
				HTTPUtils.postLoginVolley(this, "https://app.example/web/login",map,new VolleyListener() {
					@Override
					public void onResponse(String json) {
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(json, UserInfo.class);
						// UserInfo carries both the status and the profile. A failed state sets
						// the push alias to an empty string and shows the server's message.
						if (userInfo.getState()) {
							int usrId = userInfo.getUsrId();
							String usrNo = userInfo.getUsrNo();
							String usrName = userInfo.getUsrName();
							String usrHead = userInfo.getUsrHead();
							String usrTel = userInfo.getUsrTel();
							int usrPid = userInfo.getUsrPid();
							int tp = userInfo.getTp();
							String token = userInfo.getToken();
							SPrefUtils.setInt("usrId", usrId);
							SPrefUtils.setString("usrNo", usrNo);
							SPrefUtils.setString("usrName", usrName);
							SPrefUtils.setString("usrHead", usrHead);
							SPrefUtils.setString("usrTel", usrTel);
							SPrefUtils.setInt("usrPid", usrPid);
							SPrefUtils.setInt("tp", tp);
							SPrefUtils.setString("token", token);
							// The push alias is keyed on the phone number, not on the user number
							// or id.
							JPushInterface.setAlias(CheckInAct.this,usrTel,null);
							// Credentials are saved only on a successful login with the box
							// checked. Unchecking does not delete saved ones, but with "ispwd"
							// false they are not filled in on the next start.
							if (mCheckPwd.isChecked()) {
								// 已勾选
								SharedPreferences.Editor edit = usersp.edit();
								// 用户名和密码
								edit.putString("username", username);
								edit.putString("pwd", pwd);
								edit.commit();// 真正把数据保存到文件中
							}
							Intent intent = new Intent(CheckInAct.this,MainActivity.class);
							// This screen is not finished, so it stays beneath MainActivity.
							startActivity(intent);
						} else {
							JPushInterface.setAlias(CheckInAct.this,"",null);
							ToastUtils.showCustomToast(CheckInAct.this, userInfo.getMsg());
						}
					}

					// Network or HTTP failures show no message and leave all stored data
					// unchanged.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
			} else {
				mEditPwd.setError("密码不能为空");
			}
		} else {
			mEditUserName.setError("用户名不能为空");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgotpwd:
			startActivity(new Intent(CheckInAct.this, ChangePwAct.class));
			break;
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_dealer:
			Intent intent1 = new Intent(CheckInAct.this,
					BecomeDealerActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_regist:
			Intent intent = new Intent(CheckInAct.this, RegistAct.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This reads the box itself rather than the isChecked argument, with the same result,
		// since only mCheckPwd registers this listener. commit writes synchronously, so the flag
		// is stored before the method returns.
		SharedPreferences.Editor edit = usersp.edit();
		if (mCheckPwd.isChecked()) {
			edit.putBoolean("ispwd", true);
		} else {
			edit.putBoolean("ispwd", false);
		}
		edit.commit();
	}
}
