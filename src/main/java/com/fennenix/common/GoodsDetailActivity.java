/*
 * Loads one goods item by the "wareId" extra and lets the user pick a type, set a quantity,
 * collect, share, add to cart or buy it. onCreate reads the token and extras, builds the views in
 * initUI, then sends two POST requests: one for the goods data, one for whether the item is
 * collected. A successful goods response stores a GoodsInfo, after which setdata fills the shared
 * header views and addtype builds one CheckBox per type entry. Selecting a type copies its price,
 * step, name and stock into fields. Those fields, plus num as set by the +/- buttons and the text
 * watcher, are what addcar and buyshop send on.
 */
package com.fennenix.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.custom.view.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.GoodsInfo;
import com.fennenix.entity.GoodsInfo.Details;
import com.fennenix.entity.GoodsInfo.Details2;
import com.fennenix.entity.StateMsg;
import com.fennenix.login.CheckInAct;
import com.fennenix.main.goldmall.GoldShopActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.personal.MyCarActivity;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.L;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各分类商品详情页面
 * 
 */
public class GoodsDetailActivity extends BaseNoTitleActivity implements
		OnClickListener {

	/**
	 * Stays null until a goods response arrives with state true; share, detail and buy check it
	 * before use.
	 */
	private GoodsInfo goodsmsg;
	/**
	 * Details entries from the response; only their pic values are used, to build the image list
	 * for the detail page.
	 */
	private ArrayList<Details> goodslist = new ArrayList<Details>();
	/**
	 * Details2 entries, one per selectable type; addtype turns each into a CheckBox in flowtype.
	 */
	private ArrayList<Details2> typelist = new ArrayList<Details2>();
	private View layoutstore;
	private TextView mTvTitle, mTvPrice, mTvGoldIntegral, mTvIntegral,
			mTvGoodsName;

	/**
	 * Unit price of the selected type; buyshop passes it unmultiplied, alongside num.
	 */
	private double price;// 商品类别价格
	/**
	 * Starts at 1; the reduce button and the text watcher never leave it below 1.
	 */
	private int num = 1;// 商品数量

	private ImageView mGoodsIcon, mImgAdd, mImgreduce, mImgCar;
	private EditText mEditNUm;
	private CheckBox mCheckCollection;
	private int goodsid;
	private String token;
	/**
	 * isBuy defaults to true when the extra is absent. isCollect holds the collected state the
	 * server last confirmed, and the checkbox is reset to it after each collect request.
	 */
	private boolean isBuy, isCollect;
	private TextView mTvStock;
	/**
	 * 0 means no type is chosen; addcar and buyshop then only show a toast. It stays 0 if typelist
	 * is empty.
	 */
	private int step;// 类别id

	private FlowLayout flowtype;
	private TextView tvAddcar, tvBuy;
	private String typename;
	/**
	 * Upper bound for num, copied from the selected type's getModelKc.
	 */
	private int stock;// 库存
	/**
	 * Lets the CheckBoxes in flowtype behave as a single choice: the previous one is unchecked
	 * when another is picked.
	 */
	private CheckBox lastCheckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		// Read once here; getcollect is skipped when it is empty, while buyshop checks
		// SPrefUtils.contains("token") on its own.
		token = SPrefUtils.getToken();
		Intent intent = getIntent();
		// A missing extra gives 0, and each request method then returns without sending anything.
		goodsid = intent.getIntExtra("wareId", 0);
		isBuy = intent.getBooleanExtra("isbuy", true);
		// Views must exist before the requests start, because their callbacks write into them.
		initUI();
		getgoods();
		getcollect();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mImgCar = (ImageView) findViewById(R.id.img_car);
		mImgCar.setOnClickListener(this);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		tvBuy.setOnClickListener(this);
		tvAddcar = (TextView) findViewById(R.id.tv_add_car);
		tvAddcar.setOnClickListener(this);

		mTvStock = (TextView) findViewById(R.id.tv_stock);
		mGoodsIcon = (ImageView) findViewById(R.id.img_goods_icon);
		mTvGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		mCheckCollection = (CheckBox) findViewById(R.id.check_coolection);
		mCheckCollection.setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvGoldIntegral = (TextView) findViewById(R.id.tv_gold_integral);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.layout_goods_detail).setOnClickListener(this);
		layoutstore = findViewById(R.id.layout_store);
		layoutstore.setOnClickListener(this);

		flowtype = (FlowLayout) findViewById(R.id.type_flow);
		mEditNUm = (EditText) findViewById(R.id.edit_num);
		mEditNUm.setText("" + num);
		mImgreduce = (ImageView) findViewById(R.id.img_redece);
		mImgreduce.setOnClickListener(this);
		mImgAdd = (ImageView) findViewById(R.id.img_add);
		mImgAdd.setOnClickListener(this);
		mEditNUm.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A leading '0' resets the text to 1 and disables minus, so "05" becomes "1".
				// Otherwise the value is capped: with stock 8, typing "12" sets num to 8, shows a
				// toast and disables plus. The extra "> 1" test keeps an input of 1 even when
				// stock is 0 or 1.
				if (s.length() > 0) {
					if (s.charAt(0) == '0') {
						num = 1;
						mEditNUm.setText("" + num);
						mImgreduce.setImageResource(R.drawable.btn_clickreduce);
						mImgreduce.setClickable(false);
					} else {
						mImgreduce
								.setImageResource(R.drawable.selector_reduce_btn);
						mImgreduce.setClickable(true);
						int inputNum = Integer.valueOf(s.toString());
						if (inputNum > stock && inputNum > 1) {
							num = stock;
							mEditNUm.setText("" + num);
							ToastUtils.showCustomToast(GoodsDetailActivity.this,
									"您填写的数量已超过库存!");
							mImgAdd.setImageResource(R.drawable.btn_clickadd);
							mImgAdd.setClickable(false);
						} else {
							num = inputNum;
							mImgAdd.setImageResource(R.drawable.selector_add_btn);
							mImgAdd.setClickable(true);
						}
					}
				} else {
					mImgAdd.setImageResource(R.drawable.btn_clickadd);
					mImgAdd.setClickable(false);
					mImgreduce.setImageResource(R.drawable.btn_clickreduce);
					mImgreduce.setClickable(false);
				}
			}
		});
		// Without purchase mode the collect checkbox is hidden.
		if (!isBuy) {
			mCheckCollection.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置界面数据
	 */
	private void setdata() {
		// Called only from the success path of getgoods, so goodsmsg is set here.
		mTvGoodsName.setText(goodsmsg.getWareNm());
		// Starting price; addtype overwrites this text with the first type's price when there is
		// at least one type.
		mTvPrice.setText("¥" + goodsmsg.getSzhprice());

		// Layout depends on getTp: case 1 shows the store and purchase controls whatever isBuy is;
		// cases 2 and 3 need isBuy; cases 4 and 5 leave the buttons at their layout defaults.
		switch (goodsmsg.getTp()) {
		case 1:
			layoutstore.setVisibility(View.VISIBLE);
			mImgCar.setVisibility(View.VISIBLE);
			tvAddcar.setVisibility(View.VISIBLE);
			tvBuy.setVisibility(View.VISIBLE);
			mTvTitle.setVisibility(View.GONE);

			if (goodsmsg.getYzt() == 1) {
				SpannableString spanString = new SpannableString(
						"首次购买送10000积分");
				ForegroundColorSpan span = new ForegroundColorSpan(getResources()
						.getColor(R.color.orange));
				// Indices 5 to 10 cover the five digits "10000", so only the number is orange.
				spanString.setSpan(span, 5, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTvIntegral.setText(spanString);
			} else {
				mTvIntegral.setVisibility(View.GONE);
			}
			break;
		case 2:
		case 3:
			if (isBuy) {
				layoutstore.setVisibility(View.VISIBLE);
				// In cases 2 and 3, the cart and buy controls also need getZt equal to 1.
				if (goodsmsg.getZt() == 1) {
					mImgCar.setVisibility(View.VISIBLE);
					tvAddcar.setVisibility(View.VISIBLE);
					tvBuy.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 4:
			break;
		case 5:
			mTvTitle.setVisibility(View.GONE);
			mTvIntegral.setVisibility(View.GONE);
			break;
		}
		// The image URL is a fixed upload prefix followed by getWarePic.
		UILUtils.displayImage(this, "http://mall.example/upload/ware/"
				+ goodsmsg.getWarePic(), mGoodsIcon, false);
	}

	/**
	 * Only tp 2, 3 and 4 react. A getModelJf of 0 hides the title and integral views; any other
	 * value shows it formatted by doubleTrans. tp 1 and 5 keep what setdata chose.
	 */
	private void setintegral(Details2 details2) {
		switch (goodsmsg.getTp()) {
		case 2:
		case 3:
		case 4:
			if (details2.getModelJf() == 0) {
				mTvTitle.setVisibility(View.GONE);
				mTvIntegral.setVisibility(View.GONE);
			} else {
				mTvTitle.setVisibility(View.VISIBLE);
				mTvIntegral.setVisibility(View.VISIBLE);
				mTvIntegral.setText(MyUtils.doubleTrans(details2.getModelJf()));
			}
			break;
		}
	}

	/**
	 * Runs right after setdata, because it replaces the price text setdata wrote. The first entry
	 * is checked up front and its fields are copied, so a buy works without a click.
	 */
	private void addtype() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < typelist.size(); i++) {
			final CheckBox checktype = (CheckBox) inflater.inflate(
					R.layout.check_type_view, flowtype, false);
			checktype.setText(typelist.get(i).getModelNm());
			if (i == 0) {
				checktype.setChecked(true);
				typename = typelist.get(0).getModelNm();
				price = typelist.get(0).getModelZhj();
				step = typelist.get(i).getStep();
				stock = typelist.get(i).getModelKc();

				mTvPrice.setText("¥" + MyUtils.doubleTrans(price));
				setintegral(typelist.get(0));
				mTvStock.setText("（库存" + stock + "件）");
				lastCheckbox = checktype;
			}

			// Final copy of i so that the listener reads its own entry.
			final int j = i;
			// A CheckBox toggles itself before this listener runs, so clicking the checked box
			// first unchecks it. The closing setChecked(true) turns it back on, so one box always
			// stays selected.
			checktype.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					price = typelist.get(j).getModelZhj();
					step = typelist.get(j).getStep();
					typename = typelist.get(j).getModelNm();
					stock = typelist.get(j).getModelKc();
					setintegral(typelist.get(j));

					mTvPrice.setText("¥" + MyUtils.doubleTrans(price));
					mTvStock.setText("（库存" + stock + "件）");
					if (lastCheckbox != null) {
						lastCheckbox.setChecked(false);
					}
					lastCheckbox = checktype;
					checktype.setChecked(true);
				}
			});
			flowtype.addView(checktype);
		}
	}

	/**
	 * 获取商品信息
	 */
	private void getgoods() {
		// The token is sent even when it is empty, so goods load without login.
		if (goodsid != 0) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("wareId", String.valueOf(goodsid));
			map.put("token", token);
			HTTPUtils.postLoginVolley(this,
					"https://mall.example/web/queryWareWebXq", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.showCustomToast(GoodsDetailActivity.this,
							"网络异常，请稍后重试");
				}

				@Override
				public void onResponse(String arg0) {
					L.e(arg0);
					Gson gson = new Gson();
					GoodsInfo goodsInfo = gson.fromJson(arg0, GoodsInfo.class);
					Type type = new TypeToken<ArrayList<Details>>() {
					}.getType();
					Type type2 = new TypeToken<ArrayList<Details2>>() {
					}.getType();
					// details and details2 come as JSON strings inside the response and are parsed
					// a second time. TypeToken supplies the generic list type that Gson cannot
					// infer.
					ArrayList<Details> goodsdata = gson.fromJson(goodsInfo.getDetails(), type);
					ArrayList<Details2> typedata = gson.fromJson(goodsInfo.getDetails2(), type2);
					if (goodsInfo.isState()) {
						goodsmsg = goodsInfo;
						// Lists are cleared before filling, so a repeated response replaces
						// entries instead of appending them.
						goodslist.clear();
						typelist.clear();
						goodslist.addAll(goodsdata);
						typelist.addAll(typedata);

						setdata();
						addtype();
					} else {
						ToastUtils.showCustomToast(GoodsDetailActivity.this,
								goodsInfo.getMsg());
					}
				}
			});
		}
	}

	/**
	 * 获取是否收藏
	 */
	private void getcollect() {
		// Collected state is only asked for when logged in; otherwise the checkbox stays
		// unchecked.
		if (goodsid != 0 && !TextUtils.isEmpty(token)) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put("wareId", String.valueOf(goodsid));
			HTTPUtils.postLoginVolley(this,
					"https://mall.example/web/qIsCollectware", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// On a network error the checkbox is disabled, so no toggle is sent on an
					// unknown state.
					mCheckCollection.setEnabled(false);
				}

				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					CollectInfo collectInfo = gson.fromJson(arg0,
							CollectInfo.class);
					if (collectInfo.isState()) {
						isCollect = collectInfo.isCondition();
						mCheckCollection.setChecked(isCollect);
					} else {
						ToastUtils.showCustomToast(GoodsDetailActivity.this,
								collectInfo.getMsg());
					}
				}
			});
		}
	}

	/**
	 * 收藏商品
	 * 
	 * @param url
	 */
	private void changecollect(String url, String id) {
		// id is the parameter name: "id" for delete, "wareId" for add, and the value is always
		// goodsid. The click has already toggled the checkbox. Success flips isCollect to match
		// it; failure and error put it back to isCollect.
		if (goodsid != 0) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put(id, String.valueOf(goodsid));
			HTTPUtils.postLoginVolley(this, url, map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mCheckCollection.setChecked(isCollect);
						}

						@Override
						public void onResponse(String arg0) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(arg0,
									StateMsg.class);
							if (stateMsg.getState()) {
								ToastUtils.showCustomToast(
										GoodsDetailActivity.this,
										stateMsg.getMsg());
								isCollect = !isCollect;
								mCheckCollection.setChecked(isCollect);
							} else {
								ToastUtils.showCustomToast(
										GoodsDetailActivity.this,
										stateMsg.getMsg());
								mCheckCollection.setChecked(isCollect);
							}
						}
					});
		}
	}

	/**
	 * 添加到购物车
	 */
	private void addcar() {
		if (goodsid != 0) {
			// A step of 0 means no type was loaded or chosen.
			if (step == 0) {
				ToastUtils.showCustomToast(this, "请选择类别");
			} else {
				HashMap<String, String> map = MyUtils.getMap();
				map.put("token", token);
				map.put("wareId", String.valueOf(goodsid));
				// spnum carries the quantity; step identifies the selected type.
				map.put("spnum", String.valueOf(num));
				map.put("step", String.valueOf(step));
				HTTPUtils.postLoginVolley(this,
						"https://mall.example/web/addCartWare", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.showCustomToast(GoodsDetailActivity.this,
								"网络异常，请稍后重试");
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson
								.fromJson(arg0, StateMsg.class);
						// Success and failure both only show the server's msg; nothing on screen
						// changes.
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(
									GoodsDetailActivity.this,
									stateMsg.getMsg());
						} else {
							ToastUtils.showCustomToast(
									GoodsDetailActivity.this,
									stateMsg.getMsg());
						}
					}
				});
			}
		}
	}

	/**
	 * 购买他的商品
	 */
	private void buyshop() {
		if (goodsid != 0) {
			// Without a stored token the user is sent to CheckInAct instead.
			if (!SPrefUtils.contains("token")) {
				MyUtils.openActivity(GoodsDetailActivity.this, CheckInAct.class);
			} else {
				if (step == 0) {
					ToastUtils.showCustomToast(this, "请选择类别");
				} else if (goodsmsg != null) {
					Intent intent = new Intent(this, SubmitOrderActivity.class);
					intent.putExtra("name", goodsmsg.getWareNm());
					intent.putExtra("price", price);
					intent.putExtra("picurl", goodsmsg.getWarePic());
					intent.putExtra("num", num);
					intent.putExtra("type", typename);
					intent.putExtra("wareId", goodsid);
					intent.putExtra("typeid", step);
					intent.putExtra("integral", goodsmsg.getIntegral());
					intent.putExtra("tp", goodsmsg.getTp());
					startActivity(intent);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_share:
			// Share needs loaded goods with a non-empty getFxurl. The label follows tp; any other
			// tp leaves it empty in the message.
			if (goodsmsg != null && !TextUtils.isEmpty(goodsmsg.getFxurl())) {
				String content = "";
				switch (goodsmsg.getTp()) {
				case 1:
					content = "积分宝商城";
					break;
				case 2:
					content = "我的卖家秀";
					break;
				case 3:
					content = "本地实体店";
					break;
				case 4:
					content = "辅销产品";
					break;
				case 5:
					content = "长青产品";
					break;
				}
				CustomShareBoard shareBoard = new CustomShareBoard(this,
						"我在" + content + "发现了一个不错的商品" + goodsmsg.getWareNm()
								+ "，赶快来看看吧！", goodsmsg.getFxurl());
				shareBoard.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.check_coolection:
			// The confirmed state, not the toggled checkbox, chooses between delete and add.
			if (isCollect) {
				changecollect("https://mall.example/web/delCollectware", "id");
			} else {
				changecollect("https://mall.example/web/addCollectware",
						"wareId");			
			}
			break;
		case R.id.img_add:
			mEditNUm.clearFocus();
			mImgreduce.setImageResource(R.drawable.selector_reduce_btn);
			mImgreduce.setClickable(true);
			// Increment, then clamp: with stock 3, num 2 goes to 3 and plus is disabled. setText
			// then runs the text watcher on the new value.
			num++;
			if (num >= stock) {
				num = stock;
				mImgAdd.setImageResource(R.drawable.btn_clickadd);
				mImgAdd.setClickable(false);
			}
			mEditNUm.setText("" + num);
			break;
		case R.id.img_redece:
			mEditNUm.clearFocus();
			mImgAdd.setImageResource(R.drawable.selector_add_btn);
			mImgAdd.setClickable(true);
			// Decrement with a floor of 1; at 1 the minus button is disabled.
			num--;
			if (num <= 1) {
				num = 1;
				mImgreduce.setImageResource(R.drawable.btn_clickreduce);
				mImgreduce.setClickable(false);
			}
			mEditNUm.setText("" + num);
			break;
		case R.id.layout_goods_detail:// 商品详情
			if (goodsmsg == null) {
				break;
			}
			ArrayList<String> piclist = new ArrayList<String>();
			// Each pic is prefixed with the upload path and passed with getRemo to
			// GoodsSpecificActivity.
			for (int i = 0; i < goodslist.size(); i++) {
				String pic = goodslist.get(i).getPic();
				piclist.add("http://mall.example/upload/ware/" + pic);
			}
			Intent intent = new Intent(this, GoodsSpecificActivity.class);
			intent.putStringArrayListExtra("piclist", piclist);
			intent.putExtra("remo", goodsmsg.getRemo());
			startActivity(intent);
			break;
		case R.id.layout_store:// 商品店铺
			Intent intent2 = new Intent();
			// setdata makes this view visible only for tp 1, 2 and 3. tp 1 opens GoldShopActivity;
			// 2 and 3 open AllGoodsActivity with the owner's getUsrId and a matching "dptp".
			switch (goodsmsg.getTp()) {
			case 1:
				intent2.setClass(this, GoldShopActivity.class);
				break;
			case 2:
				intent2.setClass(this, AllGoodsActivity.class);
				intent2.putExtra("id", goodsmsg.getUsrId());
				intent2.putExtra("dptp", "2");
				break;
			case 3:
				intent2.setClass(this, AllGoodsActivity.class);
				intent2.putExtra("id", goodsmsg.getUsrId());
				intent2.putExtra("dptp", "3");
				break;
			}
			startActivity(intent2);
			break;
		case R.id.img_car:// 购物车
			startActivity(new Intent(this, MyCarActivity.class));
			break;
		case R.id.tv_add_car:// 添加到购物车
			addcar();
			break;
		case R.id.tv_buy:// 立即购买
			buyshop();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
