/*
 * Lists users bound to the current login in three groups and returns the one picked. Checking a
 * radio button sets tp and resets pageNo to 1, as does pull-to-refresh. Reaching the last row
 * increments pageNo. Each of these paths then calls getdata, which posts token, pageNo and tp and
 * either replaces or extends circlelist. MyAdapter renders circlelist, and tapping a row's
 * checkbox returns that row's picture, name and id with RESULT_OK and finishes.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class ChoiceUserActivity extends BaseNoTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Group sent as "tp": 1, 2 or 3 for radio_dealer, radio_custom and radio_custom2. It starts at
	 * 1, so the first load fetches the first group.
	 */
	private int tp = 1;
	private PullToRefreshListView ptrlistview;
	private RadioButton mRadioDealer;
	private RadioButton mRadioCustom;
	private RadioButton mRadioCustom2;
	private MyAdapter adapter;
	/**
	 * One-based page last requested. It is advanced before the request and rolled back when that
	 * page is past the end or the request fails.
	 */
	private int pageNo = 1;
	/**
	 * Shared state: getdata replaces or extends it, and MyAdapter reads it by position.
	 */
	private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<MyCirCleInfo.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_user);
		initUI();
		initListview();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mRadioDealer = (RadioButton) findViewById(R.id.radio_dealer);
		mRadioCustom = (RadioButton) findViewById(R.id.radio_custom);
		mRadioCustom2 = (RadioButton) findViewById(R.id.radio_custom2);
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup.setOnCheckedChangeListener(this);
	}

	private void initListview() {
		ptrlistview = (PullToRefreshListView) findViewById(R.id.choice_listview);
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 makes getdata clear the list instead of appending to it.
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Incremented before the request; getdata's handlers undo it if the page
						// is past totalpage or the call fails.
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
		default:
			break;
		}
		// Reset so that the new group's first page replaces the previous group's rows instead of
		// being appended to them.
		pageNo = 1;
		getdata();
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", String.valueOf(tp));
		HTTPUtils.postLoginVolley(ChoiceUserActivity.this,
				"https://api.example/web/" + "queryUserTypeBind", map,
				new VolleyListener() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						MyCirCleInfo myCirCleInfo = gson.fromJson(arg0,
								MyCirCleInfo.class);
						// getRows holds the rows as a separate JSON string, so it is parsed a
						// second time into a list. Gson needs this TypeToken to know the list's
						// generic element type.
						Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
						}.getType();
						ArrayList<MyCirCleInfo.Rows> circledata = gson.fromJson(
								myCirCleInfo.getRows(), type);
						if (myCirCleInfo.getState()) {
							// The three tab labels take their counts from every successful
							// response, whichever group was requested.
							mRadioDealer.setText("经销商(" + myCirCleInfo.getCount1()
									+ ")");
							mRadioCustom.setText("客户(" + myCirCleInfo.getCount2()
									+ ")");
							mRadioCustom2.setText("潜在客户("
									+ myCirCleInfo.getCount3() + ")");
							if (pageNo == 1) {
								circlelist.clear();
								circlelist.addAll(circledata);
							} else {
								// Example: with totalpage 3, reaching the end while on page 3
								// requests page 4. Because 4 > 3, a toast appears, pageNo goes
								// back to 3 and the list is left as it was.
								if (pageNo > myCirCleInfo.getTotalpage()) {
									ToastUtils.showCustomToast(
											ChoiceUserActivity.this, "暂无最新数据");
									pageNo--;
									ptrlistview.onRefreshComplete();
									return;
								}
								circlelist.addAll(circledata);
							}
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(ChoiceUserActivity.this,
									myCirCleInfo.getMsg());
							ptrlistview.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only later pages are rolled back, so a failed first load leaves pageNo
						// at 1.
						if (pageNo > 1) {
							pageNo--;
						}
						ptrlistview.onRefreshComplete();
						ToastUtils.showCustomToast(ChoiceUserActivity.this,
								"网络异常，请稍后重试");
					}
				});
	}

	class MyAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// A row is inflated, and its child views cached in the tag, only when the list offers
			// no recycled view.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.choice_listview_iteam, null);
				holder = new ViewHolder();
				holder.usericon = (ImageView) view
						.findViewById(R.id.img_usericon);
				holder.username = (TextView) view.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) view.findViewById(R.id.tv_phone);
				holder.btncheck = (CheckBox) view.findViewById(R.id.btn_check);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			MyCirCleInfo.Rows rows = circlelist.get(position);
			holder.username.setText(rows.getUserName());
			holder.tvphone.setText(rows.getUserTel());
			UILUtils.displayImage(ChoiceUserActivity.this, "http://api.example/upload/user/"+
					rows.getUserHead(), holder.usericon, false);

			// The listener is replaced on every bind, so a recycled row returns the position it
			// currently shows.
			holder.btncheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					// "pic" carries the getUserHead value itself, not the image path built from it
					// above.
					data.putExtra("pic", circlelist.get(position).getUserHead());
					data.putExtra("name", circlelist.get(position).getUserName());
					data.putExtra("id", circlelist.get(position).getIdKey());
					setResult(RESULT_OK, data);
					finish();
				}
			});
			return view;
		}

	}

	class ViewHolder {
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
		public CheckBox btncheck;
	}
}
