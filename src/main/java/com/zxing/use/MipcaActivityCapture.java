/*
 * Scans QR codes from the live camera preview. The camera opens when the preview surface is
 * created and is released when the surface is destroyed or a code is decoded. Each preview frame
 * goes to onPreviewFrame, which tries to decode it and, on success, closes the camera, sets the
 * result and finishes.
 */
package com.zxing.use;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.Constans;
import com.utils.ToastUtils;

/**
 * 扫一扫：相机预览帧逐帧用 zxing 识别二维码，识别成功后以结果码 100 返回 "result"
 */
public class MipcaActivityCapture extends BaseNoTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; the frames passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Releases the camera if it opened before a later step failed, then leaves the screen.
			closeCamera();
			ToastUtils.showCustomToast(this, "无法打开相机，请检查相机权限");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Uses the whole frame; the luminance source reads the Y plane at the start of the preview
		// bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing the camera first stops more frames from arriving while the activity
			// finishes.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(Constans.SYS_RESULT_CODE, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有可识别的二维码，等下一帧
		} finally {
			// reset clears the decoder's state so each frame is decoded from scratch.
			reader.reset();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame reaches a camera that has been
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
