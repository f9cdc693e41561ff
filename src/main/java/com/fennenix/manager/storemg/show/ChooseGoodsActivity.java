/*
 * Browses a paged goods catalogue, filtered by category, so the user can pick items to list.
 * getdata posts the token, pageNo and typeId, then replaces goodslist for page 1 or appends for
 * later pages, and MyAdapter redraws the rows. Pulling down resets to page 1, and reaching the
 * last row asks for the next page. gettype fills typelist and the labels shown by MenuPop, whose
 * Sure callback sets typeid and reloads. Tapping an item with isSj 0 opens ShowAddGoodsActivity,
 * and any returned data reloads page 1.
 */
package com.fennenix.manager.storemg.show;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.AllGoodsInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.MenuPop;
import com.fennenix.popdialog.MenuPopImp;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ChooseGoodsActivity extends BaseNoTitleActivity implements
		android.view.View.OnClickListener, MenuPopImp {
	private PullToRefreshListView ptflistview;
	private TextView mTvSpinner;
	private MyAdapter adapter;
	/**
	 * Page currently loaded, starting at 1. It is raised before a next-page request and put back
	 * when that request fails or goes past the last page.
	 */
	private int pageNo = 1;
	private MenuPop orderPop;
	private View mTitleView;
	private ArrayList<AllGoodsInfo.Rows> goodslist = new ArrayList<AllGoodsInfo.Rows>();
	/**
	 * Categories from the server, in the same order as entries 1 onward of list.
	 */
	private ArrayList<StateMsg.List> typelist = new ArrayList<StateMsg.List>();
	/**
	 * Labels for the category menu: "全部" first, then each category name. It stays empty until
	 * gettype succeeds, which keeps the menu from opening.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Category filter sent as typeId; 0 stands for "全部".
	 */
	private int typeid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_goods);
		initUI();
		// Both requests start together, so the goods can load before the categories; "全部" is shown
		// in the meantime.
		getdata(typeid);
		gettype();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleView = findViewById(R.id.relativeLayout1);
		mTvSpinner = (TextView) findViewById(R.id.tv_spinner);
		mTvSpinner.setText("全部");
		mTvSpinner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvSpinner.getPaint().setAntiAlias(true);
		mTvSpinner.setOnClickListener(this);
		ptflistview = (PullToRefreshListView) findViewById(R.id.choose_listview);
		adapter = new MyAdapter();
		ptflistview.setAdapter(adapter);

		ptflistview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(SysApplication.getInstance(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down always reloads the first page of the current category and
						// replaces the list.
						pageNo = 1;
						getdata(typeid);
					}
				});
		ptflistview
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Raised before the request: from page 2 this asks for page 3, and
						// getdata's callbacks put it back to 2 if page 3 fails or does not exist.
						pageNo++;
						getdata(typeid);
					}
				});
		ptflistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the goodslist index (position 1 is
				// goodslist[0]), hence the minus one. Only items with isSj 0, labelled "编辑上架>",
				// open the listing screen.
				if (goodslist.get(position - 1).getIsSj() == 0) {
					Intent intent = new Intent(ChooseGoodsActivity.this,
							ShowAddGoodsActivity.class);
					intent.putExtra("wareId", goodslist.get(position - 1)
							.getWareId());
					startActivityForResult(intent, 0);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data intent reloads page 1 so the item's new state shows. The result code
		// is not checked, and a return with no data skips the reload.
		if (data != null) {
			pageNo = 1;
			getdata(typeid);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取商品
	 */
	private void getdata(int id) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		// The id argument is sent rather than the field; every caller passes typeid or 0.
		map.put("typeId", "" + id);
		HTTPUtils.postLoginVolley(ChooseGoodsActivity.this,
				"https://shop.example/web/queryCqWareWebAll", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Undoes the increment from onLastItemVisible so a later scroll retries
						// the same page; page 1 is never lowered.
						if (pageNo > 1) {
							pageNo--;
						}
						ptflistview.onRefreshComplete();
						ToastUtils.showCustomToast(ChooseGoodsActivity.this, "网络请求失败");
					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						AllGoodsInfo goodsInfo = gson.fromJson(result,
								AllGoodsInfo.class);
						// The rows field of AllGoodsInfo is parsed a second time into the row
						// list, which is why a list type token is needed.
						Type type = new TypeToken<ArrayList<AllGoodsInfo.Rows>>() {
						}.getType();
						ArrayList<AllGoodsInfo.Rows> goodsdata = gson
								.fromJson(goodsInfo.getRows(), type);
						if (goodsInfo.isState()) {
							// Page 1 replaces the list, so a refresh or a new category never mixes
							// with older rows.
							if (pageNo == 1) {
								goodslist.clear();
								goodslist.addAll(goodsdata);
							} else {
								// With totalPage 2, for example, a request for page 3 shows the
								// toast, puts pageNo back to 2 and leaves the list untouched.
								if (pageNo > goodsInfo.getTotalPage()) {
									ToastUtils.showCustomToast(
											ChooseGoodsActivity.this, "暂无最新数据");
									pageNo--;
									ptflistview.onRefreshComplete();
									return;
								}
								goodslist.addAll(goodsdata);
							}
							// onRefreshComplete is called on every path through this callback, so
							// the pull-to-refresh indicator always stops.
							adapter.notifyDataSetChanged();
							ptflistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(ChooseGoodsActivity.this,
									goodsInfo.getMsg());
							ptflistview.onRefreshComplete();
						}

					}
				});
	}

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
			View view;
			// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
			// run only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.choose_cni__listview_iteam, null);
				holder.goodsicon = (ImageView) view
						.findViewById(R.id.img_goods_icon);
				holder.goodsname = (TextView) view
						.findViewById(R.id.tv_goodsname);
				holder.tvup = (TextView) view.findViewById(R.id.tv_up);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			AllGoodsInfo.Rows rows = goodslist.get(position);
			int isSj = rows.getIsSj();
			holder.goodsname.setText(rows.getWareNm());
			UILUtils.displayImage(ChooseGoodsActivity.this,
					"http://shop.example/upload/ware/" + rows.getWarePic(), holder.goodsicon, false);

			// isSj selects the label: 0 edit and list, 1 listed, 2 delisted, 3 deleted. Other
			// values leave the label unchanged.
			switch (isSj) {
			case 0:
				holder.tvup.setText("编辑上架>");
				break;
			case 1:
				holder.tvup.setText("已上架>");
				break;
			case 2:
				holder.tvup.setText("已下架>");
				break;
			case 3:
				holder.tvup.setText("已删除>");
				break;

			default:
				break;
			}
			return view;
		}
	}

	class ViewHolder {
		ImageView goodsicon;
		TextView goodsname, tvup;
	}

	/**
	 * 获取商品分类
	 */
	private void gettype() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(ChooseGoodsActivity.this,
				"https://shop.example/web/queryCqWaretype", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson
								.fromJson(result, StateMsg.class);
						Type type = new TypeToken<ArrayList<StateMsg.List>>() {
						}.getType();
						ArrayList<StateMsg.List> typedata = gson.fromJson(
								stateMsg.getList(), type);
						if (stateMsg.getState()) {
							// Both lists are rebuilt together so that each menu label stays
							// matched with its typelist entry.
							typelist.clear();
							typelist.addAll(typedata);
							list.clear();
							list.add("全部");
							for (int i = 0; i < typelist.size(); i++) {
								list.add(typelist.get(i).getWaretypeNm());
							}
						} else {
							ToastUtils.showCustomToast(ChooseGoodsActivity.this,
									stateMsg.getMsg());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_spinner:
			// Each tap after the categories have loaded builds a new MenuPop anchored to the title
			// bar.
			if (list.size() > 0) {
				orderPop = new MenuPop(ChooseGoodsActivity.this,
						ChooseGoodsActivity.this, list, mTitleView);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void Cancel() {
		// orderPop is the last menu created in onClick.
		orderPop.dismiss();
	}

	@Override
	public void Sure(String typeName) {
		mTvSpinner.setText(typeName);
		pageNo = 1;
		// "全部" is handled on the first pass and ends the loop with typeid 0. Any other name is
		// matched against typelist, and the matching category's id is loaded.
		for (int i = 0; i < typelist.size(); i++) {
			if (typeName.equals("全部")) {
				typeid = 0;
				getdata(0);
				break;
			} else {
				if (typeName.equals(typelist.get(i).getWaretypeNm())) {
					typeid = typelist.get(i).getWaretypeId();
					getdata(typeid);
				}
			}
		}
	}
}
