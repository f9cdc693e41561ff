/*
 * Shows one customer's profile screen: a header built from the launching intent's extras, that
 * customer's latest purchase and latest visit plan. onCreate binds the views and then starts two
 * independent POST requests. Each reply toggles its own placeholder text against its detail layout
 * depending on the JSON "state" flag. Clicks open the card, visit-record, new-plan,
 * offline-partner and purchase-list screens, each given the same user id. The activity passes
 * itself to MyUtils.addCustomer on creation and to MyUtils.removeCustomer on back and in
 * onDestroy.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息点击页面
 * 
 */
public class CustomerClickActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private ImageView mUserIcon;
	private TextView mTvUserName;
	private TextView mTvPhone;
	/**
	 * Label text is built in initUI from username; tapping it opens CustomerLineActivity for this
	 * user.
	 */
	private TextView mTvInserting;// 查看该用户的线下客户
	private ImageView mGoodsIcon;
	private TextView mTvGoodsName;
	private TextView mTvType;
	private TextView mTvPrice;
	private TextView mTvNum;
	private TextView mTvTotal;
	private TextView mTv1;// 该人员还没采购过商品
	private TextView mTv2;// 该人员还没有客户拜访计划
	private TextView mTitleUser;
	private TextView mTvTime;
	private TextView mTvDesc;
	private TextView mTvAdress;
	private View mVisitLayout;
	private TextView mFllowTime;
	private View layouttime;
	private String username;
	private int userid;
	private String userphone;
	private String userpic;
	private View mBuyLayout; // 购买的商品
	/**
	 * Follow-up date string computed once in initUI, shown in mFllowTime and forwarded by the
	 * new-plan click.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_click);
		MyUtils.addCustomer(this);
		Intent intent = getIntent();
		// A missing "id" extra leaves userid at 0, and that 0 is then sent to the server by both
		// requests.
		userid = intent.getIntExtra("id", 0);
		username = intent.getStringExtra("name");
		userphone = intent.getStringExtra("phone");
		// The "heacpic" key must match what senders use, such as the tv_inserting case below and
		// CustomerLineActivity's row click.
		userpic = intent.getStringExtra("heacpic");
		// initUI must run before the two requests, because their callbacks write into the views it
		// binds and those fields would otherwise still be null.
		initUI();
		getgoods();
		getplan();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleUser = (TextView) findViewById(R.id.tv_titleuser);
		findViewById(R.id.layout_card).setOnClickListener(this);
		mTvInserting = (TextView) findViewById(R.id.tv_inserting);
		mTvInserting.setOnClickListener(this);
		// String concatenation turns a null name into the literal text "null" here and in the
		// avatar URL below.
		mTvInserting.setText("查看" + username + "的伙伴们>");
		mUserIcon = (ImageView) findViewById(R.id.img_usericon);
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTitleUser.setText(username);
		mTvUserName.setText(username);
		mTvPhone.setText(userphone);
		UILUtils.displayHead(
				"http://shop.example/upload/user/" + userpic,
				mUserIcon);
		findViewById(R.id.tv_more1).setOnClickListener(this);
		mBuyLayout = findViewById(R.id.layout_buy);
		mTvGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		mGoodsIcon = (ImageView) findViewById(R.id.img_goodsicon);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvNum = (TextView) findViewById(R.id.tv_num);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mVisitLayout = findViewById(R.id.layout_visit);
		findViewById(R.id.tv_more2).setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		mTv1 = (TextView) findViewById(R.id.tv_1);
		mTv2 = (TextView) findViewById(R.id.tv_2);
		layouttime = findViewById(R.id.layout_time);
		layouttime.setOnClickListener(this);
		mFllowTime = (TextView) findViewById(R.id.follow_time);
		// Calendar.MONTH is zero-based and the day is today's plus one, so 15 March passes (year,
		// 2, 16); how that becomes a string is left to MyUtils.getDate.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());
		date = MyUtils.getDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				(calendar.get(Calendar.DAY_OF_MONTH) + 1));
		mFllowTime.setText(date);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click, even for back, and only the matching case fills
		// it in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			// removeCustomer is also called in onDestroy, so the back path reaches it twice.
			MyUtils.removeCustomer(CustomerClickActivity.this);
			finish();
			break;
		case R.id.layout_card:// 客户信息卡片
			intent.setClass(CustomerClickActivity.this, CardActivity.class);
			intent.putExtra("id", userid);
			// The card and visit-record screens are told apart by "tp" 1 and 2.
			intent.putExtra("tp", 1);
			startActivity(intent);
			break;
		case R.id.tv_more2:// 客户拜访记录
			intent.setClass(CustomerClickActivity.this,
					MorePlanRecordActivity.class);
			intent.putExtra("id", userid);
			intent.putExtra("tp", 2);
			startActivity(intent);
			break;
		case R.id.layout_time:// 新建计划
			intent.setClass(CustomerClickActivity.this,
					AddNewPlanActivity.class);
			// This forwards the date fixed in initUI, not one recomputed at click time.
			intent.putExtra("date", date);
			intent.putExtra("name", username);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		case R.id.tv_inserting:// 线下客户
			intent.setClass(CustomerClickActivity.this,
					CustomerLineActivity.class);
			intent.putExtra("name", username);
			intent.putExtra("id", userid);
			// The same four extras under the same keys that CustomerLineActivity reads in its
			// onCreate.
			intent.putExtra("phone", userphone);
			intent.putExtra("heacpic", userpic);
			startActivity(intent);
			break;
		case R.id.tv_more1:// 购买页面
			intent.setClass(CustomerClickActivity.this, MoreBuyActivity.class);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyUtils.removeCustomer(CustomerClickActivity.this);
	}

	/**
	 * 获取购买的商品
	 */
	private void getgoods() {
		HashMap<String, String> map = MyUtils.getMap();
		// Purchase lookup keys the user as "usrId", while getplan sends "usrBid".
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));
		HTTPUtils.postLoginVolley(CustomerClickActivity.this,
				"https://shop.example/web/queryWareorderByUidOne", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// A reply of true is read as one flat record with the item fields at
							// the top level; a missing field throws JSONException, which is only
							// printed, leaving any views already set as they are.
							if (jsonObject.getBoolean("state")) {
								mTv1.setVisibility(View.GONE);
								mBuyLayout.setVisibility(View.VISIBLE);
								mTvGoodsName.setText(jsonObject
										.getString("wareNm"));
								mTvType.setText("型号:"
										+ jsonObject.getString("wareModelNm"));
								mTvPrice.setText("¥"
										+ jsonObject.getDouble("zhprice"));
								mTvNum.setText("数量："
										+ jsonObject.getInt("spnum"));
								mTvTotal.setText("¥"
										+ jsonObject.getDouble("tolprice"));
								UILUtils.displayImage(
										CustomerClickActivity.this,
										"http://shop.example/upload/ware/"
												+ jsonObject
														.getString("warePic"),
										mGoodsIcon, false);
							} else {
								mTv1.setVisibility(View.VISIBLE);
								mBuyLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取拜访记录
	 */
	private void getplan() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		// The plan request sends the user as "usrBid" with "tp" fixed at "1".
		map.put("usrBid", String.valueOf(userid));
		map.put("tp", "1");
		HTTPUtils.postLoginVolley(CustomerClickActivity.this,
				"https://shop.example/web/topOnePlan", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getBoolean("state")) {
								mTv2.setVisibility(View.GONE);
								mVisitLayout.setVisibility(View.VISIBLE);
								mTvTime.setText(jsonObject.getString("pdate")
										+ "　　" + jsonObject.getString("ptime"));
								mTvDesc
										.setText(jsonObject.getString("remo"));
								mTvAdress
										.setText(jsonObject.getString("address"));
							} else {
								// A false state shows the "no visit plan" placeholder and hides
								// the detail block.
								mTv2.setVisibility(View.VISIBLE);
								mVisitLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
