/*
 * Loads the points top-up payment page in a WebView from the payurl extra, passed through
 * ServerUrl.map, with JavaScript enabled and a back button that finishes.
 */
package com.fennenix.manager.storemg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.ServerUrl;

/**
 * 积分充值支付界面
 */
public class IntegralYeePayActivity extends BaseNoTitleActivity {

	/**
	 * Only silences the lint warning about enabling JavaScript.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_yee_pay);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView payWeb = (WebView) findViewById(R.id.pay_webView);
		payWeb.getSettings().setJavaScriptEnabled(true);
		// Keeps navigations inside this WebView rather than opening a browser.
		payWeb.setWebViewClient(new WebViewClient());
		payWeb.loadUrl(ServerUrl.map(getIntent().getStringExtra("payurl")));
	}
}
