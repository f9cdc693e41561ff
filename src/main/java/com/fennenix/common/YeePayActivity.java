/*
 * Payment screen that loads the payurl extra, passed through ServerUrl.map, in a WebView with
 * JavaScript on. The activity joins MyUtils' activity list while alive, and its order button opens
 * the order list or meeting management depending on the tag extra.
 */
package com.fennenix.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.manager.meeting.MeetingManagerMainActivity;
import com.fennenix.personal.myorder.MyOrderActivity;
import com.utils.MyUtils;
import com.utils.ServerUrl;

/**
 * 支付界面
 */
public class YeePayActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private int tag; //0打开我的订单，1打开会议管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtils.addActivity(this);
		setContentView(R.layout.activity_yee_pay);
		tag=getIntent().getIntExtra("tag", 0);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_order).setOnClickListener(this);
		initWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		String payurl=getIntent().getStringExtra("payurl");
		WebView payWeb=(WebView) findViewById(R.id.pay_webView);
		payWeb.getSettings().setJavaScriptEnabled(true);
		payWeb.loadUrl(ServerUrl.map(payurl));
		payWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// A plain WebViewClient keeps navigation inside this WebView rather than handing links to
		// another app.
		payWeb.setWebViewClient(new WebViewClient()); 

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyUtils.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			// Back removes this activity from the list immediately; onDestroy removes it again
			// later.
			MyUtils.removeActivity(this);
			break;
		case R.id.tv_order:
			// Tag 0 opens MyOrderActivity and then calls MyUtils.close, tag 1 only opens
			// MeetingManagerMainActivity, and other values do nothing.
			switch (tag) {
			case 0:
				MyUtils.openActivity(this,MyOrderActivity.class);
				MyUtils.close();
				break;
			case 1:
				MyUtils.openActivity(this,MeetingManagerMainActivity.class);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
