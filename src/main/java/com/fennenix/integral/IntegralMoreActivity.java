/*
 * Shows a paged list of records fetched from the server and grows it as the user scrolls. onCreate
 * reads the saved token, builds the list in initUI, then requests page 1 through httpJson.
 * Pull-to-refresh resets the shared pageNo to 1 and refetches, while reaching the last visible row
 * increments pageNo and requests the next page. httpJson's callbacks replace or extend jifenlist,
 * roll pageNo back after a failure or past the last page, and notify MyAdapter, which draws its
 * rows straight from jifenlist.
 */
package com.fennenix.integral;

import android.content.Context;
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
import com.fennenix.entity.JifenListInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class IntegralMoreActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private Context context;
	private String token;
	
	private PullToRefreshListView listview;
	private MyAdapter adapter;
	/**
	 * Next page to request, counted from 1; the refresh and scroll listeners change it and
	 * httpJson's callbacks roll it back.
	 */
	private int pageNo =1;
	/**
	 * Rows of every page loaded so far, in page order; MyAdapter reads this list directly, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<JifenListInfo.Rows> jifenlist = new ArrayList<JifenListInfo.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_more);
		
		context = this;
		token = SPrefUtils.getToken();
		
		initUI();
		
		httpJson();
	}
	
	private void httpJson(){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		// Records which page this request is for, so the callbacks can tell whether pageNo moved
		// on while the request was in flight.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryIntegralrecord1", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Undoes the scroll listener's increment so the next scroll retries the same page;
				// skipped when a refresh has already changed pageNo or when the request was for
				// page 1.
				if (reqPage == pageNo && pageNo > 1) {
					pageNo -= 1;
				}
				listview.onRefreshComplete();
				ToastUtils.showCustomToast(context, "网络请求失败");
			}
			@Override
			public void onResponse(String info) {
				Gson gson = new Gson();
				JifenListInfo jifeninfo = gson.fromJson(info, JifenListInfo.class);
				Type type1 = new TypeToken<ArrayList<JifenListInfo.Rows>>() {}.getType();
				ArrayList<JifenListInfo.Rows> jifendata = gson.fromJson(jifeninfo.getRows(), type1);
				// Drops a stale later-page reply: with page 3 in flight, a refresh sets pageNo to
				// 1, so when page 3 arrives reqPage 3 > 1 and the reply is ignored.
				if (reqPage > pageNo) {
					return;
				}
				if (jifeninfo.getState()) {
					// Page 1 replaces the whole list because it answers both the first load and a
					// pull-to-refresh.
					if (reqPage == 1) {
						jifenlist.clear();
						jifenlist.addAll(jifendata);
					}else {
						// Handles a page beyond totalPage: with totalPage 2 and reqPage 3, the
						// no-new-data toast shows and pageNo goes back to 2, so the next scroll
						// asks for page 3 again.
						if (reqPage > jifeninfo.getTotalPage()) {
							ToastUtils.showCustomToast(context, "暂无最新数据");
							pageNo = reqPage - 1;
							listview.onRefreshComplete();
							return;
						}else {
							jifenlist.addAll(jifendata);
						}
					}
				}else {
					ToastUtils.showCustomToast(context, jifeninfo.getMsg());
				}
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
			}
		});
	}
	
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		
		listview = (PullToRefreshListView) findViewById(R.id.integral_listview);
		listview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds the pull header's last-updated label from the current date and time in
				// abbreviated form.
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNo = 1;
				httpJson();
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pageNo +=1;
				httpJson();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
        }
	}
	
	class ViewHolder{
		TextView tvtitle;
		TextView tvgiver;
		TextView tvtime;
		ImageView imgicon;
		View jifenview;
	}
	
	class MyAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			return jifenlist.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their view lookups cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.gold_listview_iteam, null);
				holder.jifenview = convertView.findViewById(R.id.jifen_view);
				holder.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvgiver = (TextView) convertView.findViewById(R.id.tv_giver);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JifenListInfo.Rows info = jifenlist.get(position);
			holder.tvtitle.setText(info.getWareNm());
			holder.tvtime.setText(info.getHqtime());
			
			// tbTp chooses the icon; values other than 1 to 4 set no image, so a recycled row
			// keeps its previous icon.
			switch (info.getTbTp()) {
				case 1:
					holder.imgicon.setImageResource(R.drawable.jinb1);
					break;
				case 2:
					holder.imgicon.setImageResource(R.drawable.jinb2);
					break;
				case 3:
					holder.imgicon.setImageResource(R.drawable.jinb3);
					break;
				case 4:
					holder.imgicon.setImageResource(R.drawable.gold_jifendetailx);
					break;
			}
			return convertView;
		}
	}
}
