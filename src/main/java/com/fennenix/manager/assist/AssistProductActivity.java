/*
 * Shows a paged, pull-to-refresh list of products and opens a product detail screen when a row is
 * tapped. onCreate reads the saved token, wires the list and loads the first page. A pull-down
 * resets pageNo to 1 and reaching the last row raises it; both then call getdata. getdata posts
 * the token and page number, and its callback either replaces or appends to assistlist, which
 * MyAdapter reads to build the rows. pageNo is shared state that is changed before a request and
 * lowered again when that request fails or runs past the last page.
 */
package com.fennenix.manager.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.AssistInfo;
import com.utils.L;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AssistProductActivity extends BaseNoTitleActivity implements View.OnClickListener {

	/**
	 * Page to request; the response handler reads it to choose between replacing the list (page 1)
	 * and appending to it.
	 */
	private int pageNo = 1;
	private String token;
	/**
	 * Backing data for MyAdapter; cleared only when page 1 loads with a true state, otherwise only
	 * appended to.
	 */
	private ArrayList<AssistInfo.Rows> assistlist = new ArrayList<AssistInfo.Rows>();
	private PullToRefreshListView prflistview;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assist_product);
		token = SPrefUtils.getToken();
		findViewById(R.id.img_back).setOnClickListener(this);
		initUI();
		getdata();
	}

	private void initUI() {
		prflistview = (PullToRefreshListView) findViewById(R.id.assist_listview);
		adapter = new MyAdapter();
		prflistview.setAdapter(adapter);

		prflistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes the next successful response replace the list instead
				// of appending.
				pageNo = 1;
				getdata();
			}
		});
		prflistview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Raised before the request; if the server reports fewer pages, the
						// handler lowers it again, so scrolling to the end keeps asking for the
						// same next page.
						pageNo++;
						getdata();
					}
				});
		prflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AssistProductActivity.this,
						GoodsDetailActivity.class);
				// Subtracts one because the pull-to-refresh list puts its loading header in the
				// first row, so assistlist item 0 arrives as position 1.
				intent.putExtra("wareId", assistlist.get(position - 1).getWareId());
				startActivity(intent);
			}
		});
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(AssistProductActivity.this,
				"https://app.example/web/queryFxWare", map, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						L.e(response);
						Gson gson = new Gson();
						AssistInfo assistInfo = gson.fromJson(response,
								AssistInfo.class);
						// The rows value is turned back into a string and parsed again with a
						// TypeToken so Gson yields a typed ArrayList of Rows.
						Type type = new TypeToken<ArrayList<AssistInfo.Rows>>() {
						}.getType();
						ArrayList<AssistInfo.Rows> assistdata = gson.fromJson(assistInfo
								.getRows().toString(), type);

						// On a false state nothing is added and the server's message is shown
						// instead.
						if (assistInfo.getState()) {
							if (pageNo == 1) {
								assistlist.clear();
								assistlist.addAll(assistdata);
							} else if (pageNo <= assistInfo.getTotalPage()) {
								assistlist.addAll(assistdata);
							} else {
								ToastUtils.showCustomToast(
										AssistProductActivity.this, "暂无最新数据");
								pageNo--;
								prflistview.onRefreshComplete();
								return;
							}
							adapter.notifyDataSetChanged();
							prflistview.onRefreshComplete();
						} else {

							ToastUtils.showCustomToast(
									AssistProductActivity.this,
									assistInfo.getMsg());
							prflistview.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the increment from the last-item listener; page 1 stays at 1 so a
						// failed refresh still reloads page 1.
						if (pageNo > 1) {
							pageNo--;
						}
						prflistview.onRefreshComplete();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.assist_product, menu);
		return true;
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
			return assistlist.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.assist_listview_iteam, null);
				holder.goodsicon = (ImageView) view
						.findViewById(R.id.img_goodsicon);
				holder.goodsname = (TextView) view
						.findViewById(R.id.tv_goodsname);
				holder.goodsprice = (TextView) view
						.findViewById(R.id.tv_goodsprice);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			AssistInfo.Rows rows = assistlist.get(position);
			holder.goodsname.setText(rows.getWareNm());
			// The price gets a yen sign in front of the value formatted by MyUtils.doubleTrans.
			holder.goodsprice.setText("¥"
					+ MyUtils.doubleTrans(rows.getZhprice().doubleValue()));
			UILUtils.displayImage(AssistProductActivity.this, "http://app.example/upload/ware/"
					+ rows.getWarePic(), holder.goodsicon, false);
			return view;
		}
	}

	class ViewHolder {
		ImageView goodsicon;
		TextView goodsname, goodsprice;
	}
}
