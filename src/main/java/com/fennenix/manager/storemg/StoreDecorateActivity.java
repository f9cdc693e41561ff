/*
 * Lets a merchant change the store name, description, avatar image and signboard image, then
 * submits all four in one multipart post. onCreate fetches the current values for the dptp passed
 * in the intent. On success, setdata fills the fields and loads both remote images, saving each
 * loaded bitmap as a local JPEG so unchanged images can be submitted as files. Tapping the avatar
 * or signboard sets tag and opens PictureDialog; the gallery or camera result comes back through
 * onActivityResult, which uses tag to decide which file and view to replace. A successful submit
 * broadcasts "updateUI" and finishes with RESULT_OK.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StoreInteriorInfo;
import com.fennenix.popdialog.PictureDialog;
import com.utils.CameraUtils;
import com.utils.Constans;
import com.utils.FileUtils;
import com.utils.MyPostUtil;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 店铺装修界面
 */
public class StoreDecorateActivity extends BaseNoTitleActivity implements
		View.OnClickListener, PictureDialog.DialogCallback,
		MyPostUtil.OnJsonResultListener {

	private ImageView mStoreIcon;
	private PictureDialog pictureDialog;
	/**
	 * Shared by onClick, fromPhotos and onActivityResult, so it must be set before the dialog
	 * opens; while it is still 0, neither switch takes a branch.
	 */
	private int tag;// 标志当前选择的图片：1 头像，2 招牌
	private EditText mEditStoreName, mEditAbout;
	private ImageView mImgSignBoard;
	/**
	 * Stays null until the remote avatar has been saved locally or a crop result arrives; sure
	 * refuses to submit while it is null.
	 */
	private File storefile;
	private File signboardfile;// 照片
	private StoreInteriorInfo storeInteriorData;
	private String dptp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_decorate);
		initUI();
		getinterior();
	}

	private void initUI() {
		// Read before getinterior runs, and sent unchanged with both the query and the update
		// request.
		dptp = getIntent().getStringExtra("dptp");
		// This activity is both the context and the DialogCallback, so the user's choice arrives
		// in fromPhotos or fromCamera.
		pictureDialog = new PictureDialog(this, this);
		findViewById(R.id.img_back).setOnClickListener(this);
		mEditStoreName = (EditText) findViewById(R.id.edit_store_name);
		mStoreIcon = (ImageView) findViewById(R.id.img_store_icon);
		findViewById(R.id.layout_store_icon).setOnClickListener(this);
		mImgSignBoard = (ImageView) findViewById(R.id.img_signboard);
		mImgSignBoard.setOnClickListener(this);
		mEditAbout = (EditText) findViewById(R.id.edit_about);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	private void setdata() {
		mEditStoreName.setText(storeInteriorData.getMerchantNm());
		UILUtils.displayImageListener(this,
				"http://mall.example/upload/merchant/" + storeInteriorData.getMerchantHead(),
				mStoreIcon, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// 将已加载的头像保存为本地文件，以便直接提交
						String filename = 1 + FileUtils.getFileName();
						File file = new File(Constans.DIR_IMAGE, filename);
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(file);
							boolean saved = loadedImage
									.compress(Bitmap.CompressFormat.JPEG, 80,
											fos);
							fos.flush();
							fos.close();
							// The file is adopted only when compress reports success, so a failed
							// encode leaves the previous value in place.
							if (saved) {
								storefile = file;
							}
						} catch (FileNotFoundException e) {
							// Failures are only printed; if no crop was made either, storefile
							// stays null and sure asks the user to upload an avatar.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		UILUtils.displayImageListener(this,
				"http://mall.example/upload/merchant/" + storeInteriorData.getMerchantPic(),
				mImgSignBoard, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						String filename = 2 + FileUtils.getFileName();
						File file = new File(Constans.DIR_IMAGE, filename);
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(file);
							boolean saved = loadedImage
									.compress(Bitmap.CompressFormat.JPEG, 80,
											fos);
							fos.flush();
							fos.close();
							if (saved) {
								signboardfile = file;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		mEditAbout.setText(storeInteriorData.getRemo());
	}

	private void getinterior() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("dptp", dptp);
		HTTPUtils.postLoginVolley(this,
				"https://mall.example/web/queryMerchantWeb", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StoreInteriorInfo storeInteriorInfo = gson.fromJson(
								response, StoreInteriorInfo.class);
						// Only a true state fills the screen; on a false state or a network error
						// the fields stay empty and nothing is shown.
						if (storeInteriorInfo.getState()) {
							storeInteriorData = storeInteriorInfo;
							setdata();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_ok:
			sure();
			break;
		case R.id.layout_store_icon:
			// Recording which image is being replaced before opening the dialog lets the later
			// callbacks route the result.
			tag = 1;
			pictureDialog.creatDialog();
			break;
		case R.id.img_signboard:
			tag = 2;
			pictureDialog.creatDialog();
			break;
		}
	}

	/**
	 * Checks run in a fixed order (avatar, signboard, name, description), and the first failure
	 * shows a toast and stops. Text goes in as string parts and the two images as file parts.
	 */
	private void sure() {
		if (storefile == null) {
			ToastUtils.showCustomToast(this, "请上传店铺头像");
		} else if (signboardfile == null) {
			ToastUtils.showCustomToast(this, "请上传店铺招牌");
		} else {
			String storename = mEditStoreName.getText().toString();
			String about = mEditAbout.getText().toString();
			if (TextUtils.isEmpty(storename)) {
				ToastUtils.showCustomToast(this, "店名不能为空");
			} else if (TextUtils.isEmpty(about)) {
				ToastUtils.showCustomToast(this, "店铺简介不能为空");
			} else {
				MyPostUtil postUtil = new MyPostUtil();
				postUtil.pS("token", SPrefUtils.getToken());
				postUtil.pS("merchantNm", storename);
				postUtil.pS("remo", about);
				postUtil.pS("dptp", dptp);
				postUtil.pF("file1", storefile);
				postUtil.pF("file2", signboardfile);
				// The 1 is the request tag that returnJsonResult checks.
				postUtil.post("https://mall.example/web/updateMerNmPicZp",
						this, 1, this, true);
			}
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Only responses tagged 1, the submit from sure, are handled.
		if (tag == 1) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				Intent intent = new Intent();
				// The same intent is broadcast and returned as the result, so StoreMgActivity
				// receives non-null data for its request 3 and reloads.
				intent.setAction("updateUI");
				sendBroadcast(intent);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}

	@Override
	public void fromPhotos() {
		switch (tag) {
		case 1:
			// The avatar crop passes 1, 1, 120, 120 and the signboard crop passes 2, 1, 640, 320;
			// in each call the last two numbers keep the ratio of the first two.
			CameraUtils.openPhotosCrop(this, 1, 1, 120, 120);
			break;
		case 2:
			CameraUtils.openPhotosCrop(this, 2, 1, 640, 320);
			break;
		}
	}

	@Override
	public void fromCamera() {
		// The camera call does not depend on tag; tag is read only when the photo returns and the
		// crop is started.
		CameraUtils.openCamera(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/**
		 * 剪裁结果处理
		 */
		case Constans.TAKE_CROP_RESULT:
			// The cropped file replaces the stored file for the image chosen by tag and is decoded
			// straight away as the preview, so what is shown is what sure will upload.
			if (resultCode == RESULT_OK) {
				Bitmap bm;
				switch (tag) {
				case 1:
					storefile = CameraUtils.getCropFlile();
					bm = BitmapFactory.decodeFile(storefile.getPath());
					mStoreIcon.setImageBitmap(bm);
					break;
				case 2:
					signboardfile = CameraUtils.getCropFlile();
					bm = BitmapFactory.decodeFile(signboardfile.getPath());
					mImgSignBoard.setImageBitmap(bm);
					break;
				}
			}
			break;
		/**
		 * 现场拍照处理
		 */
		case Constans.TAKE_CAMERA:
			// The camera photo is not used directly: it is sent to cropping with the same sizes as
			// the gallery path, and the result comes back as TAKE_CROP_RESULT.
			if (resultCode == RESULT_OK) {
				switch (tag) {
				case 1:
					// 1代表头像
					CameraUtils.cameraResultCrop(data, this, 1, 1, 120, 120);
					break;
				case 2:
					CameraUtils.cameraResultCrop(data, this, 2, 1, 640, 320);
					break;
				}
			}
			break;
		}
	}
}
