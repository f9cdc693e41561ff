/*
 * Shows and edits a store's management details: the avatar, name, dealer name, phone, address,
 * industry category and city. onCreate loads the details for the dptp in the intent, and setdata
 * copies them into the views. The industry picker, decorate screen and city picker are started for
 * result with request codes 2, 3 and 4, and onActivityResult writes their answers back into the
 * views or reloads. save reads the values back from the views, checks them and posts the update.
 * When the stored city is empty, the city is taken from the shared location result.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StoreMgInfo;
import com.fennenix.main.show.AllGoodsActivity;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 店铺管理界面
 */
public class StoreMgActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	private String dptp;
	private LocationClient mLocationClient;
	private ImageView mImgStoreIcon;
	private TextView mTvStoreName, mTvPhone, mTvSort, mTvCity, mTvCash;
	private EditText mEditDealerName, mEditPlace;
	private StoreMgInfo storeMgData;
	private SysApplication mAppLication;
	/**
	 * A value of 0 means no category has been chosen, and save rejects it. It is set from the
	 * server data or from the industry picker's result.
	 */
	private int storetypeid;// 行业分类id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_mg);
		// Sent with every request here and forwarded to the industry, preview and decorate
		// screens.
		dptp = getIntent().getStringExtra("dptp");
		mAppLication = SysApplication.getInstance();
		initUI();
		getstoremsg();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		mImgStoreIcon = (ImageView) findViewById(R.id.img_storeicon);
		mTvStoreName = (TextView) findViewById(R.id.tv_storename);
		findViewById(R.id.tv_go).setOnClickListener(this);
		findViewById(R.id.layout_decorate).setOnClickListener(this);
		findViewById(R.id.layout_storeshare).setOnClickListener(this);
		mEditDealerName = (EditText) findViewById(R.id.edit_dealer_name);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		findViewById(R.id.layout_city).setOnClickListener(this);
		findViewById(R.id.layout_contact).setOnClickListener(this);
		mEditPlace = (EditText) findViewById(R.id.edit_place);
		mTvSort = (TextView) findViewById(R.id.tv_sort);
		findViewById(R.id.layout_sort).setOnClickListener(this);
		// The location client belongs to the application; this screen only stops it, in onStop and
		// when a city is picked by hand.
		mLocationClient = mAppLication.mLocationClient;
	}

	private void setdata() {
		UILUtils.displayImage(this,
				"http://mall.example/upload/merchant/" + storeMgData.getMerchantHead(),
				mImgStoreIcon, false);
		mTvStoreName.setText(storeMgData.getMerchantNm());
		mEditDealerName.setText(storeMgData.getUserName());
		mTvPhone.setText(storeMgData.getUserTel());
		mEditPlace.setText(storeMgData.getAddress());
		mTvSort.setText(storeMgData.getWaretypeNm());
		storetypeid = storeMgData.getWaretypeId();
		// City order: the server value first, then Constans.city, and otherwise the placeholder,
		// with mTvCity handed to mAppLication.mLocationResult so the location callback can fill it
		// in. save rejects the placeholder text.
		if (TextUtils.isEmpty(storeMgData.getCity())) {
			mTvCity.setText("定位中...");
			if (TextUtils.isEmpty(Constans.city)) {
				// 尚无定位结果，由定位回调填写城市
				mAppLication.mLocationResult = mTvCity;
			} else {
				mTvCity.setText(Constans.city);
			}
		} else {
			mTvCity.setText(storeMgData.getCity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocationClient.stop();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.layout_sort:
			intent.setClass(this, ChoiceIndustryActivity.class);
			intent.putExtra("dptp", dptp);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_go:// 店铺预览
			intent.setClass(this, AllGoodsActivity.class);
			// The preview opens the goods screen for the stored usrId, defaulting to 0 when none
			// is stored.
			intent.putExtra("id", SPrefUtils.getInt("usrId", 0));
			intent.putExtra("dptp", dptp);
			intent.putExtra("isPreview", true);
			this.startActivity(intent);
			break;
		case R.id.layout_decorate:
			intent.setClass(this, StoreDecorateActivity.class);
			intent.putExtra("dptp", dptp);
			// StoreDecorateActivity returns an intent only after a successful submit, so a
			// non-null data for request 3 triggers a reload.
			this.startActivityForResult(intent, 3);
			break;
		case R.id.layout_storeshare:
			ToastUtils.showCustomToast(this, "功能开发中，敬请期待！");
			break;
		case R.id.layout_city:
			intent.setClass(this, CitySelectActivity.class);
			startActivityForResult(intent, 4);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// No request 1 is started on this screen; any result with this code only replaces the
		// phone text.
		case 1:
			if (data != null) {
				mTvPhone.setText(data.getStringExtra("phone"));
			}
			break;
		case 2:
			if (data != null) {
				mTvSort.setText(data.getStringExtra("name"));
				// A missing id extra gives 0, which save then treats as no category chosen.
				storetypeid = data.getIntExtra("id", 0);
			}
			break;
		case 3:
			if (data != null) {
				getstoremsg();
			}
			break;
		case 4:
			if (data != null) {
				// Stopping location first keeps a late location result from overwriting the city
				// the user picked.
				mLocationClient.stop();
				mTvCity.setText(data.getStringExtra("city"));
			}
			break;
		}
	}

	private void getstoremsg() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("dptp", dptp);
		HTTPUtils.postLoginVolley(this,
				"https://mall.example/web/queryMerchantGlxx", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StoreMgInfo storeMgInfo = gson.fromJson(response,
								StoreMgInfo.class);
						if (storeMgInfo.getState()) {
							storeMgData = storeMgInfo;
							setdata();
						} else {
							// On a false state, only the phone is filled, from the stored usrTel;
							// storetypeid stays 0, so save will ask for a category.
							mTvPhone.setText(SPrefUtils.getString(
									"usrTel", ""));
							ToastUtils.showCustomToast(StoreMgActivity.this,
									storeMgInfo.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * The phone is sent as displayed without any check. For example, with no stored city and no
	 * location fix, the city still reads the placeholder, so the save is blocked until a city is
	 * picked.
	 */
	private void save() {
		String dealername = mEditDealerName.getText().toString();
		String phone = mTvPhone.getText().toString();
		String place = mEditPlace.getText().toString();
		String city = mTvCity.getText().toString();
		if (TextUtils.isEmpty(dealername)) {
			ToastUtils.showCustomToast(this, "请输入经销商姓名");
		} else if (TextUtils.isEmpty(place)) {
			ToastUtils.showCustomToast(this, "请输入地址");
		} else if (storetypeid == 0) {
			ToastUtils.showCustomToast(this, "请选择行业分类");
		} else if (city.equals("定位中...")) {
			ToastUtils.showCustomToast(this, "请先选择所属城市");
		} else {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			map.put("dptp", dptp);
			map.put("waretypeId", String.valueOf(storetypeid));
			map.put("userName", dealername);
			map.put("userTel", phone);
			map.put("address", place);
			map.put("city", city);
			HTTPUtils.postLoginVolley(this,
					"https://mall.example/web/updateMerchantGlxx", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(response,
									StateMsg.class);
							// Both branches show the server's message, and the screen stays open
							// either way.
							if (stateMsg.getState()) {
								ToastUtils.showCustomToast(StoreMgActivity.this,
										stateMsg.getMsg());
							} else {
								ToastUtils.showCustomToast(StoreMgActivity.this,
										stateMsg.getMsg());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}
}
