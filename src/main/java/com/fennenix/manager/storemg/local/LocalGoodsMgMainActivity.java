/*
 * Home screen for one store management section. onCreate wires the back button and six rows to
 * onClick, then calls getstoremsg. getstoremsg posts the session token with dptp "3"; when the
 * parsed StoreMgInfo reports success, it keeps the result in storeMgData and setdata shows the
 * store logo and name. A receiver registered in onStart repeats that fetch whenever an "updateUI"
 * broadcast arrives, until onDestroy unregisters it. Every row except the gold center passes the
 * same dptp "3" to the screen it opens.
 */
package com.fennenix.manager.storemg.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StoreMgInfo;
import com.fennenix.manager.storemg.GoldCenterActivity;
import com.fennenix.manager.storemg.GoodsMgActivity;
import com.fennenix.manager.storemg.OrderListActivity;
import com.fennenix.manager.storemg.SalesRccodeActivity;
import com.fennenix.manager.storemg.StoreMgActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class LocalGoodsMgMainActivity extends BaseNoTitleActivity implements android.view.View.OnClickListener {
	private TextView mTvTitle, tvstorename;
	private ImageView imgstoreicon;
	private int flag;
	private StoreMgInfo storeMgData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra("flag", -1);
		setContentView(R.layout.activity_local_goods_mg_main);
		findViewById(R.id.img_back).setOnClickListener(this);
		mTvTitle = ((TextView) findViewById(R.id.tv_title));
		imgstoreicon = (ImageView) findViewById(R.id.img_storeicon);
		tvstorename = (TextView) findViewById(R.id.tv_storename);
		findViewById(R.id.layout_grounding).setOnClickListener(this);
		findViewById(R.id.layout_coins).setOnClickListener(this);
		findViewById(R.id.layout_goodsmg).setOnClickListener(this);
		findViewById(R.id.layout_ordermg).setOnClickListener(this);
		findViewById(R.id.layout_sale).setOnClickListener(this);
		findViewById(R.id.layout_storemg).setOnClickListener(this);
	
		// First load of the header; after this the store info is refreshed only by the "updateUI"
		// broadcast.
		getstoremsg();
	}
	/**
	 * Created on the first onStart only; the null check stops later onStart calls from registering
	 * a second receiver for the same action.
	 */
	private Myreceiver receiver;
	/**
	 * 收到 updateUI 广播时刷新店铺信息
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (receiver == null) {
			receiver = new Myreceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("updateUI");
			registerReceiver(receiver, filter);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration in onStart, so no fetch is triggered after the screen is
		// destroyed.
		unregisterReceiver(receiver);
	}
	
	class Myreceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that matches the "updateUI" filter starts a fresh store fetch; the
			// intent's extras are not read.
			if (intent!=null) {
				getstoremsg();
			}
			
		}
		
	}
	
	private void setdata(){
		// Called only after a successful response has set storeMgData. The image URL is the
		// merchant upload folder with the head image file name appended.
		UILUtils.displayImage(this,"http://shop.example/upload/merchant/"+storeMgData.getMerchantHead() , imgstoreicon, false);
		tvstorename.setText(storeMgData.getMerchantNm());
	}

	@Override
	public void onClick(View v) {
		// One intent is built up front and given a target class only in the branches that pass the
		// dptp extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_grounding:
			intent.setClass(this, LocalAddGoodsActivity.class);
			// "3" is the same dptp value that getstoremsg sends, so each child screen opened here
			// works on the same store type.
			intent.putExtra("dptp", "3");
			startActivity(intent);
			break;
		case R.id.layout_coins:// 金币中心
			startActivity(new Intent(this, GoldCenterActivity.class));
			break;
		case R.id.layout_goodsmg:// 商品管理
			intent.setClass(this, GoodsMgActivity.class);
			intent.putExtra("dptp", "3");
			startActivity(intent);
			break;
		case R.id.layout_ordermg:// 订单管理
			intent.setClass(this, OrderListActivity.class);
			intent.putExtra("dptp", "3");
			startActivity(intent);
			break;
		case R.id.layout_sale:// 销售码
			intent.setClass(this, SalesRccodeActivity.class);
			intent.putExtra("dptp", "3");
			startActivity(intent);
			break;
		case R.id.layout_storemg:// 店铺管理
			intent.setClass(this, StoreMgActivity.class);
			intent.putExtra("dptp", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取店铺信息
	 */
	private void getstoremsg() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("dptp", "3");
		HTTPUtils.postLoginVolley(LocalGoodsMgMainActivity.this,"https://shop.example/web/queryMerchantGlxx",
				map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure storeMgData keeps its last value, so the header still shows
						// the previous store info, or stays empty on the first load.
						ToastUtils.showCustomToast(LocalGoodsMgMainActivity.this, "获取店铺信息失败");
					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						StoreMgInfo storeMgInfo = gson.fromJson(result,
								StoreMgInfo.class);
						// When the state flag is false the response is dropped without a message
						// and the header is left unchanged.
						if (storeMgInfo.getState()) {
							storeMgData=storeMgInfo;
							setdata();
						} 
					}
		});
	}
}
