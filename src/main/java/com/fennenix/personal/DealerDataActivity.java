/*
 * Shows and edits a dealer profile. It loads the profile with the stored token and usrId, fills
 * the views, downloads the avatar, and writes a JPEG copy of it into Constans.DIR_IMAGE, keeping
 * that path in headPath. The avatar can be replaced through PictureDialog (album or camera, both
 * cropped), and the name through ChangeUserNameActivity under request code 6. save() posts token,
 * address, phone, name and, when headPath is set, the image file through MyPostUtil with tag 1.
 * returnJsonResult handles the reply: on success it deletes the local image, sets RESULT_OK and
 * finishes. headPath is the shared state: it points at either the downloaded copy or the cropped
 * file, whichever was set last.
 */
package com.fennenix.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.custom.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.PersonalInfo;
import com.fennenix.entity.StateMsg;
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
 * 经销商资料界面
 *
 */
public class DealerDataActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener, PictureDialog.DialogCallback {

	private TextView mUserName, mTvCustomer, mTvPhone, mTvStoreName,
			mTvIndustry, mMyPhone;
	private EditText mEditPlace;
	private CircleImageView mUserHead;
	/**
	 * Taken from preferences key "usrId"; it falls back to 1 when nothing is stored.
	 */
	private int userId;
	private String token;
	private PersonalInfo personalInfo;
	private View choiceView;
	/**
	 * The image file to upload on save, set either by the avatar download completing or by a crop
	 * result.
	 */
	private String headPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_data);
		token = SPrefUtils.getToken();
		userId = SPrefUtils.getInt("usrId", 1);
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		mUserHead = (CircleImageView) findViewById(R.id.img_user_head);
		mUserHead.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mUserName.setOnClickListener(this);
		mTvCustomer = (TextView) findViewById(R.id.tv_customer);
		mTvPhone = (TextView) findViewById(R.id.tv_phone1);
		mMyPhone = (TextView) findViewById(R.id.tv_phone);
		mEditPlace = (EditText) findViewById(R.id.edit_place);
		mTvStoreName = (TextView) findViewById(R.id.tv_storename);
		mTvIndustry = (TextView) findViewById(R.id.tv_industry);
		mTvIndustry.setOnClickListener(this);
		// Shown or hidden in setdata() according to the user type.
		choiceView = findViewById(R.id.layout_choice);
	}

	private void setdata() {
		// The avatar URL is a fixed upload prefix followed by the profile's userHead file name.
		UILUtils.displayImageListener(this, "http://sl.app.example/upload/user/"
				+ personalInfo.getUserHead(), mUserHead,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Each completed load writes a new file into DIR_IMAGE, and headPath is
						// pointed at it, so save() uploads the current avatar even when the user
						// has not changed it.
						String fileName = FileUtils.getFileName();
						File file = new File(Constans.DIR_IMAGE,fileName);
						headPath = file.getPath();
						try {
							FileOutputStream fos = new FileOutputStream(file);
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		mUserName.setText(personalInfo.getUserName());
		mTvCustomer.setText(personalInfo.getUserPnm());
		mTvPhone.setText(personalInfo.getUserPtel());
		mMyPhone.setText(personalInfo.getUserTel());
		mEditPlace.setText(personalInfo.getAddress());
		mTvStoreName.setText(personalInfo.getShopNm());
		mTvIndustry.setText(personalInfo.getTradeNm());
		// Type 1 shows the choice layout, types 2 and 3 hide it, and any other value leaves the
		// layout's own visibility.
		if (personalInfo.getUserTp() == 1) {
			choiceView.setVisibility(View.VISIBLE);
		} else if (personalInfo.getUserTp() == 2
				|| personalInfo.getUserTp() == 3) {
			choiceView.setVisibility(View.INVISIBLE);
		}
	}

	private void getdata() {
		HashMap<String, String> params = MyUtils.getMap();
		params.put("token", token);
		params.put("usrId", String.valueOf(userId));
		HTTPUtils.postLoginVolley(DealerDataActivity.this,
				"https://sl.app.example/web/queryUsrxq", params, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(DealerDataActivity.this,
								"资料加载失败，请重试");
					}

					@Override
					public void onResponse(String response) {
						// Parsed straight into PersonalInfo, which also carries the state and
						// message fields checked next.
						Gson gson = new Gson();
						PersonalInfo personaldata = gson.fromJson(response,
								PersonalInfo.class);
						if (personaldata.getState()) {
							// Assigned only on a true state, so save() can detect a failed or
							// pending load by checking for null.
							personalInfo = personaldata;
							setdata();
						} else {
							ToastUtils.showCustomToast(DealerDataActivity.this,
									personaldata.getMsg());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_save:// 保存
			save();
			break;
		case R.id.img_user_head:// 头像
			// The dialog calls back fromPhotos() or fromCamera() on this activity.
			PictureDialog pictureDialog = new PictureDialog(this, this);
			pictureDialog.creatDialog();
			break;
		case R.id.tv_user_name:// 用户名
			Intent intent = new Intent(this, ChangeUserNameActivity.class);
			intent.putExtra("username", mUserName.getText().toString());
			// The result comes back in onActivityResult under case 6.
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void fromPhotos() {// 从相册中选择
		// Passes the same crop arguments that cameraResultCrop uses in onActivityResult, so both
		// sources are cropped alike.
		CameraUtils.openPhotosCrop(this, 1, 1, 300, 300);
	}

	@Override
	public void fromCamera() {// 拍照
		CameraUtils.openCamera(this);
	}

	private void save() {
		// Guards against saving before getdata() has succeeded.
		if (personalInfo == null) {
			ToastUtils.showCustomToast(this, "资料加载失败，请重试");
			return;
		}
		String username = mUserName.getText().toString();
		String phone = mMyPhone.getText().toString();
		String place = mEditPlace.getText().toString();
		// Only the address is validated; the name and phone are sent as currently displayed.
		if (place == null || "".equals(place)) {
			mEditPlace.setError("地址不能为空");
		} else {
			MyPostUtil myPostUtil = new MyPostUtil();
			myPostUtil.pS("token", token);
			myPostUtil.pS("address", place);
			myPostUtil.pS("userTel", phone);
			myPostUtil.pS("userName", username);
			// The file part is added only when a downloaded or cropped avatar path exists.
			if (!TextUtils.isEmpty(headPath)) {
				myPostUtil.pF("file", MyUtils.getImageFileFromPath(headPath));
			}
			// Tag 1 routes the reply to the tag check in returnJsonResult.
			myPostUtil.post("https://sl.app.example/web/updateUsr", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (tag == 1) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				// The local image is removed only after a successful save; on failure it is kept,
				// so a retry uploads it again.
				if (!TextUtils.isEmpty(headPath))
					new File(headPath).delete();
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After a crop, headPath is switched to the cropped file, and the preview is decoded from
		// that same file.
		case Constans.TAKE_CROP_RESULT:// 裁剪头像后
			if (resultCode == RESULT_OK) {
				headPath = CameraUtils.getCropFlile().getPath();
				Bitmap bm = BitmapFactory.decodeFile(headPath);
				mUserHead.setImageBitmap(bm);
			}
			break;
		case Constans.TAKE_CAMERA:// 从相机结束返回后
			if (resultCode == RESULT_OK) {

				// The camera photo is sent on to cropping, whose result comes back under
				// TAKE_CROP_RESULT.
				CameraUtils.cameraResultCrop(data, this, 1, 1, 300, 300);
			}
			break;
		case 6:
			// data is null when ChangeUserNameActivity finishes through its back button without
			// setting a result, so the displayed name is kept.
			if (data != null && resultCode == RESULT_OK) {
				mUserName.setText(data.getStringExtra("username"));
			}
			break;
		default:
			break;
		}
	}
}
