/*
 * Shows the product listing rules on a BannerDetailActivity layout. Confirming with btn_ok opens
 * BoundCard1Activity with the flag extra from the launching intent, and any click handled here
 * then closes this screen.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;

/**
 * 产品上架规则界面，同意后进入开店流程
 */
public class GroundingClauseActivity extends BannerDetailActivity {

	private int flag;// 1--我的卖家秀 2--本地实体店

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the caller passes no flag.
		flag = getIntent().getIntExtra("flag", 0);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	protected int layout() {
		return R.layout.activity_grounding_clause;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			Intent intent = new Intent(this, BoundCard1Activity.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
		}
		finish();
	}
}
