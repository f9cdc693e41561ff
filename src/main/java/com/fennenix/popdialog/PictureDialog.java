/*
 * Lets the user choose an image source from a three-item dialog. Each creatDialog call builds and
 * shows a new dialog. The camera and album items dismiss it before calling fromCamera or
 * fromPhotos, and cancel only dismisses.
 */
package com.fennenix.popdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.fennenix.R;

/**
 * 选择图片来源：拍照或相册
 */
public class PictureDialog {

	public interface DialogCallback {
		void fromPhotos();

		void fromCamera();
	}

	private Activity activity;
	private DialogCallback callback;

	public PictureDialog(Activity activity, DialogCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void creatDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		View view = activity.getLayoutInflater().inflate(R.layout.photo_menu_dialog, null);
		dialog.setView(view);
		view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so it is gone before any
				// follow-up screen opens.
				dialog.dismiss();
				callback.fromCamera();
			}
		});
		view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.fromPhotos();
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
