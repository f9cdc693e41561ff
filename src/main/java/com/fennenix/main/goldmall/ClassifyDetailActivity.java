/*
 * Shows a paged goods list for one category, with search, sort order and category filters, and
 * opens a goods detail page when a row is tapped. Every filter action resets the shared fields
 * pageNo, tp, typeid and searchName, then calls getgoods, which posts them and either replaces the
 * list (page 1) or appends to it. getfirsttype and getsecondtype fill the lists shown by the
 * category and sort popups. A choice in those popups comes back through MenuSure or Sure, which
 * reset the same fields and reload. typefirstid keeps the top-level category, so "all" and search
 * can undo a second-level filter.
 */
package com.fennenix.main.goldmall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.GoodsType;
import com.fennenix.entity.MallListInfo;
import com.fennenix.entity.MallTopInfo;
import com.fennenix.popdialog.SortPopImp;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

//商品分类列表详情
public class ClassifyDetailActivity extends  BaseNoTitleActivity implements View.OnClickListener ,SortPopImp,MallMenuPop.mallMenuPop {

	private PullToRefreshListView prlistview;
	/**
	 * Page to request next, starting at 1. Pull-down sets it to 1 and reaching the bottom adds
	 * one; it is stepped back when a page beyond totalPage or a failed later page comes back.
	 */
	private int pageNo=1;
	/**
	 * Sent as wareNm. Category choices clear it, so a search does not carry over into a new
	 * category.
	 */
	private String searchName="";
	private MallSortPop sortPop;
	private MyAdapter adapter;
	/**
	 * Backs MyAdapter. It is replaced when page 1 arrives and extended for later pages.
	 */
	private ArrayList<MallListInfo.Rows> goodslist=new ArrayList<MallListInfo.Rows>();
	private int typeid;//请求的类型id
	/**
	 * Filled by getsecondtype and handed to MallSortPop when the sort button is tapped. A popup
	 * opened before the response arrives sees whatever the list holds at that moment.
	 */
	private ArrayList<GoodsType.List> secondtype=new ArrayList<GoodsType.List>();
	/**
	 * Filled by getfirsttype and handed to MallMenuPop when the category button is tapped.
	 */
	private ArrayList<MallTopInfo.List> firsttype=new ArrayList<MallTopInfo.List>();
	private int tp=1;// 1默认  2销量  3、4价格排序
	private TextView mTvAll,mTvSales,mTvSort,mTvUpPrice,mTvDownPrice;
	private EditText mEditSearch;
	private View view,topview;
	private MallMenuPop mallMenuPop;
	/**
	 * Top-level category id. typeid may be narrowed to a second-level id, and "all" and search
	 * copy this value back into it.
	 */
	private int typefirstid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_detail);
		// A missing extra gives 0, which is then sent as typeid.
		typefirstid=getIntent().getIntExtra("typeid", 0);
		typeid=typefirstid;
		initUI();
		initListview();
		getgoods();
		getfirsttype();
		getsecondtype();
	}
	private void initUI(){
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_classify).setOnClickListener(this);
		topview=findViewById(R.id.relativeLayout1);
		view=findViewById(R.id.layout_view);
		mEditSearch=(EditText) findViewById(R.id.edit_search);
		findViewById(R.id.img_search).setOnClickListener(this);
		mTvAll=(TextView) findViewById(R.id.tv_all);
		mTvSales=(TextView)findViewById(R.id.tv_sales);
		mTvSort=(TextView)findViewById(R.id.tv_sort);
		mTvUpPrice=(TextView)findViewById(R.id.tv_up_price);
		mTvDownPrice=(TextView) findViewById(R.id.tv_down_price);
		
		mTvAll.setOnClickListener(this);
		mTvSales.setOnClickListener(this);
		mTvSort.setOnClickListener(this);
		mTvUpPrice.setOnClickListener(this);
		mTvDownPrice.setOnClickListener(this);
	}
	private void initListview() {
		prlistview=(PullToRefreshListView) findViewById(R.id.sortdetail_listview);
		adapter=new MyAdapter();
		prlistview.setAdapter(adapter);
		prlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
					String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Restarting at page 1 makes the response branch clear goodslist instead of
					// appending.
					pageNo=1;
					getgoods();
				
			}

		});
		//滑倒最底部
		prlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				//加载更多
				pageNo=pageNo+1;
				getgoods();
				
			}
		});
		
		//点击事件跳转详情
		prlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ClassifyDetailActivity.this, GoodsDetailActivity.class);
				// position-1 skips the header row that the pull-to-refresh list places before the
				// first item.
				intent.putExtra("wareId", goodslist.get(position-1).getWareId());
				startActivity(intent);//跳转到详情//wareid
				
			}
		});
	}
	/**
	 * 商品信息  列表
	 */
	private void getgoods(){
		HashMap<String, String> map=MyUtils.getMap();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", String.valueOf(tp));
		map.put("typeid", String.valueOf(typeid));
		map.put("wareNm", searchName);
		// Page number captured at send time, so the reply can be matched against pageNo, which may
		// have changed since.
		final int reqPage=pageNo;
		HTTPUtils.postLoginVolley(this, "https://api.shop.example/web/queryWareWebByType", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				//简单判断 不封装 直接在这里判断数据,返回的数据包含数据
				if(reqPage!=1&&pageNo==1){
					return;//列表已重新加载第一页,丢弃之前的分页数据
				}
				Gson gson=new Gson();
				MallListInfo mallListInfo=gson.fromJson(response, MallListInfo.class);
				Type type=new TypeToken<ArrayList<MallListInfo.Rows>>() {}.getType();
				// The rows field is parsed in a second pass into a typed list of rows.
				ArrayList<MallListInfo.Rows> goodsdata=gson.fromJson(mallListInfo.getRows(), type);
				if(mallListInfo.getState()){
					// Branches on the current pageNo, not reqPage, to choose between replace,
					// append and past-the-end.
					if(pageNo==1){
						goodslist.clear();
						goodslist.addAll(goodsdata);
					}else if(pageNo<=mallListInfo.getTotalPage()){
						goodslist.addAll(goodsdata);
					}else{
						ToastUtils.showCustomToast(ClassifyDetailActivity.this, "暂无最新数据");
						pageNo--;
					}
					adapter.notifyDataSetChanged();
					prlistview.onRefreshComplete();
					
				}else{
					//失败
					ToastUtils.showCustomToast(ClassifyDetailActivity.this, mallListInfo.getMsg());
					prlistview.onRefreshComplete();
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only pages above 1 are stepped back, so pageNo never drops below 1. A failed
				// first page keeps the old rows on screen.
				if(pageNo>1){
					pageNo--;
				}
				prlistview.onRefreshComplete();
				ToastUtils.showCustomToast(ClassifyDetailActivity.this, "加载失败");
			}
		});
	}
	//商城首页分类一级列表
	private void getfirsttype(){
		HashMap<String, String> map=MyUtils.getMap();
		HTTPUtils.postLoginVolley(this, "https://api.shop.example/web/queryWaretypeAll1", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				//简单判断 不封装 直接在这里判断数据,返回的数据包含数据
				Gson gson=new Gson();
				MallTopInfo mallTopInfo=gson.fromJson(response, MallTopInfo.class);
				Type type=new TypeToken<ArrayList<MallTopInfo.List>>() {}.getType();
				ArrayList<MallTopInfo.List> typedata=gson.fromJson(mallTopInfo.getList(), type);
				if(mallTopInfo.getState()){
					firsttype.clear();
					firsttype.addAll(typedata);
				}else{
					//失败
					ToastUtils.showCustomToast(ClassifyDetailActivity.this, mallTopInfo.getMsg());
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	// 第二个分类
	private void getsecondtype() {
		HashMap<String, String> map=MyUtils.getMap();
		// Reads typeid at call time. In onCreate it equals typefirstid, and MenuSure sets typeid
		// before calling, so the second-level list follows the chosen top-level category.
		map.put("id",String.valueOf(typeid) );//一级分类的id
		HTTPUtils.postLoginVolley(this, "https://api.shop.example/web/queryWaretypeAll2", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				//简单判断 不封装 直接在这里判断数据,返回的数据包含数据
				Gson gson=new Gson();
				GoodsType goodsType=gson.fromJson(response, GoodsType.class);
				Type type=new TypeToken<ArrayList<GoodsType.List>>() {}.getType();
				ArrayList<GoodsType.List> typedata=gson.fromJson(goodsType.getList(), type);
				
				if(goodsType.isState()){
					secondtype.clear();
					secondtype.addAll(typedata);
				}else{
					//失败
					ToastUtils.showCustomToast(ClassifyDetailActivity.this, goodsType.getMsg());
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classify_detail, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_back:			
			this.finish();
			break;
		case R.id.img_search://搜索
			// Empty text is rejected with a toast and no request is sent.
			String tvsearch=mEditSearch.getText().toString();
			if(TextUtils.isEmpty(tvsearch)){
				ToastUtils.showCustomToast(this, "搜索内容不可为空");
			}else{
				searchName=tvsearch;
				pageNo=1;
				tp=1;
				// A search runs across the whole top-level category, dropping any second-level
				// filter and the sort order.
				typeid=typefirstid;
				// The box is cleared after the text is copied into searchName; the search term
				// persists only in that field.
				mEditSearch.setText("");
				MyUtils.hideIMM(mEditSearch);
				getgoods();
			}
			break;
		case R.id.tv_classify://分类
			//pop 选择分类
			mallMenuPop=new MallMenuPop(this, topview, firsttype, this);
			break;
		case R.id.tv_all://默认
			setcolor();
			typeid=typefirstid;
			pageNo=1;
			tp=1;
			getgoods();
			break;
		case R.id.tv_sales://销量
			mTvAll.setTextColor(Color.BLACK);
			mTvSales.setTextColor(Color.RED);
			mTvSort.setTextColor(Color.BLACK);
			mTvUpPrice.setTextColor(Color.BLACK);
			mTvDownPrice.setTextColor(Color.BLACK);
			pageNo=1;
			tp=2;
			getgoods();
			break;
		case R.id.tv_sort://分类
			mTvAll.setTextColor(Color.BLACK);
			mTvSales.setTextColor(Color.BLACK);
			mTvSort.setTextColor(Color.RED);
			mTvUpPrice.setTextColor(Color.BLACK);
			mTvDownPrice.setTextColor(Color.BLACK);
			// Opening this popup sends no request. Goods reload only when a choice returns through
			// Sure.
			sortPop=new MallSortPop(this, view, this, secondtype);
			break;
		case R.id.tv_up_price://高到低
			mTvAll.setTextColor(Color.BLACK);
			mTvSales.setTextColor(Color.BLACK);
			mTvSort.setTextColor(Color.BLACK);
			mTvUpPrice.setTextColor(Color.RED);
			mTvDownPrice.setTextColor(Color.BLACK);
			pageNo=1;
			tp=3;
			getgoods();
			break;
		case R.id.tv_down_price://低到高
			mTvAll.setTextColor(Color.BLACK);
			mTvSales.setTextColor(Color.BLACK);
			mTvSort.setTextColor(Color.BLACK);
			mTvUpPrice.setTextColor(Color.BLACK);
			mTvDownPrice.setTextColor(Color.RED);
			pageNo=1;
			tp=4;
			getgoods();
			break;
		default:
			break;
		}
	}
	private void setcolor() {
		mTvAll.setTextColor(Color.RED);
		mTvSales.setTextColor(Color.BLACK);
		mTvSort.setTextColor(Color.BLACK);
		mTvUpPrice.setTextColor(Color.BLACK);
		mTvDownPrice.setTextColor(Color.BLACK);
		
	}
	@Override
	public void Cancel() {
		// Only the sort popup is dismissed here; Sure does not dismiss it in this class.
		sortPop.dismiss();
	}
	@Override
	public void Sure(int id) {
		//条件筛选 在二级分类
		typeid=id;
		searchName="";
		pageNo=1;
		tp=1;
		getgoods();
	}
	//分类选择
	@Override
	public void MenuCancel() {
		mallMenuPop.dismiss();
		
	}
	@Override
	public void MenuSure(int id) {
		// Both ids take the new top-level category. The second-level list is then reloaded because
		// getsecondtype reads typeid.
		setcolor();
		typefirstid=id;
		typeid=id;
		searchName="";
		pageNo=1;
		tp=1;
		getgoods();
		getsecondtype();
	}
	
	//列表适配器
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count comes straight from goodslist, so notifyDataSetChanged after any change
			// keeps the list in step.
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
			// Inflated rows keep their ViewHolder as the tag, and recycled rows reuse it instead
			// of searching for views again.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.classifydetail_listview_iteam, null);
				holder.goodsicon=(ImageView) convertView.findViewById(R.id.img_goodsicon);
				holder.goodsname=(TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.goodsprice=(TextView) convertView.findViewById(R.id.tv_goodsprice);
				holder.tvnum=(TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			MallListInfo.Rows rows=goodslist.get(position);
			// The image URL is a fixed upload path followed by the row's warePic value.
			UILUtils.displayImage(ClassifyDetailActivity.this, "http://api.shop.example/upload/ware/"+rows.getWarePic(), holder.goodsicon, false);
			holder.goodsname.setText(rows.getWareNm());
			holder.goodsprice.setText("¥"+MyUtils.doubleTrans(rows.getZhprice()));
			// A zero sold count hides the label with INVISIBLE, which keeps its space so row
			// layouts stay aligned.
			if(rows.getXsnum()==0){
				holder.tvnum.setVisibility(View.INVISIBLE);
			}else{
				// The label is made visible again because a recycled row may have been hidden for
				// an earlier item.
				holder.tvnum.setVisibility(View.VISIBLE);
				holder.tvnum.setText("已售"+rows.getXsnum());
			}
			return convertView;
		}
		
	}
	/**
	 * Holds the row's views once found, cached on the row through setTag.
	 */
	class ViewHolder{
		TextView goodsname,goodsprice,tvintegral,tvnum;
		ImageView goodsicon;
	}
}
