/*
 * Shows the signed-in user's saved items in one pull-to-refresh list, one of six categories at a
 * time. The label in flag picks both the endpoint that httpjson posts to and the Rows class that
 * the click handler casts to, so both must match the labels given to the popup menu. pageNo is the
 * shared page counter. Pulling down resets it to 1, and reaching the last row raises it. Each
 * loader captures it before the request, so the reply can tell a first page (replace the list)
 * from a later page (append to it) and roll the counter back when nothing arrives.
 */
package com.fennenix.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.adapter.CollectAdapter;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.CollectCoursesInfo;
import com.fennenix.entity.CollectGoodsInfo;
import com.fennenix.entity.CollectMetInfo;
import com.fennenix.entity.CollectMsgInfo;
import com.fennenix.entity.CollectStoreInfo;
import com.fennenix.entity.CollectStudyInfo;
import com.fennenix.lehuo.MsgDetailActivity;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;
import com.fennenix.popdialog.MenuPop;
import com.fennenix.popdialog.MenuPopImp;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements MenuPopImp so the category popup can report back through Cancel and Sure.
 */
public class MyCollectActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MenuPopImp {

	private View mTitleView;
	private TextView mTvSpinner;

	/**
	 * Menu labels handed to MenuPop. The chosen label comes back in Sure and becomes flag, so each
	 * entry must equal one of the strings that httpjson and the click handler compare against.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private MenuPop orderPop;

	/**
	 * Starts on the goods label, which matches the text set on the spinner in initUI, so the first
	 * request from onCreate loads saved goods.
	 */
	private String flag = "商品";

	private PullToRefreshListView listview;
	private CollectAdapter adapter;

	private Context context;
	/**
	 * 1-based page of the current category; the next request sends this value.
	 */
	private int pageNo = 1;

