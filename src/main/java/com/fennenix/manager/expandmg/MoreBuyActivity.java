/*
 * Shows one customer's purchase orders, fetched page by page from the server for the customer id
 * passed in the "id" extra. Pulling down resets to page 1 and replaces the list; reaching the last
 * visible row advances pageNo and appends the next page. pageNo is shared between the listeners
 * and the response handlers, which move it back when a page fails or lies beyond the server's
 * total. Consecutive rows from the same store share one header.
 */
package com.fennenix.manager.expandmg;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.fennenix.entity.MallListInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreBuyActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	private PullToRefreshListView ptrlistview;

	/**
	 * The page last requested; it is advanced before the request is sent and moved back when the
	 * request fails or the page does not exist.
	 */
	private int pageNo = 1;
	private ArrayList<MallListInfo.Rows> goodslist = new ArrayList<MallListInfo.Rows>();
	private MyAdapter adapter;
	/**
	 * Defaults to 0 when the intent lacks the extra.
	 */
	private int id;// 客户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_buy);

		id = getIntent().getIntExtra("id", 0);
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);

		ptrlistview = (PullToRefreshListView) findViewById(R.id.listView1);

		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);

		ptrlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Records the time of this refresh as the pull header's last-updated
						// label, showing date and time in abbreviated form.
						String label = DateUtils.formatDateTime(
								SysApplication.getInstance(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// A refresh always restarts from the first page, so the response handler
						// clears the list instead of appending.
						pageNo = 1;
						getdata();

					}
				});
		// 加载更多
		ptrlistview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page number moves forward before the request; if the server has no
						// such page, the response handler moves it back.
						pageNo++;
						getdata();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("usrId", id + "");

		HTTPUtils.postLoginVolley(this, "https://service.example/web/queryWareorderByUidAall", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load-more moves the page back so the next scroll retries it;
						// page 1 is never lowered to 0.
						if (pageNo > 1) {
							pageNo--;
						}
						// The refresh indicator is stopped on every outcome, success or failure.
						ptrlistview.onRefreshComplete();
						ToastUtils.showCustomToast(MoreBuyActivity.this,
								"网络异常，请稍后重试");
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						MallListInfo mallListInfo = gson.fromJson(response,
								MallListInfo.class);
						Type type = new TypeToken<ArrayList<MallListInfo.Rows>>() {
						}.getType();
						ArrayList<MallListInfo.Rows> goodsdata = gson
								.fromJson(mallListInfo.getRows(), type);
						// Page 1 replaces the list, and a page up to totalPage is appended. Beyond
						// that, the user is told there is nothing new and pageNo goes back. For
						// example, with totalPage 3, scrolling past page 3 requests page 4, which
						// is rejected, and pageNo returns to 3.
						if (mallListInfo.getState()) {
							if (pageNo == 1) {
								goodslist.clear();
								goodslist.addAll(goodsdata);
							} else if (pageNo <= mallListInfo.getTotalPage()) {
								goodslist.addAll(goodsdata);
							} else {
								ToastUtils.showCustomToast(
										MoreBuyActivity.this, "暂无最新数据");
								pageNo--;
							}
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(MoreBuyActivity.this,
									mallListInfo.getMsg());
							ptrlistview.onRefreshComplete();
						}
					}
				});

	}

	/**
	 * Reads goodslist directly; getItem and getItemId return fixed values, so row data must be
	 * taken from goodslist by position.
	 */
	private class MyAdapter extends BaseAdapter {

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

			// Row views are recycled: a new view is inflated and its children looked up only once,
			// then the holder is stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.more_buy_listview_iteam, null);

				holder.toplayout = convertView.findViewById(R.id.layout_top);
				holder.tvstorename = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holder.tvtime = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.imggoodsicon = (ImageView) convertView
						.findViewById(R.id.img_goodsicon);
				holder.tvgoodsname = (TextView) convertView
						.findViewById(R.id.tv_goodsname);
				holder.tvtype = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tvprice = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvtotal = (TextView) convertView
						.findViewById(R.id.tv_total);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MallListInfo.Rows rows = goodslist.get(position);
			holder.tvstorename.setText(rows.getUserDpName());
			holder.tvtime.setText(rows.getFktime());

			// The image URL is the upload path followed by the row's picture name.
			UILUtils.displayImage(MoreBuyActivity.this, "http://service.example/upload/ware/"
					+ rows.getWarePic(), holder.imggoodsicon, false);
			holder.tvgoodsname.setText(rows.getWareNm());
			holder.tvtype.setText("型号：" + rows.getWareModelNm());

			holder.tvprice.setText("¥" + rows.getZhprice());
			holder.tvnum.setText("数量：" + rows.getSpnum());

			holder.tvtotal.setText("¥" + rows.getTolprice());

			// The header with store name and payment time appears on the first row and wherever
			// the store differs from the row above; store names A, A, B show headers on rows 0 and
			// 2 only.
			if (position == 0) {// 头部显示
				holder.toplayout.setVisibility(View.VISIBLE);
			} else {// 中间显示 和上一个比较 若卖家相同 则不显示头部
				if (goodslist.get(position).getUserDpName()
						.equals(goodslist.get(position - 1).getUserDpName())) {
					holder.toplayout.setVisibility(View.GONE);
				} else {
					holder.toplayout.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

	}

	/**
	 * Holds the child views of one recycled row; toplayout is the store header block, hidden on
	 * rows that follow a row from the same store.
	 */
	class ViewHolder {
		View toplayout;

		TextView tvstorename;
		TextView tvtime;// 付款时间

		ImageView imggoodsicon;
		TextView tvgoodsname;
		TextView tvtype;
		TextView tvprice;
		TextView tvnum;

		TextView tvtotal;
	}
}
