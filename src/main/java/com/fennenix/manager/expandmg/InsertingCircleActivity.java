/*
 * Shows one user's partner list, fetched page by page from a server and filtered by the type
 * chosen with three radio buttons. onCreate reads a name and id from the launching intent, builds
 * the views and loads the first page. Pull-to-refresh and a radio change set pageNo back to 1, and
 * reaching the last item raises it; each of these then calls getdata. The response callback
 * replaces or extends circlelist, and the adapter draws its rows from that list. Tapping a row
 * opens a screen chosen by the current tp and passes that row's fields to it.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.MyCirCleInfo;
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
 * 某个用户的伙伴圈
 */
public class InsertingCircleActivity extends BaseNoTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView mTvTitle;
	private RadioButton mRadioDealer;
	private RadioButton mRadioCustom;
	private RadioButton mRadioCustom2;
	private MyAdapter adapter;
	private String username;
	private int userid;
	private ImageView expandback;
	private PullToRefreshListView ptrlistview;
	/**
	 * tp is sent as the request's tp parameter and also picks the activity opened on an item
	 * click; onCheckedChanged only ever sets 1, 2 or 3.
	 */
	private int tp = 1;// 1 经销商 2客户 3 潜在客户
	/**
	 * pageNo is the 1-based page to request, shared by the listeners and the response callback,
	 * which step it back when a page yields nothing new.
	 */
	private int pageNo = 1;
	/**
	 * circlelist backs both the adapter and the item click handler; it is cleared only when a
	 * page-1 response arrives.
	 */
	private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<MyCirCleInfo.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with MyUtils.removeDealer in onDestroy and in the back button handler.
		MyUtils.addDealer(this);
		setContentView(R.layout.activity_inserting_circle);
		username = getIntent().getStringExtra("name");
		// userid falls back to 0 when the extra is absent and is sent as usrid.
		userid = getIntent().getIntExtra("id", 0);
		// initUI must run before getdata, because the response callback uses ptrlistview and the
		// radio buttons.
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(username + "的伙伴们");
		expandback = (ImageView) findViewById(R.id.img_expand_back);
		expandback.setOnClickListener(this);
		mRadioDealer = (RadioButton) findViewById(R.id.radio_dealer);
		mRadioCustom = (RadioButton) findViewById(R.id.radio_custom);
		mRadioCustom2 = (RadioButton) findViewById(R.id.radio_custom2);
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup.setOnCheckedChangeListener(this);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.circle_listview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);

		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current date and time in abbreviated form, shown as the pull header's
				// last-updated text.
				String label = DateUtils.formatDateTime(SysApplication
						.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 makes the callback replace the list rather than append to
				// it.
				pageNo = 1;
				getdata();
			}
		});

		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is raised before the request. For example, with page 2 shown this asks
				// for page 3; if the server reports totalpage 2, the callback shows a toast and
				// sets pageNo back to 2.
				pageNo++;
				getdata();

			}
		});
		ptrlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						switch (tp) {
						case 1:
							intent.setClass(InsertingCircleActivity.this,
									DealerClickActivity.class);
							break;
						case 2:
							intent.setClass(InsertingCircleActivity.this,
									CustomerLineActivity.class);
							break;
						case 3:
							intent.setClass(InsertingCircleActivity.this,
									Customer2ClickActivity.class);
							break;
						}
						// the list view's header occupies position 0
						intent.putExtra("id",
								circlelist.get(position - 1).getIdKey());
						intent.putExtra("name",
								circlelist.get(position - 1).getUserName());
						intent.putExtra("phone",
								circlelist.get(position - 1).getUserTel());
						intent.putExtra("heacpic",
								circlelist.get(position - 1).getUserHead());
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyUtils.removeDealer(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_dealer:
			tp = 1;
			break;
		case R.id.radio_custom:
			tp = 2;
			break;
		case R.id.radio_custom2:
			tp = 3;
			break;

		}
		// Switching type starts again from page 1, so the new type's rows replace the old ones.
		pageNo = 1;
		getdata();
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", String.valueOf(tp));
		map.put("usrid", userid + "");
		HTTPUtils.postLoginVolley(this, "https://server.example/web/queryUserTypeBind", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ptrlistview.onRefreshComplete();
						// Undoes a page increment, so the next last-item event asks for the same
						// page again; page 1 stays at 1.
						if (pageNo > 1) {
							pageNo--;
						}
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						MyCirCleInfo myCirCleInfo = gson.fromJson(response,
								MyCirCleInfo.class);
						Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
						}.getType();
						// The rows value is parsed a second time, into a list of Rows, through the
						// TypeToken type.
						ArrayList<MyCirCleInfo.Rows> circledata = gson
								.fromJson(myCirCleInfo.getRows(), type);
						// The three counts are refreshed in the button labels on every successful
						// response, whatever the page.
						if (myCirCleInfo.getState()) {
							mRadioDealer.setText("经销商("
									+ myCirCleInfo.getCount1() + ")");
							mRadioCustom.setText("客户("
									+ myCirCleInfo.getCount2() + ")");
							mRadioCustom2.setText("潜在客户("
									+ myCirCleInfo.getCount3() + ")");

							if (pageNo == 1) {
								circlelist.clear();
								circlelist.addAll(circledata);
							} else {
								// For example, with totalpage 3 and pageNo 4, this shows a toast,
								// sets pageNo back to 3 and leaves the list and adapter untouched.
								if (pageNo > myCirCleInfo.getTotalpage()) {
									ToastUtils.showCustomToast(
											InsertingCircleActivity.this,
											"暂无最新数据");
									pageNo--;
									ptrlistview.onRefreshComplete();
									return;
								}

								circlelist.addAll(circledata);
							}

							// Tells the list view to redraw from circlelist after the clear or
							// append above.
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(
									InsertingCircleActivity.this,
									myCirCleInfo.getMsg());
							ptrlistview.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MyUtils.removeDealer(this);
			finish();
			break;

		case R.id.img_expand_back:
			MyUtils.dealerExit();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when no recycled one is given; the holder kept in its tag
			// saves repeated findViewById calls.
			View inflate = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				inflate = getLayoutInflater().inflate(
						R.layout.expand_inserting_listview_iteam, null);
				holder.usericon = (ImageView) inflate
						.findViewById(R.id.img_usericon);
				holder.username = (TextView) inflate
						.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) inflate.findViewById(R.id.tv_phone);
				inflate.setTag(holder);
			} else {
				inflate = convertView;
				holder = (ViewHolder) inflate.getTag();
			}
			// Here position is the adapter index with no header offset, unlike the position in the
			// click handler.
			MyCirCleInfo.Rows rows = circlelist.get(position);
			holder.username.setText(rows.getUserName());
			holder.tvphone.setText(rows.getUserTel());
			// The row's head value is appended to a fixed upload path to form the image URL.
			UILUtils.displayHead("http://server.example/upload/user/" + rows.getUserHead(),
					holder.usericon);
			return inflate;
		}

		@Override
		public int getCount() {
			return circlelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Holds the three child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
	}
}
