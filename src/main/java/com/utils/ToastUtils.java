/*
 * Shows a short, centered toast whose view is inflated from the app's toast layout and carries the
 * given message.
 */
package com.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenix.R;

public class ToastUtils {

	/** 自定义样式的提示 */
	public static void showCustomToast(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		((TextView) view.findViewById(R.id.tv_toast)).setText(msg);
		// A new Toast is made on each call, so quick calls queue one after another rather than
		// replacing the text already shown.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
