/*
 * Completes a user's details and submits them in one of two ways, chosen by the integer flag
 * extra. With flag 1 it posts a dealer number, an order number, store name, industry id, address
 * and the chosen head image file. With flag 2 it registers an account from the intent's
 * credentials plus the two numbers. Both replies arrive in returnJsonResult, which on success
 * stores account data, sets the push alias and opens GiftBagActivity. Image capture, cropping,
 * industry picking and location picking all return through onActivityResult, keyed by request
 * code.
 */
package com.fennenix.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.common.LocationActivity;
import com.fennenix.entity.VerificationInfo;
import com.fennenix.manager.storemg.ChoiceIndustryActivity;
import com.fennenix.popdialog.PictureDialog;
import com.utils.Constans;
import com.utils.FileUtils;
import com.utils.L;
import com.utils.MyPostUtil;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 完善信息页面
 */

public class AddUserMsgActivity extends BaseNoTitleActivity implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener, PictureDialog.DialogCallback {

	private EditText mEditOrderNum1;
	private EditText mEditOrderNum2;
	private EditText mEditPlace;
	private EditText mEditStoreName;
	private TextView mTvIndustry;
	private TextView mTvBelongPlace;
	private VerificationInfo verificationInfo;
	private String token;
	private String username;
	private String phone;
	private String pwd;
	private String idcard;
	/**
	 * 1 selects sure() and 2 selects sure2(); any other value, including the default 0 when the
	 * extra is absent, makes the OK button do nothing.
	 */
	private int flag;
	private ImageView mUserHead;
	/**
	 * url, codepic and code keep an earlier reply's value when a later reply leaves them empty.
	 */
	private String url;
	private String codepic;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user_msg);
		Intent intent = getIntent();
		username = intent.getStringExtra("usrNo");
		phone = intent.getStringExtra("mobile");
		pwd = intent.getStringExtra("pwd");
		idcard = intent.getStringExtra("idcard");
		flag = intent.getIntExtra("flag", 0);
		token=SPrefUtils.getToken();
		initUI();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		//返回
		mUserHead = (ImageView) findViewById(R.id.img_userhead);
		mEditOrderNum1 = (EditText) findViewById(R.id.edit_ordernum1);
		mEditOrderNum2 = (EditText) findViewById(R.id.edit_ordernum2);
		mEditPlace = (EditText) findViewById(R.id.edit_place);
		mEditStoreName = (EditText) findViewById(R.id.edit_store_name);
		//店名
		mTvIndustry = (TextView) findViewById(R.id.tv_industry);
		findViewById(R.id.layout_industry).setOnClickListener(this);
		//行业
		mTvBelongPlace = (TextView) findViewById(R.id.tv_belong_place);
		findViewById(R.id.layout_belong_place).setOnClickListener(this);
		//所在地
		findViewById(R.id.btn_ok).setOnClickListener(this);
		//确定
		mUserHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		返回
		case R.id.img_back:
			finish();
			break;
//		确定
		case R.id.btn_ok:
			if(flag == 1){
				sure();
			}else if(flag == 2){
				sure2();
			}
			break;
//		头像
		case R.id.img_userhead:
			// PictureDialog calls back fromPhotos or fromCamera on this activity.
			PictureDialog pictureDialog = new PictureDialog(this, this);
			pictureDialog.creatDialog();
			break;
//		选择行业
		case R.id.layout_industry:
			// Request codes 6 and 7 come back to onActivityResult; they are separate from the tags
			// 1 and 2 used for network replies.
			startActivityForResult(new Intent(this, ChoiceIndustryActivity.class), 6);
			break;
