/*
 * Shows one user's card and lets the viewer apply an update to it. onCreate reads a user id, a tp
 * mode and an isline flag from the launching intent. initUI wires the views and decides which
 * sections show, then getdata fetches the card and setdata fills the views. Tapping the phone
 * number opens AfterDialog, whose callback clickCall dials it. The OK button calls change, which
 * posts the update, then broadcasts and returns RESULT_OK before closing.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CardInfo;
import com.fennenix.popdialog.AfterDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class CardActivity extends BaseNoTitleActivity implements View.OnClickListener,AfterDialog.afterCallBack {

	/**
	 * Mode from the "tp" extra: 1 hides the remark section, 2 shows it and setdata fills it, and
	 * any other value keeps the layout's own visibility.
	 */
	private int tp;
	private int userid;
	private ImageView mImgUserHead;
	private TextView mTvName;
	private TextView mTvCustomer;
	private TextView mTvPhone1;
	private TextView mTvPhone;
	private TextView mTvPlace;
	private Button mBtnOk;
	private View layoutremark;
	private TextView mTvRemark;
	/**
	 * When true, the customer section is shown and setdata fills it from getUserPnm and
	 * getUserPtel; when false, those views are never written.
	 */
	private boolean isline;
	private View mLayoutCustomer;
	private TextView mTvTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		Intent intent = getIntent();
		userid = intent.getIntExtra("id", 0);
		tp = intent.getIntExtra("tp", 0);
		isline = intent.getBooleanExtra("isline", false);

		initUI();
		// Runs after initUI because its response handler writes into the views that initUI looks
		// up.
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mLayoutCustomer = findViewById(R.id.layout_customer);
		mTvTitleName = (TextView) findViewById(R.id.tv_titlename);

		mImgUserHead = (ImageView) findViewById(R.id.img_userhead);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCustomer = (TextView) findViewById(R.id.tv_customer);
		mTvPhone1 = (TextView) findViewById(R.id.tv_phone1);

		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvPhone.setOnClickListener(this);
		mTvPlace = (TextView) findViewById(R.id.tv_place);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		layoutremark = findViewById(R.id.layout_remark);
		mTvRemark = (TextView) findViewById(R.id.tv_remark);
		mBtnOk.setOnClickListener(this);

		switch (tp) {
		case 1:
			layoutremark.setVisibility(View.GONE);
			break;
		case 2:
			layoutremark.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		if (isline) {
			mLayoutCustomer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_ok:
			change();
			break;
		case R.id.tv_phone:
			// Passes whatever number is shown now, so a tap before getdata's response arrives
			// sends the layout's placeholder text.
			AfterDialog dialog = new AfterDialog(this, this, mTvPhone.getText()
					.toString());
			dialog.creatDialog();
			break;
		default:
			break;
		}

	}

	private void setdata(CardInfo cardInfo) {
		mTvTitleName.setText(cardInfo.getUserName());
		mTvName.setText(cardInfo.getUserName());
		mTvPhone.setText(cardInfo.getUserTel());
		mTvPlace.setText(cardInfo.getAddress());
		UILUtils.displayHead("http://api.example/upload/user/"+
				cardInfo.getUserHead(), mImgUserHead);
		// Same tp check as initUI, so the remark is written only when its section was made
		// visible.
		if (tp == 2) {
			mTvRemark.setText(cardInfo.getRemo());
		}
		if (isline) {
			mTvCustomer.setText(cardInfo.getUserPnm());
			mTvPhone1.setText(cardInfo.getUserPtel());
		}
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));
		HTTPUtils.postLoginVolley(CardActivity.this, "https://api.example/web/"
				+ "queryUsrxq", map, new VolleyListener() {
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CardInfo cardInfo = gson.fromJson(arg0, CardInfo.class);
				// A false state shows the server's msg, and the views keep their layout text.
				if (cardInfo.getState()) {
					setdata(cardInfo);
				} else {
					ToastUtils.showCustomToast(CardActivity.this,
							cardInfo.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showCustomToast(CardActivity.this,
						"网络异常，请稍后重试");
			}
		});
	}

	/**
	 * Posts the same token and usrId as getdata to a different endpoint. On success, one intent
	 * with action "sx" is both broadcast and passed to setResult. Listeners for that action and
	 * the caller's onActivityResult therefore both learn of the change before finish.
	 */
	private void change() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));

		HTTPUtils.postLoginVolley(CardActivity.this, "https://api.example/web/"
				+ "updateUsrTpByUid", map, new VolleyListener() {
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CardInfo cardInfo = gson.fromJson(arg0, CardInfo.class);
				if (cardInfo.getState()) {
					ToastUtils.showCustomToast(CardActivity.this,
							cardInfo.getMsg());
					Intent intent = new Intent();
					intent.setAction("sx");
					sendBroadcast(intent);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.showCustomToast(CardActivity.this,
							cardInfo.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showCustomToast(CardActivity.this,
						"网络异常，请稍后重试");
			}
		});
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		// ACTION_CALL places the call without opening the dialer first, and it needs the
		// CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);

	}
}