	/**
	 * Raw list shared with the adapter. It holds rows of only the category last loaded, and the
	 * click handler casts each element to that category's Rows class.
	 */
	private ArrayList listdata = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		context = this;
		initUI();
		initlistview();
		// initlistview must run before httpjson because the response callbacks use listview and
		// adapter.
		httpjson();
	}

	private void initUI() {
		list.add("商品");
		list.add("店铺");
		list.add("资讯");
		list.add("会议");
		list.add("众合财商");
		list.add("充电学习");

		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleView = findViewById(R.id.relativeLayout1);
		mTvSpinner = (TextView) findViewById(R.id.tv_spinner);
		mTvSpinner.setText("商品");
		// setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
		// to be switched back on by the next line.
		mTvSpinner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvSpinner.getPaint().setAntiAlias(true);
		mTvSpinner.setOnClickListener(this);
	}

	private void initlistview() {
		listview = (PullToRefreshListView) findViewById(R.id.coolect_listview);

		listview.setEmptyView(MyUtils.getEmptyView(this));
		listview.setDividerDrawable(getResources().getDrawable(
				R.drawable.background));
		// The adapter is built on listdata itself. Later loads pass the same list back through
		// updataList along with a category index.
		adapter = new CollectAdapter(this, listdata);
		listview.setAdapter(adapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reload from the first page
				pageNo = 1;
				httpjson();
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, the next page is requested at once. If the server
				// has no such page, the response handler steps pageNo back, so reaching the end
				// again retries the same number.
				pageNo++;
				httpjson();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header
				Intent intent = new Intent();
				// The branch is chosen by flag, which must describe the rows now in listdata,
				// because each branch casts to its own Rows class.
				if ("众合财商".equals(flag)) {
					CollectCoursesInfo.Rows results = (CollectCoursesInfo.Rows) listdata.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							CourseDetailActivity.class);
					intent.putExtra("id", results.getCoursesId());
				} else if ("商品".equals(flag)) {
					com.fennenix.entity.CollectGoodsInfo.Rows results = (com.fennenix.entity.CollectGoodsInfo.Rows) listdata
							.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("wareId", results.getWareId());
				} else if ("店铺".equals(flag)) {
					com.fennenix.entity.CollectStoreInfo.Rows results = (com.fennenix.entity.CollectStoreInfo.Rows) listdata
							.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							AllGoodsActivity.class);
					// The store type is converted to text before it is put, so the extra arrives
					// as a String.
					intent.putExtra("dptp", results.getTp() + "");
					intent.putExtra("id", results.getUsrDid());
				} else if ("资讯".equals(flag)) {
					com.fennenix.entity.CollectMsgInfo.Rows results = (com.fennenix.entity.CollectMsgInfo.Rows) listdata
							.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							MsgDetailActivity.class);
					intent.putExtra("url", results.getUrl());
					intent.putExtra("id", results.getLifecmtId());
					intent.putExtra("fxurl", results.getFxurl());
					intent.putExtra("title", results.getTitle());
				} else if ("充电学习".equals(flag)) {
					com.fennenix.entity.CollectStudyInfo.Rows results = (com.fennenix.entity.CollectStudyInfo.Rows) listdata
							.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							StudyDetailActivity.class);
					intent.putExtra("id", results.getStudyId());
				} else if ("会议".equals(flag)) {
					com.fennenix.entity.CollectMetInfo.Rows results = (com.fennenix.entity.CollectMetInfo.Rows) listdata
							.get(position - 1);
					intent.setClass(MyCollectActivity.this,
							MeetingDetailActivity.class);
					intent.putExtra("metid", results.getMeetId());
					// A meeting whose sjzt is 2 opens the detail screen with tp 8; any other value
					// opens it with tp 1.
					if (results.getSjzt() == 2)
						intent.putExtra("tp", 8);
					else
						intent.putExtra("tp", 1);
				}
				startActivity(intent);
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
			// A new MenuPop is built on every tap, anchored at the title bar, with this activity
			// as its MenuPopImp, so the choice returns through Sure or Cancel.
			orderPop = new MenuPop(MyCollectActivity.this,
					MyCollectActivity.this, list, mTitleView);
			break;
		default:
			break;
		}
	}

	@Override
	public void Cancel() {
		// Only the popup built by the latest spinner tap is dismissed.
		orderPop.dismiss();
	}

	@Override
	public void Sure(String text) {
		// Switching category starts again at page 1. listdata keeps the old rows until the new
		// page-1 reply replaces them.
		mTvSpinner.setText(text);
		flag = text;
		pageNo = 1;
		httpjson();
	}

	/**
	 * Builds the common request map and adds the stored token and the current page. It then hands
	 * the map to the loader for the current category; a flag matching none of the six labels sends
	 * nothing.
	 */
	private void httpjson() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		if ("众合财商".equals(flag))
			getcourese(map);
		else if ("商品".equals(flag))
			getgoods(map);
		else if ("店铺".equals(flag))
			getstore(map);
		else if ("资讯".equals(flag))
			getmsg(map);
		else if ("充电学习".equals(flag))
			getstudy(map);
		else if ("会议".equals(flag))
			getmet(map);
	}

	/**
	 * Shared failure path for all six loaders. A failure for a category the user has since left is
	 * ignored. Otherwise the spinner stops, and a failed later page is taken back only if no newer
	 * request has moved pageNo. For example, if page 3 fails while pageNo is still 3, pageNo
	 * becomes 2 and the next scroll asks for 3 again; a failed page 1 leaves pageNo at 1.
	 */
	private void onCollectError(String reqFlag, int reqPage) {
		if (!reqFlag.equals(flag))
			return;
		listview.onRefreshComplete();
		if (reqPage > 1 && reqPage == pageNo)
			pageNo--;
		ToastUtils.showCustomToast(context, "网络异常，请稍后重试");
	}

	private void getcourese(HashMap<String, String> map) {
		// Captured so the callbacks judge the page this request asked for, even if pageNo changes
		// before the reply arrives.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(MyCollectActivity.this,
				"https://api.example/web/queryCollectcourses", map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("众合财商", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						// A reply for a category the user has switched away from is dropped, so
						// its rows never mix into a list of another type.
						if (!"众合财商".equals(flag))
							return;
						Gson gson = new Gson();
						CollectCoursesInfo coursesData = gson.fromJson(arg0,
								CollectCoursesInfo.class);
						// The rows field is parsed a second time into a typed list. The anonymous
						// TypeToken subclass keeps the element type, which a plain class literal
						// would lose to erasure.
						Type type = new TypeToken<ArrayList<CollectCoursesInfo.Rows>>() {
						}.getType();
						ArrayList<CollectCoursesInfo.Rows> Coursesdata = gson.fromJson(
								coursesData.getRows(), type);
						// On success, page 1 replaces the list and later pages are appended. For
						// example, with totalPage 3, a request for pageNo 4 shows a toast and
						// returns, leaving the list as it was; the page number steps back and the refresh ends.
						if (coursesData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(Coursesdata);
							} else {
								if (reqPage > coursesData.getTotalPage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(Coursesdata);
								}
							}
							// Index 0 tells the adapter these are course rows. The index follows
							// the loaders (courses 0, goods 1, store 2, news 3, study 4, meetings
							// 5), not the order of the menu labels.
							adapter.updataList(0, listdata);
							listview.onRefreshComplete();
						} else {
							// When the server reports failure, the list is emptied rather than
							// left showing rows, and the server's own message is shown.
							listdata.clear();
							adapter.updataList(0, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,
									coursesData.getMsg());
						}
					}
				});
	}

	private void getgoods(HashMap<String, String> map) {
		// Same flow as getcourese, but the rows are goods and the adapter index is 1.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryCollectware", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("商品", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						if (!"商品".equals(flag))
							return;
						Gson gson = new Gson();
						CollectGoodsInfo goodsData = gson.fromJson(arg0,
								CollectGoodsInfo.class);
						Type type = new TypeToken<ArrayList<com.fennenix.entity.CollectGoodsInfo.Rows>>() {
						}.getType();
						ArrayList<com.fennenix.entity.CollectGoodsInfo.Rows> goodsdata = gson
								.fromJson(goodsData.getRows(), type);
						if (goodsData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(goodsdata);
							} else {
								// Past the last page, nothing is appended. The counter steps back
								// only if no later request moved it, and the spinner stops before
								// returning.
								if (reqPage > goodsData.getTotalPage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(goodsdata);
								}
							}
							adapter.updataList(1, listdata);
							listview.onRefreshComplete();
						} else {
							listdata.clear();
							adapter.updataList(1, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,
									goodsData.getMsg());
						}
					}
				});
	}

	private void getstore(HashMap<String, String> map) {
		// Store loader with adapter index 2. Its total-page getter is getTotalpage, not
		// getTotalPage as for courses and goods.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryClocalsvc", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("店铺", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						if (!"店铺".equals(flag))
							return;
						Gson gson = new Gson();
						CollectStoreInfo storeData = gson.fromJson(arg0,
								CollectStoreInfo.class);
						Type type = new TypeToken<ArrayList<com.fennenix.entity.CollectStoreInfo.Rows>>() {
						}.getType();
						ArrayList<com.fennenix.entity.CollectStoreInfo.Rows> storedata = gson
								.fromJson(storeData.getRows(), type);
						if (storeData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(storedata);
							} else {
								if (reqPage > storeData.getTotalpage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(storedata);
								}
							}
							adapter.updataList(2, listdata);
							listview.onRefreshComplete();
						} else {
							listdata.clear();
							adapter.updataList(2, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,
									storeData.getMsg());
						}

					}
				});
	}

	private void getmsg(HashMap<String, String> map) {
		// News loader with adapter index 3, following the same page and failure rules as the other
		// loaders.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryClife", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("资讯", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						if (!"资讯".equals(flag))
							return;
						Gson gson = new Gson();
						CollectMsgInfo msgData = gson.fromJson(arg0,
								CollectMsgInfo.class);
						Type type = new TypeToken<ArrayList<com.fennenix.entity.CollectMsgInfo.Rows>>() {
						}.getType();
						ArrayList<com.fennenix.entity.CollectMsgInfo.Rows> msgdata = gson
								.fromJson(msgData.getRows(), type);
						if (msgData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(msgdata);
							} else {
								if (reqPage > msgData.getTotalpage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(msgdata);
								}
							}

							adapter.updataList(3, listdata);
							listview.onRefreshComplete();
						} else {
							listdata.clear();
							adapter.updataList(3, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context, msgData.getMsg());
						}

					}
				});
	}

	private void getstudy(HashMap<String, String> map) {
		// Study loader with adapter index 4, following the same page and failure rules as the
		// other loaders.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryCstudy", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("充电学习", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						if (!"充电学习".equals(flag))
							return;
						Gson gson = new Gson();
						CollectStudyInfo studyData = gson.fromJson(arg0,
								CollectStudyInfo.class);
						Type type = new TypeToken<ArrayList<com.fennenix.entity.CollectStudyInfo.Rows>>() {
						}.getType();
						ArrayList<com.fennenix.entity.CollectStudyInfo.Rows> studydata = gson
								.fromJson(studyData.getRows(), type);
						if (studyData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(studydata);
							} else {
								if (reqPage > studyData.getTotalpage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(studydata);
								}
							}
							adapter.updataList(4, listdata);
							listview.onRefreshComplete();
						} else {
							listdata.clear();
							adapter.updataList(4, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context,
									studyData.getMsg());
						}

					}
				});
	}

	private void getmet(HashMap<String, String> map) {
		// Meeting loader with adapter index 5. The click handler later reads sjzt from these rows
		// to choose tp.
		final int reqPage = pageNo;
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryCmeet", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						onCollectError("会议", reqPage);
					}

					@Override
					public void onResponse(String arg0) {
						if (!"会议".equals(flag))
							return;
						Gson gson = new Gson();
						CollectMetInfo metData = gson.fromJson(arg0,
								CollectMetInfo.class);
						Type type = new TypeToken<ArrayList<com.fennenix.entity.CollectMetInfo.Rows>>() {
						}.getType();
						ArrayList<com.fennenix.entity.CollectMetInfo.Rows> metdata = gson
								.fromJson(metData.getRows(), type);
						if (metData.getState()) {
							if (reqPage == 1) {
								listdata.clear();
								listdata.addAll(metdata);
							} else {
								if (reqPage > metData.getTotalpage()) {
									ToastUtils.showCustomToast(context, "暂无最新数据");
									if (reqPage == pageNo)
										pageNo--;
									listview.onRefreshComplete();
									return;
								} else {
									listdata.addAll(metdata);
								}
							}
							adapter.updataList(5, listdata);
							listview.onRefreshComplete();
						} else {
							listdata.clear();
							adapter.updataList(5, listdata);
							listview.onRefreshComplete();
							ToastUtils.showCustomToast(context, metData.getMsg());
						}
					}
				});
	}
}
