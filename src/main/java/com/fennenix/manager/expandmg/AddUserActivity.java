/*
 * Collects a new person's name, phone, place, remark and optional avatar, and uploads them as a
 * multipart post through MyPostUtil. The avatar comes from PictureDialog, whose callbacks open the
 * gallery crop or the camera; a camera shot is passed on to cropping, and the crop result sets
 * headPath and the preview. save() validates name and phone and attaches the image only when
 * headPath is set. returnJsonResult handles the reply for position 1 and finishes with RESULT_OK
 * on success.
 */
package com.fennenix.manager.expandmg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.PictureDialog;
import com.utils.CameraUtils;
import com.utils.Constans;
import com.utils.MyPostUtil;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;

/**
 * 新增人员界面
 */
public class AddUserActivity extends BaseNoTitleActivity implements View.OnClickListener, PictureDialog.DialogCallback, MyPostUtil.OnJsonResultListener {
	private ImageView mImgUserHead;
	private EditText mEditName;
	private EditText mEditPhone;
	private EditText mEditPlace;//地点
	private EditText mEditRemark;
	/**
	 * Path of the cropped avatar. It stays null until a crop succeeds; while it is null, no file
	 * part is sent.
	 */
	private String headPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		initUI();
	}

	/** 初始化页面 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		mImgUserHead = (ImageView) findViewById(R.id.img_userhead);
		mImgUserHead.setOnClickListener(this);
		mEditName = (EditText) findViewById(R.id.edit_name);//编辑人员姓名
		mEditPhone = (EditText) findViewById(R.id.edit_phone);//编辑人员 电话
		mEditPlace = (EditText) findViewById(R.id.edit_place);//所在地点
		mEditRemark = (EditText) findViewById(R.id.edit_remark);//备注
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Back always asks, even on an empty form. Choosing yes runs save(), which may stop on
			// a validation toast and leave the screen open.
			Dialog mDialog = new AlertDialog.Builder(AddUserActivity.this)
			.setTitle("您还未保存编辑信息，是否要保存？")//提示您是否要保存信息
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					save();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create();
			mDialog.show();
        	break;
		case R.id.img_userhead:
			PictureDialog pictureDialog = new PictureDialog(this,this);
			pictureDialog.creatDialog();
			break;
			
		case R.id.tv_save:
			save();
			break;

		default:
			break;
		}
	}
	
	private void save(){
		String name = mEditName.getText().toString().trim();
		String phone = mEditPhone.getText().toString().trim();
		// Place and remark are not trimmed and may be empty; only name and phone are required.
		String place = mEditPlace.getText().toString();
		String remark = mEditRemark.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showCustomToast(this, "请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showCustomToast(this, "请输电话号码");
			return;
		}
		// Length counts characters after trimming, so exactly 11 are needed. For example, a
		// 10-digit entry, or 11 digits with an inner space (12 characters), is refused.
		if (phone.length() != 11) {
			ToastUtils.showCustomToast(this, "电话号码长度错误");
			return;
		}
		MyPostUtil postUtil = new MyPostUtil();
		postUtil.pS("token", SPrefUtils.getToken());
		postUtil.pS("userNm", name);
		postUtil.pS("tel", phone);
		postUtil.pS("address", place);
		postUtil.pS("remo", remark);
		if(!TextUtils.isEmpty(headPath))
			postUtil.pF("file", MyUtils.getImageFileFromPath(headPath));
		// Position 1 is the tag that returnJsonResult checks, so both must change together.
		postUtil.post("https://server.example/web/addQzUser", this, 1, this, true);
	}
	
	

	@Override
	public void returnJsonResult(String result, int position) {
				// Other positions are ignored. Only a true state sets RESULT_OK and closes the
				// screen; a refusal just shows the server message.
				if (position == 1) {
					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(result, StateMsg.class);
					if (stateMsg.getState()) {
						ToastUtils.showCustomToast(this, stateMsg.getMsg());
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showCustomToast(this, stateMsg.getMsg());
					}
				}

	}

	@Override
	public void fromPhotos() {
		// Uses a 1:1 aspect and 300x300 output, matching the crop settings used after a camera
		// shot.
		CameraUtils.openPhotosCrop(this, 1, 1, 300, 300);
	}

	@Override
	public void fromCamera() {
		CameraUtils.openCamera(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constans.TAKE_CROP_RESULT:
			if (resultCode == RESULT_OK) {
				// The crop output location is read from CameraUtils rather than from data, then
				// decoded for the preview.
				headPath = CameraUtils.getCropFlile().getPath();
				Bitmap bm = BitmapFactory.decodeFile(headPath);
				mImgUserHead.setImageBitmap(bm);
			}
			break;
			
		case Constans.TAKE_CAMERA:
			// The raw camera shot is not used directly; it goes to cameraResultCrop with the same
			// crop settings. headPath is set only in the TAKE_CROP_RESULT branch.
			if (resultCode==RESULT_OK) {
				CameraUtils.cameraResultCrop(data, this, 1, 1, 300, 300);
			}
			break;


		default:
			break;
		}
	}
}
