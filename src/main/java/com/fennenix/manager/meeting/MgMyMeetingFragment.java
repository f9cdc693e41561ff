/*
 * Lists the user's meetings page by page in a pull-to-refresh list. Each onCreateView resets to
 * page 1 and loads, pulling down reloads page 1, and reaching the last item requests the next
 * page. getdata posts the page number with tp fixed at 2. Page 1 replaces the shared list, later
 * pages append to it, and a page past totalPage is rolled back. MyAdapter draws rows straight from
 * that list, and tapping a row opens the second detail screen with that meeting's id.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.MeetingList;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理会议-我的会议
 * 
 *
 */
public class MgMyMeetingFragment extends Fragment {
	/**
	 * Inflated once and reused by later onCreateView calls; onDestroy detaches it from its old
	 * parent so it can be attached again.
	 */
	private View layout;
	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * Tracks the last requested page. Load-more raises it before the request, and the callbacks
	 * lower it again when that page fails or does not exist.
	 */
	private int pageNo = 1;
	/**
	 * Shared by the adapter and the network callbacks; the adapter reads it directly, so every
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<MeetingList.Rows> metlist = new ArrayList<MeetingList.Rows>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_mg_my_meeting,
					container, false);
		}
		initlistview();
		pageNo = 1;
		getdata();
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewGroup viewgroup = (ViewGroup) layout.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(layout);
		}
	}

	private void initlistview() {
		ptrlistview = (PullToRefreshListView) layout
				.findViewById(R.id.mymetlistview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(getActivity()));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		// 跳转到会议详情
		ptrlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MeetingDetail2Activity.class);
				// Positions are shifted by one for the header row the pull-to-refresh list adds,
				// so list position 1 maps to metlist index 0.
				intent.putExtra("metid", metlist.get(position - 1).getId());
				startActivity(intent);
			}
		});
		ptrlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(
								SysApplication.getInstance(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting to page 1 makes the response replace the list instead of
						// appending to it.
						pageNo = 1;
						getdata();
					}
				});
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Raised before the request; the error and past-the-end paths in getdata undo
				// this.
				pageNo++;
				getdata();
			}
		});
	}

	/**
	 * 获取我的会议
	 */
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", "2");
		HTTPUtils.postLoginVolley(getActivity(), "https://app.example/web/queryMeetingPage", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ptrlistview.onRefreshComplete();
						// Undoes a load-more increment so the next scroll retries the same page;
						// page 1 is never lowered.
						if (pageNo > 1) {
							pageNo--;
						}
						// The fragment may be detached by the time the callback runs, and the
						// toast needs an activity.
						if (getActivity() != null) {
							ToastUtils.showCustomToast(getActivity(), "网络请求失败");
						}
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						MeetingList infolist = gson.fromJson(arg0,
								MeetingList.class);
						Type tp = new TypeToken<ArrayList<MeetingList.Rows>>() {
						}.getType();
						// The rows field is decoded a second time into a typed list of Rows.
						ArrayList<MeetingList.Rows> metdata = gson.fromJson(
								infolist.getRows(), tp);
						if (infolist.getState()) {
							if (pageNo == 1) {
								metlist.clear();
								metlist.addAll(metdata);
							} else {
								// For example, with totalPage 3, a scroll that asks for page 4
								// shows "no new data", sets pageNo back to 3 and leaves the list
								// unchanged.
								if (pageNo > infolist.getTotalPage()) {
									ToastUtils.showCustomToast(
											getActivity(), "暂无最新数据");
									pageNo--;
									ptrlistview.onRefreshComplete();
									return;
								} else {
									metlist.addAll(metdata);
								}
							}
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(getActivity(),
									infolist.getMsg());
							ptrlistview.onRefreshComplete();
						}
					}
				});

	}

	/**
	 * Backed directly by metlist. getView reuses row views through the ViewHolder stored in each
	 * row's tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return metlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			ViewHolder holder;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = getActivity().getLayoutInflater().inflate(
						R.layout.paymeeting_listview_iteam, null);
				holder.themeicon = (ImageView) convertview
						.findViewById(R.id.img_themeicon);
				holder.themetilte = (TextView) convertview
						.findViewById(R.id.tv_theme);
				holder.tvspeaker = (TextView) convertview
						.findViewById(R.id.tv_speaker);
				holder.tvdate = (TextView) convertview
						.findViewById(R.id.tv_date);
				holder.tvplace = (TextView) convertview
						.findViewById(R.id.tv_place);
				holder.tvprice = (TextView) convertview
						.findViewById(R.id.tv_price);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			// Every row shows the same fixed drawable rather than a per-meeting image.
			holder.themeicon.setImageResource(R.drawable.sponsormymet);

			MeetingList.Rows data = metlist.get(position);
			holder.themetilte.setText(data.getTitle());
			holder.tvspeaker.setText("主讲人：" + data.getSpeaker());
			holder.tvdate.setText("时间：" + data.getDates() + " " + data.getTimes());
			holder.tvplace.setText("地点：" + data.getAddress());

			return convertview;
		}

	}

	/**
	 * Holds the views looked up once when a row is inflated, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		// 会议封面图片
		ImageView themeicon;
		// 会议主题
		TextView themetilte;
		// 会议主讲人
		TextView tvspeaker;
		TextView tvtime;
		// 会议时间
		TextView tvdate;
		// 会议地点
		TextView tvplace;
		// 会议价格
		TextView tvprice;

	}
}
