/*
 * Builds and shows a confirm-or-cancel dialog as soon as it is constructed. setTitleText and
 * setCallBack then act on a dialog that is already visible. The callback is read only when confirm
 * is tapped, so it can be set any time before that.
 */
package com.fennenix.popdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennenix.R;

/**
 * 通用确认弹窗，创建即显示
 */
public class CommonDialog {

	public interface MyCallBack {
		void confirm();
	}

	private AlertDialog dialog;
	private TextView mTvTitle;
	private MyCallBack callBack;

	public CommonDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		dialog.setView(view);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With no callback set, confirm behaves like cancel and only dismisses.
				if (callBack != null) {
					callBack.confirm();
				}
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

	public void setTitleText(String title) {
		mTvTitle.setText(title);
	}

	public void setCallBack(MyCallBack callBack) {
		this.callBack = callBack;
	}
}
