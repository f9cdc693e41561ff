/*
 * Shows a paged, pull-to-refresh list of business opportunities, each row with a consult button
 * and a details button. onCreate reads the saved token, wires the list and loads page 1; a
 * pull-down resets pageNo to 1 and reaching the last row raises it, both then calling getdata. The
 * response either replaces or appends to chanelist, which MyAdapter reads. Consult opens an
 * AfterDialog that reports back through clickCall to start a phone call, while details opens
 * CauseDetailActivity with the row's url and tel.
 */
package com.fennenix.manager.chance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.fennenix.entity.ChanceInfo;
import com.fennenix.popdialog.AfterDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CauseChanceActivity extends BaseNoTitleActivity implements
		View.OnClickListener,AfterDialog.afterCallBack {
	/**
	 * Page to request; listeners change it before getdata, and the handlers lower it again when a
	 * request fails or runs past the last page.
	 */
	private int pageNo = 1;
	private String token;
	private ArrayList<ChanceInfo.Rows> chanelist = new ArrayList<ChanceInfo.Rows>();
	private PullToRefreshListView prflistview;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cause_chance);
		token = SPrefUtils.getToken();
		
		findViewById(R.id.img_back).setOnClickListener(this);
		initListview();
		getdata();
	}

	private void initListview() {
		prflistview = (PullToRefreshListView) findViewById(R.id.chance_listview);
		adapter = new MyAdapter();
		prflistview.setAdapter(adapter);

		prflistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Stamps the refresh header with the current date and time, in abbreviated form,
				// before reloading.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 设置当前加载页为1
				pageNo = 1;
				getdata();
			}
		});
		prflistview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Raised before the request; a page past totalPage is refused by the
						// handler, which lowers pageNo back to the last real page.
						pageNo++;
						getdata();
					}
				});

	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(CauseChanceActivity.this,
				"https://app.example/web/queryCopportPage", map, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						ChanceInfo chanceInfo = gson.fromJson(response,
								ChanceInfo.class);
						Type type = new TypeToken<ArrayList<ChanceInfo.Rows>>() {
						}.getType();
						// Rows is turned back into a string and parsed again with a TypeToken to
						// get a typed list of Rows.
						ArrayList<ChanceInfo.Rows> chancedata = gson.fromJson(chanceInfo
								.getRows().toString(), type);

						if (chanceInfo.getState()) {
							if (pageNo == 1) {
								chanelist.clear();
								chanelist.addAll(chancedata);
							} else if (pageNo <= chanceInfo.getTotalPage()) {
								chanelist.addAll(chancedata);
							} else {
								ToastUtils.showCustomToast(
										CauseChanceActivity.this, "暂无最新数据");
								pageNo--;
								prflistview.onRefreshComplete();
								return;
							}
							adapter.notifyDataSetChanged();
							prflistview.onRefreshComplete();
						} else {

							ToastUtils.showCustomToast(
									CauseChanceActivity.this,
									chanceInfo.getMsg());
							prflistview.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only pages above 1 are rolled back, so a failed first load or refresh
						// leaves pageNo at 1.
						if (pageNo > 1) {
							pageNo--;
						}
						prflistview.onRefreshComplete();
					}
				});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chanelist.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.chance_listview_iteam, null);
				holder.img_icon = (ImageView) view
						.findViewById(R.id.chance_icon);
				holder.tvchance = (TextView) view.findViewById(R.id.tv_chance);
				holder.tvchancetitle = (TextView) view
						.findViewById(R.id.tv_chance_title);
				holder.tvchancedetail = (TextView) view
						.findViewById(R.id.tv_chance_detail);
				holder.btnconsult = (Button) view.findViewById(R.id.btn_consult);
				holder.btndetail = (Button) view.findViewById(R.id.btn_detail);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Listeners are set on every getView call, not only on inflation, so a recycled row's
			// buttons act on its current position rather than the one it first showed.
			holder.btnconsult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This activity is passed as the dialog's callback, so the dialog's call
					// action returns the row's tel to clickCall.
					AfterDialog afterDialog=new AfterDialog(CauseChanceActivity.this,CauseChanceActivity.this, 
							chanelist.get(position).getTel());
					afterDialog.creatDialog();
				}
			});
			holder.btndetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(CauseChanceActivity.this,
							CauseDetailActivity.class);
					// The detail screen receives both the page url and the phone number of the
					// tapped row.
					intent.putExtra("url", chanelist.get(position).getUrl());
					intent.putExtra("tel", chanelist.get(position).getTel());
					startActivity(intent);
				}
			});
			ChanceInfo.Rows rows = chanelist.get(position);
			holder.tvchancetitle.setText(rows.getTitle());
			holder.tvchancedetail.setText(rows.getRemo());
			// The image address is a fixed upload path plus the row's picture name.
			UILUtils.displayImage(CauseChanceActivity.this,
					"http://app.example/upload/copportunities/" + rows.getPic(), holder.img_icon, false);
			return view;
		}
	}

	class ViewHolder {
		ImageView img_icon;
		Button btnconsult, btndetail;
		TextView tvchance, tvchancetitle, tvchancedetail;
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+phonenum));
		startActivity(intent);
	}

}
