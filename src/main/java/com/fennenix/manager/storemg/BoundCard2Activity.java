/*
 * Collects bank-account binding details, validates them and posts them with MyPostUtil, attaching
 * a business-licence picture for enterprise accounts. onCreate builds the views, the photo popup
 * and the province and city spinners, then requests the province list and the tips text; picking a
 * province requests its cities. The radio listener keeps bankTp and banktype in step with which
 * enterprise fields are visible. A picture comes back through onActivityResult into mKuang, either
 * from the camera path kept in paths or from Constans.headUrl filled by the picker. After a
 * successful post the flag decides which management screen opens.
 */
package com.fennenix.manager.storemg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.PicFloderList_Activity;
import com.fennenix.R;
import com.fennenix.entity.AddAreaInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.manager.storemg.local.LocalGoodsMgMainActivity;
import com.fennenix.manager.storemg.show.ShowGoodsMgMainActivity;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定银行卡页面
 *
 */
public class BoundCard2Activity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, MyPostUtil.OnJsonResultListener {

	private EditText mEditCard;
	private EditText mEditBankCard;
	private EditText mEditOpenName;
	private EditText mEditOpenBank;
	private ImageView mImgPic;
	private TextView mTvPic;
	/**
	 * Enterprise-only sections, shown or hidden together by onCheckedChanged.
	 */
	private View mIdcardLayout, mBankType;
	/**
	 * Camera, album and cancel menu, built once in creatPop and shown when the licence picture is
	 * tapped.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Target file for the camera capture, set before the camera starts so onActivityResult can
	 * read it back under TAKE_CAMERA.
	 */
	private String paths;
	private RadioButton mRbPrivate;
	private TextView tvtips;
	/**
	 * Local path of the chosen licence picture; it stays null until a picture is picked, and
	 * sure() refuses an enterprise submission while it is null.
	 */
	private String mKuang;
	/**
	 * Province and city names from the spinners, sent unchanged; both stay null until the spinners
	 * have data and a selection.
	 */
	private String mProvince;
	private String mCity;
	/**
	 * Forwarded from BoundCard1Activity; it selects the dptp value sent and the screen opened
	 * after success.
	 */
	private int flag;

	// 省市数据
	private ArrayAdapter<String> provinceadapter;
	private ArrayAdapter<String> cityadapter;

	/**
	 * Backing lists shared with the adapters; the responses clear and refill these same instances
	 * and then notify the adapters, so the lists must not be reassigned.
	 */
	private ArrayList<String> provincelist = new ArrayList<String>();
	private ArrayList<String> citylist = new ArrayList<String>();

