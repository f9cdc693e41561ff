/*
 * Order confirmation for one product. It reads product, quantity and price from the launching
 * intent, fills the summary, then requests the user's addresses and shows the one whose getIsMr is
 * 1. When tp is 1 it also fetches the fhjf balance and prefills the deduction field, capped at
 * price times num. The payable total is recomputed by the text watcher, the checkbox and that
 * response. Submitting posts the order with addrId, plus dyprice when deducting, then opens
 * YeePayActivity with the returned payurl and closes; AdressMgActivity can replace the address
 * through onActivityResult.
 */
package com.fennenix.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AdressInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.personal.mgadress.AdressMgActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 * 
 */
public class SubmitOrderActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private TextView mTvName, mTvPhone, mTvAdress;
	private ImageView mGoodsIcon;
	private TextView mGoodsName, mTvColor, mTvGoodsPrice, mTvIntegral,mTvExpressage,
	mTvGoodsNum, mTvTotal;
	private String goodsname, picurl, type;
	/**
	 * addrId stays 0 until a default address loads or one is picked, and submitOrder refuses to
	 * post while it is 0; tp equal to 1 turns on the deduction section.
	 */
	private int goodsid, num, typeid,addrId,tp;
	private Double price;
	private String token;
	private double integral;
	private ArrayList<AdressInfo.Deliveryaddrls> addresslist=new ArrayList<AdressInfo.Deliveryaddrls>();
	//积分
	private View integralview;
	private EditText editintegral,mEditMsg;
	private CheckBox jfcheck;
	/**
	 * Balance from queryUsrFhjf; it is 0 until that response arrives, so the watcher rejects any
	 * positive entry made before then.
	 */
	private double fhIntegral;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// initData must run before initUi, which renders its fields, and the requests start after
		// the views exist because their callbacks write into them.
		initData();
		initUi();
		httpjson();
		if (tp==1) {
			getTotalIntegarl();
		}

	}

	private void initData() {
		token=SPrefUtils.getToken();
		Intent intent = getIntent();
		goodsname = intent.getStringExtra("name");
		// Missing extras default to 0; a missing wareId leaves goodsid 0, which makes submitOrder
		// do nothing.
		price = intent.getDoubleExtra("price", 0);
		picurl = intent.getStringExtra("picurl");
		type = intent.getStringExtra("type");
		num = intent.getIntExtra("num", 0);
		goodsid = intent.getIntExtra("wareId", 0);
		typeid = intent.getIntExtra("typeid", 0);
		integral = intent.getDoubleExtra("integral", 0);
		tp=intent.getIntExtra("tp", 0);
	}

	private void initUi() {

		findViewById(R.id.img_back).setOnClickListener(this);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		findViewById(R.id.layout_adress).setOnClickListener(this);
		
		mGoodsIcon = (ImageView) findViewById(R.id.img_goodsicon);
		mGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		mTvColor = (TextView) findViewById(R.id.tv_color);
		mTvGoodsPrice = (TextView) findViewById(R.id.tv_goodsprice);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		mTvGoodsNum = (TextView) findViewById(R.id.tv_goodsnum);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
	
		findViewById(R.id.btn_order).setOnClickListener(this);
		//积分
		integralview=findViewById(R.id.integral_layout);
		editintegral=(EditText) findViewById(R.id.edit_integral);
		jfcheck=(CheckBox) findViewById(R.id.check);
		jfcheck.setOnClickListener(this);
		
		mGoodsName.setText(goodsname);
		mTvGoodsPrice.setText("¥" + price);
		mTvGoodsNum.setText(num + "");
		mTvColor.setText("型号："+type);
		UILUtils.displayImage(this, "http://mall.example/upload/ware/" + picurl, mGoodsIcon,false);
		// Total is price times num, e.g. price 12.5 and num 2 show 25.0.
		mTvTotal.setText("应付：" + Double.valueOf(price * num) + "元");

		if (integral == 0) {
			mTvIntegral.setVisibility(View.INVISIBLE);
		} else
			mTvIntegral.setText("赠送积分" + MyUtils.doubleTrans(integral));
		
		//积分
		if (tp==1) {
			integralview.setVisibility(View.VISIBLE);
			// Outside tp 1 the checkbox starts unchecked, so no dyprice is ever sent.
			jfcheck.setChecked(true);
		}else
			jfcheck.setChecked(false);
		
		//输入积分
		editintegral.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-numeric text is ignored. A value above fhIntegral or above price times num
				// clears the field with a toast; otherwise, if checked, the total is price times
				// num minus the value, e.g. 25.0 minus 10 gives 15.0. Clearing re-enters here with
				// empty text, which restores the full total when checked.
				if (s.length()>0&&s.charAt(0)!='\0') {
					try {
						Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if (Double.valueOf(s.toString())>fhIntegral) {
						ToastUtils.showCustomToast(SubmitOrderActivity.this, "积分分红不足");
						editintegral.setText("");
					}else if (Double.valueOf(s.toString())>price*num) {
						ToastUtils.showCustomToast(SubmitOrderActivity.this, "抵扣积分超过商品价格");
						editintegral.setText("");
					}else {
						if (jfcheck.isChecked()) {
							mTvTotal.setText("应付：" + (Double.valueOf(price * num)-Double.valueOf(s.toString())) + "元");
						}
					}
				}else if (jfcheck.isChecked()) {
					mTvTotal.setText("应付：" + Double.valueOf(price * num) + "元");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	private void httpjson() {
		final HashMap<String,String> map=MyUtils.getMap();
		map.put("token", token);
		HTTPUtils.postLoginVolley(this, "https://mall.example/web/queryDeliveryaddrls", map, new VolleyListener() {
			
			@Override
			public void onResponse(String arg0) {
				addresslist.clear();
		    	Gson gson=new Gson();
		    	AdressInfo info=gson.fromJson(arg0, AdressInfo.class);
		    	Type type=new TypeToken<ArrayList<AdressInfo.Deliveryaddrls>>(){}.getType();
		    	// getDeliveryaddrls carries a JSON string that is parsed a second time into the
		    	// address list through the TypeToken.
		    	ArrayList<AdressInfo.Deliveryaddrls> addressdata=gson.fromJson(info.getDeliveryaddrls(), type);
		    	if (info.getState()) {
					if (addressdata.size()==0) {
					ToastUtils.showCustomToast(SubmitOrderActivity.this, "您还未填写地址，请先填写地址");
				    }else {
						// Only entries with getIsMr equal to 1 fill the header and addrId; with
						// several the last wins, with none addrId keeps its earlier value.
						for (int i = 0; i < addressdata.size(); i++) {
							AdressInfo.Deliveryaddrls deliveryaddrls=addressdata.get(i);
							if(deliveryaddrls.getIsMr()==1){
								mTvName.setText(deliveryaddrls.getLinkman());
								mTvAdress.setText(deliveryaddrls.getShArea()+deliveryaddrls.getShAddress());
								mTvPhone.setText(deliveryaddrls.getTel());
								addrId=deliveryaddrls.getId();
							}
						} 
				    }
					
				}else {
					ToastUtils.showCustomToast(SubmitOrderActivity.this,info.getMsg());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		
	}

	private void submitOrder() {
		// goodsid 0 means the intent had no product id, and the tap is then silently ignored.
		if (goodsid != 0) {
			if (addrId==0) {
				ToastUtils.showCustomToast(this, "地址不能为空");
			}else {
				final HashMap<String, String> map=MyUtils.getMap();
				map.put("token", token);
				map.put("wareId", String.valueOf(goodsid));
				map.put("spnum", String.valueOf(num));
				map.put("addrId", String.valueOf(addrId));
				map.put("step", String.valueOf(typeid));
				// Deduction applies only with tp 1 and the box checked. An empty field aborts with
				// a toast instead of sending zero, and the text is sent as typed, with its limits
				// checked only by the watcher.
				if (tp==1&&jfcheck.isChecked()) {
					String integralfh=editintegral.getText().toString();
					if (TextUtils.isEmpty(integralfh)) {
						ToastUtils.showCustomToast(this, "抵扣金额为空");
						return;
					}
					map.put("dyprice", editintegral.getText().toString());
				}
				
				HTTPUtils.postLoginVolley(this, "https://mall.example/web/addWareorder", map, new VolleyListener() {
					
					@Override
					public void onResponse(String arg0) {
						Gson gson=new Gson();
						StateMsg stateMsg=gson.fromJson(arg0, StateMsg.class);
						if (stateMsg.getState()) {
								// On success the payment screen takes over and this one closes;
								// failures show the server message, and network errors are
								// ignored.
								String payurl = stateMsg.getPayurl();
								Intent intent=new Intent(SubmitOrderActivity.this,YeePayActivity.class);
								intent.putExtra("payurl", payurl);
								startActivity(intent);
								finish();
						}else {
							ToastUtils.showCustomToast(SubmitOrderActivity.this, stateMsg.getMsg());
						}
						
					}
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_adress:
			intent=new Intent(this, AdressMgActivity.class);
			// isOrder asks the address manager to hand back a chosen address, which arrives in
			// onActivityResult under request code 0.
			intent.putExtra("isOrder", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_order:
			submitOrder();
			break;
		case R.id.check:
			// The checkbox has already toggled when this runs; checking subtracts a parsable entry
			// from price times num, and unchecking shows the full amount.
			if (jfcheck.isChecked()) {
				String s = editintegral.getText().toString();
				if (!TextUtils.isEmpty(s)) {
					try {
						mTvTotal.setText("应付：" + (Double.valueOf(price * num)-Double.valueOf(editintegral.getText().toString())) + "元");
					} catch (NumberFormatException e) {
					}
				}
			}else {
				mTvTotal.setText("应付：" + Double.valueOf(price * num) + "元");
			}
			break;

		default:
			break;
		}
	}

	private void getTotalIntegarl() {
		HashMap<String,String> map=MyUtils.getMap();
		map.put("token",SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this,"https://mall.example/web/queryUsrFhjf", map, new VolleyListener() {

			@Override
			public void onResponse(String arg0) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0);
				if (jsonObject.getBoolean("state")) {
						fhIntegral=jsonObject.getDouble("fhjf");
						// Prefill is capped: a balance of 40 against 25.0 sets 25.0 and total 0,
						// while a balance of 10 sets 10.0 and total 15.0. Setting the text also
						// fires the watcher, which already sees the updated fhIntegral.
						if (fhIntegral>num*price) {
							editintegral.setText(num*price+"");
							mTvTotal.setText("应付：0元");
						}else {
							editintegral.setText(fhIntegral+"");
							mTvTotal.setText("应付：" + (Double.valueOf(price * num)-fhIntegral) + "元");
						}
				}else {
					ToastUtils.showCustomToast(SubmitOrderActivity.this, jsonObject.getString("msg"));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK is taken, whatever the requestCode; the "adress" extra replaces the
			// header fields and addrId.
			AdressInfo.Deliveryaddrls deliveryaddrls=(AdressInfo.Deliveryaddrls) data.getSerializableExtra("adress");
			mTvName.setText(deliveryaddrls.getLinkman());
			mTvAdress.setText(deliveryaddrls.getShArea()+deliveryaddrls.getShAddress());
			mTvPhone.setText(deliveryaddrls.getTel());
			addrId=deliveryaddrls.getId();
		}	}
}
