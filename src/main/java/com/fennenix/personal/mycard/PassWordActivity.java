/*
 * Collects a six-digit trade password twice. When both entries match, it forwards the password
 * with the tp, bankid and isout extras to AddCardActivity, then finishes.
 */
package com.fennenix.personal.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/** 设置交易密码，再填写银行卡信息 */
public class PassWordActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private EditText mEditPwd1, mEditPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_word);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mEditPwd1 = (EditText) findViewById(R.id.edit_pwd1);
		mEditPwd2 = (EditText) findViewById(R.id.edit_pwd2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_next:
			String pwd = mEditPwd1.getText().toString();
			// matches requires the whole text to fit, so "123456" passes while "12345" and
			// "1234567" fail; \\d here covers only ASCII 0-9.
			if (!pwd.matches("\\d{6}")) {
				mEditPwd1.setError("请输入6位数字交易密码");
			} else if (!pwd.equals(mEditPwd2.getText().toString())) {
				mEditPwd2.setError("两次密码不同，请重新输入");
			} else {
				Intent intent = new Intent(this, AddCardActivity.class);
				// The defaults, 1 for tp, 0 for bankid and false for isout, apply when the
				// launching intent lacks those extras.
				intent.putExtra("tp", getIntent().getIntExtra("tp", 1));
				intent.putExtra("pwd", pwd);
				intent.putExtra("bankid", getIntent().getIntExtra("bankid", 0));
				intent.putExtra("isout", getIntent().getBooleanExtra("isout", false));
				startActivity(intent);
				// Finishing removes this screen, so pressing back in AddCardActivity does not
				// return here.
				finish();
			}
			break;
		}
	}
}