	private int bankTp = 1;// 银行卡类型 选择绑定类型 1 个人 2企业
	private int banktype = 1;// 此为企业才有的 银行卡类型 1 私有化 2公有化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityl_bound_card2);
		// Defaults to -1 when absent, in which case sure() sends no dptp field and a successful
		// post opens no management screen.
		flag = getIntent().getIntExtra("flag", -1);
		initUI();
		creatPop();
		initSpinner();
		// The adapters and the popup must exist before these requests, because their response
		// handlers write into provinceadapter and tvtips.
		getProvince();
		gettips();
	}
	private void initUI() {
		findViewById( R.id.img_back ).setOnClickListener( this );
		tvtips = (TextView) findViewById(R.id.tv_tips);

		mEditCard = (EditText) findViewById(R.id.edit_id_card);
		mEditBankCard = (EditText) findViewById(R.id.edit_bank_card);
		mEditOpenName = (EditText) findViewById(R.id.edit_open_name);
		mEditOpenBank = (EditText) findViewById(R.id.edit_open_bank);

		mIdcardLayout = findViewById(R.id.layout_idcard);
		mBankType = findViewById(R.id.layout_bankType);
		mRbPrivate = (RadioButton) findViewById(R.id.rb_private);

		RadioGroup rgsort = (RadioGroup) findViewById(R.id.rg_sort);
		rgsort.setOnCheckedChangeListener(this);
		RadioGroup rgtype = (RadioGroup) findViewById(R.id.rg_type);
		rgtype.setOnCheckedChangeListener(this);

		mTvPic = (TextView) findViewById(R.id.tv_pic);
		mImgPic = (ImageView) findViewById(R.id.img_pic);
		mImgPic.setOnClickListener(this);

		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	// 初始化省市spinner
	private void initSpinner() {
		Spinner spinnerprovice = (Spinner) findViewById(R.id.spinner_provice);
		provinceadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provincelist);
		provinceadapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinnerprovice.setAdapter(provinceadapter);

		spinnerprovice
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each province selection stores the name and refetches that province's
						// cities; citylist is only replaced once that response arrives.
						mProvince = provincelist.get(position);
						getCity(provincelist.get(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		Spinner spinnercity = (Spinner) findViewById(R.id.spinner_city);
		cityadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, citylist);
		cityadapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinnercity.setAdapter(cityadapter);
		spinnercity
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						mCity = citylist.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, so the checked id alone tells the type group from
		// the public/private group.
		switch (checkedId) {
		// Personal binding hides every enterprise field and sets banktype to 0, so bankTp2 is sent
		// as 0.
		case R.id.rb_preson:
			bankTp = 1;
			mBankType.setVisibility( View.GONE );
			mIdcardLayout.setVisibility(View.GONE);
			mTvPic.setVisibility(View.GONE);
			mImgPic.setVisibility(View.GONE);
			banktype = 0;
			break;

		case R.id.rb_enterprise:
			bankTp = 2;
			mBankType.setVisibility( View.VISIBLE );
			mIdcardLayout.setVisibility(View.VISIBLE);
			mTvPic.setVisibility(View.VISIBLE);
			mImgPic.setVisibility(View.VISIBLE);
			// If rb_private was not checked, this fires the listener again with rb_private;
			// banktype is set right after anyway so it is 1 even when no callback occurs.
			mRbPrivate.setChecked(true);
			banktype = 1;// 私有化
			break;
		case R.id.rb_private:
			banktype = 1;// 私有化
			break;
		case R.id.rb_public:
			banktype = 2;// 公有化
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:// 返回键
			finish();
			break;
		case R.id.btn_next:// 下一步
			sure();
			break;

		case R.id.img_pic:
			// Sets the shared static Constans.pic_tag before the popup opens.
			Constans.pic_tag = 1;
			mPopupWindow.showAtLocation(mImgPic, Gravity.CENTER, 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: account name, bank name, then for enterprise the licence number and
	 * picture; the first failure shows a toast and returns without posting.
	 */
	private void sure() {
		String idcard = mEditCard.getText().toString();
		String bankcard = mEditBankCard.getText().toString();
		String openname = mEditOpenName.getText().toString();
		String openbank = mEditOpenBank.getText().toString();

		if (TextUtils.isEmpty(openname)) {
			ToastUtils.showCustomToast(this, "开户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(openbank)) {
			ToastUtils.showCustomToast(this, "开户行不能为空");
			return;
		}
		if( bankTp == 0 ) {
			ToastUtils.showCustomToast( this, "请选择银行卡类型" );
			return;
		}

		if (bankTp == 2) {// 企业
			// Uses the EditText length, which matches the idcard string being empty.
			if (mEditCard.length() == 0) {
				ToastUtils.showCustomToast(this, "请填写营业执照号");
				return;
			}
			if (null == mKuang) {
				ToastUtils.showCustomToast(this, "请上传营业执照");
				return;
			}
		}

		MyPostUtil postUtil = new MyPostUtil();
		postUtil.pS("token", SPrefUtils.getToken());
		// flag 1 sends dptp 2 and flag 2 sends dptp 3; any other flag leaves dptp out.
		switch (flag) {
		case 1:// 展示管理
			postUtil.pS("dptp", String.valueOf(2));
			break;
		case 2:// 本地管理
			postUtil.pS("dptp", String.valueOf(3));
			break;
		}
		// Only enterprise binding sends the licence number and the picture as file3.
		if (bankTp == 2) {
			postUtil.pS("idcard", idcard);
			postUtil.pF("file3", MyUtils.getImageFileFromPath(mKuang));
		}
		postUtil.pS("bankTp1", String.valueOf(bankTp));// 营业类型
		postUtil.pS("bankNo", bankcard);
		postUtil.pS("khNm", openname);
		postUtil.pS("province", mProvince);
		postUtil.pS("city", mCity);
		postUtil.pS("bankNm", openbank);
		postUtil.pS("bankTp2", String.valueOf(banktype));// 私有还是公有
		// The response comes back to returnJsonResult with tag 1, since this activity is passed as
		// both context and listener.
		postUtil.post("https://api.example/web/addAudit", this, 1, this, true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (tag == 1) {
			Gson gson = new Gson();
			StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
			// On success the flag picks the management main screen and this page closes; on
			// failure only the message is shown and the form stays filled for correction.
			if (stateMsg.getState()) {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
				switch (flag) {
				case 1:
					MyUtils.openActivity( this, ShowGoodsMgMainActivity.class );
					break;
				case 2:
					MyUtils.openActivity( this, LocalGoodsMgMainActivity.class );
					break;
				}
				
				finish();
			} else {
				ToastUtils.showCustomToast(this, stateMsg.getMsg());
			}
		}
	}

	/**
	 * Builds the photo-source menu; the camera choice writes to a new file under Constans.TEMP,
	 * while the album choice starts the picker with request code 2.
	 */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.photo_menu_dialog,
				null);
		view.findViewById(R.id.tv_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(Constans.TEMP,
								FileUtils.getFileName());
						// Remembered before capture so the result handler knows where the camera
						// wrote the picture.
						paths = file.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(intent, Constans.TAKE_CAMERA);
						mPopupWindow.dismiss();
					}
				});

		view.findViewById(R.id.tv_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cleared first so that leaving the picker without a choice leaves headUrl
						// empty and the previous picture is kept.
						Constans.headUrl = "";
						Intent intent = new Intent(BoundCard2Activity.this,
								PicFloderList_Activity.class);
						startActivityForResult(intent, 2);
						mPopupWindow.dismiss();
					}
				});

		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the window, which older
		// platform versions only allow when one is present.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 2 ignores resultCode and relies only on headUrl being non-empty; the camera case
		// needs RESULT_OK because paths is already set even when capture is cancelled.
		switch (requestCode) {
		case 2:
			if (!TextUtils.isEmpty(Constans.headUrl)) {
				mKuang = Constans.headUrl;
				UILUtils.displayImage(this, "file://" + Constans.headUrl, mImgPic,
						false);
			}
			break;
		case Constans.TAKE_CAMERA:
			if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
				mKuang = paths;
				UILUtils.displayImage(this, "file://" + paths, mImgPic, false);
			}
			break;
		}
	}

	/**
	 * Posts the base map and, on success, rebuilds provincelist from each entry's pnm; the
	 * response's list payload is parsed a second time as an array of AddAreaInfo.List, and network
	 * errors are ignored, leaving the spinner empty.
	 */
	private void getProvince() {

		HashMap<String, String> map = MyUtils.getMap();

		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryAddrtoolProvince", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						AddAreaInfo addAreaInfo = gson.fromJson(arg0,
								AddAreaInfo.class);
						Type type = new TypeToken<ArrayList<AddAreaInfo.List>>() {
						}.getType();
						ArrayList<AddAreaInfo.List> areadata = gson.fromJson(
								addAreaInfo.getList(), type);
						if (addAreaInfo.getState()) {
							provincelist.clear();
							for (int i = 0; i < areadata.size(); i++) {
								provincelist.add(areadata.get(i).getPnm());
							}
							provinceadapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Posts the province as pnm and, on success, replaces citylist with each entry's cnm.
	 */
	private void getCity(String province) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("pnm", province);
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryAddrtoolCity", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						AddAreaInfo addAreaInfo = gson.fromJson(arg0,
								AddAreaInfo.class);
						Type type = new TypeToken<ArrayList<AddAreaInfo.List>>() {
						}.getType();
						ArrayList<AddAreaInfo.List> areadata = gson.fromJson(
								addAreaInfo.getList(), type);
						if (addAreaInfo.getState()) {
							citylist.clear();
							for (int i = 0; i < areadata.size(); i++) {
								citylist.add(areadata.get(i).getCnm());
							}
							cityadapter.notifyDataSetChanged();
							Spinner spinnercity = (Spinner) findViewById(R.id.spinner_city);
							// The selected city is re-read because the city listener need not fire
							// when new data keeps the same position; with a previous position 0
							// and new cities A and B, mCity becomes A, and an empty list yields
							// null instead of an index error.
							int pos = spinnercity.getSelectedItemPosition();
							mCity = pos >= 0 && pos < citylist.size() ? citylist.get(pos) : null;
						}
					}
				});
	}

	/**
	 * Loads the tips text, replacing the label only when content is non-empty; a failed state
	 * shows the server message and network errors are ignored.
	 */
	private void gettips() {
		HashMap<String, String> map = MyUtils.getMap();
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryExp8", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
						if (stateMsg.getState()) {
							if (!TextUtils.isEmpty(stateMsg.getContent())) {
								tvtips.setText(stateMsg.getContent());
							}

						} else {
							ToastUtils.showCustomToast(BoundCard2Activity.this,
									stateMsg.getMsg());
						}
					}
				});
	}
}
