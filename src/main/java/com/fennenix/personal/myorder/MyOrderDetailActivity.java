/*
 * Shows one order fetched by the id passed in the intent, together with the list's state zt and
 * shop phone dptel. getinfo posts the token and id, keeps the decoded MyOrderDetailInfo and calls
 * setdata to fill the views. The action button appears for state 1 (after-sales dialog) and state
 * 4 (cancel). Cancelling posts state 5 through updateorder and, on success, broadcasts
 * "updateorder" so the order list reloads.
 */
package com.fennenix.personal.myorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.MyOrderDetailInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.math.BigDecimal;
import java.util.HashMap;

public class MyOrderDetailActivity extends BaseNoTitleActivity implements View.OnClickListener,
		AfterDialog.afterCallBack {

	private TextView mTvName, mTvPhone, mTvAdress, mGoodsName, mTvColor, mTvGoodsPrice, mTvIntergral, mTvNum, mTvTotal,
			mTvState, mTvOrderNum, mTvCreatTime, mTvPaytime, mTvSendtime, mTvSureTime;
	private ImageView mGoodsIcon;
	private Button mBtnOk;
	private String token;
	private MyOrderDetailInfo myOrderDetailInfo;
	/**
	 * id and zt come from the intent with default 0; zt is not refreshed from the server, so the
	 * state text and button follow the value the list passed in.
	 */
	private int id, zt;
	private String dptel;
	private TextView mTvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		token = SPrefUtils.getToken();
		Intent intent = getIntent();
		dptel = intent.getStringExtra("dptel");
		id = intent.getIntExtra("id", 0);
		zt = intent.getIntExtra("zt", 0);
		initUI();
		getinfo();
	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_detail).setOnClickListener(this);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		mGoodsIcon = (ImageView) findViewById(R.id.img_goodsicon);
		mGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		mTvColor = (TextView) findViewById(R.id.tv_color);
		mTvGoodsPrice = (TextView) findViewById(R.id.tv_price);
		mTvIntergral = (TextView) findViewById(R.id.tv_integral);
		mTvNum = (TextView) findViewById(R.id.tv_num);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvCreatTime = (TextView) findViewById(R.id.tv_creattime);
		mTvPaytime = (TextView) findViewById(R.id.tv_paytime);
		mTvSendtime = (TextView) findViewById(R.id.tv_sendtime);
		mTvSureTime = (TextView) findViewById(R.id.tv_suertime);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);

	}

	/**
	 * 设置数据
	 */
	private void setdata() {
		mTvName.setText(myOrderDetailInfo.getLinkman());
		mTvPhone.setText(myOrderDetailInfo.getTel());
		mTvAdress.setText(myOrderDetailInfo.getAddress());
		UILUtils.displayImage(this, "http://shop.example/upload/ware/" + myOrderDetailInfo.getWarePic(), mGoodsIcon,
				false);
		mGoodsName.setText(myOrderDetailInfo.getWareNm());
		mTvColor.setText("型号：" + myOrderDetailInfo.getModelNm());
		mTvGoodsPrice.setText("¥" + myOrderDetailInfo.getZhprice());
		mTvIntergral.setText(MyUtils.doubleTrans(myOrderDetailInfo.getModelJf()));
		mTvNum.setText("共计" + myOrderDetailInfo.getSpnum() + "件商品");
		// BigDecimal.valueOf goes through each double's shortest decimal form, so the product
		// avoids binary rounding: 0.1 × 3 gives 0.3 here, where plain double multiplication gives
		// 0.30000000000000004.
		mTvTotal.setText("合计¥" + BigDecimal.valueOf(myOrderDetailInfo.getZhprice())
				.multiply(BigDecimal.valueOf(myOrderDetailInfo.getSpnum())).doubleValue());
		mTvOrderNum.setText("" + myOrderDetailInfo.getOrderNo());
		// Each time line is hidden when its value is null or empty, since TextUtils.isEmpty covers
		// both.
		if (TextUtils.isEmpty(myOrderDetailInfo.getXdtime())) {
			mTvCreatTime.setVisibility (View.GONE);
		} else {
			mTvCreatTime.setText("创建时间:" + myOrderDetailInfo.getXdtime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getFktime())) {
			mTvPaytime .setVisibility (View.GONE);
		} else {
			mTvPaytime .setText("付款时间:" + myOrderDetailInfo.getFktime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getFhtime())) {
			mTvSendtime  .setVisibility (View.GONE);
		} else {
			mTvSendtime.setText("发货时间:" +myOrderDetailInfo.getFhtime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getWctime())) {
			mTvSureTime.setVisibility (View.GONE);
		} else {
			mTvSureTime.setText("成交时间:" + myOrderDetailInfo.getWctime());
		}
		// Only states 1 and 4 set the button visible; other states keep the visibility from the
		// layout. Unknown states, including the default 0, leave the state text unset.
		switch (zt) {
		case 1:
			mTvState.setText("交易完成");
			mBtnOk.setText("申请售后");
			mBtnOk.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTvState.setText("卖家已发货");
			break;
		case 3:
			mTvState.setText("待发货");
			break;
		case 4:
			mTvState.setText("待支付");
			mBtnOk.setText("取消订单");
			mBtnOk.setVisibility(View.VISIBLE);
			break;
		case 5:
			mTvState.setText("已取消");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据详情
	 */
	private void getinfo() {
		String url = "https://shop.example/web/queryWareorderOne";
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		// This request sends the key Id, while updateorder sends id.
		map.put("Id", String.valueOf(id));
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				// The result is stored before the state check, so the product-detail click can use
				// it even when state is false.
				myOrderDetailInfo = gson.fromJson(response, MyOrderDetailInfo.class);
				if (myOrderDetailInfo.getState() == true) {
					// An empty product name means the product is gone: only the name view gets a
					// placeholder, and setdata is skipped so the other views stay unfilled.
					if(TextUtils.isEmpty( myOrderDetailInfo.getWareNm())){
						mGoodsName.setText("该商品不存在"); 
					}else{
						setdata();
					}
				} else {
					ToastUtils.showCustomToast(MyOrderDetailActivity.this, myOrderDetailInfo.getMsg());
				}
			}

			// A failed request leaves the screen as it is, with no message.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 修改订单状态
	 */
	private void updateorder(int orderzt) {
		// Called with 5 from the cancel button; on success the views are updated in place instead
		// of fetching the order again.
		String url = "https://shop.example/web/updateMyWareorderZt";
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("id", String.valueOf(id));
		map.put("orderZt",String.valueOf(orderzt));
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState() == true) {
					mTvState.setText("已取消");
					mBtnOk.setVisibility(View.INVISIBLE);
					// The "updateorder" action matches the filter MyOrderActivity registers in
					// onStart, whose receiver reloads the list.
					Intent intent = new Intent();  
					intent.setAction("updateorder");  
					MyOrderDetailActivity.this.sendBroadcast(intent); 
				} else {
					ToastUtils.showCustomToast(MyOrderDetailActivity.this, stateMsg.getMsg());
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
		case R.id.layout_detail:
			// 详情尚未加载时不跳转
			if (myOrderDetailInfo == null) {
				break;
			}
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("wareId", myOrderDetailInfo.getWareId());
			startActivity(intent);
			break;
		case R.id.btn_ok:
			// Dispatches on the state passed in, matching the labels setdata put on the button.
			switch (zt) {
			case 1:
				AfterDialog afterDialog = new AfterDialog(MyOrderDetailActivity.this, MyOrderDetailActivity.this,
						dptel);
				afterDialog.creatDialog();
				break;
			case 4:
				updateorder(5);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void clickCall(String phonenum) {
		// Same direct-call flow as the list screen, so it also depends on the CALL_PHONE
		// permission.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}
}
