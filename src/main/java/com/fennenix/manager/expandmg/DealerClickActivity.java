/*
 * Shows a summary page for one dealer whose id, name, phone and head picture arrive as Intent
 * extras. onCreate reads them, initUI binds views and click handlers, then five POST requests each
 * fetch the newest record of one kind: goods order, plan with tp 1, plan with tp 2, meeting and
 * study material. Each response sets visibility on a pair of views: a true JSON "state" fills and
 * shows the section layout and hides its placeholder text (mTv1 to mTv5), and a false one does the
 * reverse. The tp 2 plan response stores heplanid, which hfplan sends with a typed reply before
 * calling getplan2 again to refresh that section. Instances register with MyUtils on creation, and
 * the count MyUtils.dealerListSize() reports decides which extra controls appear.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerClickActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private TextView mTitleUser, mTvUserName, mTvPhone, mTvInserting, mTvNum,
			mTvGoodsName, mTvTotal, mTvType, mTvPrice, mTvTime, mTvDesc,
			mTvAdress, mTvMsg, mHeDetail, mHePlace, mHeTime, mMetTime,
			mMetPlace, mThemeTitle, mTvStudyName, mTvStudyTime, mTvStudySource;
	private View mReplyLayout, mBuyLayout, mVisitLayout, mHeVisitLayout,
			mMetLayout, mStudyLayout;
	private EditText mEditSend;
	private ImageView mUserIcon, mGoodsIcon, mMetIcon, mStudyIcon;
	private int userid, heplanid;
	private String username, userphone, userpic;
	/**
	 * Placeholder texts, one per section in the order goods, tp 1 plan, tp 2 plan, meeting, study.
	 */
	private TextView mTv1, mTv2, mTv3, mTv4, mTv5;

	/**
	 * Close button; initUI shows it only when MyUtils reports more than two registered dealers.
	 */
	private ImageView expandback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_click);
		// Registers this instance with MyUtils before initUI reads dealerListSize, so the count
		// already includes this page; onDestroy and the back button call removeDealer.
		MyUtils.addDealer(this);
		Intent intent = getIntent();
		// A missing "id" extra yields 0, and that 0 is then sent as the user id in every request.
		userid = intent.getIntExtra("id", 0);
		username = intent.getStringExtra("name");
		userphone = intent.getStringExtra("phone");
		userpic = intent.getStringExtra("heacpic");
		// initUI must run before the requests, because their callbacks write into the view fields
		// it assigns; each callback touches only its own section.
		initUI();
		getgoods();
		getplan();
		getplan2();
		getmet();
		getstudy();
	}

	private void initUI() {
		ScrollView scrollview = (ScrollView) findViewById(R.id.scrollView1);

		// Starts the page scrolled to the top.
		scrollview.smoothScrollTo(0, 0);

		findViewById(R.id.img_back).setOnClickListener(this);

		expandback = (ImageView) findViewById(R.id.img_expand_back);
		expandback.setOnClickListener(this);

		mTitleUser = (TextView) findViewById(R.id.tv_titleuser);
		mTitleUser.setText(username);
		findViewById(R.id.layout_card).setOnClickListener(this);
		mTvInserting = (TextView) findViewById(R.id.tv_inserting);
		mTvInserting.setOnClickListener(this);
		mTvInserting.setText("查看" + username + "的伙伴们>");
		mUserIcon = (ImageView) findViewById(R.id.img_usericon);
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTitleUser.setText(username);
		mTvUserName.setText(username);
		mTvPhone.setText(userphone);
		// The head image address is a fixed upload base with the userpic extra appended.
		UILUtils.displayHead("http://app.example/upload/user/" + userpic, mUserIcon);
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
		mHeVisitLayout = findViewById(R.id.layout_hervisit);
		findViewById(R.id.tv_more3).setOnClickListener(this);
		mHeTime = (TextView) findViewById(R.id.tv_hetime);
		mHePlace = (TextView) findViewById(R.id.tv_heplace);
		mHeDetail = (TextView) findViewById(R.id.tv_hedetail);
		mTvMsg = (TextView) findViewById(R.id.tv_msg);
		mReplyLayout = findViewById(R.id.layout_reply);
		mEditSend = (EditText) findViewById(R.id.edit_send);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.tv_more4).setOnClickListener(this);
		mMetLayout = findViewById(R.id.layout_met);
		mMetIcon = (ImageView) findViewById(R.id.img_meticon);
		mThemeTitle = (TextView) findViewById(R.id.tv_themetitle);
		mMetTime = (TextView) findViewById(R.id.tv_mettime);
		mMetPlace = (TextView) findViewById(R.id.tv_metplace);
		mStudyLayout = findViewById(R.id.layout_study);
		findViewById(R.id.tv_more5).setOnClickListener(this);
		mStudyIcon = (ImageView) findViewById(R.id.img_studyicon);
		mTvStudyName = (TextView) findViewById(R.id.tv_studyname);
		mTvStudySource = (TextView) findViewById(R.id.tv_studysource);
		mTvStudyTime = (TextView) findViewById(R.id.tv_studytime);
		mTv1 = (TextView) findViewById(R.id.tv_1);
		mTv2 = (TextView) findViewById(R.id.tv_2);
		mTv3 = (TextView) findViewById(R.id.tv_3);
		mTv4 = (TextView) findViewById(R.id.tv_4);
		mTv5 = (TextView) findViewById(R.id.tv_5);
		// 展开多层时隐藏回复区，显示关闭按钮
		if (MyUtils.dealerListSize() > 2) {
			mTvMsg.setVisibility(View.GONE);
			mReplyLayout.setVisibility(View.GONE);
			expandback.setVisibility(View.VISIBLE);
			if (MyUtils.dealerListSize() == 5) {
				mTvInserting.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyUtils.removeDealer(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and used only by the branches that start another activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			MyUtils.removeDealer(this);
			finish();
			break;
		case R.id.img_expand_back://展开后多个,关闭
			MyUtils.dealerExit();
			break;
		case R.id.tv_inserting:
			intent.setClass(this, InsertingCircleActivity.class);
			intent.putExtra("name", username);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		case R.id.layout_card:
			intent.setClass(this, DealerCardActivity.class);
			intent.putExtra("id", userid);
			// The "isline" extra is added only when more than one dealer is registered; otherwise
			// it is absent.
			if (MyUtils.dealerListSize() > 1) {
				intent.putExtra("isline", true);
			}
			startActivity(intent);
			break;
		case R.id.tv_more1:
			intent.setClass(this, MoreBuyActivity.class);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		case R.id.tv_more2:
			intent.setClass(this, MorePlanRecordActivity.class);
			intent.putExtra("id", userid);
			// This link opens the plan list with tp 2, while the tv_more3 link below passes tp 1.
			intent.putExtra("tp", 2);
			startActivity(intent);
			break;
		case R.id.tv_more3:
			intent.setClass(this, MorePlanRecordActivity.class);
			intent.putExtra("id", userid);
			intent.putExtra("tp", 1);
			startActivity(intent);
			break;
		case R.id.btn_send:
			// Sends the typed reply for the tp 2 plan held in heplanid.
			hfplan();
			break;
		case R.id.tv_more4:
			intent.setClass(this, MoreMetActivity.class);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		case R.id.tv_more5:
			intent.setClass(this, MoreStudyActivity.class);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 获取商品订单
	private void getgoods() {
		// The request map is taken from MyUtils.getMap, then the stored token and the user id
		// under "usrId" are added; the plan and study requests name the id "usrBid" instead.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));
		HTTPUtils.postLoginVolley(this,
				"https://app.example/web/queryWareorderByUidOne", map, new VolleyListener() {

			// On a network error the section keeps the visibility set by the layout file.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// If "state" or any later key is missing, a JSONException jumps to the catch,
					// which only logs it, so a section can be left shown with some fields filled
					// and others not.
					if (jsonObject.getBoolean("state")) {
						mTv1.setVisibility(View.GONE);
						mBuyLayout.setVisibility(View.VISIBLE);
						mTvGoodsName.setText(jsonObject.getString("wareNm"));
						mTvType.setText("型号:" + jsonObject.getString("wareModelNm"));
						// The double is appended as Java prints it, so 12 becomes "¥12.0" and 12.5
						// becomes "¥12.5".
						mTvPrice.setText("¥" + jsonObject.getDouble("zhprice"));
						mTvNum.setText("数量：" + jsonObject.getInt("spnum"));
						mTvTotal.setText("¥" + jsonObject.getDouble("tolprice"));
						// The goods picture address is an upload base plus the "warePic" value.
						UILUtils.displayImage(
								DealerClickActivity.this,
								"http://app.example/upload/ware/"
										+ jsonObject.getString("warePic"),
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

	// 拜访计划
	private void getplan() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", String.valueOf(userid));
		// tp 1 picks the plan kind; getplan2 calls the same endpoint with tp 2.
		map.put("tp", "1");
		HTTPUtils.postLoginVolley(this, "https://app.example/web/topOnePlan", map,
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
								// Date and time are joined by two full-width spaces.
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
						}
					}
				});
	}

	// 他的拜访计划
	private void getplan2() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", String.valueOf(userid));
		map.put("tp", "2");
		HTTPUtils.postLoginVolley(this, "https://app.example/web/topOnePlan", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getBoolean("state")) {
								mTv3.setVisibility(View.GONE);
								mHeVisitLayout.setVisibility(View.VISIBLE);
								// Saved for hfplan; until a response with state true arrives,
								// heplanid stays 0.
								heplanid = jsonObject.getInt("id");
								mHeTime.setText(jsonObject.getString("pdate")
										+ "　　"
										+ jsonObject.getString("ptime"));
								mHeDetail.setText(jsonObject.getString("remo"));
								mHePlace.setText(jsonObject
										.getString("address"));
								// An empty "hfcontent" means no reply exists yet, so the reply
								// form is shown; otherwise the reply is shown as text and the form
								// is hidden, which allows one reply per plan.
								if (TextUtils.isEmpty(jsonObject
										.getString("hfcontent"))) {
									mTvMsg.setVisibility(View.GONE);
									mReplyLayout.setVisibility(View.VISIBLE);
								} else {
									mTvMsg.setText("回复："
											+ jsonObject
													.getString("hfcontent"));
									mTvMsg.setVisibility(View.VISIBLE);
									mReplyLayout.setVisibility(View.GONE);
								}
							} else {
								mTv3.setVisibility(View.VISIBLE);
								mHeVisitLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 会议活动
	private void getmet() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", String.valueOf(userid));
		// The meeting request sends the id under "usrId", like getgoods.
		HTTPUtils.postLoginVolley(this, "https://app.example/web/queryTopOneMeet",
				map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getBoolean("state")) {
								mTv4.setVisibility(View.GONE);
								mMetLayout.setVisibility(View.VISIBLE);
								mThemeTitle.setText("【主题】"
										+ jsonObject.getString("title"));
								mMetPlace.setText("地点："
										+ jsonObject.getString("address"));
								mMetTime.setText("时间："
										+ jsonObject.getString("times"));
								// Meeting, goods and study pictures each use their own upload
								// folder plus the file name from the response.
								UILUtils.displayImage(
										DealerClickActivity.this,
										"http://app.example/upload/meetinghead/"
												+ jsonObject.getString("mPic"),
										mMetIcon, false);
							} else {
								mTv4.setVisibility(View.VISIBLE);
								mMetLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 学习资料
	private void getstudy() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", String.valueOf(userid));
		// The study request sends the id under "usrBid", like the plan requests.
		HTTPUtils.postLoginVolley(this, "https://app.example/web/queryTopOneStudy",
				map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getBoolean("state")) {
								mTv5.setVisibility(View.GONE);
								mStudyLayout.setVisibility(View.VISIBLE);
								mTvStudyName.setText(jsonObject
										.getString("title"));
								mTvStudySource.setText(jsonObject
										.getString("typeNm"));
								mTvStudyTime.setText(jsonObject
										.getString("spTime"));
								UILUtils.displayImage(
										DealerClickActivity.this,
										"http://app.example/upload/study/"
												+ jsonObject.getString("headPic"),
										mStudyIcon, false);
							} else {
								mTv5.setVisibility(View.VISIBLE);
								mStudyLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 回复拜访计划
	private void hfplan() {
		// Trimming first means input made only of spaces counts as empty, shows the toast and
		// sends nothing.
		String content = mEditSend.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showCustomToast(this, "回复内容不可为空");
		} else {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			// heplanid ties the reply to the plan last loaded by getplan2.
			map.put("id", String.valueOf(heplanid));
			map.put("hfcontent", content);
			HTTPUtils.postLoginVolley(this, "https://app.example/web/hfPlan", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Only this request reports network failure to the user; the five
							// loading requests ignore it.
							ToastUtils.showCustomToast(DealerClickActivity.this,
									"回复失败，请检查网络后重试");
						}

						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								// The server's "msg" is shown on success and on failure, but only
								// success reloads the tp 2 plan, whose now non-empty "hfcontent"
								// swaps the form for the reply text.
								if (jsonObject.getBoolean("state")) {
									ToastUtils.showCustomToast(
											DealerClickActivity.this,
											jsonObject.getString("msg"));
									getplan2();
								} else {
									ToastUtils.showCustomToast(
											DealerClickActivity.this,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
