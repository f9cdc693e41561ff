/*
 * Displays one life article in a WebView and lets the user share it and add it to or remove it
 * from their collection. onCreate reads the url, id, share url and title extras, loads the page,
 * then asks the server whether that id is already collected. isCollect holds the last
 * server-confirmed collected state. A checkbox click picks the delete or add endpoint from it, and
 * changecollect flips it only when the server reports success.
 */
package com.fennenix.lehuo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ServerUrl;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class MsgDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private String url;
	
	/**
	 * Article id from the extras, 0 when the extra is absent; it is sent as lifeId or cId in every
	 * collection request.
	 */
	private int id;
	private String token;
	/**
	 * Last server-confirmed state. The checkbox toggles itself on click, so the handlers below set
	 * it back to this value when a change does not go through.
	 */
	private boolean isCollect;
	private CheckBox mCheckCollect;
	private String fxurl;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		
		token = SPrefUtils.getToken();
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		id = intent.getIntExtra("id", 0);
		fxurl = intent.getStringExtra("fxurl");
		title = intent.getStringExtra("title");
		initUI();
		initWeb();
		iscollect();
	}
	
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		
		mCheckCollect = (CheckBox) findViewById(R.id.check_coolection);
		mCheckCollect.setOnClickListener(this);
		
		findViewById(R.id.img_share).setOnClickListener(this);
		
	}
	
	private void initWeb() {
	
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(ServerUrl.map(url));

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webview.setWebViewClient(new WebViewClient());
	}
	
	private void iscollect(){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("lifeId", String.valueOf(id));
		HTTPUtils.postLoginVolley(this, "https://api.example/web/qIsCollectLifecmt", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				CollectInfo collectInfo = gson.fromJson(response, CollectInfo.class);
				if (collectInfo.isState()) {
					isCollect = collectInfo.isCondition();
					mCheckCollect.setChecked(isCollect);
					
				} else {
					ToastUtils.showCustomToast(MsgDetailActivity.this, collectInfo.getMsg());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// When the state could not be loaded the checkbox is disabled, so the user cannot
				// toggle an unknown state.
				mCheckCollect.setEnabled(false);
			}
		});
	}
	
	
	/**
	 * Shared add and remove call: the caller supplies the endpoint and the parameter name that
	 * carries id, lifeId for adding and cId for deleting.
	 */
	private void changecollect(String url, String field){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put(field, String.valueOf(id));
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(MsgDetailActivity.this, stateMsg.getMsg());
					// Only a successful response flips isCollect. Failure and network error both
					// restore the checkbox to the unchanged value, undoing its own click toggle.
					isCollect = !isCollect;
					mCheckCollect.setChecked(isCollect);
				} else {
					ToastUtils.showCustomToast(MsgDetailActivity.this, stateMsg.getMsg());
					mCheckCollect.setChecked(isCollect);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(MsgDetailActivity.this, "网络异常，请稍后重试");
				mCheckCollect.setChecked(isCollect);
			}
		});
	}
	
	
	/**
	 * SSO授权回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the result to the UMeng single-sign-on handler registered for this request
	    // code; when none is returned, nothing more happens.
	    UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_share:
			// Sharing is skipped when no share url was passed; the shared title is a fixed prefix
			// plus the article title.
			if (!TextUtils.isEmpty(fxurl)) {
				CustomShareBoard shareBoard = new CustomShareBoard(this, "乐活社区——" + title, fxurl);
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			
			break;
		case R.id.check_coolection:
			// Branches on the confirmed state rather than the checkbox, which has already toggled
			// by the time onClick runs.
			if (isCollect) {
				changecollect("https://api.example/web/deleteClife", "cId");
			} else {
				changecollect("https://api.example/web/addCollectLifecmt", "lifeId");
			}
			
			break;
		default:
			break;
		}
	}

}
