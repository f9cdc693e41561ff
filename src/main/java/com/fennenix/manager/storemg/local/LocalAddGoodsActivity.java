/*
 * A screen where a merchant builds a goods listing: one main image, a grid of extra images, a
 * name, a description and a list of model rows with name, price, points and stock. Image slots set
 * `tag`; `PictureDialog` then calls `fromPhotos` or `fromCamera`, which branch on `tag`, and
 * `onActivityResult` stores the chosen paths. `MyAdapter`'s text watchers write each row straight
 * into `goodstype`. `upgoods` validates everything and compares the points needed with the balance
 * from `getTotalIntegarl`. It then posts a multipart request whose reply reaches
 * `returnJsonResult`.
 */
package com.fennenix.manager.storemg.local;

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
import com.bramerel.PicFloderList_Activity;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AddGoodsInfo;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAddGoodsActivity extends BaseNoTitleActivity implements
		View.OnClickListener, PictureDialog.DialogCallback, MyPostUtil.OnJsonResultListener {
	private ImageView mMainPic, mImgDelete1;
	private EditText mEditGoodsName, mEditDesc;
	private ScrollView mScrollview;
	private ListView typelistview;
	/**
	 * Set to 1 by the main image slot and 2 by the grid's add slot; `fromPhotos` and `fromCamera`
	 * read it to pick the flow.
	 */
	private int tag;
	/**
	 * `mainfilepath` becomes empty after the main image is deleted. `secondfilepath` holds a grid
	 * camera shot's target path between launching the camera and request code 3.
	 */
	private String mainfilepath, secondfilepath;
	private PictureDialog pictureDialog;
	private ArrayList<String> listfilepath = new ArrayList<String>();
	/**
	 * One `AddGoodsInfo` per model row, serialized to JSON as the warexx field on upload.
	 */
	private ArrayList<AddGoodsInfo> goodstype = new ArrayList<AddGoodsInfo>();
	/**
	 * For "2" points may be 0% to 100% of the price, for "3" 3% to 100%; any other value skips the
	 * range check and adds nothing to `integral`.
	 */
	private String dptp;
	private MyAdapter adapter;
	private PicAdapter picAdapter;
	/**
	 * `integral` is the points this upload needs, rebuilt on each `upgoods` call; `myIntegral` is
	 * the account balance, 0 until a balance reply arrives.
	 */
	private double integral, myIntegral;
	/**
	 * Becomes true only after a balance reply whose state is true.
	 */
	private boolean integralLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_add_goods);
		// Read before `initUI` because `MyAdapter` chooses the points hint from it.
		dptp = getIntent().getStringExtra("dptp");
		pictureDialog = new PictureDialog(this, this);
		// Seeds one empty row so the list opens with a row to fill in.
		goodstype.add(new AddGoodsInfo());
		initUI();
		// Fetched up front so `upgoods` usually has the balance by the time the user submits.
		getTotalIntegarl();
	}

	private void initUI() {
		mScrollview = (ScrollView) findViewById(R.id.scrollView1);
		findViewById(R.id.img_back).setOnClickListener(this);
		mMainPic = (ImageView) findViewById(R.id.add_pic1);
		mMainPic.setOnClickListener(this);
		mImgDelete1 = (ImageView) findViewById(R.id.btn_delete1);
		mImgDelete1.setOnClickListener(this);
		mEditGoodsName = (EditText) findViewById(R.id.edit_goodsname);
		mEditGoodsName.requestFocus();
		mEditDesc = (EditText) findViewById(R.id.edit_desc);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.add_pic1:
			tag = 1;
			pictureDialog.creatDialog();
			break;
		case R.id.btn_delete1:
			// Re-enables the slot, which `onActivityResult` disables once an image is set, and
			// clears the path so `upgoods` asks for a main image again.
			mMainPic.setEnabled(true);
			mMainPic.setImageResource(R.drawable.add_pic1);
			mImgDelete1.setVisibility(View.INVISIBLE);
			mainfilepath = "";
			break;
		case R.id.img_addgoodstype:
			// The new row is empty and must be filled in before `upgoods` passes.
			goodstype.add(new AddGoodsInfo());
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_preview:
			ArrayList<String> piclist = new ArrayList<String>();
			for (int i = 0; i < listfilepath.size(); i++) {
				piclist.add("file://" + listfilepath.get(i));
			}
			Intent intent = new Intent(this, PreviewGoodsActivity.class);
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

	private void upgoods() {
		String goodsname = mEditGoodsName.getText().toString();
		String goodsremo = mEditDesc.getText().toString();
		// Checks run in this order and the first failure shows a toast and stops.
		if (TextUtils.isEmpty(mainfilepath)) {
			ToastUtils.showCustomToast(this, "请添加商品主图");
		} else if (listfilepath.size() == 0) {
			ToastUtils.showCustomToast(this, "请添加商品列表图");
		} else if (TextUtils.isEmpty(goodsname)) {
			ToastUtils.showCustomToast(this, "请填写商品名称");
		} else {
			// Reset because the loop accumulates across rows; each early return below also zeroes
			// it.
			integral = 0;
			for (int i = 0; i < goodstype.size(); i++) {
				AddGoodsInfo addGoodsInfo = goodstype.get(i);
				if (TextUtils.isEmpty(addGoodsInfo.getModelNm())) {
					ToastUtils.showCustomToast(this, "请填写商品型号");
					// Scrolls the row list to the row that failed.
					typelistview.setSelection(i);
					return;
				} else if (TextUtils.isEmpty(addGoodsInfo.getModelZhj())) {
					ToastUtils.showCustomToast(this, "请填写商品价格");
					typelistview.setSelection(i);
					return;
				} else if (TextUtils.isEmpty(addGoodsInfo.getModelJf())) {
					ToastUtils.showCustomToast(this, "请填写积分");
					typelistview.setSelection(i);
					return;
				} else if (TextUtils.isEmpty(addGoodsInfo.getModelKc())) {
					ToastUtils.showCustomToast(this, "请填写商品库存");
					typelistview.setSelection(i);
					return;
				} else {
					// Example with dptp "3": price "100", points "5", stock "10" passes the range
					// check (5 is between 3 and 100) and adds 50 to `integral`.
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
					// [0%-100%]
					if (dptp.equals("2")) {
						if (jifen > price) {
							ToastUtils
									.showCustomToast(this,
											"您填写的积分应当处于商品价格的0%~100%之间哦，请重新填写。");
							integral = 0;
							return;
						} else {
							integral += num * jifen;
						}
						// [3%-100%]
					} else if (dptp.equals("3")) {
						// Example: price 100 with points 2 is rejected because 2 is below 100 ×
						// 0.03 = 3.
						if (jifen > price || jifen < price * 0.03) {
							ToastUtils
									.showCustomToast(this,
											"您填写的积分应当处于商品价格的3%~100%之间哦，请重新填写。");
							integral = 0;
							return;
						} else {
							integral += num * jifen;
						}
					}
				}
			}
			// With no balance loaded, `myIntegral` is still 0, so any positive need looks
			// unaffordable; the balance is requested again and the user is asked to retry instead
			// of being sent to recharge.
			if (!integralLoaded && integral > myIntegral) {
				integral = 0;
				getTotalIntegarl();
				ToastUtils.showCustomToast(this, "正在获取积分，请稍后重试");
				return;
			}
			// 判断积分是否足够
			if (integral > myIntegral) {
				integral = 0;
				showTips();
				return;
			}
			// Text fields go in as token, wareNm, remo, dptp and warexx; the main image goes as
			// zfile and the grid images as file0 to fileN-1. Request tag 1 routes the reply to
			// `returnJsonResult`.
			Gson gson = new Gson();
			MyPostUtil postUtil = new MyPostUtil();
			postUtil.pS("token", SPrefUtils.getToken());
			postUtil.pS("wareNm", goodsname);
			postUtil.pS("remo", goodsremo);
			postUtil.pS("dptp", dptp);
			postUtil.pS("warexx", gson.toJson(goodstype));
			postUtil.pF("zfile", MyUtils.getImageFileFromPath(mainfilepath));
			for (int i = 0; i < listfilepath.size(); i++) {
				postUtil.pF("file" + i,
						MyUtils.getImageFileFromPath(listfilepath.get(i)));
			}
			postUtil.post("https://shop.example/web/addwareWeb", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// On success the server message is shown and the screen closes; on failure the message is
		// shown and the form stays open for editing.
		if (tag == 1) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				finish();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}

	private void showTips() {
		// The message shows the current balance; confirming opens `IntegralDetailActivity` and
		// cancelling just dismisses.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("当前积分不足")
				.setMessage("您当前账户积分为" + myIntegral + ",是否去充值积分？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(LocalAddGoodsActivity.this,
								IntegralDetailActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * A new row view is inflated on every call, and its watchers write straight into that row's
	 * `AddGoodsInfo`, so `goodstype` always reflects what was typed.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(
					R.layout.add_goods_listview_iteam, null);
			ImageView imgreduce = (ImageView) inflate
					.findViewById(R.id.img_reduce);
			final EditText edittype = (EditText) inflate
					.findViewById(R.id.edit_type);
			final EditText editprice = (EditText) inflate
					.findViewById(R.id.edit_price);
			final EditText editintegral = (EditText) inflate
					.findViewById(R.id.edit_integral);
			final EditText editstock = (EditText) inflate
					.findViewById(R.id.edit_stock);
			editprice.setHint("请填写您要售卖的价格");
			if (dptp.equals("2")) {
				editintegral.setHint("为商品价格的0%~100%");
			} else if (dptp.equals("3")) {
				editintegral.setHint("为商品价格的3%~100%");
			}
			final AddGoodsInfo addGoodsInfo = goodstype.get(position);
			// The stored values are set before the watchers are attached, so filling the fields
			// does not call back into the row.
			edittype.setText(addGoodsInfo.getModelNm());
			editprice.setText(addGoodsInfo.getModelZhj());
			editintegral.setText(addGoodsInfo.getModelJf());
			editstock.setText(addGoodsInfo.getModelKc());
			imgreduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes this row from `goodstype`; the list then rebuilds its views from the
					// new positions.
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
					// A leading zero followed by anything but a dot, such as "05", clears the
					// field. Clearing calls this watcher again with empty text, which stores "".
					if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
						editprice.setText("");
						editprice.setHint("请输入>0的数字");
					} else {
						// "0", "0." and "0.00" match the pattern and store "", so `upgoods`
						// reports a missing price; "0.5" is stored as typed.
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
					if (s.toString().length() > 0
							&& !TextUtils.isEmpty(s.toString())) {
						addGoodsInfo.setModelJf(s.toString());
					} else {
						addGoodsInfo.setModelJf("");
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
			editstock.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any leading zero clears the field, so "0" and "05" are rejected and stock
					// must start with 1 to 9; the re-entry from clearing stores "".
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
	}

	/**
	 * Shows each image in `listfilepath` plus one trailing add cell; for example, 2 images give 3
	 * cells, and position 2 is the add cell.
	 */
	class PicAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(
					R.layout.listpic_grid_view_iteam, null);
			ImageView addpic2 = (ImageView) inflate.findViewById(R.id.add_pic2);
			ImageView btndelete2 = (ImageView) inflate
					.findViewById(R.id.btn_delete2);
			if (position >= listfilepath.size()) {
				// 最后加号显示
				addpic2.setImageResource(R.drawable.add_pic2);
				btndelete2.setVisibility(View.INVISIBLE);
			} else {
				// 显示图片
				String pirurl = listfilepath.get(position);
				UILUtils.displayImage(LocalAddGoodsActivity.this, "file://"
						+ pirurl, addpic2, false);
				btndelete2.setVisibility(View.VISIBLE);
			}
			addpic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the trailing add cell opens the dialog; image cells react only to their
					// delete button.
					if (position >= listfilepath.size()) {
						tag = 2;
						Constans.pic_tag = 3;
						pictureDialog.creatDialog();
					}
				}
			});
			btndelete2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the image at this position; the grid then rebuilds and the add cell
					// shifts back one place.
					listfilepath.remove(position);
					notifyDataSetChanged();
				}
			});
			return inflate;
		}

		@Override
		public int getCount() {
			return listfilepath.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	@Override
	public void fromPhotos() {
		// For the main slot the chosen photo goes through `CameraUtils`' crop with the same
		// arguments used after a camera shot. The grid slot opens a folder picker that returns
		// through request code 4.
		switch (tag) {
		case 1:
			CameraUtils.openPhotosCrop(this, 2, 1, 720, 372);
			break;
		case 2:
			Intent intent = new Intent(this, PicFloderList_Activity.class);
			// Cleared first so that result code 4 reads only the images picked this time.
			Constans.publish_pics.clear();
			startActivityForResult(intent, 4);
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
			// The shot is written to a new file in `Constans.TEMP` and its path is kept for result
			// code 3.
			File file = new File(Constans.TEMP, FileUtils.getFileName());
			secondfilepath = file.getPath();
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, 3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The main image camera flow runs `TAKE_CAMERA`, then crop, then `TAKE_CROP_RESULT`; grid
		// images arrive through code 3 (camera) or code 4 (picker).
		switch (requestCode) {
		case Constans.TAKE_CROP_RESULT:
			if (resultCode == RESULT_OK) {
				mainfilepath = CameraUtils.getCropFlile().getPath();
				Bitmap bm = BitmapFactory.decodeFile(mainfilepath);
				mMainPic.setImageBitmap(bm);
				mImgDelete1.setVisibility(View.VISIBLE);
				// Disabled so tapping the set image does not reopen the dialog until it is
				// deleted.
				mMainPic.setEnabled(false);
			}
			break;
		case Constans.TAKE_CAMERA:
			if (resultCode == RESULT_OK) {
				CameraUtils.cameraResultCrop(data, this, 2, 1, 720, 372);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(secondfilepath) && resultCode == RESULT_OK) {
				listfilepath.add(secondfilepath);
				picAdapter.notifyDataSetChanged();
				// Scrolls back to the top after the grid grows.
				mScrollview.smoothScrollTo(0, 0);
			}
			break;
		case 4:
			// This branch reads the shared `Constans.publish_pics` list without checking
			// `resultCode`; an empty list leaves the grid unchanged.
			if (Constans.publish_pics.size() > 0) {
				for (int i = 0; i < Constans.publish_pics.size(); i++)
					listfilepath.add(Constans.publish_pics.get(i));
				picAdapter.notifyDataSetChanged();
				mScrollview.smoothScrollTo(0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the token and, when the reply's state is true, stores goldPiece as the balance and
	 * marks it loaded. Otherwise the server message is toasted, and network errors change nothing,
	 * so `upgoods` will ask for the balance again.
	 */
	private void getTotalIntegarl() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryMerchantZjf", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							L.e(jsonObject.toString());
							if (jsonObject.getBoolean("state")) {
								myIntegral = jsonObject
										.getDouble("goldPiece");
								integralLoaded = true;
							} else {
								ToastUtils.showCustomToast(
										LocalAddGoodsActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
