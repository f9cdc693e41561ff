/*
 * Shows a paged, pull-to-refresh list of study entries for the merchant whose id arrives in the
 * launching intent. onCreate reads that id, wires the list and asks for page 1. Pulling down
 * resets pageNo to 1 and reloads, while reaching the last row increments pageNo and fetches the
 * next page. getdata posts the token, pageNo and id, and its callback either replaces studylist
 * (page 1) or appends to it, then refreshes MyAdapter. pageNo is the shared state: the callback
 * rolls it back when a request fails or asks past the last page.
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
import com.fennenix.entity.StudyBuyInfo;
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
 * 
 * 加载更多的学习
 * 
 */
public class MoreStudyActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * Merchant id from the intent extra "id", 0 when the extra is absent; sent as "usrbid" with
	 * every page request.
	 */
	private int id;//商家的id
	/**
	 * Page of the most recent request; it is raised before fetching and lowered again if that page
	 * yields nothing.
	 */
	private int pageNo = 1;//页码
	/**
	 * Rows behind MyAdapter; only a successful page-1 response clears it, and later pages append
	 * to it.
	 */
	private ArrayList<StudyBuyInfo.Rows> studylist = new ArrayList<StudyBuyInfo.Rows>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_study);
		id = getIntent().getIntExtra("id", 0);
		
		initUI();
		// The first load runs with pageNo 1, so the response takes the clear-and-fill path.
		getdata();
	}
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		ptrlistview = (PullToRefreshListView)findViewById(R.id.listView1);
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		//下拉刷新
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel 更新时间标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to 1 makes the response replace the list instead of appending a
				// duplicate copy of page 1.
				pageNo=1;
				getdata();
			}
		});
		//滑动到最底部，获取下一页数据
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// The page is raised before the response is known; e.g. with totalpage 2,
				// scrolling on page 2 sends 3, and the callback sets it back to 2.
				pageNo ++;
				getdata();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back://返回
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
		map.put("usrbid",id+"");
		HTTPUtils.postLoginVolley(MoreStudyActivity.this, "https://api.service.example/web/queryStudyBuy", map, new VolleyListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undo the increment so the next scroll retries the same page; page 1 is never
				// lowered to 0.
				if (pageNo > 1) {
					pageNo--;
				}
				// Every outcome branch ends the refresh indicator, or the list would stay in its
				// loading state.
				ptrlistview.onRefreshComplete();
				ToastUtils.showCustomToast(MoreStudyActivity.this, "网络请求失败");
			}
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StudyBuyInfo studyBuyInfo = gson.fromJson(response, StudyBuyInfo.class);
				Type type = new TypeToken<ArrayList<StudyBuyInfo.Rows>>() {
				}.getType();
				// rows is itself a JSON value inside the response, so it is parsed a second time
				// into a typed list.
				ArrayList<StudyBuyInfo.Rows> studydata = gson.fromJson(studyBuyInfo.getRows(), type);
				if (studyBuyInfo.getState()) {
					
					if (pageNo == 1) {
						studylist.clear();
						studylist.addAll(studydata);
					} else {
						// Asked past the last page: nothing is appended, the page number drops
						// back, and the adapter is not notified.
						if (pageNo > studyBuyInfo.getTotalpage()) {
							ToastUtils.showCustomToast(MoreStudyActivity.this, "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						}
						studylist.addAll(studydata);
					} 
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {
					
					ToastUtils.showCustomToast(MoreStudyActivity.this,studyBuyInfo.getMsg());
					ptrlistview.onRefreshComplete();
					
				}
				
			}
		});
		
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows studylist directly, so notifyDataSetChanged after each change is
			// what redraws the list.
			return studylist.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.more_study_listivew_iteam, null);
				holder.studyicon = (ImageView) convertView.findViewById(R.id.img_studyicon);
				holder.tvstudyname = (TextView) convertView.findViewById(R.id.tv_studyname);
				holder.tvstudysource = (TextView) convertView.findViewById(R.id.tv_studysource);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
	        } else {
	       holder = (ViewHolder) convertView.getTag();
		}
			StudyBuyInfo.Rows rows = studylist.get(position);
			// The icon URL is a fixed upload path followed by the row's head picture name.
			UILUtils.displayImage(MoreStudyActivity.this,
			"http://api.service.example/upload/studyhead/"+ rows.getHeadPic(), holder.studyicon, false);
			holder.tvstudyname.setText(rows.getTitle());
			holder.tvstudysource.setText(rows.getCompanyNm());
			holder.tvtime.setText(rows.getSpTime());
			return convertView;
	}
	}
	class ViewHolder{
		ImageView studyicon;
		TextView tvstudyname;
		TextView tvstudysource;
		TextView tvtime;
	}
}
