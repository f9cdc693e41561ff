/*
 * Collects a new delivery address and posts it to the server. The area is not typed: it is picked
 * in AddAdressActivity, which is started for a result, and onActivityResult writes the answer into
 * the area text. The other four fields are typed by the user. save checks the fields in a fixed
 * order and reports only the first problem it finds. Once every check passes, it sends the fields
 * with the stored token, and on a true state it returns RESULT_OK and closes.
 */
package com.fennenix.personal.mgadress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class AddAdress2Activity extends BaseNoTitleActivity implements View.OnClickListener {

	/**
	 * Kept so the network callbacks, which run inside anonymous listeners, can show toasts against
	 * this activity.
	 */
	private Context context;
	private EditText mEditAdress;
	private EditText mEditName;
	private EditText mEditPhone;
	private EditText mEditPostCode;
	private TextView mTvArea;
	/**
	 * Read once in onCreate from shared preferences and sent with the save request.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		token = SPrefUtils.getToken();
		setContentView(R.layout.activity_add_adress2);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.choice_area).setOnClickListener(this);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mEditAdress = (EditText) findViewById(R.id.edit_address);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditPostCode = (EditText) findViewById(R.id.edit_postcode);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_adress2, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// The picker's reply arrives in onActivityResult.
		case R.id.choice_area:
			Intent intent = new Intent(this, AddAdressActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_save:
			save();
			break;

		default:
			break;
		}
	}

	private void save() {
		String aera = mTvArea.getText().toString();
		String adress = mEditAdress.getText().toString();
		String name = mEditName.getText().toString();
		String phone = mEditPhone.getText().toString();
		String postcode = mEditPostCode.getText().toString();
		// The checks run top to bottom and stop at the first failure. The area gets a toast
		// because it is a TextView; the typed fields get an inline error instead.
		if (aera == null || "".equals(aera)) {
			ToastUtils.showCustomToast(context, "地区不能为空，请先选择");
		} else if (adress == null || "".equals(adress)) {
			mEditAdress.setError("地址不能为空");
		} else if (name == null || "".equals(name)) {
			mEditName.setError("姓名不能为空");
		} else if (phone == null || "".equals(phone)) {
			mEditPhone.setError("电话号码不能为空");
		} else if (phone.length() != 11) {
			mEditPhone.setError("电话号码长度不正确");
		} else if (postcode == null || "".equals(postcode)) {
			mEditPostCode.setError("邮政编码不能为空");
		} else if (postcode.length() != 6) {
			mEditPostCode.setError("邮政编码长度不正确");
		} else {
			// These key names are what the add endpoint reads. The area string is the province,
			// city and area names joined by the picker.
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put("shArea", aera);
			map.put("shAddress", adress);
			map.put("linkman", name);
			map.put("tel", phone);
			map.put("zipcode", postcode);
			HTTPUtils.postLoginVolley(context,
					"https://shop.example/web/addDeliveryaddr", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.showCustomToast(context, "网络异常，地址保存失败，请重试");
				}

				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(response,
							StateMsg.class);
					// On a false state nothing is shown, and the screen stays open with the
					// entered data.
					if (stateMsg.getState()) {
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared. The only activity started for a result here is the
		// area picker, whose "result" extra holds the joined area name.
		if (resultCode == RESULT_OK) {
			mTvArea.setText(data.getStringExtra("result"));
		}
	}

}
