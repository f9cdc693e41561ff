/*
 * Shows a dialog that asks the user to confirm a phone call. The constructor only stores the
 * context, callback and number. Each creatDialog call builds and shows a new dialog that displays
 * the number. The call button dismisses it before handing that same number to the callback, and
 * cancel only dismisses.
 */
package com.fennenix.popdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennenix.R;

/**
 * 拨打电话确认弹窗
 */
public class AfterDialog {

	public interface afterCallBack {
		void clickCall(String phonenum);
	}

	private Context context;
	private afterCallBack callBack;
	private String phone;

	public AfterDialog(Context context, afterCallBack callBack, String phone) {
		this.context = context;
		this.callBack = callBack;
		this.phone = phone;
	}

	public void creatDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.after_dialog_view, null);
		dialog.setView(view);
		((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
		view.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// callBack is not checked for null here, so the constructor must be given a
				// callback before the call button can be pressed.
				callBack.clickCall(phone);
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
