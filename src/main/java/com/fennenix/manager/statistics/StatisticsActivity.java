/*
 * Shows sales statistics: a header view with deal count, sales total and commission, and below it
 * a paged list of deals. getdata copies pageNo into page, sets loading and posts the request. Its
 * callbacks ignore any reply whose page no longer equals pageNo, so a refresh that resets to 1
 * discards a stale later page. loading blocks further last-item paging until the current page's
 * reply clears it. Failures, and pages beyond totalPage, step pageNo back by one.
 */
package com.fennenix.manager.statistics;

import android.os.Bundle;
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
import com.fennenix.entity.StatisticsInfo;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 代言统计：成交笔数、销售总额、佣金，及成交明细
 */
public class StatisticsActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private PullToRefreshListView ptrlistview;
	private TextView mTvCount, mTvEtotals, mTvCommisions;
	private MyAdapter adapter;
	private int pageNo = 1;
	/**
	 * True from getdata until the reply for the current pageNo arrives; only the last-item
	 * listener checks it.
	 */
	private boolean loading;
	private ArrayList<StatisticsInfo.Rows> rowslist = new ArrayList<StatisticsInfo.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		findViewById(R.id.img_back).setOnClickListener(this);
		View headview = getLayoutInflater().inflate(R.layout.performance_head_view, null);
		mTvCount = (TextView) headview.findViewById(R.id.tv_count);
		mTvEtotals = (TextView) headview.findViewById(R.id.tv_etotals);
		mTvCommisions = (TextView) headview.findViewById(R.id.tv_commisions);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.statistics_listview);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		ptrlistview.getRefreshableView().addHeaderView(headview);
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (loading) {
					return;
				}
				pageNo++;
				getdata();
			}
		});
		getdata();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	private void getdata() {
		// Captured so each callback knows which page it answers even if pageNo changes in the
		// meantime.
		final int page = pageNo;
		loading = true;
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(page));
		HTTPUtils.postLoginVolley(this, Constans.statisticsURL, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				// A stale reply, for example page 3 still pending after a pull reset pageNo to 1,
				// is dropped; clearing loading and the spinner is left to the page-1 reply.
				if (page != pageNo) {
					return;
				}
				loading = false;
				ptrlistview.onRefreshComplete();
				Gson gson = new Gson();
				StatisticsInfo info = gson.fromJson(response, StatisticsInfo.class);
				if (!info.getState()) {
					if (page > 1) {
						pageNo = page - 1;
					}
					ToastUtils.showCustomToast(StatisticsActivity.this, info.getMsg());
					return;
				}
				// The header totals are refreshed from every successful reply, including a reply
				// for a page past the end.
				mTvCount.setText(String.valueOf(info.getCount()));
				mTvEtotals.setText(MyUtils.doubleTrans(info.getEtotals()));
				mTvCommisions.setText(MyUtils.doubleTrans(info.getCommisions()));
				ArrayList<StatisticsInfo.Rows> data = gson.fromJson(info.getRows(),
						new TypeToken<ArrayList<StatisticsInfo.Rows>>() {
						}.getType());
				if (page == 1) {
					rowslist.clear();
				} else if (page > info.getTotalPage()) {
					pageNo = page - 1;
					ToastUtils.showCustomToast(StatisticsActivity.this, "暂无最新数据");
					return;
				}
				rowslist.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (page != pageNo) {
					return;
				}
				loading = false;
				ptrlistview.onRefreshComplete();
				// Page 1 is never decremented, so pageNo stays at least 1.
				if (page > 1) {
					pageNo = page - 1;
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rowslist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.statistics_listview_iteam, null);
			}
			StatisticsInfo.Rows rows = rowslist.get(position);
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_username)).setText(rows.getUserName());
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_object)).setText(rows.getObjectTp() + "：" + rows.getObjectNm());
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time)).setText(rows.getEtime());
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_total)).setText("¥" + MyUtils.doubleTrans(rows.getEtotal()));
			UILUtils.displayHead(Constans.userURL + rows.getUserHead(),
					(ImageView) MyUtils.getViewFromVH(convertView, R.id.img_usericon));
			return convertView;
		}
	}
}
