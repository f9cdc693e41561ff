/*
 * Shows a success-case page on BannerDetailActivity, titled with the username extra, and shares
 * fxurl from img_share.
 */
package com.fennenix.manager.succeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;
import com.fennenix.popdialog.CustomShareBoard;

/**
 * 成功案例详情：网页内容，可分享
 */
public class SucceedDetailActivity extends BannerDetailActivity {

	private String fxurl;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fxurl = getIntent().getStringExtra("fxurl");
		username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.tv_title)).setText(username);
		findViewById(R.id.img_share).setOnClickListener(this);
	}

	@Override
	protected int layout() {
		return R.layout.activity_succeed_detail;
	}

	@Override
	public void onClick(View v) {
		// Every click other than share goes to the base handler; share does nothing when fxurl is
		// empty.
		if (v.getId() != R.id.img_share) {
			super.onClick(v);
		} else if (!TextUtils.isEmpty(fxurl)) {
			// A username "X" gives the share title "成功案例——X".
			CustomShareBoard shareBoard = new CustomShareBoard(this, "成功案例——" + username, fxurl);
			shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
}
