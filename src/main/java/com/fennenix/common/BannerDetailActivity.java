/*
 * Shows a web page in a WebView with JavaScript enabled. Subclasses swap the layout and the
 * address by overriding layout() and url(), which onCreate calls in that order. Every address
 * passes through ServerUrl.map before loading, and the back view just finishes the activity.
 */
package com.fennenix.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.ServerUrl;

/**
 * 广告详情：网页 url；其他网页页面继承它，换布局（标题）和地址
 */
public class BannerDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		findViewById(R.id.img_back).setOnClickListener(this);
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(ServerUrl.map(url()));
	}

	protected int layout() {
		return R.layout.activity_banner_detail;
	}

	protected String url() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
