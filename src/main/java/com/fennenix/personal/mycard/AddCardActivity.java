/*
 * Collects the cardholder's name, card number, bank and phone number, checks them, and forwards
 * them together with the values this screen received to MyCardCodeActivity. The bank is picked in
 * ChoiseBankActivity, whose "bankname" result fills tvCardType. btn_next runs next(), which stops
 * at the first empty or invalid field and shows a toast for it.
 */
package com.fennenix.personal.mycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.ToastUtils;

/** 添加银行卡信息 */
public class AddCardActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private EditText editName, editCard, editPhone;
	private TextView tvCardType;
	/**
	 * Both come from the caller and default to 0 when absent; they are only passed on, never read
	 * here.
	 */
	private int tp, bankid;
	/**
	 * The "pwd" extra, forwarded unchanged.
	 */
	private String password;
	private boolean isout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		Intent intent = getIntent();
		tp = intent.getIntExtra("tp", 0);
		password = intent.getStringExtra("pwd");
		bankid = intent.getIntExtra("bankid", 0);

		isout = getIntent().getBooleanExtra("isout", false);

		initUI();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		editName = (EditText) findViewById(R.id.edit_name);
		editCard = (EditText) findViewById(R.id.edit_card);
		tvCardType = (TextView) findViewById(R.id.tv_card_type);
		tvCardType.setOnClickListener(this);

		editPhone = (EditText) findViewById(R.id.edit_phone);

		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_card_type:
			// 选择卡类型
			intent = new Intent();
			intent.setClass(this, ChoiseBankActivity.class);
			// Request code 0; onActivityResult treats any RESULT_OK as a bank choice.
			startActivityForResult(intent, 0);
			break;

		case R.id.btn_next:
			next();
			break;

		}

	}

	private void next() {
		String name = editName.getText().toString().trim();
		String cardnum = editCard.getText().toString().trim();
		String cardtype = tvCardType.getText().toString().trim();
		String phone = editPhone.getText().toString().trim();

		// The checks run in order and only the first failure is reported, e.g. an empty name with
		// a 10-digit phone shows only the name prompt.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showCustomToast(this, "请填写持卡人姓名");
		} else if (TextUtils.isEmpty(cardnum)) {
			ToastUtils.showCustomToast(this, "请填写卡号");
		} else if (TextUtils.isEmpty(cardtype)) {
			ToastUtils.showCustomToast(this, "请选择银行卡类型");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.showCustomToast(this, "请选择手机号码");
		} else if (phone.length() != 11) {
			ToastUtils.showCustomToast(this, "手机号码长度错误");
		} else {
			Intent intent = new Intent();
			intent.setClass(AddCardActivity.this, MyCardCodeActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("num", cardnum);
			intent.putExtra("type", cardtype);
			intent.putExtra("phone", phone);
			intent.putExtra("bankid", bankid);
			intent.putExtra("pwd", password);
			intent.putExtra("tp", tp);
			intent.putExtra("isout", isout);
			startActivity(intent);
			// This screen closes, so going back from the next screen does not return to this form.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The bank name becomes the text of tvCardType, which next() then checks and sends as
			// "type".
			tvCardType.setText(data.getStringExtra("bankname"));
		}
	}
}
