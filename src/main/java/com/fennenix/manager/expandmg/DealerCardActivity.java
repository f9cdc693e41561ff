/*
 * Shows a profile card for the user whose id arrives in the "id" extra, loaded by one POST in
 * onCreate and parsed by Gson into CardInfo. When the "isline" extra is true, the customer block
 * is made visible and is filled from getUserPnm and getUserPtel. Tapping the phone number opens an
 * AfterDialog with that number, and the dialog answers through clickCall, which starts a call.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

/**
 * 经销商详情卡片
 * 
 * 
 */
public class DealerCardActivity extends BaseNoTitleActivity implements
		View.OnClickListener, AfterDialog.afterCallBack {
	private View mLayoutCustomer;
	private TextView mTvTitleName;
	private ImageView mImgUserHead;
	private TextView mTvName;
	private TextView mTvCustomer;
	private TextView mTvPhone1;
	private TextView mTvPhone;
	private TextView mTvPlace;
	private TextView mTvStoreName;
	private TextView mTvIndustry;
	private int userid;
	/**
	 * Read once in onCreate; it decides both the block's visibility in initUI and whether setdata
	 * fills it.
	 */
	private boolean isline = false; // 是否是线下客户
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_card);
		// A missing "id" extra becomes 0 and is sent as usrId.
		userid = getIntent().getIntExtra("id", 0);
		isline  = getIntent().getBooleanExtra("isline", false);
		// initUI must come before getdata so setdata finds the views already bound.
		initUI();
		getdata();
	}

	/**
	 * 初始化UI
	 */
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
		mTvStoreName = (TextView) findViewById(R.id.tv_storename);
		mTvIndustry = (TextView) findViewById(R.id.tv_industry);
		// 为线下客户时显示客户信息
		if (isline) {
			// Only shown here, never hidden, so the block otherwise keeps its layout-file
			// visibility.
			mLayoutCustomer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充数据
	 */
	private void setdata(CardInfo c) {
		mTvTitleName.setText(c.getUserName());
		mTvName.setText(c.getUserName());
		mTvPhone.setText(c.getUserTel());
		mTvPlace.setText(c.getAddress());
		mTvStoreName.setText(c.getShopNm());
		mTvIndustry.setText(c.getTradeNm());
		UILUtils.displayHead(
				"http://shop.example/upload/user/"
						+ c.getUserHead(), mImgUserHead);
		// 为线下客户时显示客户信息
		if (isline) {
			mTvCustomer.setText(c.getUserPnm());
			mTvPhone1.setText(c.getUserPtel());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_phone:// 电话
			// The number is taken from the view text at click time, so before data arrives the
			// dialog gets whatever the layout shows.
			AfterDialog afterDialog = new AfterDialog(this, this, mTvPhone
					.getText().toString());
			afterDialog.creatDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));
		HTTPUtils.postLoginVolley(DealerCardActivity.this,
				"https://shop.example/web/queryUsrxq", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.showCustomToast(DealerCardActivity.this,
								"获取数据失败");
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						CardInfo mCardInfo = gson.fromJson(arg0, CardInfo.class);
						// A false state shows the server's msg and leaves the card unfilled.
						if (mCardInfo.getState()) {
							setdata(mCardInfo);
						} else {
							ToastUtils.showCustomToast(DealerCardActivity.this,
									mCardInfo.getMsg());
						}
					}
				});
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		// ACTION_CALL dials immediately rather than opening the dialer, which on Android requires
		// the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}
}
