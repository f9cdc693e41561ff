/*
 * Shows a venture project page in a WebView and offers phoning and sharing. onCreate reads title,
 * tel, fxurl and url from the launching intent and keeps the first three in fields for onClick.
 * The call and share buttons act only when tel or fxurl is non-empty. Calling goes through
 * AfterDialog, which is handed this activity as its callback, and clickCall then places the call.
 * Share sign-in results come back through onActivityResult and are forwarded to the social SDK.
 */
package com.fennenix.main.venture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.ServerUrl;

/**
 * 起家宝项目详情：网页展示项目，可电话咨询、分享
 */
public class VentureDetailActivity extends BaseNoTitleActivity implements View.OnClickListener, AfterDialog.afterCallBack {

	private String title;
	private String tel;
	private String fxurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venture_detail);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tel = intent.getStringExtra("tel");
		fxurl = intent.getStringExtra("fxurl");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_call).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(ServerUrl.map(intent.getStringExtra("url")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_call:
			if (!TextUtils.isEmpty(tel)) {
				new AfterDialog(this, this, tel).creatDialog();
			}
			break;
		case R.id.img_share:
			if (!TextUtils.isEmpty(fxurl)) {
				// The share title is a fixed prefix plus the project title, so title "A" gives
				// "起家宝——A"; the shared link is fxurl.
				CustomShareBoard shareBoard = new CustomShareBoard(this, "起家宝——" + title, fxurl);
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void clickCall(String phonenum) {
		// ACTION_CALL dials straight away, without the dialer's confirmation screen, and needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}

	/**
	 * SSO授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler registered for this request code and passes it the sign-in
		// result; a request code with no registered handler is ignored.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
