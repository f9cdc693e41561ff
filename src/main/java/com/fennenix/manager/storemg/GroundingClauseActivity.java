package com.fennenix.manager.storemg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 产品上架规则界面，同意后进入开店流程
 */
public class GroundingClauseActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private int flag;// 1--我的卖家秀 2--本地实体店

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grounding_clause);
		flag = getIntent().getIntExtra("flag", 0);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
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
		case R.id.btn_ok:
			Intent intent = new Intent(this, BoundCard1Activity.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
			finish();
			break;
		}
	}
}
