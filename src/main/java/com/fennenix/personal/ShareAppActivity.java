/*
 * Shows the user's invitation code and QR image, fetched from the gifts endpoint with the stored
 * token, and opens a share board from the share button. A social service instance is created with
 * Constans.DESCRIPTOR. onActivityResult passes each result to the SSO handler registered for its
 * request code, so sign-in flows started from sharing can finish.
 */
package com.fennenix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.GiftInfo;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class ShareAppActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	/**
	 * Social service instance looked up by the descriptor constant when the activity is
	 * constructed.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService(Constans.DESCRIPTOR);
	private ImageView mImgQr;
	private TextView mTvQr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		initUI();
		getgift();
	}

	/** 初始化 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		mImgQr = (ImageView) findViewById(R.id.img_qr_code);
		mTvQr = (TextView) findViewById(R.id.tv_qr);
	}

	/**
	 * 根据requestCode获取对应的SsoHandler 友盟分享：
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by requestCode; when none is registered for that code, the
		// result is only passed to the superclass.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 获取界面数据 */
	private void getgift() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://sl.ticketapp.example/web/queryGifts", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String s) {
				Gson gson = new Gson();
				GiftInfo giftInfo = gson.fromJson(s, GiftInfo.class);
				// On success the text view shows a fixed prefix plus the code, and the image loads
				// from a fixed upload path plus dlurlpic. Otherwise the server's msg is shown as a
				// toast.
				if (giftInfo.getState()) {
					mTvQr.setText("\u60a8\u7684\u9080\u8bf7\u7801\uff1a" + giftInfo.getCode());
					UILUtils.displayImage(ShareAppActivity.this,"http://sl.ticketapp.example/upload/user/"
							+ giftInfo.getDlurlpic(), mImgQr, false);
				} else {
					ToastUtils.showCustomToast(ShareAppActivity.this,
							giftInfo.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_share:
			// The share board gets a fixed two-line message (split by \n) and a share URL, and is
			// shown at the bottom of the window's decor view with no offset.
			CustomShareBoard shareBoard = new CustomShareBoard(this,
					"\u4e0e\u60a8\u643a\u624b\u5171\u8d62\n\u5171\u521b\u8d22\u5bcc\u4eba\u751f",
					"http://d.ticketapp.example/index.php/home/share");
			shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		}
	}
}
