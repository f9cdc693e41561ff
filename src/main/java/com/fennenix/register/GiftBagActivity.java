/*
 * Shows the user's invitation QR code image and invitation code, both received as Intent extras,
 * above two explanatory texts. A long press on the QR image disables it and reloads the image
 * through the image loader. On success, an AsyncTask writes the image as a PNG, inserts it into
 * the media store and asks the media scanner to index the file, then re-enables the image and
 * shows the result. The link text opens LinkActivity with a download page, and the OK button opens
 * MainActivity.
 */
package com.fennenix.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.personal.LinkActivity;
import com.utils.Constans;
import com.utils.FileUtils;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码
 */
public class GiftBagActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private String content = "二维码：您的朋友用手机扫描二维码即可下载本软件。";
	private String content2 = "邀请码：您的朋友在“客户注册”时输入了您的专属邀请码后：作为经销商，他将成为您的客户，在“我的卖家秀”中，将只能看到您的商品；作为顾客，您的朋友购买商品后，您可以获得相应积分哦。";
	private ImageView mImgQrcode;
	private TextView mTvMyCode;
	private String url = "";
	/**
	 * codepic is appended to the upload path both for display and for saving, so the same image is
	 * used in each case.
	 */
	private String codepic = "";
	private String code = "";
	private TextView mTvHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_bag);
        Intent intent = getIntent();
        // The three extras overwrite the empty defaults; an extra that is absent leaves the field
        // null.
        url = intent.getStringExtra("url");
        codepic = intent.getStringExtra("codepic");
        code = intent.getStringExtra("code");
        initUI();
        setdata();
    }
    
    private void initUI() {
		mImgQrcode = ( ImageView ) findViewById( R.id.img_qrcode );
		mTvMyCode = ( TextView ) findViewById( R.id.tv_my_code );
		mTvHttp = ( TextView ) findViewById( R.id.tv_http );
		mTvHttp.setOnClickListener( this );
		findViewById( R.id.btn_ok ).setOnClickListener( this );
		TextView tvqrcode = ( TextView ) findViewById( R.id.tv_QRcode );
		TextView tvcode = ( TextView ) findViewById( R.id.tv_code );
		
		tvqrcode.setText( setTvStyle( content ) );
		tvcode.setText( setTvStyle( content2 ) );
		
		mImgQrcode.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick( View v ) {
				// The image stays disabled until the save finishes or loading fails, so repeated
				// long presses cannot start parallel saves. Returning false leaves the event
				// unconsumed.
				mImgQrcode.setEnabled( false );
				saveImage();
				return false;
			}
		} );
	}

	private SpannableString setTvStyle( String content ) {
		SpannableString spanString = new SpannableString( content );
		StyleSpan span = new StyleSpan( Typeface.BOLD_ITALIC );
		// The span covers indices 0 up to but not including 3. That is the three-character label
		// before the full-width colon in each text.
		spanString.setSpan( span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return spanString;
	}
	
	/** 填充数据 */
	private void setdata(){
		UILUtils.displayImage( this, "http://api.appserver.example/upload/user/"+codepic, mImgQrcode, false );
		mTvMyCode.setText( code );
	}
	
	/**
	 *保存图片
	 */
	private void saveImage() {
		// The bitmap is fetched again through UILUtils rather than taken from the ImageView, and
		// its arrival triggers the save.
		UILUtils.SimpleLoadImage( "http://api.appserver.example/upload/user/"+codepic, new SimpleImageLoadingListener(){
			public void onLoadingComplete( String imageUri, View view, android.graphics.Bitmap loadedImage ) {
				super.onLoadingComplete( imageUri, view, loadedImage );
				// The AsyncTask does the file and media-store writes off the main thread. The
				// image stays disabled until its onPostExecute runs.
				new DownloadImageAsyncTask().execute( loadedImage );
			};
			public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
				super.onLoadingFailed( imageUri, view, failReason );
				mImgQrcode.setEnabled( true );
			};
		} );
	}
	
	private class DownloadImageAsyncTask extends AsyncTask< Bitmap, Integer, String >{

		@Override
		protected String doInBackground( Bitmap... params ) {
			Bitmap bitmap = params[0];
			// One generated name serves both as the file name inside Constans.DIR_IMAGE and as the
			// media-store title.
			String fileName = FileUtils.getFileName();
			File file = new File(Constans.DIR_IMAGE,fileName);
			//输出到指定目录
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 50 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//保存图片到相册
			MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, fileName, "牙医助理");
			//更新相册
			sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
			return "保存成功";
		}

		@Override
		protected void onPostExecute( String result ) {
			// This runs on the main thread, which lets it touch the view and show the toast.
			mImgQrcode.setEnabled( true );
			ToastUtils.showCustomToast( GiftBagActivity.this, result);
			super.onPostExecute( result );
		};
	}
	
	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.tv_http:
			// LinkActivity receives the page to open as its url extra.
			Intent intent = new Intent( this, LinkActivity.class );
			intent.putExtra( "url", "http://download.appserver.example" );
			startActivity( intent );
			break;
		case R.id.btn_ok:
			// This method does not call finish itself after opening MainActivity.
			MyUtils.openActivity( this, MainActivity.class );
			break;
		}
	}
	
}
