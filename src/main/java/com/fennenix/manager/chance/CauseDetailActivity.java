package com.fennenix.manager.chance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.popdialog.AfterDialog;

/**
 * 商机详情：网页内容，可电话咨询
 */
public class CauseDetailActivity extends BaseNoTitleActivity implements View.OnClickListener, AfterDialog.afterCallBack {

	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cause_detail);
		tel = getIntent().getStringExtra("tel");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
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
		case R.id.btn_consult:
			new AfterDialog(this, this, tel).creatDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}
}
