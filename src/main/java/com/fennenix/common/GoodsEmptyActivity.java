/*
 * Static notice page with only a back control; any click routed to onClick finishes it.
 */
package com.fennenix.common;

import android.os.Bundle;
import android.view.View;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 商品已下架
 */
public class GoodsEmptyActivity extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_empty);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
