/*
 * A dialog with no title whose content is the caller's view, pinned to the bottom of the screen at
 * full width and at the view's own height.
 */
package com.fennenix.popdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的支付密码框，内容由调用方给出
 */
public class PayDialog extends Dialog {

	public PayDialog(Context context, View view) {
		super(context);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
