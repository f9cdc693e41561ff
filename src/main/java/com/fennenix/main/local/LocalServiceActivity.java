/*
 * Shows a paged, pull-to-refresh list of merchants for one city, filtered by a goods type name or
 * a merchant name. The fields city, typename, storename and pageNo hold the current query, and
 * getstores reads them when it sends each request. Every filter action (search, "all", city pick,
 * or a type chosen in LocalPop) first resets pageNo to 1 and the competing filters, then calls
 * getstores. That call replaces the list for page 1 and appends for later pages. onCreate loads
 * the goods types that feed the popup, then lists stores at once if a city is known, or after
 * location reports done.
 */
package com.fennenix.main.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.entity.GoodsType;
import com.fennenix.entity.StoreInfo;
import com.fennenix.main.show.AllGoodsActivity;
import com.utils.Constans;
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
 * 本地优生
 *
 */
public class LocalServiceActivity extends BaseNoTitleActivity implements View.OnClickListener ,LocalPop.localPopImp{
	private TextView mTvAll, mTvArea, mTvSort;
	private EditText mEditSearch;
	private PullToRefreshListView prlistview;
	/**
	 * Anchor view under which LocalPop drops down.
	 */
	private View popview;
	private LocalPop localPop;
	private LocationClient mLocationClient;
	private Context context;
	private MyAdapter adapter;
	/**
	 * Stays null until a city comes from Constans.city or CitySelectActivity. onRestart uses its
	 * emptiness to decide whether to restart location.
	 */
	private String city;
	/**
	 * Filled by goodstype and handed by reference to every LocalPop. A popup opened before the
	 * reply arrives shows whatever the list holds then.
	 */
	private ArrayList<GoodsType.List> typelist=new ArrayList<GoodsType.List>();
	/**
	 * Backing data for the list adapter. It is cleared for page 1 and appended to for later pages.
	 */
	private ArrayList<StoreInfo.Rows> storelist=new ArrayList<StoreInfo.Rows>();
	/**
	 * The two text filters are sent on every request. Each reset sets them to empty strings.
	 */
	private String typename = "";
	private String storename = "";
	/**
	 * One-based page index sent as pageNo.
	 */
	private int pageNo=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_service);
		context = this;
		initUI();
		initListview();
		goodstype();
		// Constans.city is shared static state. If it is empty, location is started and stores
		// load only once the location callback fires.
		if (TextUtils.isEmpty(Constans.city)) {
			if (mLocationClient == null) {
				mLocationClient = SysApplication.getInstance().mLocationClient;
			}
			mLocationClient.start();
			// Hands the area label to the application object alongside the location listener.
			SysApplication.getInstance().mLocationResult = mTvArea;
			SysApplication.getInstance().setlocationListenter(
					new SysApplication.AppLocationListener() {
						@Override
						public void locationdone() {
							// Reads Constans.city at callback time, so the request uses the city
							// that location stored.
							city=Constans.city;
							getstores();
						}
					});
		} else {
			city=Constans.city;
			mTvArea.setText(city);
			getstores();
		}

	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		popview = findViewById(R.id.layout_view);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mTvAll = (TextView) findViewById(R.id.tv_all);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mTvSort = (TextView) findViewById(R.id.tv_sort);
		mTvAll.setOnClickListener(this);
		mTvArea.setOnClickListener(this);
		mTvSort.setOnClickListener(this);
	}

	private void initListview() {
		prlistview = (PullToRefreshListView) findViewById(R.id.local_listview);
		//设置当网络请求的数据为空时显示的view
		prlistview.setEmptyView(MyUtils.getEmptyView(LocalServiceActivity.this));
		adapter =new MyAdapter();
		prlistview.setAdapter(adapter);
		prlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds a localized date-and-time string for the pull header's last-updated
				// label.
				String label = DateUtils.formatDateTime(SysApplication.getInstance(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//重置页码
				pageNo = 1;
				getstores();
			}
		});
		prlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// pageNo grows on every scroll to the end. A request past the last page appends
				// nothing, shows a toast and steps pageNo back.
				pageNo++;
				getstores();
			}
		});
		prlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(LocalServiceActivity.this,
						AllGoodsActivity.class);
				// Subtracts one because the pull-to-refresh list counts its own header row in
				// click positions.
				intent.putExtra("id", storelist.get(position -1).getUsrId());
				intent.putExtra("dptp", "3");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sends the current query fields. The response handler compares the live pageNo against
	 * totalPage. For example, pageNo 3 with totalPage 2 appends nothing, shows a toast and steps
	 * pageNo back to 2.
	 */
	private void getstores() {
		HashMap<String, String> map=MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("city", city);
		map.put("merchantNm", storename);
		map.put("waretypeNm", typename);
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryMerchantLs", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				StoreInfo storeInfo=gson.fromJson(response, StoreInfo.class);
				Type type = new TypeToken<ArrayList<StoreInfo.Rows>>() {
				}.getType();
				// Rows are parsed from the response before the state flag is checked.
				ArrayList<StoreInfo.Rows> storedata=gson.fromJson(storeInfo.getRows(), type);
				if(storeInfo.isState()){
					if(pageNo==1){
						storelist.clear();
						storelist.addAll(storedata);
					}else{
						if(pageNo<=storeInfo.getTotalPage()){
							storelist.addAll(storedata);
						}else{
							ToastUtils.showCustomToast(context, "暂无最新数据");
							pageNo--;
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					ToastUtils.showCustomToast(context, storeInfo.getMsg());
				}
				// The refresh indicator is completed whatever the server state.
				prlistview.onRefreshComplete();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure, a page increment is undone, but pageNo never drops below 1.
				if(pageNo>1){
					pageNo--;
				}
				prlistview.onRefreshComplete();
				ToastUtils.showCustomToast(context, "网络请求失败");
			}
		});
		
	}

	/**
	 *列表数据适配器 
	 *
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return storelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the tag, so each row is inflated
		 * only once.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_bendilt, null);
				holder.imgstoreicon = (ImageView) convertView.findViewById(R.id.img_store_icon);
				holder.tvstorename = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tvsort = (TextView) convertView.findViewById(R.id.tv_sort);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StoreInfo.Rows rows=storelist.get(position);
			holder.tvstorename.setText(rows.getMerchantNm());
			holder.tvsort.setText(rows.getWaretypeNm());
			// The image address is the upload folder plus the merchant's head file name. The same
			// placeholder drawable is passed for all three image slots.
			UILUtils.displayImage(context, "http://api.example/upload/merchant/"+rows.getMerchantHead(), holder.imgstoreicon, R.drawable.null_store_icon, R.drawable.null_store_icon, R.drawable.null_store_icon);
			return convertView;
		}
		
	}
	 class ViewHolder {
		ImageView imgstoreicon;
		TextView tvstorename;
		TextView tvsort;
	 }
	 
	/**
	 * 商品类型查询
	 */
	private void goodstype() {
		HashMap<String, String> map=MyUtils.getMap();
		map.put("tp", "3");
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryWaretypeHy", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				GoodsType goodsType=gson.fromJson(response, GoodsType.class);
				Type type=new TypeToken<ArrayList<GoodsType.List>>(){}.getType();
				ArrayList<GoodsType.List> goodsdata=gson.fromJson(goodsType.getList(), type);
				if(goodsType.isState()){
					typelist.clear();
					typelist.addAll(goodsdata);
				}else{
					ToastUtils.showCustomToast(LocalServiceActivity.this, goodsType.getMsg());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(LocalServiceActivity.this, "网络请求失败");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_search:
			// pageNo and typename are reset before the emptiness check, so an empty search still
			// clears them without reloading.
			pageNo = 1;
			typename = "";
			String tvsearch = mEditSearch.getText().toString();
			if (TextUtils.isEmpty(tvsearch)) {
				ToastUtils.showCustomToast(context, "搜索内容不可为空");
			} else {
				// The input box is cleared after its text is copied into storename, so later pages
				// keep the same name filter.
				storename = tvsearch;
				mEditSearch.setText("");
				MyUtils.hideIMM(mEditSearch);
				getstores();
			}
			
			break;
		case R.id.tv_all:
			// "All" is highlighted and both filters are cleared, listing every store in the
			// current city.
			mTvAll.setTextColor(Color.RED);
			mTvArea.setTextColor(Color.BLACK);
			mTvSort.setTextColor(Color.BLACK);
			pageNo=1;
			typename="";
			storename="";
			getstores();
			break;
		case R.id.tv_area:
			Intent intent = new Intent();
			intent.setClass(this, CitySelectActivity.class);
			// The result comes back in onActivityResult, which ignores the request code.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_sort:
			mTvAll.setTextColor(Color.BLACK);
			mTvArea.setTextColor(Color.BLACK);
			mTvSort.setTextColor(Color.RED);
			// A new popup is built on each tap. The reference is kept so that Cancel can dismiss
			// it.
			localPop=new LocalPop(context,popview,this,typelist);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when data is present and the result is RESULT_OK. A new city resets filters
		// and paging and highlights "all".
		if (data != null) {
			if (resultCode == RESULT_OK) {
				city = data.getStringExtra("city");
				mTvArea.setText(city);
				mTvAll.setTextColor(Color.RED);
				mTvArea.setTextColor(Color.BLACK);
				mTvSort.setTextColor(Color.BLACK);
				pageNo = 1;
				typename = "";
				storename = "";
				getstores();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 界面不可见时停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// 界面重新可见且尚未定位完成时重新开始定位
		if (mLocationClient != null && TextUtils.isEmpty(city)) {
			mLocationClient.start();
		}
	}
	@Override
	public void Cancel() {
		// Relies on localPop set in the tv_sort case, since this is only invoked from that popup.
		localPop.dismiss();		
	}
	@Override
	public void Sure(String type) {
		// Choosing a type replaces any name search and restarts from page 1.
		typename=type;
		storename="";
		pageNo=1;
		getstores();
		
	}
}
