/*
 * First screen of the dealer sign-up flow, with a back image and an OK button that leads to the
 * next step.
 */
package com.fennenix.register;

import android.os.Bundle;
import android.view.View;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.MyUtils;

/**
 * 成为经销商
 */
public class BecomeDealerActivity extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_dealer);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_ok:
			// This screen is not finished here, so pressing back on the next screen returns to it.
			MyUtils.openActivity(this, BecomeDealer2Activity.class);
			break;
		}
	}
}
