/*
 * Uses BannerDetailActivity unchanged except that it supplies activity_link as the layout.
 */
package com.fennenix.personal;

import com.fennenix.R;
import com.fennenix.common.BannerDetailActivity;

/**
 * 打开链接 url
 */
public class LinkActivity extends BannerDetailActivity {

	@Override
	protected int layout() {
		return R.layout.activity_link;
	}
}
