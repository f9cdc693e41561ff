/*
 * Last step of password recovery: the user enters a new password twice, and a SwitchButton beside
 * each field toggles whether that field is masked. Tapping tv_ok checks that both fields are
 * filled and identical, then posts the user name from the "usrNo" extra with the new password to
 * forgetpwd3. A successful state closes only this screen. Neither earlier step finishes itself, so
 * they remain beneath it.
 */
package com.fennenix.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.custom.view.SwitchButton;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.JSONUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class ChangePwAct2 extends BaseNoTitleActivity implements View.OnClickListener, SwitchButton.OnChangeListener {
	private String userName;
	private EditText mEditPwd, mEditAgainPwd;
	private SwitchButton switchpwd,switchagainpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepw2);
		userName = getIntent().getStringExtra("usrNo");
		initUI();
	}

	private void initUI() {
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		mEditAgainPwd = (EditText) findViewById(R.id.edit_againpwd);
		switchpwd = (SwitchButton) findViewById(R.id.switch_pwd);
		switchpwd.setOnChangeListener(this);
		switchagainpwd = (SwitchButton) findViewById(R.id.switch_againpwd);
		switchagainpwd.setOnChangeListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			sure();
			break;

		default:
			break;
		}
	}
	private void sure(){
		String pwd = mEditPwd.getText().toString();
		String againpwd = mEditAgainPwd.getText().toString();
		// The error goes to the first failing check: empty first field, then empty second field,
		// then a mismatch, which marks the second field.
		if(pwd!=null&&!"".equals(pwd)){
			if(againpwd!=null&&!"".equals(againpwd)){
				if(!againpwd.equals(pwd)){
					mEditAgainPwd.setError("两次密码不同，请重新输入");
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("usrNo", userName);
					// The password is sent as typed, without the MD5 hashing the login screen
					// applies.
					map.put("newpwd", againpwd);
					HTTPUtils.postLoginVolley(this, "https://app.example/web/forgetpwd3", map, new VolleyListener() {
						
						@Override
						public void onResponse(String arg0) {
							StateMsg stateMsg = JSONUtils.parseJSON(arg0, StateMsg.class);
							ToastUtils.showCustomToast(ChangePwAct2.this, stateMsg.getMsg());
							if(stateMsg.getState()){
								// Only a successful state closes the screen. A failed state leaves
								// both fields filled so the user can retry after reading the
								// toast.
								finish();
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.showCustomToast(ChangePwAct2.this, "网络错误，密码修改失败，请重试");
							
						}
					});
				}
			}else{
				mEditAgainPwd.setError("请再次输入密码");
			}
		}else{
			mEditPwd.setError("密码不能为空");
		}
	}
	@Override
	public void onChange(SwitchButton sb, boolean state) {
		if (sb == switchpwd) {
			if (state) {
				mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文
			} else {
				mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
			}
		} else if (sb == switchagainpwd) {
			if (state) {
				mEditAgainPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文
			} else {
				mEditAgainPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
			}
		}
	}
}
