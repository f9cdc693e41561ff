/*
 * Web page screen reusing BannerDetailActivity with its own layout and the fixed address
 * Constans.integreaURL instead of an intent extra.
 */
package com.fennenix.integral;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;
import com.utils.Constans;

/**
 * 提现分红说明
 */
public class IntegralExplanationActivity extends BannerDetailActivity {

	@Override
	protected int layout() {
		return R.layout.activity_integral_explanation;
	}

	@Override
	protected String url() {
		return Constans.integreaURL;
	}
}
