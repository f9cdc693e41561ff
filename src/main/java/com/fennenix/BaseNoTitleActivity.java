/*
 * Base activity whose window has no title bar. The feature is requested before super.onCreate
 * because it must come before any setContentView.
 */
package com.fennenix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/** 无标题栏的页面基类 */
public class BaseNoTitleActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
