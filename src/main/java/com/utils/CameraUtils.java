/*
 * Launches the system camera, the image picker with crop extras, and the crop action, and keeps
 * the target files in static fields between each launch and its activity result. cameraResultCrop
 * falls back to the file that openCamera recorded. Every crop request makes a fresh cropFile, so
 * getCropFlile returns the file from the latest request once the crop result arrives.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** 拍照、相册选图与裁剪 */
public class CameraUtils {

	private static File cameraFile;
	private static File cropFile;

	/** 拍照，结果回到 Constans.TAKE_CAMERA(104) */
	public static void openCamera(Activity activity) {
		cameraFile = newFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, Constans.TAKE_CAMERA);
	}

	/** 从相册选图并裁剪，结果回到 Constans.TAKE_CROP_RESULT(103) */
	public static void openPhotosCrop(Activity activity, int aspectX, int aspectY,
			int outputX, int outputY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCrop(intent, aspectX, aspectY, outputX, outputY);
		activity.startActivityForResult(intent, Constans.TAKE_CROP_RESULT);
	}

	/** 裁剪刚拍的照片，结果回到 Constans.TAKE_CROP_RESULT(103) */
	public static void cameraResultCrop(Intent data, Activity activity, int aspectX,
			int aspectY, int outputX, int outputY) {
		// A camera given EXTRA_OUTPUT often returns no data URI, so the file recorded by
		// openCamera is used instead. This needs openCamera to have run earlier in the same
		// process.
		Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(cameraFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCrop(intent, aspectX, aspectY, outputX, outputY);
		activity.startActivityForResult(intent, Constans.TAKE_CROP_RESULT);
	}

	/** 裁剪后的图片文件 */
	public static File getCropFlile() {
		return cropFile;
	}

	private static void putCrop(Intent intent, int aspectX, int aspectY, int outputX,
			int outputY) {
		cropFile = newFile();
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the cropper writes the image to the EXTRA_OUTPUT file rather
		// than putting a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
	}

	private static File newFile() {
		File dir = new File(Constans.TEMP);
		// mkdirs creates the temp directory on first use; it returns false when the directory
		// already exists, which is harmless here.
		dir.mkdirs();
		return new File(dir, FileUtils.getFileName());
	}
}
