/*
 * Lets a merchant edit a listing loaded from the server by the "wareId" extra, change its pictures
 * and price variants, and upload it as a new listing. onCreate starts two requests: getgoods fills
 * piclist, goodstype and the form, and getTotalIntegarl loads the points balance. setdata and
 * saveimg then download the remote main and list pictures into temp files, because the upload
 * sends only local files. Pictures the user picks or shoots are added to piclist and picmap
 * directly. upgoods checks the form and the balance before posting, and returnJsonResult closes
 * the screen when the server accepts.
 */
package com.fennenix.manager.storemg.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bramerel.PicFloderList_Activity;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AddGoodsInfo;
import com.fennenix.entity.GoodsInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.manager.storemg.IntegralDetailActivity;
import com.fennenix.manager.storemg.PreviewGoodsActivity;
import com.fennenix.popdialog.PictureDialog;
import com.utils.CameraUtils;
import com.utils.Constans;
import com.utils.FileUtils;
import com.utils.L;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAddGoodsActivity extends BaseNoTitleActivity implements View.OnClickListener, PictureDialog.DialogCallback, MyPostUtil.OnJsonResultListener{
	private ImageView mMainPic, mImgDelete1;
	private EditText mEditGoodsName, mEditDesc;
	/**
	 * Picture slot for the next PictureDialog callback: 1 is the main picture and 2 is a list
	 * picture; it is set just before the dialog opens.
	 */
	private int tag;
	private PictureDialog pictureDialog;
	private PicAdapter picAdapter;
	private MyAdapter adapter;
	private ArrayList<String> piclist = new ArrayList<String>();
	/**
	 * File that the camera writes for a list picture; it is set before launching request 3 and
	 * read when that result returns.
	 */
	private String secondfilepath;
	/**
	 * Local path of the main picture; empty means there is none, and upgoods refuses to upload.
	 */
	private String mainfilepath;
	private ListView typelistview;
	private ScrollView mScrollview;
	private ArrayList<String> listfilepath = new ArrayList<String>();
	private String token;
	/**
	 * -1 when the intent has no "wareId"; getgoods then does nothing.
	 */
	private int goodsid;
	private GoodsInfo goodsmsg;
	/**
	 * Maps each piclist entry to a local file path; upload needs every piclist entry to have a key
	 * here.
	 */
	private HashMap<String, String> picmap = new HashMap<String, String>();
	/**
	 * Variant rows; MyAdapter's watchers edit these objects in place, and they are sent as JSON on
	 * upload.
	 */
	private ArrayList<AddGoodsInfo> goodstype = new ArrayList<AddGoodsInfo>();
	/**
	 * Points total for the current upload attempt, reset to 0 whenever the attempt stops.
	 */
	private double integral;
	/**
	 * Merchant balance; it stays 0 until getTotalIntegarl succeeds.
	 */
	private double myIntegral;
	/**
	 * True once a balance response with state true has arrived.
	 */
	private boolean integralLoaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_show);
		token = SPrefUtils.getToken();
		goodsid = getIntent().getIntExtra("wareId", -1);
		// The dialog and views must exist before getgoods, because its response callback updates
		// the adapters and the form.
		pictureDialog = new PictureDialog(this, this);
		initUI();
		getgoods();
		getTotalIntegarl();
	}

	private void initUI() {
		mScrollview = (ScrollView) findViewById(R.id.scrollView1);
		mScrollview.smoothScrollTo(0, 0);
		findViewById(R.id.img_back).setOnClickListener(this);
		mMainPic = (ImageView) findViewById(R.id.add_pic1);
		mMainPic.setOnClickListener(this);
		mEditGoodsName = (EditText)findViewById(R.id.edit_goodsname);
		mEditDesc = (EditText)findViewById(R.id.edit_desc);
		mImgDelete1 = (ImageView)findViewById(R.id.btn_delete1);
		mImgDelete1.setOnClickListener(this);
		findViewById(R.id.back_default).setOnClickListener(this);
		findViewById(R.id.img_addgoodstype).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_preview).setOnClickListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);
		
		GridView picgridview = (GridView) findViewById(R.id.grid_view_pic);
		picAdapter = new PicAdapter();
		picgridview.setAdapter(picAdapter);
		
		typelistview = (ListView) findViewById(R.id.addtype_listview);
		adapter = new MyAdapter();
		typelistview.setAdapter(adapter);
	}
	
	/**
	 * Needs goodsmsg, so it is only called from a successful getgoods response.
	 */
	private void setdata() {
		mEditGoodsName.setText(goodsmsg.getWareNm());
		if (!TextUtils.isEmpty(goodsmsg.getRemo())) {
			mEditDesc.setText(goodsmsg.getRemo());
		}
		// Shows the remote main picture; on load it re-encodes the bitmap as a JPEG at quality 80
		// in a new temp file, so mainfilepath points to a local file even if the user keeps the
		// server picture.
		UILUtils.displayImageListener(this, "http://shop.example/upload/ware/" + goodsmsg.getWarePic(), mMainPic, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				String fileName = FileUtils.getFileName();
				File file = new File(Constans.TEMP, fileName);
				mainfilepath = file.getPath();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// When the listing has a main picture, the slot is disabled so tapping it cannot open the
		// picker until the delete button frees it.
		if (!TextUtils.isEmpty(goodsmsg.getWarePic())) {
			mImgDelete1.setVisibility(View.VISIBLE);
			mMainPic.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.back_default:
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("恢复默认")
					.setMessage("我们可以帮您恢复到最初配置的长青商品信息，您确定要恢复吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Restoring clears the name, main path and picmap, then getgoods
							// reloads the listing, which rebuilds piclist and goodstype and calls
							// setdata and saveimg again.
							mEditGoodsName.setText("");
							mainfilepath = "";
							picmap.clear();
							getgoods();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.create();
			dialog.show();
			break;
		case R.id.add_pic1:
			tag = 1;
			pictureDialog.creatDialog();
			break;
		case R.id.btn_delete1:
			// Deleting re-enables the slot and empties the path, so upgoods will ask for a main
			// picture.
			mMainPic.setEnabled(true);
			mMainPic.setImageResource(R.drawable.add_pic1);
			mImgDelete1.setVisibility(View.INVISIBLE);
			mainfilepath = "";
			break;
		case R.id.img_addgoodstype:
			// Adds an empty variant row; upgoods rejects it until all four fields are filled.
			goodstype.add(new AddGoodsInfo());
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_preview:
			Intent intent = new Intent(this, PreviewGoodsActivity.class);
			// Preview gets the main picture as a local path but the list pictures as URIs from
			// piclist.
			intent.putExtra("mainpic", mainfilepath);
			intent.putStringArrayListExtra("piclist", piclist);
			intent.putExtra("goodsname", mEditGoodsName.getText().toString());
			intent.putExtra("goodsremo", mEditDesc.getText().toString());
			intent.putExtra("typedata", goodstype);
			startActivity(intent);
			break;
		case R.id.btn_up:
			upgoods();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Checks run in order: main picture, at least one list picture, every list picture saved
	 * locally, then the name; variant and balance checks follow only when the name is present.
	 */
	private void upgoods() {
		final String goodsname = mEditGoodsName.getText().toString();
		String goodsremo = mEditDesc.getText().toString();
		if (TextUtils.isEmpty(mainfilepath)) {
			ToastUtils.showCustomToast(this, "请添加商品主图");
		} else if(picmap.size()==0) { 
			ToastUtils.showCustomToast(this, "请添加商品列表图");
		} else if (!picmap.keySet().containsAll(piclist)) {
			ToastUtils.showCustomToast(this, "图片正在加载，请稍后重试");
		} else if(!TextUtils.isEmpty(goodsname)){
			// total points needed for this upload, recomputed on each attempt
			integral = 0;
			// The first invalid row stops the loop and scrolls the variant list to that row.
			for (int i = 0; i < goodstype.size(); i++) {
				AddGoodsInfo addGoodsInfo = goodstype.get(i);
				if (TextUtils.isEmpty(addGoodsInfo.getModelNm())) {
					ToastUtils.showCustomToast(this, "请填写商品型号");
					typelistview.setSelection(i);
					return;
				} else if(TextUtils.isEmpty(addGoodsInfo.getModelZhj())){
					ToastUtils.showCustomToast(this, "请填写商品价格");
					typelistview.setSelection(i);
					return;
				} else if(TextUtils.isEmpty(addGoodsInfo.getModelJf())){
					ToastUtils.showCustomToast(this, "请填写积分");
					typelistview.setSelection(i);
					return;
				} else if(TextUtils.isEmpty(addGoodsInfo.getModelKc())){
					ToastUtils.showCustomToast(this, "请填写商品库存");
					typelistview.setSelection(i);
					return;
				}
				
				double price, jifen;
				int num;
				try {
					price = Double.valueOf(addGoodsInfo.getModelZhj());
					jifen = Double.valueOf(addGoodsInfo.getModelJf());
					num = Integer.valueOf(addGoodsInfo.getModelKc());
				} catch (NumberFormatException e) {
					ToastUtils.showCustomToast(this, "请填写有效的数字");
					typelistview.setSelection(i);
					integral = 0;
					return;
				}
				// Points per unit may equal but not exceed the price: price 10 with points 12 is
				// rejected, and with points 10 it passes.
				if (jifen > price) {
					ToastUtils.showCustomToast(this, "您填写的积分应当处于商品价格的0%~100%之间哦，请重新填写。");
					integral =0;
					return;
				}
				// Example: rows (points 5, stock 10) and (points 2.5, stock 4) give 50 + 10 = 60.
				integral += jifen * num;
			}
			
			L.e("" + integral);
			// Before the balance loads, myIntegral is 0, so any positive total starts a new
			// balance fetch instead of the low-balance dialog; a total of 0 passes.
			if (!integralLoaded && integral > myIntegral) {
				integral = 0;
				getTotalIntegarl();
				ToastUtils.showCustomToast(this, "正在获取积分，请稍后重试");
				return;
			}
			// With a loaded balance of 40, a total of 60 opens the recharge prompt and nothing is
			// posted.
			if (integral > myIntegral) {
				integral =0;
				showTips();//提示说积分不够
				return;
			}
			final Gson gson = new Gson();
			MyPostUtil postUtil = new MyPostUtil();
			postUtil.pS("token", token);
			postUtil.pS("wareNm", goodsname);
			postUtil.pS("remo", goodsremo);
			postUtil.pS("dptp", "2");
			postUtil.pS("warexx", gson.toJson(goodstype));
			postUtil.pS("wareCqid", String.valueOf(goodsid));
			// The main picture goes under "zfile" and list pictures under "file0", "file1" and so
			// on, in piclist order, each resolved to its local path through picmap.
			postUtil.pF("zfile", MyUtils.getImageFileFromPath(mainfilepath));
			for (int i = 0; i < piclist.size(); i++) {
				postUtil.pF("file"+i, MyUtils.getImageFileFromPath(picmap.get(piclist.get(i))));
			}
			// Request tag 1 routes the reply to returnJsonResult.
			postUtil.post("https://shop.example/web/addwareWeb", this, 1, ShowAddGoodsActivity.this,true);
		} else {
			ToastUtils.showCustomToast(this, "请填写商品名称");
		}
		
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Only tag 1 is handled; a state of true shows the server message, returns RESULT_OK to
		// the caller and closes.
		if (tag == 1) {//添加商品
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}

	/**
	 * Shows the loaded balance and offers to open IntegralDetailActivity to add points.
	 */
	private void showTips() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("积分不足")
				.setMessage("您当前账户积分为"+myIntegral+",是否去充值积分？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(ShowAddGoodsActivity.this, IntegralDetailActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	}
	
	@Override
	public void fromPhotos() {
		// For a main picture, it opens a cropping picker with the same arguments used for a camera
		// result in onActivityResult. For list pictures, it clears the shared
		// Constans.publish_pics before opening the folder picker, so result 4 reads only the new
		// selection.
		switch (tag) {
		case 1:
			CameraUtils.openPhotosCrop(this, 2, 1, 720, 372);
			break;
		case 2:
			Intent intent = new Intent(this, PicFloderList_Activity.class);
			Constans.publish_pics.clear();
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void fromCamera() {
		switch (tag) {
		case 1:
			CameraUtils.openCamera(this);
			break;
		case 2:
			// The camera writes into a temp file whose path is kept in secondfilepath until
			// request 3 returns.
			File file = new File(Constans.TEMP, FileUtils.getFileName());
	        secondfilepath = file.getPath();
	        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	        startActivityForResult(openCameraIntent, 3);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A crop result becomes the new main picture and locks the slot the same way setdata does.
		case Constans.TAKE_CROP_RESULT://剪切结果处理
			if (resultCode == RESULT_OK) {
				mainfilepath = CameraUtils.getCropFlile().getPath();
				Bitmap bm = BitmapFactory.decodeFile(mainfilepath);
				mMainPic.setImageBitmap(bm);
				mImgDelete1.setVisibility(View.VISIBLE);
				mMainPic.setEnabled(false);
			}
			break;
		// A main-picture photo is sent to cropping; the cropped file then comes back under
		// TAKE_CROP_RESULT.
		case Constans.TAKE_CAMERA:// 调用相机拍照结果
			if (resultCode == RESULT_OK) {
				CameraUtils.cameraResultCrop(data, this, 2, 1, 720, 372);
			}
			break;
		case 3://相机拍照结果，
			if (!TextUtils.isEmpty(secondfilepath)&&resultCode == RESULT_OK) {
				piclist.add("file://"+secondfilepath);
				picmap.put("file://"+secondfilepath, secondfilepath);
				picAdapter.notifyDataSetChanged();
				mScrollview.smoothScrollTo(0, 0);
			}
			break;
		case 4://获取的图片文件集合
			// Picked files are added after the existing pictures, each entered in both piclist and
			// picmap.
			if(Constans.publish_pics.size()>0){
				for (int i = 0; i < Constans.publish_pics.size(); i++) {
					piclist.add("file://"+Constans.publish_pics.get(i));
					picmap.put("file://"+Constans.publish_pics.get(i), Constans.publish_pics.get(i));
				}
				picAdapter.notifyDataSetChanged();
				mScrollview.smoothScrollTo(0, 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads each piclist entry present at call time and writes it as a JPEG at quality 100 to a
	 * temp file. The name is prefixed with the entry's index j, and the file is mapped to that URI
	 * in picmap. Writing stops once picmap has as many entries as piclist.
	 */
	private void saveimg() {
		for (int i = 0; i < piclist.size(); i++) {
			final int j=i;	
			UILUtils.SimpleLoadImage(piclist.get(i), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (picmap.size()<piclist.size()) {
						String fileName = j+FileUtils.getFileName();
						File file = new File(Constans.TEMP, fileName);
						try {
							FileOutputStream fos = new FileOutputStream(file);
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						picmap.put(piclist.get(j), file.getPath());
					}
				}
			});
		}
		
		
	}

	
	/**
	 * Runs only when goodsid is not -1. A network error still calls saveimg for any pictures
	 * already listed, and a state of false only shows the server message.
	 */
	private void getgoods() {
		if (goodsid !=-1 ) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("wareId", String.valueOf(goodsid));
			map.put("token", token);
			HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryWareWebXq", map, new VolleyListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.showCustomToast(ShowAddGoodsActivity.this, "网络异常，请稍后重试");
					saveimg();
					
				}
				
				@Override
				public void onResponse(String json) {
					Gson gson = new Gson();
					GoodsInfo goodsInfo = gson.fromJson(json, GoodsInfo.class);
					Type type = new TypeToken<ArrayList<GoodsInfo.Details>>() {}.getType();
					Type type2 = new TypeToken<ArrayList<GoodsInfo.Details2>>() {}.getType();
					// Details and Details2 come back as JSON strings holding arrays, so they are
					// parsed a second time with explicit list types.
					ArrayList<GoodsInfo.Details> goodsdata = gson.fromJson(goodsInfo.getDetails(), type);
					ArrayList<GoodsInfo.Details2> typedata = gson.fromJson(goodsInfo.getDetails2(), type2);
					if (goodsInfo.isState()) {
						goodsmsg = goodsInfo;
						// The server pictures replace piclist, and the entries become remote URLs
						// that saveimg must download before upload.
						piclist.clear();
						for (int i = 0; i < goodsdata.size(); i++) {
							String pirurl = goodsdata.get(i).getPic();
							piclist.add("http://shop.example/upload/ware/" + pirurl);
						}
						goodstype.clear();
						for (int i = 0; i < typedata.size(); i++) {
							GoodsInfo.Details2 details2 = typedata.get(i);
							AddGoodsInfo addGoodsInfo = new AddGoodsInfo();
							addGoodsInfo.setModelNm(details2.getModelNm());
							addGoodsInfo.setModelJf(MyUtils.doubleTrans(details2.getModelJf()));
							addGoodsInfo.setModelKc(String.valueOf(details2.getModelKc()));
							// The server price goes into the hint and not into ModelZhj, so each
							// row shows the official price and the merchant must type a price
							// before upload.
							addGoodsInfo.setHint(MyUtils.doubleTrans(details2.getModelZhj()));
							goodstype.add(addGoodsInfo);
						}
						setdata();
						saveimg();
						picAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						mScrollview.smoothScrollTo(0, 0);
					} else {
						ToastUtils.showCustomToast(ShowAddGoodsActivity.this, goodsInfo.getMsg());
					}
				}
			});
		}
	}
	
	/**
	 * On success, it stores goldPiece as the balance and sets integralLoaded; on error or state
	 * false the flag stays unset, so upgoods fetches again.
	 */
	private void getTotalIntegarl(){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryMerchantZjf", map, new VolleyListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(ShowAddGoodsActivity.this, "积分查询失败，请稍后重试");
				
			}
			
			@Override
			public void onResponse(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						myIntegral = jsonObject.getDouble("goldPiece");
						integralLoaded = true;
					} else {
						ToastUtils.showCustomToast(ShowAddGoodsActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * One cell per list picture plus a final add cell; each cell is inflated fresh, so listeners
	 * bind to the current position.
	 */
	class PicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return piclist.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.listpic_grid_view_iteam, null);
			ImageView addpic2 = (ImageView)inflate.findViewById(R.id.add_pic2);
			ImageView btndelete2 = (ImageView)inflate.findViewById(R.id.btn_delete2);
			if (position >= piclist.size()) {
				addpic2.setImageResource(R.drawable.add_pic2);
				btndelete2.setVisibility(View.INVISIBLE);
			} else {
				String pirurl = piclist.get(position);
				UILUtils.displayImage(ShowAddGoodsActivity.this, pirurl, addpic2, false);
				btndelete2.setVisibility(View.VISIBLE);
			}
			addpic2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the trailing add cell opens the picker, in list-picture mode;
					// Constans.pic_tag is shared with the picker.
					if (position >= piclist.size()) {
						tag = 2;
						Constans.pic_tag = 3;
						pictureDialog.creatDialog();
					}
				}
			});
			
			btndelete2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the map entry before the list entry, because the key is read from
					// piclist at that position.
					picmap.remove(piclist.get(position));
					piclist.remove(position);
					notifyDataSetChanged();
				}
			});
			return inflate;
		}
	}
	
	/**
	 * One row per goodstype entry; the watchers write edits straight into that row's AddGoodsInfo,
	 * which upgoods and the preview read.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return goodstype.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.add_goods_listview_iteam, null);
			ImageView imgreduce = (ImageView)inflate.findViewById(R.id.img_reduce);
			final EditText edittype = (EditText)inflate.findViewById(R.id.edit_type);
			final EditText editprice = (EditText)inflate.findViewById(R.id.edit_price);
			final EditText editintegral = (EditText)inflate.findViewById(R.id.edit_integral);
			final EditText editstock = (EditText)inflate.findViewById(R.id.edit_stock);
			// Row 0's price field asks for focus, so a freshly bound list starts at the first
			// price.
			if (position == 0) {
				editprice.requestFocus();
			}
			final AddGoodsInfo addGoodsInfo = goodstype.get(position);
			edittype.setText(addGoodsInfo.getModelNm());
			// The price field shows an entered price first, then the official price as a hint,
			// then a generic hint.
			if (!TextUtils.isEmpty(addGoodsInfo.getModelZhj())) {
				editprice.setText(addGoodsInfo.getModelZhj());
			} else if (!TextUtils.isEmpty(addGoodsInfo.getHint())) {
				editprice.setHint("官方销售价格¥"+addGoodsInfo.getHint());
			} else {
				editprice.setHint("请填写您要售卖的价格");
			}
			editintegral.setText(addGoodsInfo.getModelJf());
			editstock.setText(addGoodsInfo.getModelKc());
			
			imgreduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the row at the position captured when this view was bound, then
					// rebinds every row.
					goodstype.remove(position);
					notifyDataSetChanged();
				}
			});
			
			// Watchers are added after the initial setText calls, so filling the fields does not
			// write back into the row.
			edittype.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					addGoodsInfo.setModelNm(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			editprice.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						// A leading zero not followed by "." clears the field: "012" and "00" are
						// wiped, while "0.5" is kept.
						if (s.charAt(0) == '0' && s.length() > 1 && s.charAt(1) != '.') {
							editprice.setText("");
							ToastUtils.showCustomToast(ShowAddGoodsActivity.this, "请输入>0的数字");
						} else {
							// Zero values such as "0", "0." or "0.00" are stored as empty, so
							// upgoods reports the price as missing.
							addGoodsInfo.setModelZhj(s.toString().matches("0\\.?0*") ? "" : s.toString());
						}
					} else {
						addGoodsInfo.setModelZhj(s.toString());
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		   editintegral.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Non-empty text is stored as typed; an empty field stores "", which upgoods
					// rejects.
					if (s.toString().length() > 0 && !TextUtils.isEmpty(s.toString())) {
						addGoodsInfo.setModelJf(s.toString());
					} else {
						addGoodsInfo.setModelJf("");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		   editstock.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						// Any leading zero clears the stock field, including a plain "0", so stock
						// must start with 1 to 9.
						if (s.charAt(0) == '0') {
							editstock.setText("");
							ToastUtils.showCustomToast(ShowAddGoodsActivity.this, "请输入>0的数字");
						} else {
							addGoodsInfo.setModelKc(s.toString());
						}
					} else {
						addGoodsInfo.setModelKc(s.toString());
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			return inflate;
		}
		
	}

}
