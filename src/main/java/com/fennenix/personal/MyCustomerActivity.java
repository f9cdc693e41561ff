/*
 * Loads and shows one user's profile. onCreate reads the stored token and user id, builds the
 * views, then posts both to the profile endpoint. A reply whose state is true is kept and passed
 * to setdata, which fills the avatar and the text fields.
 */
package com.fennenix.personal;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.custom.view.CircleImageView;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.PersonalInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class MyCustomerActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	
	/**
	 * Read from preferences under usrPid, falling back to 1 when the key is missing, and sent as
	 * usrId.
	 */
	private int userPid ;
	private CircleImageView mUserHead;
	private TextView mUserName;
	private TextView mTvPhone;
	private TextView mTvEmail;
	private TextView mTvPlace;
	private TextView mTvIdCard;
	
	private TextView mTvStoreName;
	
	private TextView mTvIndustry;
	
	/**
	 * Set only after a successful reply, and stays null if the request fails or the state is
	 * false.
	 */
	private PersonalInfo personalInfo;
	private String token ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		token = SPrefUtils.getToken() ;
		userPid = SPrefUtils.getInt("usrPid", 1) ;
		setContentView(R.layout.activity_my_customer);
		initUI();
		getdata();
	}

	private void initUI()
	{
		findViewById(R.id.img_back).setOnClickListener(this);
		mUserHead = (CircleImageView) findViewById(R.id.img_user_head);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvEmail = (TextView) findViewById(R.id.tv_email);
		mTvPlace = (TextView) findViewById(R.id.tv_place);
		mTvIdCard = (TextView) findViewById(R.id.tv_identity);
		
		mTvStoreName = (TextView) findViewById(R.id.tv_storename);
		
		mTvIndustry = (TextView) findViewById(R.id.tv_industry);
	}
	private void getdata()
	{
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("usrId", String.valueOf(userPid));
		HTTPUtils.postLoginVolley(MyCustomerActivity.this,
				"https://api.example/web/queryUsrxq", map,
				new VolleyListener() {

					// Failures are ignored: no message is shown and the fields keep whatever the
					// layout gives them.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						PersonalInfo personaldata = gson.fromJson(response, PersonalInfo.class);
						// Only a reply with state true reaches the screen; any other reply leaves
						// the views untouched and stores nothing.
						if (personaldata.getState()) {
							personalInfo = personaldata ;
						    setdata(personalInfo);
						}

					}
				});
	}
	private void setdata(PersonalInfo personalInfo)
	{
		// The avatar address is the server's user upload folder followed by the head file name
		// from the reply.
		UILUtils.displayImage(this,
				"https://api.example/upload/user/" + personalInfo.getUserHead(), mUserHead,
				false);
		
		mUserName.setText(personalInfo.getUserName());
		mTvPhone.setText(personalInfo.getUserTel());
		mTvPlace.setText(personalInfo.getAddress());
		mTvIdCard.setText(personalInfo.getIdcard());
		
		mTvStoreName.setText(personalInfo.getShopNm());
		
		mTvIndustry.setText(personalInfo.getTradeNm());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_customer, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}

	}
}
