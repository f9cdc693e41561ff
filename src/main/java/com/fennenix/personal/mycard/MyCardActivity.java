/*
 * Shows the user's saved bank card, or an add-card entry if there is none, based on a single
 * server query. getdata stores the parsed response in cardInfo; tp 1 reveals the card views and
 * fills them through setdata, and tp 2 reveals the add entry. The change and add actions both go
 * to PassWordActivity: tp 2 plus the card id for changing, tp 1 plus isout for adding.
 */
package com.fennenix.personal.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.BankCardInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/** 我的银行卡界面 */
public class MyCardActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	/**
	 * getdata reveals one of these depending on the response; their starting visibility comes from
	 * the layout.
	 */
	private View addcard, cardview, cardview2;
	private TextView tvchange, tvcardinfo, tvname, tvnum, tvphone;
	private ImageView imgCard;
	/**
	 * Read from the caller and only passed on to PassWordActivity when adding a card.
	 */
	private boolean isout;

	/**
	 * Set in onResponse; the change action reads its id, so it depends on a finished load.
	 */
	private BankCardInfo cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);

		isout = getIntent().getBooleanExtra("isout", false);

		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		addcard = findViewById(R.id.add_card);
		addcard.setOnClickListener(this);
		cardview = findViewById(R.id.layout_card);
		cardview2 = findViewById(R.id.layout_card2);
		imgCard = (ImageView) findViewById(R.id.img_card);
		tvcardinfo = (TextView) findViewById(R.id.tv_card_info);
		tvname = (TextView) findViewById(R.id.tv_name);
		tvnum = (TextView) findViewById(R.id.tv_num);
		tvphone = (TextView) findViewById(R.id.tv_phone);
		tvchange = (TextView) findViewById(R.id.tv_change);
		tvchange.setOnClickListener(this);
	}

	private void setdata() {
		tvcardinfo.setText(cardInfo.getBankNm());
		tvname.setText(cardInfo.getRelNm());
		tvnum.setText(cardInfo.getBankNo());
		tvphone.setText(cardInfo.getTel());
		// The logo URL is the fixed upload path followed by the file name from the response.
		UILUtils.displayImage(this, "http://www.shop.example/upload/banklogo/"
				+ cardInfo.getBankLogo(), imgCard, false);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_change:
			// 更改银行卡信息
			intent.setClass(this, PassWordActivity.class);
			// Change mode: tp 2, sent together with the id of the current card.
			intent.putExtra("tp", 2);
			intent.putExtra("bankid", cardInfo.getId());
			startActivity(intent);
			break;

		case R.id.add_card:
			// 添加银行卡信息
			intent.setClass(this, PassWordActivity.class);
			// Add mode: tp 1; the isout flag from the caller goes along.
			intent.putExtra("tp", 1);
			intent.putExtra("isout", isout);
			startActivity(intent);
			break;

		}

	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://www.shop.example/web/queryStudyByUId", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						cardInfo = gson.fromJson(response, BankCardInfo.class);

						if (cardInfo.isState()) {
							// tp decides what is shown; any value other than 1 or 2 leaves every
							// view as the layout set it.
							switch (cardInfo.getTp()) {
							case 1:
								// 有银行卡信息
								cardview.setVisibility(View.VISIBLE);
								cardview2.setVisibility(View.VISIBLE);
								tvchange.setVisibility(View.VISIBLE);
								if (cardInfo != null) {
									setdata();
								}
								break;
							case 2:
								// 无银行卡信息
								addcard.setVisibility(View.VISIBLE);
								break;
							}
						} else {
							ToastUtils.showCustomToast(MyCardActivity.this,
									cardInfo.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(MyCardActivity.this,
								"获取银行卡信息失败，请稍后重试");
					}
				});
	}
}
