/*
 * Lets the user set how many places to buy for a meeting passed in as the "detail" extra, offset
 * part of the price with a points balance fetched from the server, and submit the order. onCreate
 * fills the views, shows the meeting, then starts the balance request. The quantity watcher, the
 * plus and minus buttons and the balance reply all cap the points field at the smaller of the
 * balance and quantity times price. Each change to that field re-checks it against both limits
 * before the total is recalculated. A successful order hands the returned payment URL to
 * YeePayActivity.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.common.YeePayActivity;
import com.fennenix.entity.MeetingDetail;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private ImageView themeicon;
	private TextView themetilte;
	private TextView tvspeaker;
	private TextView tvdate;
	private TextView tvplace;
	private TextView tvprice;
	private EditText mEditNUm;
	private TextView tvtotal;
	private ImageView mImgreduce;
	private EditText mEditIntegral;
	private CheckBox mCheck;
	private Button mBtnPay;
	/**
	 * Deserialized from the intent's "detail" extra; every later price and id lookup reads from
	 * it.
	 */
	private MeetingDetail meetingdata;
	/**
	 * Count of places being bought; it never drops below 1 through the minus button and is also
	 * overwritten from the quantity field.
	 */
	private int num = 1;
	/**
	 * Unit price, set to 0 for free meetings so every total and cap built from it becomes 0.
	 */
	private double price;
	/**
	 * Points balance from the server; stays 0 until the balance request succeeds, so until then
	 * every cap uses 0.
	 */
	private double fhIntegral;
	/**
	 * Snapshot of the points field taken when the order is submitted.
	 */
	private String dyprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		meetingdata = (MeetingDetail) getIntent().getSerializableExtra(
				"detail");
		initUI();
		setdata();
		// The balance arrives asynchronously, so the points field and total are only filled once
		// the reply comes back.
		getTotalIntegarl();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		themeicon = (ImageView) findViewById(R.id.img_themeicon);
		themetilte = (TextView) findViewById(R.id.tv_theme);
		tvspeaker = (TextView) findViewById(R.id.tv_speaker);
		tvdate = (TextView) findViewById(R.id.tv_date);
		tvplace = (TextView) findViewById(R.id.tv_place);
		tvprice = (TextView) findViewById(R.id.tv_price);
		mEditNUm = (EditText) findViewById(R.id.edit_num);
		// Set before the quantity watcher is attached, so this first value does not trigger the
		// points cap.
		mEditNUm.setText(num + "");
		tvtotal = (TextView) findViewById(R.id.tv_total);
		mImgreduce = (ImageView) findViewById(R.id.img_redece);
		mImgreduce.setOnClickListener(this);
		mEditIntegral = (EditText) findViewById(R.id.edit_integral);
		mCheck = (CheckBox) findViewById(R.id.check);
		// Points deduction is on by default, so the first total already subtracts the points.
		mCheck.setChecked(true);
		mCheck.setOnClickListener(this);
		findViewById(R.id.img_add).setOnClickListener(this);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);

		mEditIntegral.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Empty or non-numeric text is ignored; clearing the field below re-enters here
				// with length 0 and stops.
				if (s.length() > 0 && isNumber(s.toString())) {

					// Rejects amounts above the balance, then amounts above quantity times price;
					// only a value within both limits refreshes the total.
					if (Double.valueOf(s.toString()) > fhIntegral) {
						ToastUtils.showCustomToast(PaymentActivity.this, "抵扣金额不足，请重新输入");
						mEditIntegral.setText("");
					} else if (Double.valueOf(s.toString()) > (num * price)) {
						ToastUtils
								.showCustomToast(PaymentActivity.this, "抵扣金额大于商品价格");
						mEditIntegral.setText("");
					} else {
						if (mCheck.isChecked()) {
							gettotal();
						}
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditNUm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A leading '0' or empty text is skipped, so num keeps its previous value while
				// the field is being edited.
				if (s.length() > 0 && s.charAt(0) != '0') {
					num = Integer.valueOf(s.toString());
					// Caps the points field at the lower of balance and order value; e.g. balance
					// 30, price 50, num 2 gives "30.0", which the points watcher then accepts and
					// uses to refresh the total.
					if (fhIntegral > (num * price)) {
						mEditIntegral.setText(num * price + "");
					} else {
						mEditIntegral.setText(fhIntegral + "");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setdata() {
		themetilte.setText(meetingdata.getTitle());
		tvspeaker.setText("主讲人：" + meetingdata.getSpeaker());
		tvdate.setText("时间：" + meetingdata.getDates());
		tvplace.setText("地点：" + meetingdata.getAddress());
		// A free meeting keeps price at 0, so the total and any points cap are 0.
		if (meetingdata.getIsFree() == 1) {// 免费
			tvprice.setText("免费");
			price = 0;
			mBtnPay.setText("　　立即参加　　");
		} else {
			tvprice.setText("¥" + meetingdata.getHyprice());
			price = meetingdata.getHyprice();
			mBtnPay.setText("　　去付款　　");
		}
		UILUtils.displayImage(this, "http://api.meeting.example/upload/meetinghead/"
				+ meetingdata.getHeadPic(), themeicon, false);
	}

	/**
	 * A value counts as a number when Double.valueOf parses it without throwing.
	 */
	private boolean isNumber(String text) {
		try {
			Double.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Builds the total from quantity, price and the points field when deduction is ticked; e.g.
	 * num 2, price 50, points "30.0" shows a total of 70.0.
	 */
	private void gettotal() {
		double deduction = 0;
		if (mCheck.isChecked()&&isNumber(mEditIntegral.getText().toString())) {
			deduction = Double.valueOf(mEditIntegral.getText().toString());
		}
		tvtotal.setText("共计" + num + "商品，合计：¥" + (num * price - deduction));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_add:
			// Clearing focus first stops the quantity field holding focus while its text is
			// rewritten here.
			mEditNUm.clearFocus();
			mImgreduce.setImageResource(R.drawable.selector_reduce_btn);
			mImgreduce.setClickable(true);
			num++;
			mEditNUm.setText("" + num);
			// This total still uses the old points value; setting the points field below
			// re-triggers its watcher, which refreshes the total when deduction is ticked.
			gettotal();
			if (fhIntegral > (num * price)) {
				mEditIntegral.setText(num * price + "");
			} else {
				mEditIntegral.setText(fhIntegral + "");
			}

			break;
		case R.id.img_redece:
			mEditNUm.clearFocus();
			num--;
			// Clamps at 1 and disables the minus button with its inactive image; the plus button
			// re-enables it.
			if (num <= 1) {
				num = 1;
				mImgreduce.setImageResource(R.drawable.btn_clickreduce);
				mImgreduce.setClickable(false);
			}
			mEditNUm.setText("" + num);
			gettotal();
			if (fhIntegral > (num * price)) {
				mEditIntegral.setText(num * price + "");
			} else {
				mEditIntegral.setText(fhIntegral + "");
			}
			break;
		case R.id.btn_pay:
			buymet();
			break;
		case R.id.check:
			if (mCheck.isChecked()) {
				gettotal();
			} else {
				// With deduction off, the total is the full quantity times price.
				tvtotal.setText("共计" + num + "商品，合计：¥" + num * price);
			}
			break;

		default:
			break;
		}

	}

	private void buymet() {
		dyprice = mEditIntegral.getText().toString();
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("meetId", String.valueOf(meetingdata.getId()));
		map.put("total", String.valueOf(num));
		// Points are sent only when deduction is ticked, and an empty points field then blocks the
		// order.
		if (mCheck.isChecked()) {
			if (TextUtils.isEmpty(dyprice)) {
				ToastUtils.showCustomToast(PaymentActivity.this, "请输入抵扣金额");
				return;
			} else {
				map.put("dyprice", dyprice);
			}

		}
		HTTPUtils.postLoginVolley(PaymentActivity.this, "https://api.meeting.example/web/addMeetBuy", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						// On success the payment page is opened with the server's payurl and tag
						// 1, and this screen closes.
						if (stateMsg.getState()) {
							Intent intent = new Intent(PaymentActivity.this,
									YeePayActivity.class);
							intent.putExtra("payurl", stateMsg.getPayurl());
							intent.putExtra("tag", 1);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.showCustomToast(PaymentActivity.this,
									stateMsg.getMsg());
						}
					}
				});
	}

	private void getTotalIntegarl() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(PaymentActivity.this, "https://api.meeting.example/web/queryUsrFhjf",
				map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("state")) {
								fhIntegral = jsonObject.getDouble("fhjf");
								// The initial cap compares the balance with one unit's price,
								// matching the starting quantity of 1.
								if (fhIntegral > meetingdata.getHyprice()) {
									mEditIntegral.setText(meetingdata.getHyprice()
											+ "");
								} else {
									mEditIntegral.setText(fhIntegral + "");
								}
								gettotal();
							} else {
								ToastUtils.showCustomToast(PaymentActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
