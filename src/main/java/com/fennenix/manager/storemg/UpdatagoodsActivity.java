/*
 * Edits an existing store item: on creation it fetches the item record and the merchant's point
 * balance, fills in the name, description, main picture, list pictures and model rows, and lets
 * the user change them before sending everything as one multipart post. State shared across
 * methods is mainfilepath (local file of the main picture), piclist (display URIs of list
 * pictures), picmap (each URI mapped to a local file) and goodstype (model rows bound to editable
 * list items). Picture picks go through the PictureDialog callbacks, with tag telling main picture
 * (1) from list picture (2), and land in onActivityResult. Upload waits until every piclist URI
 * has a local file in picmap; saveimg provides these for server pictures. The server's answer
 * returns through returnJsonResult with tag 1.
 */
package com.fennenix.manager.storemg;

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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品修改界面
 */
public class UpdatagoodsActivity extends BaseNoTitleActivity implements
		View.OnClickListener, PictureDialog.DialogCallback, MyPostUtil.OnJsonResultListener {
	private ScrollView mScrollview;
	private ImageView mMainPic, mImgDelete1;
	private EditText mEditGoodsName, mEditDesc;
	private GridView picgridview;
	private PictureDialog pictureDialog;
	private ListView typelistview;
	private MyAdapter adapter;

	private ArrayList<String> piclist = new ArrayList<String>();
	private ArrayList<String> listfilepath = new ArrayList<String>();
	/**
	 * Maps each piclist URI to a local file path; an entry means that picture can be uploaded.
	 */
	private HashMap<String, String> picmap = new HashMap<String, String>();
	private String mainfilepath;// 主图的本地地址
	private String secondfilepath;// 最初拍照的图片地址

	/**
	 * Set to 1 by the main picture and 2 by the grid's add cell, so the shared dialog callbacks
	 * know which flow to start.
	 */
	private int tag;// 标识是一级还是二级图

	private PicAdapter picAdapter;
	private ArrayList<AddGoodsInfo> goodstype = new ArrayList<AddGoodsInfo>();
	private String token;
	private String dptp;
	private double myIntegral;// 个人积分
	private double integral;
	
	/**
	 * Server record for the item, assigned in getgoods before setdata reads it.
	 */
	private GoodsInfo goodsmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatagoods);
		token = SPrefUtils.getToken();
		// -1 when no id was passed; getgoods then sends no request and the screen stays empty.
		goodsid = getIntent().getIntExtra("wareId", -1);
		// Decides the allowed points-to-price ratio in upgoods and the hints in MyAdapter: "2"
		// allows 0% to 100%, "3" allows 3% to 100%.
		dptp = getIntent().getStringExtra("dptp");
		// This activity is the callback, so the dialog's choices arrive in fromPhotos and
		// fromCamera.
		pictureDialog = new PictureDialog(this, this);
		initUI();
		// The two requests run independently; myIntegral is only needed later if an upload fails
		// for lack of points.
		getgoods();
		getTotalIntegarl();
	}

	private int goodsid;
	private void initUI() {
		mScrollview = (ScrollView) findViewById(R.id.scrollView1);
		mScrollview.smoothScrollTo(0, 0);
		findViewById(R.id.img_back).setOnClickListener(this);
		mMainPic = (ImageView) findViewById(R.id.add_pic1);
		mMainPic.setOnClickListener(this);
		mEditGoodsName = (EditText) findViewById(R.id.edit_goodsname);
		mEditGoodsName.requestFocus();
		mEditDesc = (EditText) findViewById(R.id.edit_desc);
		mImgDelete1 = (ImageView) findViewById(R.id.btn_delete1);
		mImgDelete1.setOnClickListener(this);
		findViewById(R.id.back_default).setOnClickListener(this);

		findViewById(R.id.img_addgoodstype).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_preview).setOnClickListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);

		picgridview = (GridView) findViewById(R.id.grid_view_pic);
		picAdapter = new PicAdapter();
		picgridview.setAdapter(picAdapter);

		typelistview = (ListView) findViewById(R.id.addtype_listview);
		adapter = new MyAdapter();
		typelistview.setAdapter(adapter);
	}
	
	/**
	 * Runs only after a successful fetch, since it reads goodsmsg.
	 */
	private void setdata(){
		mEditGoodsName.setText(goodsmsg.getWareNm());
		if(!TextUtils.isEmpty(goodsmsg.getRemo())){
			mEditDesc.setText(goodsmsg.getRemo());
		}
		UILUtils.displayImageListener(this, "http://store.example/upload/ware/" + goodsmsg.getWarePic(), mMainPic, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
				// The server's main picture is saved locally as a JPEG at quality 80 so upload can
				// send it as a file without the user picking it again; until loading completes
				// mainfilepath stays unset and upgoods asks for a main picture.
				String fileName = FileUtils.getFileName();
				final File file = new File(Constans.TEMP, fileName);
				mainfilepath = file.getPath();

				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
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
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		// A stored picture name counts as an existing main picture: the delete button appears and
		// the picture is disabled so a tap does not reopen the chooser.
		if(!TextUtils.isEmpty(goodsmsg.getWarePic())){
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
		case R.id.back_default:// 恢复默认
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("恢复默认")
					.setMessage("我们可以帮您恢复到最初配置的长青商品信息，您确定要恢复吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Name, main file and picmap are cleared at once; piclist and
									// goodstype are replaced only when the refetch succeeds.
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
							}).create();
			dialog.show();
			break;
		case R.id.add_pic1:
			// Marks the main picture flow before the dialog opens.
			tag = 1;
			pictureDialog.creatDialog();
			break;
		case R.id.btn_delete1:
			// Re-enables the picture so the next tap reopens the chooser; the empty path makes
			// upgoods refuse until a new one is picked.
			mMainPic.setEnabled(true);
			mMainPic.setImageResource(R.drawable.add_pic1);
			mImgDelete1.setVisibility(View.INVISIBLE);
			mainfilepath = "";
			break;
		case R.id.img_addgoodstype:
			// A blank row is added and shown; upgoods rejects it until all four fields are filled.
			goodstype.add(new AddGoodsInfo());
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_preview:
			// Passes the current, unvalidated state, so the main path may be empty and list URIs
			// may still be remote.
			Intent intent = new Intent(this,PreviewGoodsActivity.class);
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
	 * Checks run in a fixed order and stop at the first failure with a toast; only when all pass
	 * is the form posted.
	 */
	private void upgoods(){
		final String goodsname = mEditGoodsName.getText().toString(); //商品名称
		final String goodsremo = mEditDesc.getText().toString();//商品描述
		if (TextUtils.isEmpty(mainfilepath)) {
			ToastUtils.showCustomToast(this, "请添加商品主图");
		} else if (picmap.size() == 0) {
			ToastUtils.showCustomToast(this, "请添加商品列表图");
		} else if (!picmap.keySet().containsAll(piclist)) {
			ToastUtils.showCustomToast(this, "图片加载中，请稍候");
		} else {
			if (TextUtils.isEmpty(goodsname)) {
				ToastUtils.showCustomToast(this, "请填写商品名称");
			} else {
				// Rows are checked in order; the first row with a missing or bad field is scrolled
				// into view and the method returns.
				for(int i = 0; i < goodstype.size(); i++){
					AddGoodsInfo addGoodsInfo = goodstype.get(i);
					if(TextUtils.isEmpty(addGoodsInfo.getModelNm())){
						ToastUtils.showCustomToast(this, "请填写商品型号");
						typelistview.setSelection(i);
						return;
					}
					if(TextUtils.isEmpty(addGoodsInfo.getModelZhj())){
						ToastUtils.showCustomToast(this, "请填写商品价格");
						typelistview.setSelection(i);
						return;
					}
					if(TextUtils.isEmpty(addGoodsInfo.getModelJf())){
						ToastUtils.showCustomToast(this, "请填写积分");
						typelistview.setSelection(i);
						return;
					}
					if(TextUtils.isEmpty(addGoodsInfo.getModelKc())){
						ToastUtils.showCustomToast(this, "请填写商品库存");
						typelistview.setSelection(i);
						return;
					}
					
					// Text that does not parse as a number stops the upload instead of throwing.
					double price, jifen;
					try {
						price = Double.valueOf(addGoodsInfo.getModelZhj());//价格
						jifen = Double.valueOf(addGoodsInfo.getModelJf());//积分
					} catch (NumberFormatException e) {
						ToastUtils.showCustomToast(this, "请填写有效的数字");
						typelistview.setSelection(i);
						return;
					}
					
					// Worked case: price 100 with dptp "3" rejects points 2 (below 3) and 101
					// (above 100) but accepts 3; with "2" any points from 0 to 100 pass.
					if(dptp.equals("2")){
						if(jifen > price){
							ToastUtils.showCustomToast(this, "您填写的积分应当处于商品价格的0%~100%之间哦，请重新填写。");
							integral = 0;
							return;
						}
					} else if(dptp.equals("3")){
						if(jifen > price || jifen < price * 0.03){
							ToastUtils.showCustomToast(this, "您填写的积分应当处于商品价格的3%~100%之间哦，请重新填写。");
							integral = 0;
							return;
						}
					}
				}
				
                Gson gson = new Gson();
                MyPostUtil postUtil = new MyPostUtil();
                postUtil.pS("token", token);
                postUtil.pS("wareNm", goodsname);
                postUtil.pS("remo", goodsremo);
                postUtil.pS("dptp", dptp);
                postUtil.pS("wareId", String.valueOf(goodsid));
                // All model rows go as one Gson JSON array in a single field.
                postUtil.pS("warexx", gson.toJson(goodstype));
                // The main picture is field zfile; list pictures follow as file0, file1 and so on
                // in piclist order, each read from its local path in picmap.
                postUtil.pF("zfile", MyUtils.getImageFileFromPath(mainfilepath));
                for (int i = 0; i < piclist.size(); i++) {
                    postUtil.pF("file" + i, MyUtils.getImageFileFromPath(picmap.get(piclist.get(i))));
                }
                // Tag 1 is what returnJsonResult checks to recognise this reply.
                postUtil.post("https://store.example/web/addwareWeb", this, 1,this,true);
			}
		}
	}
	
	@Override
	public void returnJsonResult(String json, int tag) {
		if (tag == 1) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			// On success the caller receives RESULT_OK and this screen closes.
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			} else if (stateMsg.getMsg().equals("积分不足")) {
				showTips();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}
	
	/**
	 * Shows the balance fetched by getTotalIntegarl and offers to open the points screen.
	 */
	private void showTips() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("当前积分不足")
				.setMessage("您当前账户积分为" + myIntegral + ",是否去充值积分？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(UpdatagoodsActivity.this,IntegralDetailActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	}

	@Override
	public void fromPhotos() {
		switch (tag) {
		case 1:
			// The gallery crop uses the same arguments as the camera path under TAKE_CAMERA, so
			// both sources produce a main picture of the same shape.
			CameraUtils.openPhotosCrop(this, 2, 1, 720, 372);
			break;
		case 2:
			Intent intent = new Intent(this,PicFloderList_Activity.class);
			// Emptied first so the request 4 result holds only the new selection.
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
			// A fresh file in Constans.TEMP receives the full camera image through EXTRA_OUTPUT;
			// its path is kept for request code 3.
			File file = new File(Constans.TEMP, FileUtils.getFileName());
			secondfilepath = file.getPath();
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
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
		// The cropped file becomes the main picture and the picture is locked until the delete
		// button is used.
		case Constans.TAKE_CROP_RESULT:
			if (resultCode == RESULT_OK) {// 裁剪后设置图片
				mainfilepath = CameraUtils.getCropFlile().getPath();
				Bitmap bm = BitmapFactory.decodeFile(mainfilepath);
				mMainPic.setImageBitmap(bm);
				mImgDelete1.setVisibility(View.VISIBLE);
				mMainPic.setEnabled(false);
			}
			break;

		case 3:
			// Without a remembered target path the capture result is ignored.
			if (!TextUtils.isEmpty(secondfilepath)) {
				if (resultCode == RESULT_OK) {// 拍照之后,显示图片
					piclist.add("file://" + secondfilepath);
					picmap.put("file://" + secondfilepath, secondfilepath);
					picAdapter.notifyDataSetChanged();
					mScrollview.smoothScrollTo(0, 0);
				}
			}
			break;
		// A main picture taken by camera is sent on to cropping, whose result comes back as
		// TAKE_CROP_RESULT.
		case Constans.TAKE_CAMERA:
			if (resultCode == RESULT_OK) {
				CameraUtils.cameraResultCrop(data, this, 2, 1, 720, 372);
			}
			break;
		case 4:
			// Each picked path is added in the same URI and map form as a camera shot.
			if (Constans.publish_pics.size() > 0) {
				for (int i = 0; i < Constans.publish_pics.size(); i++) {
					piclist.add("file://" + Constans.publish_pics.get(i));
					picmap.put("file://" + Constans.publish_pics.get(i),
							Constans.publish_pics.get(i));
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
	 * Picture grid with one trailing cell that acts as the add button, for example three pictures
	 * give four cells with position 3 showing the add icon.
	 */
	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return piclist.size() + 1;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call, so the listeners below always hold this call's
			// position.
			View inflate = getLayoutInflater().inflate(
					R.layout.listpic_grid_view_iteam, null);
			ImageView addpic2 = (ImageView) inflate
					.findViewById(R.id.add_pic2);
			ImageView btndelete2 = (ImageView) inflate
					.findViewById(R.id.btn_delete2);

			if (position >= piclist.size()) {
				addpic2.setImageResource(R.drawable.add_pic2);
				btndelete2.setVisibility(View.INVISIBLE);
			} else {
				String pirurl = piclist.get(position);
				UILUtils.displayImage(UpdatagoodsActivity.this, pirurl, addpic2, false);
				btndelete2.setVisibility(View.VISIBLE);
			}
			addpic2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the trailing add cell reacts to taps; picture cells do nothing.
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
					// The map entry is removed by the URI first, because after removing from
					// piclist the index points at another picture.
					picmap.remove(piclist.get(position));
					piclist.remove(position);
					notifyDataSetChanged();
				}
			});
			return inflate;
		}

	}

	/**
	 * One editable row per AddGoodsInfo; the TextWatchers write typed text straight back into the
	 * row object, so goodstype always holds what is on screen for upgoods and preview.
	 */
	class MyAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflated fresh each time, so watchers are never left attached to a view reused for
			// another row.
			View inflate = getLayoutInflater().inflate(R.layout.add_goods_listview_iteam, null);
			ImageView imgreduce = (ImageView) inflate.findViewById(R.id.img_reduce);
			final EditText edittype = (EditText) inflate.findViewById(R.id.edit_type);
			final EditText editprice = (EditText) inflate.findViewById(R.id.edit_price);
			final EditText editintegral = (EditText) inflate.findViewById(R.id.edit_integral);
			final EditText editstock = (EditText) inflate.findViewById(R.id.edit_stock);
			
			editprice.setHint("请填写您要售卖的价格");
			if(dptp.equals("2")){
				editintegral.setHint("为商品价格的0%~100%");
			}
			else if(dptp.equals("3")){
				editintegral.setHint("为商品价格的3%~100%");
			}
			
			final AddGoodsInfo addGoodsInfo = goodstype.get(position);
			// Stored values are filled in before the watchers are added, so filling does not write
			// them back.
			edittype.setText(addGoodsInfo.getModelNm());
			editprice.setText(addGoodsInfo.getModelZhj());
			editintegral.setText(addGoodsInfo.getModelJf());
			editstock.setText(addGoodsInfo.getModelKc());
			
			imgreduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row object is removed and the list redrawn, which rebinds every
					// remaining row to its new position.
					goodstype.remove(position);
					notifyDataSetChanged();
				}
			});
			edittype.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					addGoodsInfo.setModelNm(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			editprice.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// A leading zero not followed by a dot clears the field, so "05" is wiped
					// while "0.5" stays; the clear triggers this watcher again with empty text,
					// which stores "".
					if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
						editprice.setText("");
						editprice.setHint("请输入>0的数字");
					} else {
						// Values that are only zero, such as "0", "0." or "0.00", are stored as
						// empty so upgoods reports a missing price.
						addGoodsInfo.setModelZhj(s.toString().matches("0\\.?0*") ? "" : s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			editintegral.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any non-empty text is stored as typed; range checks happen only in upgoods.
					if(s.toString().length() > 0 && !TextUtils.isEmpty(s.toString()))
						addGoodsInfo.setModelJf(s.toString());
					else
						addGoodsInfo.setModelJf("");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			editstock.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any leading zero clears the field, so both "0" and "012" are rejected; the
					// clear re-fires this watcher with empty text and the stored stock becomes "".
					if (s.length() > 0 && s.charAt(0) == '0') {
						editstock.setText("");
						editstock.setHint("请输入>0的数字");
					} else {
						addGoodsInfo.setModelKc(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			return inflate;
		}

	}

	private boolean isfirst = true;

	/**
	 * Loads every listed picture and saves it as a JPEG at quality 100 in Constans.TEMP, recording
	 * the URI-to-file pair in picmap so upgoods can send it.
	 */
	private void saveimg() {
		for (int i = 0; i < piclist.size(); i++) {
			final int j = i;
			UILUtils.SimpleLoadImage(piclist.get(i),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Once picmap has as many entries as piclist, further completed loads
							// write nothing.
							if (picmap.size() < piclist.size()) {
								// The item index is prefixed to the generated file name.
								String fileName = j + FileUtils.getFileName();
								final File file = new File(Constans.TEMP,
										fileName);

								FileOutputStream fos;
								try {
									fos = new FileOutputStream(file);
									loadedImage.compress(Bitmap.CompressFormat.JPEG, 100,
											fos);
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
	 * Fetches the item record and, on success, replaces the picture list and model rows with the
	 * server's values before starting saveimg.
	 */
	private void getgoods(){
		if(goodsid != -1){
			HashMap<String, String> map = MyUtils.getMap();
			map.put("wareId", String.valueOf(goodsid));
			map.put("token", token);
			HTTPUtils.postLoginVolley(this, "https://store.example/web/queryWareWebXq", map, new VolleyListener() {
				
				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					GoodsInfo goodsInfo = gson.fromJson(arg0, GoodsInfo.class);
					Type type = new TypeToken<ArrayList<GoodsInfo.Details>>(){}.getType();
					Type type2 = new TypeToken<ArrayList<GoodsInfo.Details2>>(){}.getType();
					// The detail fields hold JSON text of their own, parsed a second time into
					// typed lists.
					ArrayList<GoodsInfo.Details> goodsdata = gson.fromJson(goodsInfo.getDetails(), type);
					ArrayList<GoodsInfo.Details2> typedata = gson.fromJson(goodsInfo.getDetails2(), type2);
                    if(goodsInfo.isState()){
                    	goodsmsg = goodsInfo;
                    	piclist.clear();
                    	for (int i = 0; i < goodsdata.size(); i++) {
                    		String pirurl = goodsdata.get(i).getPic();
                    		// Stored picture names become full URLs under the shared upload path,
                    		// the same form setdata uses for the main picture.
                    		piclist.add("http://store.example/upload/ware/" + pirurl);
						}
                    	goodstype.clear();
                    	for (int i = 0; i < typedata.size(); i++) {
                    		GoodsInfo.Details2 details2 = typedata.get(i);
                    		AddGoodsInfo addGoodsInfo = new AddGoodsInfo();
                    		addGoodsInfo.setModelNm(details2.getModelNm());
                    		// Prices and points are turned into strings because the editable rows
                    		// and the upload work on text.
                    		addGoodsInfo.setModelZhj(String.valueOf(MyUtils.doubleTrans(details2.getModelZhj())));
                    		addGoodsInfo.setModelJf(String.valueOf(MyUtils.doubleTrans(details2.getModelJf())));
                    		addGoodsInfo.setModelKc(String.valueOf(details2.getModelKc()));
                    		
                            goodstype.add(addGoodsInfo);
						}
                    	// setdata needs goodsmsg set above; saveimg needs the new piclist.
                    	setdata();
                    	saveimg();
                    	picAdapter.notifyDataSetChanged();
                    	adapter.notifyDataSetChanged();
                    	//设置滚动条到最顶部
                    	mScrollview.smoothScrollTo(0, 0);
                    }
                    else ToastUtils.showCustomToast(UpdatagoodsActivity.this, goodsInfo.getMsg());
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
		}
	}
	
	/**
	 * Fetches the merchant's point balance into myIntegral for showTips; a false state shows the
	 * server message.
	 */
	private void getTotalIntegarl() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());

		HTTPUtils.postLoginVolley(this, "https://store.example/web/queryMerchantZjf", map, new VolleyListener() {

			@Override
			public void onResponse(String arg0) {

				try {
					JSONObject jsonObject = new JSONObject(arg0);
					boolean state = jsonObject.getBoolean("state");
					if (state) {
						myIntegral = jsonObject.getDouble("goldPiece");

					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.showCustomToast(UpdatagoodsActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}
	
}
