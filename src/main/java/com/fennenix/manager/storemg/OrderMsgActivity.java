/*
 * Shows the details of one order. onCreate reads the stored token and the order id and status code
 * from the launching intent, binds the views, then posts the id and token to the order-detail
 * endpoint. The callback parses the JSON reply into myOrderDetailInfo, which it shares with
 * setdata. setdata fills the views only when the reply reports success and names a ware. The
 * status label comes from the intent's zt value, not from the reply.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.MyOrderDetailInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.math.BigDecimal;
import java.util.HashMap;

public class OrderMsgActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private ImageView mGoodsIcon;                       //商品图标
	private TextView mGoodsName;                       //商品名字
	private TextView mTvName;                       //收货人名字
	private TextView mTvPhone;                       //手机号
	private TextView mTvAdress;                       //收货地址
	private TextView mTvColor;                       //商品型号
	private TextView mTvGoodsPrice;                       //商品单价
	private TextView mTvIntergral;                       //商品积分
	private TextView mTvNum;                       //商品数量
	private TextView mTvTotal;                       //合计
	private TextView mTvOrderNum;                       //订单号
	private TextView mTvState;                       //状态
	private TextView mTvCreatTime;                       //创建时间
	private TextView mTvPaytime;                       //付款时间
	private TextView mTvSendtime;                       //发货时间
	private TextView mTvSureTime;                       //成交时间
	/**
	 * Order id from the "id" extra, 0 when the extra is absent; sent as "Id" in the detail
	 * request.
	 */
	private int id;
	/**
	 * Status code from the "zt" extra; setdata maps 1 to 5 onto a label, and any other value
	 * leaves the status view with its layout text.
	 */
	private int zt;
	private String token;
	/**
	 * Written by the response callback and read by setdata; null until a reply arrives.
	 */
	private MyOrderDetailInfo myOrderDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_msg);
		token = SPrefUtils.getToken();
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		zt = intent.getIntExtra("zt", 0);
		// initUI has to run before getinfo because the response callback writes into the views it
		// binds.
		initUI();
		getinfo();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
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
	}

	private void setdata() {
		mTvName.setText(myOrderDetailInfo.getLinkman());
		mTvPhone.setText(myOrderDetailInfo.getTel());
		mTvAdress.setText(myOrderDetailInfo.getAddress());
		// The image URL is the fixed upload base with the reply's picture name appended.
		UILUtils.displayImage(this, "https://api.store.example/upload/ware/"
		        + myOrderDetailInfo.getWarePic(), mGoodsIcon, false);
		mGoodsName.setText(myOrderDetailInfo.getWareNm());
		mTvColor.setText("型号：" + myOrderDetailInfo.getModelNm());
		mTvGoodsPrice.setText("¥" + myOrderDetailInfo.getZhprice());
		mTvIntergral.setText(MyUtils.doubleTrans(myOrderDetailInfo.getModelJf()));
		mTvNum.setText("共计" + myOrderDetailInfo.getSpnum() + "件商品");
		// The total is unit price times quantity in BigDecimal, so 19.9 × 3 shows 59.7, where
		// plain double multiplication gives 59.699999999999996.
		mTvTotal.setText("合计¥" + BigDecimal.valueOf(myOrderDetailInfo.getZhprice())
				.multiply(BigDecimal.valueOf(myOrderDetailInfo.getSpnum())).doubleValue());
		mTvOrderNum.setText(myOrderDetailInfo.getOrderNo() + "");
		// TextUtils.isEmpty is true for null and for "", so each of the four time rows is hidden
		// when the reply has no value for it; an order without a payment time, for example, hides
		// the payment row.
		if (TextUtils.isEmpty(myOrderDetailInfo.getXdtime())) {
			mTvCreatTime.setVisibility(View.GONE);
		} else {
			mTvCreatTime.setText("创建时间:" + myOrderDetailInfo.getXdtime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getFktime())) {
			mTvPaytime.setVisibility(View.GONE);
		} else {
			mTvPaytime.setText("付款时间:" + myOrderDetailInfo.getFktime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getFhtime())) {
			mTvSendtime.setVisibility(View.GONE);
		} else {
			mTvSendtime.setText("发货时间:" + myOrderDetailInfo.getFhtime());
		}
		if (TextUtils.isEmpty(myOrderDetailInfo.getWctime())) {
			mTvSureTime.setVisibility(View.GONE);
		} else {
			mTvSureTime.setText("成交时间:" + myOrderDetailInfo.getWctime());
		}
		// The label follows the code passed in by the launching screen, so it can differ from the
		// order's state in the reply.
		switch (zt) {
		case 1:
			mTvState.setText("已完成");
			break;
		case 2:
			mTvState.setText("已发货");
			break;
		case 3:
			mTvState.setText("待发货");
			break;
		case 4:
			mTvState.setText("待付款");
			break;
		case 5:
			mTvState.setText("已取消");
			break;
		default:
			break;
		}
	}

	private void getinfo() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("Id", String.valueOf(id));
		HTTPUtils.postLoginVolley(this, "https://api.store.example/web/queryWareorderOne", map,
		        new VolleyListener() {

			        @Override
			        public void onErrorResponse(VolleyError arg0) {
				        ToastUtils.showCustomToast(OrderMsgActivity.this, "获取订单详情失败");
			        }

			        @Override
			        public void onResponse(String arg0) {
				        Gson gson = new Gson();
				        myOrderDetailInfo = gson.fromJson(arg0, MyOrderDetailInfo.class);
				        // When the reply reports failure, the server's message is shown as a toast
				        // and the views keep their layout defaults.
				        if (myOrderDetailInfo.getState()) {
					        // An empty ware name is treated as a missing item: only the name view
					        // gets the not-found notice, and setdata is skipped.
					        if (TextUtils.isEmpty(myOrderDetailInfo.getWareNm())) {
						        mGoodsName.setText("该商品不存在");
					        } else {
					        	setdata();
					        }
				        } else {
				        	ToastUtils.showCustomToast(OrderMsgActivity.this, myOrderDetailInfo.getMsg());
				        }
			        }
		        });
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so every other id falls through.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
