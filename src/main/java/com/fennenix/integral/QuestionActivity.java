/*
 * Same as BannerDetailActivity but with its own layout and the fixed address Constans.Exp1URL.
 */
package com.fennenix.integral;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;
import com.utils.Constans;

/**
 * 金币中心常见问题
 */
public class QuestionActivity extends BannerDetailActivity {

	@Override
	protected int layout() {
		return R.layout.activity_question;
	}

	@Override
	protected String url() {
		return Constans.Exp1URL;
	}
}
