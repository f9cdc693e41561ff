/*
 * Business-opportunity detail page built on BannerDetailActivity. It adds a consult button that
 * opens AfterDialog with the tel extra, and clickCall then dials the number.
 */
package com.fennenix.manager.chance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;
import com.fennenix.popdialog.AfterDialog;

/**
 * 商机详情：网页内容，可电话咨询
 */
public class CauseDetailActivity extends BannerDetailActivity implements AfterDialog.afterCallBack {

	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tel = getIntent().getStringExtra("tel");
		// Runs after super.onCreate, which must already have set up the layout() view so
		// btn_consult can be found; its clicks come back to onClick below.
		findViewById(R.id.btn_consult).setOnClickListener(this);
	}

	@Override
	protected int layout() {
		return R.layout.activity_cause_detail;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_consult) {
			new AfterDialog(this, this, tel).creatDialog();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}
}