//		选择所在地
		case R.id.layout_belong_place:
			Intent intent = new Intent(this, LocationActivity.class);
			startActivityForResult(intent, 7);
			break;

		default:
			break;
		}
	}

	@Override
	public void fromPhotos() {
		//从相册获取
		openPhotos();
	}

	@Override
	public void fromCamera() {
		//拍摄头像
		openCamera();
	}

	/**
	 * Set only by an industry pick (request 6); it stays 0 if none was made, and sure() then sends
	 * 0 as hyid.
	 */
	private int industryId;
	private String city;
	private String area;
	/**
	 * The image file last created by createIconPath. sure() uploads it as "file", and
	 * onActivityResult clears it when a photo request is cancelled before the file exists.
	 */
	private File currentFile;

	private void sure() {
		// Only the two numbers are checked; store name, address and industry may be empty when
		// posted.
		String ordernum1 = mEditOrderNum1.getText().toString();
		String ordernum2 = mEditOrderNum2.getText().toString();
		String place = mEditPlace.getText().toString();
		String storename = mEditStoreName.getText().toString();
		String industry = mTvIndustry.getText().toString();
//		行业
		String belongplace = mTvBelongPlace.getText().toString();
//		所在地
		if(TextUtils.isEmpty(ordernum1)){
			mEditOrderNum1.setError("经销商编号不可为空");
		}else if(TextUtils.isEmpty(ordernum2)){
			mEditOrderNum2.setError("App订单编号不可为空");
		}else{
			MyPostUtil myPostUtil = new MyPostUtil();
			myPostUtil.pS("token", token);
			myPostUtil.pS("jxsnumber", ordernum1);
			myPostUtil.pS("onumber", ordernum2);
			myPostUtil.pS("merchantNm", storename);
			myPostUtil.pS("hyid", String.valueOf(industryId));
//			行业
			myPostUtil.pS("address", place);
			myPostUtil.pF("file", currentFile);
			// Tag 1 marks this reply in returnJsonResult.
			myPostUtil.post("https://api.shop.example/web/verificationJxs", this, 1, this, true);
		}
	}

	private void sure2() {
		String ordernum1 = mEditOrderNum1.getText().toString();
		String ordernum2 = mEditOrderNum2.getText().toString();
		if(TextUtils.isEmpty(ordernum1)){
			mEditOrderNum1.setError("经销商编号不可为空");
		}else if(TextUtils.isEmpty(ordernum2)){
			mEditOrderNum2.setError("App订单编号不可为空");
		}else{
			MyPostUtil myPostUtil = new MyPostUtil();
			myPostUtil.pS("token", token);
			myPostUtil.pS("jxsnumber", ordernum1);
			myPostUtil.pS("onumber", ordernum2);
			myPostUtil.pS("usrNm", username);
			myPostUtil.pS("tel", phone);
			myPostUtil.pS("idcard", idcard);
			myPostUtil.pS("pwd", pwd);
			// Tag 2 marks the registration reply; the credentials come from the launching intent.
			myPostUtil.post("https://api.shop.example/web/regUserByTp1", this, 2, this, true);
		}
		
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		//验证结果
		Gson gson = new Gson();
		// Both tags parse the same VerificationInfo shape. An unknown tag leaves the previous
		// value, which is null if no reply has been parsed yet.
		switch (tag) {
		case 1:
			verificationInfo = gson.fromJson(json, VerificationInfo.class);
			break;
		case 2:
			verificationInfo = gson.fromJson(json, VerificationInfo.class);
			break;
		default:
			break;
		}
		
		if(verificationInfo.getState()){
			ToastUtils.showCustomToast(this, verificationInfo.getMsg());
			if(!TextUtils.isEmpty(verificationInfo.getDlurl())){
				url = verificationInfo.getDlurl();
			}
			if(!TextUtils.isEmpty(verificationInfo.getDlurlPic())){
				codepic = verificationInfo.getDlurlPic();
			}
			if(!TextUtils.isEmpty(verificationInfo.getCode())){
				code = verificationInfo.getCode();
			}
			//保存账户信息
			if(flag == 2){
				// Registration returns a full account, which is saved to preferences field by
				// field.
				int usrId =verificationInfo.getUsrId();
				String usrNo =verificationInfo.getUsrNo();
				String usrName =verificationInfo.getUsrName();
				String usrHead =verificationInfo.getUsrHead();
				String usrTel =verificationInfo.getUsrTel();
				int usrPid =verificationInfo.getUsrPid();
				int tp =verificationInfo.getTp();
				// This local shadows the token field, so the field keeps its old value for any
				// later post from this screen.
				String token =verificationInfo.getToken();
				SPrefUtils.setInt("usrId", usrId);
				SPrefUtils.setString("usrNo", usrNo);
				SPrefUtils.setString("usrName", usrName);
				SPrefUtils.setString("usrHead", usrHead);
				SPrefUtils.setString("usrTel", usrTel);
				SPrefUtils.setInt("usrPid", usrPid);
				SPrefUtils.setInt("tp", tp);
				SPrefUtils.setString("token", token);
			}else if(flag == 1){
				// Dealer verification only marks the stored type as 1.
				SPrefUtils.setInt("tp", 1);
			}
			// The push alias is set to the reply's phone on success and cleared to an empty string
			// on failure.
			JPushInterface.setAlias(this,verificationInfo.getUsrTel(), null);
			Intent intent = new Intent(this,GiftBagActivity.class);
			intent.putExtra("url", url);
			//图片
			intent.putExtra("codepic", codepic);
			//编码
			intent.putExtra("code", code);
			startActivity(intent);
		}else{
			JPushInterface.setAlias(this,"", null);
			ToastUtils.showCustomToast(this, verificationInfo.getMsg());
		}
	}
	private Uri imageUri;
	//打开相机
	private void openCamera() {
		L.e("打开相机");
		// Each capture makes a new target file, so currentFile and headPath point at the latest
		// attempt unless a cancel has cleared currentFile.
		imageUri = Uri.fromFile(createIconPath());
		
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}
	//打开相册
	private void openPhotos() {
		L.e("打开相册选择照片");
		imageUri = Uri.fromFile(createIconPath());
		
		// The crop extras ask the gallery picker to crop to an 800 x 800 square and write PNG to
		// imageUri instead of returning bitmap data, so request 1 reads the picture back from that
		// file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null );
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
//		切换为文件方式的URI
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 1);
	}
	private String headPath;
	//创建文件存储路径
	private File createIconPath(){
		currentFile = new File(Constans.DIR_IMAGE, FileUtils.getFileName());
		headPath = currentFile.getPath();
		
		return currentFile;
	}
	
	/**
	 * 裁剪图片 图片来自URI
	 * @param uri
	 */
	private void cropImageUri( Uri uri ,int code ) {
		L.e("裁剪图片");
		// Crops the camera shot in place: input and output are the same uri, and the result
		// returns under the given code (3 on the camera path).
		Intent intent = new Intent( "com.android.camera.action.CROP" ) ;
		intent.setDataAndType( uri ,"image/*" ) ;
		intent.putExtra( "crop", "true" ) ;
		intent.putExtra( "aspectX", 1 ) ;
		intent.putExtra( "aspectY", 1 ) ;
		intent.putExtra( "outputX", 800 ) ;
		intent.putExtra( "outputY", 800 ) ;
		intent.putExtra( "scale", true ) ;
		intent.putExtra( "return-data", false ) ;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult( intent, code ) ;
	}
	
	private void cropImageUri2( Uri uri) {
		L.e("裁剪图片2");
		Intent intent = new Intent( "com.android.camera.action.CROP" ) ;
		intent.setDataAndType( uri ,"image/*" ) ;
		intent.putExtra( "crop", "true" ) ;
		intent.putExtra( "aspectX", 1 ) ;
		intent.putExtra( "aspectY", 1 ) ;
		intent.putExtra( "outputX", 300 ) ;
		intent.putExtra( "outputY", 300 ) ;
		// Unlike cropImageUri, the 300 x 300 result comes back as a bitmap in the reply's "data"
		// extra, which setImageView(Intent) reads under request 5.
		intent.putExtra( "return-data", true ) ;
		startActivityForResult( intent, 5 ) ;
	}
	
	@SuppressWarnings("deprecation")
	private void setImageView( Uri imageUri  ) {
		if( imageUri != null ){
			L.e("设置图片到View");
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			if(bitmap != null){
				int bitmapsize = FileUtils.getBitmapSize(bitmap);
				L.e("bitmapsize = " + bitmapsize);
				// A zero-size bitmap is ignored, leaving the previous head image in place.
				if(bitmapsize != 0){
					Drawable drawable = new BitmapDrawable(bitmap);
					mUserHead.setImageDrawable(drawable);
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setImageView(Intent picdata) {
		L.e("设置图片到View");
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			mUserHead.setImageDrawable(drawable);
		}
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        // Only a missing file is caught; the method then returns null, and setImageView skips the
        // update.
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
             L.e("解析Bitmap图片成功");
        } catch (FileNotFoundException e) {
        	 L.e("找不到文件 "+e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.e(e.toString());
                }
            }
        }
        return bitmap;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.e("返回结果");
		L.e("data = "+data);
		// A cancelled gallery or camera request that wrote no file drops currentFile, so sure()
		// does not post a path that was never created.
		if((requestCode == 1 || requestCode == 2) && resultCode != RESULT_OK
				&& currentFile != null && !currentFile.exists()){
			currentFile = null;
		}
		switch (requestCode) {
//		1 图片来自相册选择
		case 1:
			L.e("1 图片来自相册选择");
			if(imageUri != null && resultCode == RESULT_OK){
				setImageView(imageUri);
			}
			break;
//		2 图片来自相机拍照
		case 2:
			L.e("2 图片来自相机拍照");
			if(imageUri != null && resultCode == RESULT_OK){
				cropImageUri(imageUri ,3 );
			}
			break;
//		3 相机图片裁剪后
		case 3:
			L.e("3 相机图片裁剪后");
			// The crop writes to imageUri, but a null reply intent still skips the display.
			if(imageUri != null && data != null){
				setImageView( imageUri );
			}
			break;
//		4 从相册选择的图片
		case 4:
			L.e("4 从相册选择的图片");
			if(data != null){
				cropImageUri2(data.getData());
			}
			break;
//		5 从相册选择的图片裁剪返回
		case 5:
			L.e("5 从相册选择的图片裁剪返回");
			if(data != null){
				setImageView(data);
			}
			break;
//		6 返回行业
		case 6:
			L.e("6 返回行业");
			if(data != null){
				// When the reply is null, the label resets but industryId keeps any earlier pick.
				mTvIndustry.setText((String) data.getExtras().get("name"));
				industryId = data.getIntExtra("id", 0);
			}else{
				mTvIndustry.setText("选择");
			}
			
			
			break;
//		7 返回地址
		case 7:
			L.e("7 返回地址");
			if(data != null){
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				// The label is the city text directly followed by the area text, with no
				// separator.
				mTvBelongPlace.setText(city + area);
			}else{
				mTvBelongPlace.setText("选择");
			}
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
