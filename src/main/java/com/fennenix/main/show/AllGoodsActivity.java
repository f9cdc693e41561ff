/*
 * Shows a scrollable goods list with pull-to-refresh paging, either for the merchant given by the
 * "id" extra or, when that id is 0, for a fixed catalogue with search, sorting and the merchant
 * header hidden. onCreate reads the extras, builds the views and fetches page 1 through getcni (id
 * 0) or getgoods (any other id). Pull-down reloads page 1 and replaces the list, while pull-up
 * requests the next page and appends it. The sort buttons and the search box change tp and wareNm
 * and restart at page 1. Both fetchers fill the shared goodslist that MyAdapter reads, and each
 * rolls pageNo back when a page fails or lies past the last page.
 */
package com.fennenix.main.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.AllGoodsInfo;
import com.fennenix.entity.ShowInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AllGoodsActivity extends BaseNoTitleActivity implements View.OnClickListener {
	/**
	 * Holds the "id" extra, or -1 when it is missing; 0 selects the getcni branch everywhere, and
	 * any other value is sent to the server as usrid.
	 */
	private int id;
	private String dptp;
	/**
	 * Sort code sent by getgoods, set by onClick: 1 for the normal button and for a new search, 2
	 * for sales, 3 or 4 for the two price states, 5 for popularity, 6 for new.
	 */
	private int tp = 1;
	/**
	 * One-based page number of the last page requested; it is rolled back by one when that request
	 * fails or asks for more pages than exist.
	 */
	private int pageNo = 1;
	/**
	 * Search term sent by getgoods; empty means no filter. The sort buttons keep it, so they
	 * re-sort the current search results, and only the normal button clears it.
	 */
	private String wareNm = "";
	private TextView tvtitle;
	private ImageView mImgIcon;
	private EditText mEditSearch;
	private View mLayoutSearch;
	private View mLayoutSort;
	private RadioButton mNormalCheck;

	private ArrayList<AllGoodsInfo.Rows> goodslist = new ArrayList<AllGoodsInfo.Rows>();
	private MyAdapter adapter;
	private ListView listview;
	private PullToRefreshScrollView ptrsv;
	private AllGoodsInfo allGoodsdata;
	/**
	 * Flips on each price tap, so the first tap sends tp 3, the second sends 4, the third sends 3
	 * again.
	 */
	private boolean isPrice;
	private boolean isPreview;
	private boolean isSales;
	private boolean isPopularity;
	/**
	 * Counts getgoods calls so that a callback can tell whether it still belongs to the newest
	 * request.
	 */
	private int goodsRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_goods);
		Intent intent = getIntent();
		// A missing extra gives -1, so the activity takes the getgoods path.
		id = intent.getIntExtra("id", -1);
		dptp = intent.getStringExtra("dptp");
		isPreview = intent.getBooleanExtra("isPreview", false);
		initUI();
		initPblistview();
		if (id == 0) {
			tvtitle.setText("长青产品");
			getcni();
		} else {
			getgoods();
		}
	}

	private void initUI() {
		tvtitle = (TextView) findViewById(R.id.tv_title);
		ImageView imgshow = (ImageView) findViewById(R.id.img_show);

		findViewById(R.id.img_back).setOnClickListener(this);
		ImageView imgshowdetail = (ImageView) findViewById(R.id.img_store_detail);
		imgshowdetail.setOnClickListener(this);
		ptrsv = (PullToRefreshScrollView) findViewById(R.id.ptrscrollview);
		ptrsv.setMode(PullToRefreshBase.Mode.BOTH);
		mImgIcon = (ImageView) findViewById(R.id.img_store_icon);
		mLayoutSearch = findViewById(R.id.layout_search);
		mLayoutSort = findViewById(R.id.layout_sort);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the search box scrolls the content down by 150 dp, and losing focus
					// scrolls it back to the top.
					ptrsv.getRefreshableView().smoothScrollTo(0, MyUtils.Dp2Px(150));
				} else {
					ptrsv.getRefreshableView().smoothScrollTo(0, 0);
				}
			}
		});
		findViewById(R.id.img_search).setOnClickListener(this);
		mNormalCheck = (RadioButton) findViewById(R.id.rb_normal);
		mNormalCheck.setOnClickListener(this);
		findViewById(R.id.rb_new).setOnClickListener(this);
		findViewById(R.id.rb_sales).setOnClickListener(this);
		findViewById(R.id.rb_popularity).setOnClickListener(this);
		findViewById(R.id.rb_price).setOnClickListener(this);

		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 makes the response replace the list instead of appending to
				// it.
				pageNo = 1;
				if (id == 0) {
					getcni();
				} else {
					getgoods();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Advanced before the request; the callbacks undo this if the page fails or does
				// not exist.
				pageNo++;
				if (id == 0) {
					getcni();
				} else {
					getgoods();
				}
			}
		});

		// These views stay hidden for id 0, because only getgoods calls setdata to fill the
		// merchant header.
		if (id == 0) {// 长青
			mImgIcon.setVisibility(View.GONE);
			mLayoutSearch.setVisibility(View.GONE);
			mLayoutSort.setVisibility(View.GONE);
			imgshowdetail.setVisibility(View.GONE);
		} else {
			mImgIcon.setVisibility(View.VISIBLE);
			mLayoutSearch.setVisibility(View.VISIBLE);
			mLayoutSort.setVisibility(View.VISIBLE);
			// "2" shows img_show and "3" hides it; any other value leaves the layout's own
			// visibility.
			if (dptp.equals("2")) {
				imgshow.setVisibility(View.VISIBLE);
			} else if (dptp.equals("3")) {
				imgshow.setVisibility(View.GONE);
			}
		}
	}

	private void setdata() {

		// Runs after every successful getgoods response, so the icon and the title always follow
		// the latest response.
		UILUtils.displayImage(this, "http://shop.example/upload/merchant/" + allGoodsdata.getMerchantPic(), mImgIcon, false);
		tvtitle.setText(allGoodsdata.getMerchantNm());
	}

	/**
	 * 商品list
	 */
	private void initPblistview() {
		listview = (ListView) findViewById(R.id.pb_listview);
		listview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In preview mode tapping a row does nothing.
				if (!isPreview) {
					mEditSearch.clearFocus();
					Intent intent = new Intent(AllGoodsActivity.this, GoodsDetailActivity.class);
					intent.putExtra("wareId", goodslist.get(position).getWareId());
					startActivity(intent);
				}
			}
		});
	}

	static class ViewHolder {
		ImageView imggoods;// 商品图片
		TextView tvgoodsname;// 名称
		TextView tvprice;// 价格
		TextView tvnum;// 已售
	}

	/**
	 * Reads goodslist directly, so each change to that list must be followed by
	 * notifyDataSetChanged, as both fetchers do.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodslist.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// looked-up views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.goods_no_integral_iteam, null);
				holder.imggoods = (ImageView) convertView.findViewById(R.id.img_goodsicon);
				holder.tvgoodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AllGoodsInfo.Rows rows = goodslist.get(position);

			holder.tvgoodsname.setText(rows.getWareNm());
			holder.tvprice.setText("¥" + MyUtils.doubleTrans(rows.getZhprice()));
			// INVISIBLE rather than GONE keeps the row's layout the same when nothing has been
			// sold yet.
			if (rows.getXsnum() == 0) {
				holder.tvnum.setVisibility(View.INVISIBLE);
			} else {
				holder.tvnum.setVisibility(View.VISIBLE);
				holder.tvnum.setText("已售" + rows.getXsnum());
			}
			UILUtils.displayImage(AllGoodsActivity.this, "http://shop.example/upload/ware/" + rows.getWarePic(), holder.imggoods, false);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.img_search:
			String search = mEditSearch.getText().toString();
			// An empty search only shows a toast and sends no request.
			if (TextUtils.isEmpty(search)) {
				ToastUtils.showCustomToast(this, "搜索内容不可为空");
				return;
			}
			mEditSearch.clearFocus();
			wareNm = search;
			tp = 1;
			pageNo = 1;
			mEditSearch.setText("");
			// setChecked does not fire the button's click listener, so the normal-sort case, which
			// would clear wareNm, does not run here, and the new term stays in effect.
			mNormalCheck.setChecked(true);
			MyUtils.hideIMM(mEditSearch);
			getgoods();
			break;
		case R.id.img_store_detail:
			// Before the first successful getgoods response there is no merchant id to open, so
			// the tap is ignored.
			if (allGoodsdata == null) {
				break;
			}
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra("id", allGoodsdata.getMerchantId());
			intent.putExtra("isPreview", isPreview);
			startActivity(intent);
			break;
		case R.id.rb_normal:
			mEditSearch.clearFocus();
			wareNm = "";
			tp = 1;
			pageNo = 1;
			getgoods();
			break;
		case R.id.rb_new:
			mEditSearch.clearFocus();
			tp = 6;
			pageNo = 1;
			getgoods();
			break;
		case R.id.rb_sales:
			mEditSearch.clearFocus();
			tp = 2;
			pageNo = 1;
			getgoods();
			break;
		case R.id.rb_popularity:
			mEditSearch.clearFocus();
			tp = 5;
			pageNo = 1;
			getgoods();
			break;
		case R.id.rb_price:
			mEditSearch.clearFocus();
			pageNo = 1;
			// Because the flag toggles before tp is chosen, repeated taps on the price button
			// alternate between the two price orders.
			isPrice = !isPrice;
			if (isPrice) {
				tp = 3;
			} else {
				tp = 4;
			}
			getgoods();
			break;
		}
	}

	/**
	 * 长青商品列表
	 */
	private void getcni() {
		// Sends only the page number and keeps no request counter, so every response that arrives
		// is applied.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryWareCq", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoing the increment lets the next pull-up retry the same page; page 1 is never
				// lowered.
				if (pageNo > 1) {
					pageNo--;
				}
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ShowInfo showInfo = gson.fromJson(response, ShowInfo.class);
				Type type = new TypeToken<ArrayList<AllGoodsInfo.Rows>>() {
				}.getType();
				// The rows field is parsed a second time into the typed list before the state flag
				// is checked.
				ArrayList<AllGoodsInfo.Rows> showdata = gson.fromJson(showInfo.getRows(), type);
				if (showInfo.isState()) {
					if (pageNo == 1) {
						goodslist.clear();
						goodslist.addAll(showdata);
					} else {
						// For example, with totalPage 3 a pull-up from page 3 asks for page 4;
						// since 4 > 3 nothing is appended and pageNo returns to 3.
						if (pageNo > showInfo.getTotalPage()) {
							ToastUtils.showCustomToast(AllGoodsActivity.this, "暂无最新数据");
							pageNo--;
							ptrsv.onRefreshComplete();
							return;
						}
						goodslist.addAll(showdata);
					}
					adapter.notifyDataSetChanged();
					ptrsv.onRefreshComplete();
				} else {
					ToastUtils.showCustomToast(AllGoodsActivity.this, showInfo.getMsg());
					ptrsv.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 商品列表
	 */
	private void getgoods() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("usrid", String.valueOf(id));
		map.put("dptp", dptp);
		map.put("tp", String.valueOf(tp));
		map.put("wareNm", wareNm);
		// For example, a sort tap followed quickly by a search sends requests 1 and 2; if request
		// 1 answers last, 1 != 2 and its data is dropped.
		final int request = ++goodsRequest;
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryWareWebAll", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A stale error must not roll back pageNo or end the refresh, because both now
				// belong to the newer request.
				if (request != goodsRequest) {
					return;
				}
				if (pageNo > 1) {
					pageNo--;
				}
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onResponse(String response) {
				if (request != goodsRequest) {
					return;
				}
				Gson gson = new Gson();
				AllGoodsInfo allGoodsInfo = gson.fromJson(response, AllGoodsInfo.class);
				Type type = new TypeToken<ArrayList<AllGoodsInfo.Rows>>() {
				}.getType();
				ArrayList<AllGoodsInfo.Rows> goodsdata = gson.fromJson(allGoodsInfo.getRows(), type);
				if (allGoodsInfo.isState()) {
					// Kept so that the store-detail button can read the merchant id from the
					// latest response.
					allGoodsdata = allGoodsInfo;
					setdata();
					if (pageNo == 1) {
						goodslist.clear();
						goodslist.addAll(goodsdata);
					} else {
						if (pageNo > allGoodsInfo.getTotalPage()) {
							ToastUtils.showCustomToast(AllGoodsActivity.this, "暂无最新数据");
							pageNo--;
							ptrsv.onRefreshComplete();
							return;
						}
						goodslist.addAll(goodsdata);
					}
					adapter.notifyDataSetChanged();
					ptrsv.onRefreshComplete();
				} else {
					ToastUtils.showCustomToast(AllGoodsActivity.this, allGoodsInfo.getMsg());
					ptrsv.onRefreshComplete();
				}
			}
		});
	}
}
