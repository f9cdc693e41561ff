/*
 * Runs a points top-up screen. It fetches a money-per-point ratio from the server and recomputes
 * the displayed price whenever the user edits the point count. On the top-up button it posts the
 * point count and opens IntegralYeePayActivity with the returned pay URL. The ratio field stays
 * null until getratio succeeds, and the text watcher only computes a price once it is set. The
 * integral field always holds the current field text, and topUp reads it.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分充值界面
 *
 */
public class IntegralDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private EditText mEditIntegral;
	private TextView mTvMoney;
	private TextView mTvRatio;
	/**
	 * Money per point from the server response. It is null until getratio succeeds, so edits made
	 * before then leave the price blank.
	 */
	private Double ratio;
	/**
	 * Starts as "100" to match the text put in the field at setup. That text is set before the
	 * watcher is attached, so the watcher never sees it.
	 */
	private String integral = "100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		initUI();
		getratio();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mEditIntegral = (EditText) findViewById(R.id.edit_integral);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvRatio = (TextView) findViewById(R.id.tv_ratio);
		findViewById(R.id.btn_top_up).setOnClickListener(this);

		mEditIntegral.setText("100");
		mEditIntegral.setSelection(mEditIntegral.getText().length());
		mEditIntegral.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A leading '0' clears the field. That re-enters this method with an empty value,
				// which resets integral and the price, so a count can never start with zero.
				if (s.length() > 0) {
					if (s.charAt(0) == '0') {
						mEditIntegral.setText("");
					} else {
						integral = s.toString();
						if (ratio != null) {
							// The price is the count times the ratio, e.g. 300 points at ratio 0.5
							// shows 150.
							Long topintegral = Long.valueOf(integral);
							mTvMoney.setText("" + formatNum(topintegral * ratio));
						}

					}

				} else {
					integral = "";
					mTvMoney.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public String formatNum(Double num){
		DecimalFormat df = new DecimalFormat("#.##");
		DecimalFormat df2 = new DecimalFormat("#");
		// Whole results drop the decimals and others keep up to two, e.g. 150.0 becomes "150" and
		// 0.75 stays "0.75".
		if((num % 1) == 0){
			return df2.format(num);
		}else{
			return df.format(num);
		}
	}

	private void getratio() {
		HashMap<String, String> map = MyUtils.getMap();
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryMoney", map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean state = jsonObject.getBoolean("state");
					if (state) {
						ratio = jsonObject.getDouble("money");
						mTvRatio.setText(MyUtils.doubleTrans(ratio) + "元");
						// Shows the price for 100 points, the count the field starts with.
						mTvMoney.setText(""+ MyUtils.doubleTrans(ratio * 100));
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.showCustomToast(IntegralDetailActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onErrorResponse(VolleyError error) {

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_top_up:
			topUp();
			break;
		}
	}

	private void topUp() {
		// integral is empty only after the field was cleared, including by the leading-zero rule.
		if (TextUtils.isEmpty(integral)) {
			ToastUtils.showCustomToast(this, "请输入充值积分");
		} else {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			map.put("integral", integral);
			HTTPUtils.postLoginVolley(this, "https://shop.example/web/integralTopUp", map, new VolleyListener() {

				@Override
				public void onResponse(String response) {

					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
					// On success the returned payurl goes to IntegralYeePayActivity; otherwise the
					// server message is shown.
					if (stateMsg.getState()) {
						Intent intent = new Intent(IntegralDetailActivity.this, IntegralYeePayActivity.class);
						intent.putExtra("payurl", stateMsg.getPayurl());
						startActivity(intent);
					} else {
						ToastUtils.showCustomToast(IntegralDetailActivity.this, stateMsg.getMsg());
					}

				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});

		}

	}

}
