/*
 * Shows a paged, pull-to-refresh list of goods for one seller, or, when the "id" extra is 0, a
 * fixed product list with the seller header hidden. onCreate reads id and dptp, builds the views,
 * then calls getcni when id is 0 and getshow otherwise. Both post pageNo and, on success, either
 * replace showlist (page 1) or append to it (later pages), then notify MyAdapter. pageNo is shared
 * state: pull-down resets it to 1, reaching the last row raises it, and a failed or past-the-end
 * request lowers it again. showInfo holds the latest response and is read by setdata and onClick.
 */
package com.fennenix.main.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.fennenix.entity.ShowInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SellerShow2Activity extends BaseNoTitleActivity implements
	View.OnClickListener {

    private Context context;
    /**
     * Seller id from the intent, -1 when the extra is absent; 0 selects the fixed product list,
     * and any other value goes through getshow.
     */
    private int id;
    private PullToRefreshListView prflistview;
    private TextView mTvTitle, mTvAllNum,mTvNewNum;
    private ImageView imgshow, mImgStore;
    /**
     * Display type from the intent, sent by getshow and passed on to AllGoodsActivity; initUI
     * calls equals on it, so callers must supply the extra.
     */
    private String dptp;
    private MyAdapter adapter;
    /**
     * Latest parsed response; null until the first one arrives, which is why onClick checks it
     * before use.
     */
    private ShowInfo showInfo;
    /**
     * Rows shown by MyAdapter, changed only inside the response callbacks.
     */
    private ArrayList<ShowInfo.Rows> showlist = new ArrayList<ShowInfo.Rows>();
    /**
     * Page to request next, starting at 1.
     */
    private int pageNo = 1;
    private View mLayotGoodsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_seller_show2);
	context = this;
	Intent intent = getIntent();
	id = intent.getIntExtra("id", -1);
	dptp = intent.getStringExtra("dptp");
	// The views must exist before the first request, because every response callback touches
	// prflistview and adapter.
	initUI();
	initListview();
	if (id == 0){
	    mTvTitle.setText("长青产品");
	    getcni();
	}else{
	    getshow();
	}
    }

    private void initUI() {
	findViewById(R.id.img_back).setOnClickListener(this);// 返回
	imgshow = (ImageView) findViewById(R.id.img_show);// 展示模板
	mTvTitle = (TextView) findViewById(R.id.tv_title);
	findViewById(R.id.img_store_detail).setOnClickListener(this);
	mImgStore = (ImageView) findViewById(R.id.img_store_icon);
	mLayotGoodsNum = findViewById(R.id.layout_goodsnum);
	findViewById(R.id.layout_allgoods).setOnClickListener(this);
	mTvAllNum = (TextView) findViewById(R.id.tv_allnum);
	mTvNewNum = (TextView) findViewById(R.id.tv_newnum);
	// The fixed list has no seller, so the store icon and goods counts are hidden for it.
	if (id == 0) {
	    mImgStore.setVisibility(View.GONE);
	    mLayotGoodsNum.setVisibility(View.GONE);
	} else {
	    mImgStore.setVisibility(View.VISIBLE);
	    mLayotGoodsNum.setVisibility(View.VISIBLE);
	}

	// Only "2" and "3" change imgshow; any other value leaves it as the layout sets it.
	if (dptp.equals("2")) {
	    imgshow.setVisibility(View.VISIBLE);
	} else if (dptp.equals("3")) {
	    imgshow.setVisibility(View.GONE);
	}
    }

    private void initListview() {
	prflistview = (PullToRefreshListView) findViewById(R.id.show_listview);
	prflistview.setEmptyView(MyUtils.getEmptyView(SellerShow2Activity.this));
	adapter = new MyAdapter();
	prflistview.setAdapter(adapter);

	prflistview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(
			    PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
				SysApplication.getInstance(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
			// Pull-down always reloads page 1, so the response clears showlist before adding rows.
			pageNo = 1;
			if (id == 0) {
			    getcni();
			} else {
			    getshow();
			}
		    }
		});
	prflistview
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
		    @Override
		    public void onLastItemVisible() {
			// Raised before the request; the callbacks undo it on a network error or past the last
			// page. For example, with totalPage 3, reaching the end of page 3 asks for page 4, and
			// the response drops pageNo back to 3.
			pageNo = pageNo + 1;
			if (id == 0) {
			    getcni();
			} else {
			    getshow();
			}
		    }
		});
	prflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		Intent intent = new Intent(SellerShow2Activity.this,GoodsDetailActivity.class);
		// position - 1: the pull-to-refresh header takes the first row
		intent.putExtra("wareId", showlist.get(position - 1).getWareId());
		// Only items from the fixed list open the detail screen with the isbuy flag.
		if(SellerShow2Activity.this.id == 0x00){
		    intent.putExtra("isbuy", true);
		}
		startActivity(intent);
	    }
	});

    }

    /**
     * Fills the seller header from showInfo; only getshow calls it, so the fixed list keeps its
     * preset title.
     */
    private void setdata() {
	UILUtils.displayImage(context, "http://shop.example/upload/merchant/"
		+ showInfo.getMerchantPic(), mImgStore, false);
	mTvTitle.setText(showInfo.getMerchantNm());
	// Concatenating with an empty string makes the counts text before they are shown.
	mTvAllNum.setText(""+showInfo.getCount1());
	mTvNewNum.setText(""+showInfo.getCount2());
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.img_back:
	    finish();
	    break;
	case R.id.img_store_detail:// 店铺详情
	    // The store detail button does nothing until a response has set showInfo.
	    if (showInfo == null) {
		break;
	    }
	    Intent intent = new Intent(SellerShow2Activity.this,
		    StoreDetailActivity.class);
	    intent.putExtra("id", showInfo.getMerchantId());
	    startActivity(intent);
	    break;
	case R.id.layout_allgoods://全部商品
	    Intent intent2 = new Intent(SellerShow2Activity.this,AllGoodsActivity.class);
	    // id and dptp pass through unchanged, and the store name is added only once a response has
	    // supplied it.
	    intent2.putExtra("id", id);
	    intent2.putExtra("dptp", dptp);
	    if (showInfo != null) {
		intent2.putExtra("storename", showInfo.getMerchantNm());
	    }
	    startActivity(intent2); 
	    break;
	}
    }

    class ViewHolder {
	ImageView imggoods;
	TextView tvgoodsname, tvprice,tvnum;
    }

    /**
     * Requests one page of the fixed product list; unlike getshow it sends no seller id or dptp
     * and never calls setdata.
     */
    private void getcni() {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("pageNo", String.valueOf(pageNo));
	HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryWareCq", map,
		new VolleyListener() {

		    @Override
		    public void onErrorResponse(VolleyError arg0) {
			// Undoes the increment made by the last-item listener; page 1 is never lowered.
			if (pageNo > 1) {
			    pageNo = pageNo - 1;
			}
			// Each callback path calls onRefreshComplete so the refresh indicator stops.
			prflistview.onRefreshComplete();
			ToastUtils.showCustomToast(context, "网络异常");
		    }

		    @Override
		    public void onResponse(String arg0) {
			Gson gson = new Gson();
			showInfo = gson.fromJson(arg0, ShowInfo.class);

			ArrayList<ShowInfo.Rows> showdata;
			Type type = new TypeToken<ArrayList<ShowInfo.Rows>>() {
			}.getType();
			// The rows field is parsed a second time into a typed list through TypeToken.
			showdata = gson.fromJson(showInfo.getRows(), type);

			if (showInfo.isState()) {
			    if (pageNo == 1) {
				showlist.clear();
				showlist.addAll(showdata);
			    } else {
				// A page past totalPage is not added; a toast is shown and the counter is rolled
				// back.
				if (pageNo > showInfo.getTotalPage()) {
				    ToastUtils.showCustomToast(context,
					    "暂无最新数据");
				    pageNo = pageNo - 1;
				    prflistview.onRefreshComplete();
				    return;
				}
				showlist.addAll(showdata);
			    }
			    adapter.notifyDataSetChanged();
			    prflistview.onRefreshComplete();
			} else {
			    // A false state shows the server's message and leaves showlist unchanged.
			    ToastUtils.showCustomToast(context,
				    showInfo.getMsg());
			    prflistview.onRefreshComplete();
			}
		    }
		});
    }

    /**
     * Same paging rules as getcni, but for the seller in id, filtered by dptp.
     */
    private void getshow() {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("usrid", String.valueOf(id));
	map.put("pageNo", String.valueOf(pageNo));
	map.put("dptp", dptp);
	HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryWebYlShop", map,
		new VolleyListener() {

		    @Override
		    public void onErrorResponse(VolleyError arg0) {
			if (pageNo > 1) {
			    pageNo = pageNo - 1;
			}
			prflistview.onRefreshComplete();
			ToastUtils.showCustomToast(context, "网络异常");
		    }

		    @Override
		    public void onResponse(String arg0) {
			Gson gson = new Gson();
			showInfo = gson.fromJson(arg0, ShowInfo.class);

			ArrayList<ShowInfo.Rows> showdata;
			Type type = new TypeToken<ArrayList<ShowInfo.Rows>>() {
			}.getType();
			showdata = gson.fromJson(showInfo.getRows(), type);

			if (showInfo.isState()) {
			    if (pageNo == 1) {
				showlist.clear();
				showlist.addAll(showdata);
			    } else {
				if (pageNo > showInfo.getTotalPage()) {
				    ToastUtils.showCustomToast(context,
					    "暂无最新数据");
				    pageNo = pageNo - 1;
				    prflistview.onRefreshComplete();
				    return;
				}
				showlist.addAll(showdata);
			    }
			    // Refreshes the header on every successful page, so it reflects the latest
			    // response.
			    setdata();
			    adapter.notifyDataSetChanged();
			    prflistview.onRefreshComplete();
			} else {
			    ToastUtils.showCustomToast(context,
				    showInfo.getMsg());
			    prflistview.onRefreshComplete();
			}
		    }
		});
    }

    /**
     * getItem and getItemId return null and 0; the click listener reads showlist directly instead.
     */
    class MyAdapter extends BaseAdapter {
	@Override
	public int getCount() {
	    return showlist.size();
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
		ViewHolder holder ;
	    // Rows are recycled: a new view is inflated only when none is offered, and its ViewHolder
	    // is kept in the tag.
	    if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
			R.layout.goods_no_integral_iteam, null);
		holder.imggoods = (ImageView) convertView
			.findViewById(R.id.img_goodsicon);
		holder.tvgoodsname = (TextView) convertView
			.findViewById(R.id.tv_goodsname);
		holder.tvprice = (TextView) convertView
			.findViewById(R.id.tv_price);
		holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
		convertView.setTag(holder);
	    }else{
		holder = (ViewHolder) convertView.getTag();
	    }
	    ShowInfo.Rows rows = showlist.get(position);
	    holder.tvgoodsname.setText(rows.getWareNm());
	    holder.tvprice.setText("¥" + MyUtils.doubleTrans(rows.getZhprice()));
	    // INVISIBLE rather than GONE hides a zero sold count but keeps its space in the row.
	    if(rows.getXsnum() == 0){
		holder.tvnum.setVisibility(View.INVISIBLE);
	    }else{
		holder.tvnum.setVisibility(View.VISIBLE);
		holder.tvnum.setText("已售" + rows.getXsnum());
	    }
	    // The picture field is appended to a fixed upload path.
	    UILUtils.displayImage(context, "http://shop.example/upload/ware/"
		    + rows.getWarePic(), holder.imggoods, false);
		return convertView;
	}
    }
}
