/*
 * Shows one saved delivery address for editing and lets the user update or delete it on the
 * server. The address arrives as a Serializable extra. Its id and default flag are copied into
 * fields, and its other values prefill the form. The area is replaced through AddAdressActivity,
 * and the default checkbox sets isMr. sure validates the form, then posts every field plus id and
 * isMr. Update and delete both return RESULT_OK and close once the server reports a true state,
 * and do nothing on a false one.
 */
package com.fennenix.personal.mgadress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AdressInfo;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class AdressDetailActivity extends BaseNoTitleActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private EditText mEditAdress;
	private EditText mEditName;
	private EditText mEditPhone;
	private EditText mEditPostCode;
	private TextView mTvArea;
	private Context context;
	private String token;
	/**
	 * The address passed in under the key "adress". onCreate reads it before initUI, which
	 * prefills the form from it.
	 */
	private AdressInfo.Deliveryaddrls deliveryaddrls;
	/**
	 * Server id of the address, sent with both the update and the delete request to pick the
	 * record.
	 */
	private int id;
	/**
	 * Default-address flag: 1 means default and 2 means not. onCheckedChanged sets it, and it is
	 * sent on save.
	 */
	private int isMr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_detail);
		context = this;
		token = SPrefUtils.getToken();
		deliveryaddrls = (AdressInfo.Deliveryaddrls) getIntent()
				.getSerializableExtra("adress");
		id = deliveryaddrls.getId();
		isMr = deliveryaddrls.getIsMr();
		initUI();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.choice_area).setOnClickListener(this);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mEditAdress = (EditText) findViewById(R.id.edit_adress);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditPostCode = (EditText) findViewById(R.id.edit_postcode);

		mTvArea.setText(deliveryaddrls.getShArea());
		mEditAdress.setText(deliveryaddrls.getShAddress());
		mEditName.setText(deliveryaddrls.getLinkman());
		mEditPhone.setText(deliveryaddrls.getTel());
		mEditPostCode.setText(deliveryaddrls.getZipcode());

		View layounormal = findViewById(R.id.layout_normal);
		CheckBox checknormal = (CheckBox) findViewById(R.id.check_normal);
		// When the address is already the default, the checkbox is ticked but its row is made
		// INVISIBLE, so it cannot be unticked here. Otherwise the row is visible and the box is
		// unticked.
		if (isMr == 1) {
			checknormal.setChecked(true);
			layounormal.setVisibility(View.INVISIBLE);
		} else {
			checknormal.setChecked(false);
			layounormal.setVisibility(View.VISIBLE);
		}
		// The listener is attached after setChecked, so the initial state set above does not call
		// onCheckedChanged.
		checknormal.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adress_detail, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.choice_area:
			Intent intent = new Intent(this, AddAdressActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_save:
			sure();
			break;
		case R.id.btn_delete:
			delete();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only records the choice; nothing is sent until save is tapped.
		if (isChecked) {
			isMr = 1;
		} else {
			isMr = 2;
		}
	}

	private void sure() {
		String aera = mTvArea.getText().toString();
		String adress = mEditAdress.getText().toString();
		String name = mEditName.getText().toString();
		String phone = mEditPhone.getText().toString();
		String postcode = mEditPostCode.getText().toString();
		// Same checks in the same order as the add screen. Only the first failure is reported; the
		// phone needs exactly 11 characters and the postcode 6.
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
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put("id", String.valueOf(id));
			map.put("shArea", aera);
			map.put("shAddress", adress);
			map.put("linkman", name);
			map.put("tel", phone);
			map.put("zipcode", postcode);
			// isMr is sent even if the checkbox was never touched, so it keeps the value read from
			// the passed address.
			map.put("isMr", String.valueOf(isMr));
			HTTPUtils.postLoginVolley(this,
					"https://shop.example/web/updateDeliveryaddr", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showCustomToast(context, "保存失败，请检查网络");
						}

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(response,
									StateMsg.class);
							// The server's message is shown only on success. A false state leaves
							// the screen open with no notice.
							if (stateMsg.getState()) {
								ToastUtils.showCustomToast(context,
										stateMsg.getMsg());
								setResult(RESULT_OK);
								finish();
							}
						}
					});
		}
	}

	private void delete() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		// The id goes under the key "Id" here, while the update request sends it as "id".
		map.put("Id", String.valueOf(id));
		HTTPUtils.postLoginVolley(this,
				"https://shop.example/web/delDeliveryaddr", map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(context, "删除失败，请检查网络");
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(context,
									stateMsg.getMsg());
							setResult(RESULT_OK);
							finish();
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces the prefilled area with the picker's joined name and leaves the other fields as
		// they are.
		if (resultCode == RESULT_OK) {
			mTvArea.setText(data.getStringExtra("result"));
		}
	}

}
