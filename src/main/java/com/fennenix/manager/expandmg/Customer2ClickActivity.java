/*
 * Shows a customer's summary and their next planned visit. onCreate takes id, name, phone, head
 * picture and isline from the intent and fills the header straight from them. getplan then posts
 * usrBid with tp 1 and switches between the plan panel and the mTv2 placeholder. Clicks open
 * CardActivity for a result, the plan history in MorePlanRecordActivity, or AddNewPlanActivity
 * prefilled with a default date. When the card screen returns RESULT_OK, this screen closes too.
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

public class Customer2ClickActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	private TextView mTitleUser;
	private ImageView mUserIcon;
	private TextView mTvUserName;
	private TextView mTvPhone;
	private TextView mTvTime;
	private TextView mTvDesc;
	private TextView mTvAdress;
	private TextView mTv2;
	private int userid;
	private String username;
	private String userphone;
	private String userpic;
	private View mVisitLayout;
	private String date;
	private TextView mFllowTime;
	private View layouttime;
	private boolean isline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer2_click);
		Intent intent = getIntent();
		userid = intent.getIntExtra("id", 0);
		username = intent.getStringExtra("name");
		userphone = intent.getStringExtra("phone");
		// Read under the key "heacpic"; a caller that uses another key leaves userpic null.
		userpic = intent.getStringExtra("heacpic");
		isline = intent.getBooleanExtra("isline", false);
		initUI();
		getplan();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleUser = (TextView) findViewById(R.id.tv_titleuser);
		findViewById(R.id.layout_card).setOnClickListener(this);
		mUserIcon = (ImageView) findViewById(R.id.img_usericon);
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTitleUser.setText(username);
		mTvUserName.setText(username);
		mTvPhone.setText(userphone);
		UILUtils.displayHead("http://api.example/upload/user/"+ userpic, mUserIcon);

		mVisitLayout = findViewById(R.id.layout_visit);
		findViewById(R.id.tv_more2).setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);

		mTv2 = (TextView) findViewById(R.id.tv_2);
		layouttime = findViewById(R.id.layout_time);
		layouttime.setOnClickListener(this);
		mFllowTime = (TextView) findViewById(R.id.follow_time);
		// Default follow-up date for AddNewPlanActivity. It passes today's day of month plus one
		// and Calendar's zero-based month, and MyUtils.getDate does the formatting.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());
		date = MyUtils.getDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		mFllowTime.setText(date);

		// With isline set, the add-plan row is hidden, so AddNewPlanActivity cannot be opened from
		// this screen.
		if (isline) {
			layouttime.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click; the back and default branches never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_card:
			intent.setClass(Customer2ClickActivity.this, CardActivity.class);
			intent.putExtra("id", userid);
			// tp 2 makes CardActivity show the remark section. isline is forwarded so that the
			// customer section also shows when it is set.
			intent.putExtra("tp", 2);
			intent.putExtra("isline", isline);
			// Started for a result so that onActivityResult receives the RESULT_OK that
			// CardActivity sets after a successful update.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_more2:
			intent.setClass(Customer2ClickActivity.this, MorePlanRecordActivity.class);
			intent.putExtra("id", userid);
			intent.putExtra("tp", 2);
			startActivity(intent);
			break;
		case R.id.layout_time:
			intent.setClass(Customer2ClickActivity.this, AddNewPlanActivity.class);
			intent.putExtra("date", date);
			intent.putExtra("name", username);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void getplan() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", String.valueOf(userid));
		map.put("tp", "1");
		HTTPUtils.postLoginVolley(Customer2ClickActivity.this,
				"https://api.example/web/" + "topOnePlan", map,
				new VolleyListener() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getBoolean("state")) {
								mTv2.setVisibility(View.GONE);
								mVisitLayout.setVisibility(View.VISIBLE);
								// The date and the time are joined by two full-width spaces.
								mTvTime.setText(jsonObject.getString("pdate")
										+ "　　"
										+ jsonObject.getString("ptime"));
								mTvDesc.setText(jsonObject.getString("remo"));
								mTvAdress.setText(jsonObject
										.getString("address"));
							} else {
								mTv2.setVisibility(View.VISIBLE);
								mVisitLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mTv2.setVisibility(View.VISIBLE);
							mVisitLayout.setVisibility(View.GONE);
						}
					}

					// On a network failure the panels keep the visibility the layout gave them.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Card screen reports a change with RESULT_OK; close this one too
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

}
