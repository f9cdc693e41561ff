/*
 * Shows a screen with an auto-advancing banner carousel above a searchable meeting list that
 * supports pull-to-refresh and paging. onCreate binds the views, then requests the banner and the
 * first page of meetings; each response is parsed with Gson into bannerlist or metlist, which the
 * pager adapter and list adapter read directly. The fields pageNo and keyword are shared between
 * refresh, search and load-more, so every list request is driven by whatever they hold at that
 * moment. initUI must run before HttpBanner, because parseBanner writes into llpointgroup and
 * bannerpager.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.fennenix.common.MeetingBannerFragment;
import com.fennenix.entity.BannerImg;
import com.fennenix.entity.MeetingList;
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
 * 功能介绍:收费会议主页
 */
public class PayMeetingMainActivity extends BaseNoTitleActivity implements
		OnClickListener {

	private EditText mEditSearch;
	private ViewPager bannerpager;
	private LinearLayout llpointgroup;
	private PullToRefreshListView ptrlistView;

	/**
	 * Backing data for both the indicator dots and the pager fragments; it is cleared and refilled
	 * in place so the existing adapter sees the new items.
	 */
	private ArrayList<BannerImg.List> bannerlist = new ArrayList<BannerImg.List>();
	/**
	 * ispoint becomes true once the pager adapter and timer exist, so later banner reloads only
	 * notify it; isDragging makes the timer skip a step without stopping.
	 */
	private boolean ispoint, isDragging;
	/**
	 * 1-based page number sent with each list request; page 1 replaces the list and higher pages
	 * append to it.
	 */
	private int pageNo = 1;
	private ArrayList<MeetingList.Rows> metlist = new ArrayList<MeetingList.Rows>();
	private MyAdapter adapter;
	private Runnable bannerRunnable;
	/**
	 * Title filter from the last getdata call, reused when loading the next page so paging keeps
	 * the same search.
	 */
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_meeting_main);

		initUI();
		initListview();
		HttpBanner();
		getdata("");
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		findViewById(R.id.img_search).setOnClickListener(this);

		llpointgroup = (LinearLayout) findViewById(R.id.ll_point_group);
		bannerpager = (ViewPager) findViewById(R.id.viewpager_banner);
	}

	private void initpoint() {

		// Builds one 10dp dot per banner, with the first dot red and a 5dp left gap on every dot
		// after the first; for 3 banners this adds 3 views, 2 of them with margins.
		for (int i = 0; i < bannerlist.size(); i++) {
			View view = new View(this);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.shape_oval_indicator_red);
			} else {
				view.setBackgroundResource(R.drawable.shape_oval_indicator_white);
			}
			LayoutParams params = new LayoutParams(MyUtils.Dp2Px(10),
					MyUtils.Dp2Px(10));
			if (i > 0) {
				params.leftMargin = MyUtils.Dp2Px(5);
			}
			view.setLayoutParams(params);
			llpointgroup.addView(view);
		}
	}

	private void initViewpager() {
		FragmentManager fm = getSupportFragmentManager();
		MyViewPager viewPager = new MyViewPager(fm);
		bannerpager.setAdapter(viewPager);
		bannerpager.setOnPageChangeListener(new MyPageChangeListener());

		// Moves the pager forward one page, then reposts itself every 5000 ms; while isDragging is
		// true it still reposts but does not move, and onDestroy removes it.
		bannerRunnable = new Runnable() {
			@Override
			public void run() {
				if (!isDragging) {
					bannerpager
							.setCurrentItem(bannerpager.getCurrentItem() + 1);
				}
				bannerpager.postDelayed(this, 5000);
			}
		};
		bannerpager.postDelayed(bannerRunnable, 5000);
	}

	private void initListview() {
		ptrlistView = (PullToRefreshListView) findViewById(R.id.paymeeting_listview);
		ptrlistView.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistView.setAdapter(adapter);

		ptrlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(PayMeetingMainActivity.this,
						MeetingDetailActivity.class);
				// The click position is one more than the metlist index, so subtracting one maps
				// the tapped row onto its data item.
				intent.putExtra("metid", metlist.get(position - 1).getId());
				// A row whose sjzt is 2 opens the detail screen with tp 8 and every other row
				// opens it with tp 1; the same sjzt value shows the state label in getView.
				if (metlist.get(position - 1).getSjzt() == 2) {
					intent.putExtra("tp", 8);
				} else {
					intent.putExtra("tp", 1);
				}
				startActivity(intent);
			}

		});

		// 下拉刷新
		ptrlistView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Refresh always returns to page 1 with an empty title, so it drops any active
				// search and replaces the list.
				pageNo = 1;
				getdata("");
			}
		});
		ptrlistView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page is advanced before the request and getdata's error and past-the-end
				// paths step it back.
				pageNo = pageNo + 1;
				getdata(keyword);
			}
		});

	}

	// banner
	private void HttpBanner() {
		String url = "https://app.example/web/logopichy";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPrefUtils.getToken());

		// Banner errors are ignored, so the carousel keeps whatever banners it already had.
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String response) {

				parseBanner(response);
			}
		});
	}

	private void parseBanner(String responseStr) {

		Gson gson = new Gson();
		BannerImg bannerImg = gson.fromJson(responseStr, BannerImg.class);
		// The list field is itself a JSON string, parsed a second time into banner items; this
		// happens before the state check.
		ArrayList<BannerImg.List> bannerdata = gson.fromJson(
				bannerImg.getList(),
				new TypeToken<ArrayList<BannerImg.List>>() {
				}.getType());

		if (bannerImg.getState()) {

			bannerlist.clear();
			bannerlist.addAll(bannerdata);

			// Old dots are removed first so a reload does not double the indicator count.
			llpointgroup.removeAllViews();
			initpoint();
			if (!ispoint) {
				ispoint = true;
				initViewpager();
			} else {
				bannerpager.getAdapter().notifyDataSetChanged();
			}

		} else {
			ToastUtils.showCustomToast(this, bannerImg.getMsg());
		}
	}

	private void getdata(String content) {
		String url = "https://app.example/web/queryMeetingPage";

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("title", content);
		// Stored here so that load-more, which passes keyword, repeats the same filter.
		keyword = content;
		map.put("tp", "1");

		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ptrlistView.onRefreshComplete();
				// Rolling back the page means the next load-more asks for the same page again
				// rather than skipping it.
				if (pageNo > 1) {
					pageNo--;
				}
				ToastUtils.showCustomToast(PayMeetingMainActivity.this, "网络连接失败");
			}

			@Override
			public void onResponse(String response) {

				Gson gson = new Gson();
				MeetingList meetingInfo = gson.fromJson(response, MeetingList.class);
				Type type = new TypeToken<ArrayList<MeetingList.Rows>>() {
				}.getType();
				ArrayList<MeetingList.Rows> metdata = gson.fromJson(
						meetingInfo.getRows(), type);

				if (meetingInfo.getState()) {
					if (pageNo == 1) {
						metlist.clear();
						metlist.addAll(metdata);
					} else {
						// Example: with totalPage 3, a load-more that sets pageNo to 4 shows the
						// no-new-data toast, restores pageNo to 3 and leaves the list untouched.
						if (pageNo > meetingInfo.getTotalPage()) {
							ToastUtils.showCustomToast(
									PayMeetingMainActivity.this, "暂无最新数据");
							pageNo--;
							ptrlistView.onRefreshComplete();
							return;
						}
						metlist.addAll(metdata);
					}
					adapter.notifyDataSetChanged();
					ptrlistView.onRefreshComplete();
				} else {
					ToastUtils.showCustomToast(PayMeetingMainActivity.this,
							meetingInfo.getMsg());
					ptrlistView.onRefreshComplete();
				}
			}

		});

	}

	/**
	 * Reads metlist directly, so any change to that list must be followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return metlist.size();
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
			View view = null;
			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.paymeeting_listview_iteam, null);
				holder.themeicon = (ImageView) view
						.findViewById(R.id.img_themeicon);
				holder.themetilte = (TextView) view.findViewById(R.id.tv_theme);
				holder.tvspeaker = (TextView) view
						.findViewById(R.id.tv_speaker);
				holder.tvdate = (TextView) view.findViewById(R.id.tv_date);
				holder.tvplace = (TextView) view.findViewById(R.id.tv_place);
				holder.tvprice = (TextView) view.findViewById(R.id.tv_price);
				holder.tvstate = (TextView) view.findViewById(R.id.tv_state);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			MeetingList.Rows rows = metlist.get(position);
			holder.themetilte.setText(rows.getTitle());
			holder.tvspeaker.setText("主讲人：" + rows.getSpeaker());
			// An empty end date shows only the start date and time; otherwise the text reads as a
			// start~end range.
			if (TextUtils.isEmpty(rows.getEdates())) {
				holder.tvdate.setText("时间：" + rows.getDates() + " "
						+ rows.getTimes());
			} else {
				holder.tvdate.setText("时间：" + rows.getDates() + " "
						+ rows.getTimes() + "~" + rows.getEdates() + " "
						+ rows.getEtimes());
			}
			holder.tvplace.setText("地点：" + rows.getAddress());

			// isFree 2 shows the price with a yen sign and 1 shows the free label; any other value
			// leaves the text as it was.
			if (rows.getIsFree() == 2) {
				holder.tvprice.setText("¥" + rows.getHyprice());
			} else if (rows.getIsFree() == 1) {
				holder.tvprice.setText("免费");
			}

			// The image URL is the upload folder plus the row's head picture name, with the same
			// default drawable used for loading, empty and failure.
			UILUtils.displayImage(PayMeetingMainActivity.this,
					"http://app.example/upload/meetinghead/" + rows.getHeadPic(),
					holder.themeicon, R.drawable.default_met,
					R.drawable.default_met, R.drawable.default_met);

			if (rows.getSjzt() == 2) {
				holder.tvstate.setVisibility(View.VISIBLE);
			} else {
				holder.tvstate.setVisibility(View.GONE);
			}
			return view;
		}

	}

	class ViewHolder {

		ImageView themeicon;
		TextView themetilte;
		TextView tvspeaker;
		TextView tvdate;
		TextView tvplace;
		TextView tvprice;
		TextView tvstate;
		TextView tvtime;
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Only the idle and dragging states change the flag that pauses the timer.
			autoScrollbanner(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// no indicator to update without banner data
			if (bannerlist.size() == 0) {
				return;
			}

			// The page index grows without limit, so it is reduced modulo the banner count; for
			// example position 7 with 3 banners lights dot 1.
			int pos = position % bannerlist.size();
			for (int i = 0; i < bannerlist.size(); i++) {
				if (i == pos) {
					llpointgroup.getChildAt(i).setBackgroundResource(
							R.drawable.shape_oval_indicator_red);
				} else {
					llpointgroup.getChildAt(i).setBackgroundResource(
							R.drawable.shape_oval_indicator_white);
				}
			}

		}

	}

	class MyViewPager extends FragmentStatePagerAdapter {

		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			MeetingBannerFragment bannerFragment = new MeetingBannerFragment();
			// With no banners loaded it returns an empty fragment instead of dividing by zero.
			if (bannerlist.size() > 0) {

				bannerFragment
						.setlist(bannerlist.get(index % bannerlist.size()));
			}
			return bannerFragment;
		}

		@Override
		public int getCount() {
			// A huge count combined with the modulo in getItem lets the timer keep advancing in
			// what looks like an endless loop.
			return Integer.MAX_VALUE;
		}

	}

	private void autoScrollbanner(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// viewpager没有滚动时
			isDragging = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// viewpager正在滚动时
			isDragging = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the banner whenever the screen comes back from being stopped; the list is not
		// reloaded here.
		HttpBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		isDragging = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reuses the dragging flag so the timer keeps ticking but stops moving pages while the
		// screen is paused.
		isDragging = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting banner runnable so it does not keep running after the activity
		// is gone.
		bannerpager.removeCallbacks(bannerRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_search:
			String content = mEditSearch.getText().toString().trim();
			// A blank search term shows a toast and sends no request.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showCustomToast(this, "请输入搜索关键字");
				return;
			}
			// A new search starts at page 1 so its results replace the current list instead of
			// being appended.
			pageNo = 1;
			getdata(content);
			break;
		}
	}
}
