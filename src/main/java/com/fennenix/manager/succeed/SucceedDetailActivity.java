package com.fennenix.manager.succeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.popdialog.CustomShareBoard;

/**
 * 成功案例详情：网页内容，可分享
 */
public class SucceedDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private String fxurl;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_succeed_detail);
		fxurl = getIntent().getStringExtra("fxurl");
		username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.tv_title)).setText(username);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_share:
			if (!TextUtils.isEmpty(fxurl)) {
				CustomShareBoard shareBoard = new CustomShareBoard(this, "成功案例——" + username, fxurl);
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}
}
