/*
 * Shows one merchant's details, with share and favorite actions. onCreate reads the merchant id
 * and preview flag, builds the views, then sends two separate requests. getcollection sets the
 * favorite checkbox from the server, and getdata fills the text fields and stores the share link
 * in fxurl. isCollect tracks the server's favorite state: a click calls changecollect with the add
 * or delete endpoint chosen from it, and every changecollect outcome resets the checkbox from
 * isCollect. onActivityResult hands results to the social SDK's SSO handler.
 */
package com.fennenix.main.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StoreDetailInfo;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 店铺详情
 * 
 */
public class StoreDetailActivity extends BaseNoTitleActivity implements
	View.OnClickListener {

    /**
     * Login token read once in onCreate and sent with the favorite requests.
     */
    private String token;
    private TextView mTvStoreName, mTvRemo, mTvAdress, mTvPhone, mTvLinkMan;
    private ImageView mStoreBg;
    /**
     * Merchant id from the intent, 0 when absent; onClick ignores every click while it is 0.
     */
    private int id;
    /**
     * isCollect mirrors the server's favorite state; isPreview hides the favorite checkbox.
     */
    private boolean isCollect, isPreview;
    private CheckBox collectioncheck;
    /**
     * Share link, null until getdata succeeds; sharing does nothing before then.
     */
    private String fxurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_store_detail);
	token = SPrefUtils.getToken();
	Intent intent = getIntent();
	id = intent.getIntExtra("id", 0);
	isPreview = intent.getBooleanExtra("isPreview", false);
	initUI();
	// The two requests run independently and update separate views, so their responses may arrive
	// in either order.
	getcollection();
	getdata();
    }
    
    private void initUI() {
	findViewById(R.id.img_back).setOnClickListener(this);
	mTvStoreName = (TextView) findViewById(R.id.tv_store_name);
	collectioncheck = (CheckBox) findViewById(R.id.check_coolection);
	collectioncheck.setOnClickListener(this);
	findViewById(R.id.img_share).setOnClickListener(this);
	mStoreBg = (ImageView) findViewById(R.id.img_store_bg);
	mTvRemo = (TextView) findViewById(R.id.tv_store_remo);
	mTvAdress = (TextView) findViewById(R.id.tv_address);
	mTvPhone = (TextView) findViewById(R.id.tv_phone);
	mTvLinkMan = (TextView) findViewById(R.id.tv_linkman);

	if (isPreview) {
	    collectioncheck.setVisibility(View.GONE);
	}
    }

    private void getdata() {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("merchantId", String.valueOf(id));
	HTTPUtils.postLoginVolley(StoreDetailActivity.this,
		"https://shop.example/web/queryWebShopXq", map, new VolleyListener() {

		    // On an error the fields keep their layout defaults.
		    @Override
		    public void onErrorResponse(VolleyError arg0) {
		    }

		    @Override
		    public void onResponse(String arg0) {
			Gson gson = new Gson();
			StoreDetailInfo storeDetailInfo = gson.fromJson(arg0,
				StoreDetailInfo.class);
			if (storeDetailInfo.getState()) {
			    mTvStoreName.setText(storeDetailInfo.getMerchantNm());
			    UILUtils.displayImage(StoreDetailActivity.this,
				    "http://shop.example/upload/merchant/"
					    + storeDetailInfo.getMerchantPic(),
				    mStoreBg, false);
			    mTvRemo.setText("　　" + storeDetailInfo.getRemo());
			    mTvAdress.setText(storeDetailInfo.getAddress());
			    mTvPhone.setText(storeDetailInfo.getTel());
			    mTvLinkMan.setText(storeDetailInfo.getUserName());
			    fxurl = storeDetailInfo.getFxurl();
			} else {
			    ToastUtils.showCustomToast(StoreDetailActivity.this,
				    storeDetailInfo.getMsg());
			}
		    }
		});
    }

    /**
     * 探测是否收藏
     */
    private void getcollection() {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("token", token);
	map.put("merchantId", String.valueOf(id));
	HTTPUtils.postLoginVolley(StoreDetailActivity.this,
		"https://shop.example/web/qIsCollectLocalsvc", map, new VolleyListener() {

		    @Override
		    public void onErrorResponse(VolleyError arg0) {
		    	// Without a known state, toggling could call the wrong endpoint, so the checkbox
		    	// is disabled.
		    	collectioncheck.setEnabled(false);
		    }

		    @Override
		    public void onResponse(String arg0) {
			Gson gson = new Gson();
			CollectInfo collectInfo = gson.fromJson(arg0,
				CollectInfo.class);
			if (collectInfo.isState()) {
			    isCollect = collectInfo.isCondition();
			    collectioncheck.setChecked(isCollect);
			} else {
			    ToastUtils.showCustomToast(StoreDetailActivity.this,
				    collectInfo.getMsg());
			}
		    }
		});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	/** SSO授权回调 */
	super.onActivityResult(requestCode, resultCode, data);
	UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
		.getSsoHandler(requestCode);
	// The lookup returns null for request codes the SDK did not start, and those results are
	// skipped.
	if (ssoHandler != null) {
	    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
    }

    @Override
    public void onClick(View v) {
	// Back is ignored too while id is 0.
	if (id != 0) {
	    switch (v.getId()) {
	    case R.id.img_back:
		finish();
		break;
	    case R.id.img_share:// 分享
		if (!TextUtils.isEmpty(fxurl)) {
		    CustomShareBoard shareBoard = new CustomShareBoard(
			    StoreDetailActivity.this, "我发现了一家很棒的店铺"
				    + mTvStoreName.getText().toString()
				    + "！快来和我一起进店看看吧！", fxurl);
		    shareBoard.showAtLocation(
			    getWindow().getDecorView(),
			    Gravity.BOTTOM, 0, 0);
		}
		break;
	    case R.id.check_coolection:// 收藏
		// The CheckBox has already toggled itself before this runs; changecollect then sets it
		// from isCollect, so the shown state follows the server.
		if (isCollect) {
		    // Removing sends the merchant id under "cId"; adding sends it under "merchantId".
		    changecollect("https://shop.example/web/deleteClocalsvc", "cId");
		} else {
		    changecollect("https://shop.example/web/addCollectLocalsvc", "merchantId");
		}
		break;
	    }
	}
    }

    /**
     * Posts the token plus the merchant id under the given field name. Example: isCollect is true
     * and a tap shows the box unchecked; on success isCollect becomes false and the box stays
     * unchecked, while a failure or error checks it again.
     */
    private void changecollect(String url, String field) {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("token", token);
	map.put(field, String.valueOf(id));
	HTTPUtils.postLoginVolley(StoreDetailActivity.this, url, map,
		new VolleyListener() {

		    @Override
		    public void onErrorResponse(VolleyError arg0) {
			// A network error restores the box to the last known state.
			collectioncheck.setChecked(isCollect);
		    }

		    @Override
		    public void onResponse(String arg0) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
			if (stateMsg.getState()) {
			    ToastUtils.showCustomToast(StoreDetailActivity.this,
				    stateMsg.getMsg());
			    isCollect = !isCollect;
			    collectioncheck.setChecked(isCollect);
			} else {
			    ToastUtils.showCustomToast(StoreDetailActivity.this,
				    stateMsg.getMsg());
			    collectioncheck.setChecked(isCollect);
			}
		    }
		});
    }
}
