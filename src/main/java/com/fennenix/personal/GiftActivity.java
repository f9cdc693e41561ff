/*
 * Shows the prize layout; the back button is the only view with a listener, so every click
 * finishes the screen.
 */
package com.fennenix.personal;

import android.os.Bundle;
import android.view.View;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 中奖奖品
 */
public class GiftActivity extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
