/*
 * Collects an SMS verification code and, once the server accepts it, submits bank card details to
 * bind or update a card. The card holder name, card number, bank name, phone, trade password and
 * optional card id arrive as intent extras read in initUI. Tapping the code label starts a resend
 * countdown and asks the server to send a code. Tapping next posts the entered code with the
 * phone, and only a success state leads to getdata, which posts the card and then opens the
 * withdraw screen or the card list depending on isout. onDestroy removes the pending countdown
 * callback.
 */
package com.fennenix.personal.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.integral.WithdrawCashActivity;
import com.utils.JSONUtils;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class MyCardCodeActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	/**
	 * Card details handed over by the previous screen through intent extras and sent as they are
	 * to addBank in getdata.
	 */
	private String name, num, type, phone, pwd;
	/**
	 * Both default to 0 when the extra is absent; bankid is sent as "id" only when tp is 2.
	 */
	private int bankid, tp;
	private EditText mEditCode;
	/**
	 * Set from the "isout" extra; chooses which screen follows a successful bind.
	 */
	private boolean isout;
	/**
	 * Read from the "isfroget" extra; when true, the stored "usrTel" replaces phone in the tip
	 * text and in the send-code request.
	 */
	private boolean isforget;
	private TextView mTvCode;
	/**
	 * Seconds left before a code can be requested again; mCountdown decrements it and resets it to
	 * 60 when it reaches zero.
	 */
	private int time = 60;
	/**
	 * Kept in a field so onDestroy can remove it from the view's message queue.
	 */
	private Runnable mCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card_code);
		isout = getIntent().getBooleanExtra("isout", false);

		initUI();
	}

	@Override
	protected void onDestroy() {
		if (mCountdown != null) {
			// Without this, a pending postDelayed tick would keep updating mTvCode after the
			// activity is gone.
			mTvCode.removeCallbacks(mCountdown);
		}
		super.onDestroy();
	}

	private void initUI() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		num = intent.getStringExtra("num");
		type = intent.getStringExtra("type");
		phone = intent.getStringExtra("phone");

		bankid = intent.getIntExtra("bankid", 0);
		pwd = intent.getStringExtra("pwd");
		tp = intent.getIntExtra("tp", 0);// tp == 2为修改
		isforget = intent.getBooleanExtra("isfroget", false);

		findViewById(R.id.img_back).setOnClickListener(this);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		TextView tvtips = (TextView) findViewById(R.id.tv_tips);
		tvtips.setText("绑定银行卡需要短信确认，验证码已发送至手机:\n" + phone + "，请按提示操作。");
		mTvCode = (TextView) findViewById(R.id.tv_code);
		mTvCode.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		// Replaces the tip set above, using the stored phone rather than the phone extra.
		if (isforget) {
			tvtips.setText("验证码已经发至您"
					+ SPrefUtils.getString("usrTel", "") + "手机的短信了");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;
		case R.id.btn_next:
			forgetcode();
			break;
		case R.id.tv_code:
			getcode();
			break;
		default:
			break;
		}

	}

	private void forgetcode() {
		String code = mEditCode.getText().toString().trim();

		// An empty code after trimming only shows a toast and sends no request.
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showCustomToast(this, "短信验证码不能为空");
		} else {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("code", code);
			map.put("tel", phone);
			HTTPUtils.postLoginVolley(this, "https://api.example/web/forgetpwd2",
					map, new VolleyListener() {
						@Override
						public void onResponse(String result) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(result,
									StateMsg.class);
							// Only a true state moves on to submitting the card; otherwise the
							// server message is shown and the user stays on this screen.
							if (stateMsg.getState()) {
								getdata();
							} else {
								ToastUtils.showCustomToast(
										MyCardCodeActivity.this,
										stateMsg.getMsg());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showCustomToast(MyCardCodeActivity.this,
									"网络异常，请稍后重试");
						}
					});

		}
	}

	private void getdata() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("relNm", name);
		map.put("tel", phone);
		map.put("bankNm", type);
		map.put("bankNo", num);
		// Only edit requests (tp == 2) carry the existing card id.
		if (tp == 2) {

			map.put("id", bankid + "");
		}
		map.put("jyPwd", pwd);
		HTTPUtils.postLoginVolley(this, "https://api.example/web/addBank", map,
				new VolleyListener() {
					@Override
					public void onResponse(String result) {

						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(result,
								StateMsg.class);
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(MyCardCodeActivity.this,
									stateMsg.getMsg());
							if (isout) {
								MyUtils.openActivity(MyCardCodeActivity.this,
										WithdrawCashActivity.class);
							} else {
								MyUtils.openActivity(MyCardCodeActivity.this,
										MyCardActivity.class);
							}
							// Finishing after opening the next screen means back does not return
							// to code entry.
							finish();
						} else {
							ToastUtils.showCustomToast(MyCardCodeActivity.this,
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(MyCardCodeActivity.this,
								"网络异常，请稍后重试");
					}
				});

	}

	private void getcode() {

		// countdown before the code can be requested again
		mCountdown = new Runnable() {
			@Override
			public void run() {
				time--;
				if (time > 0) {
					mTvCode.setClickable(false);
					mTvCode.setText(time + "秒后重发");
					mTvCode.postDelayed(this, 1000);
				} else {
					mTvCode.setClickable(true);
					mTvCode.setText("点击获取");
					time = 60;
				}
			}
		};
		// post runs the first tick right away, so the label is disabled before the request is
		// sent.
		mTvCode.post(mCountdown);

		HashMap<String, String> map = new HashMap<String, String>();
		if (isforget) {
			map.put("emailOrTel", SPrefUtils.getString("usrTel", ""));
		} else {
			map.put("emailOrTel", phone);
		}
		HTTPUtils.postLoginVolley(this, "https://api.example/web/sendCode", map,
				new VolleyListener() {
					@Override
					public void onResponse(String result) {

						StateMsg stateMsg = JSONUtils.parseJSON(result,
								StateMsg.class);
						// Both outcomes just show the server's message.
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(MyCardCodeActivity.this,
									stateMsg.getMsg());
						} else {
							ToastUtils.showCustomToast(MyCardCodeActivity.this,
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}
}
