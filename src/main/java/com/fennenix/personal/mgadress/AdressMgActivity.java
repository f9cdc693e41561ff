/*
 * Shows the signed-in user's delivery addresses, fetched from the server with the stored token,
 * and lets the user pick one or manage them. onCreate reads whether an order is in progress,
 * builds the list and then calls httpjson; the response fills addresslist, which MyAdapter reads
 * for its row count and its rows. Tapping a row either returns that address to the caller (order
 * mode) or opens a detail screen, and the add button opens an add screen. A RESULT_OK coming back
 * from either screen triggers a fresh fetch.
 */
package com.fennenix.personal.mgadress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AdressInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AdressMgActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	/**
	 * Created in initUI before the first fetch, so onResponse can notify it.
	 */
	private MyAdapter adapter;
	/**
	 * Backing list shared by the adapter and the item-click handler; ListView positions index
	 * straight into it.
	 */
	private ArrayList<AdressInfo.Deliveryaddrls> addresslist = new ArrayList<AdressInfo.Deliveryaddrls>();
	/**
	 * When true, tapping a row returns the chosen address with RESULT_OK instead of opening the
	 * detail screen.
	 */
	private boolean isOrder;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_mg);

		// 判断当前是否在进行订单
		isOrder = getIntent().getBooleanExtra("isOrder", false);
		token = SPrefUtils.getToken();

		// initUI must run first because the callback in httpjson calls
		// adapter.notifyDataSetChanged.
		initUI();
		httpjson();
	}

	private void httpjson() {
		// The POST body is the base parameters from MyUtils plus the token.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		HTTPUtils.postLoginVolley(this,
				"https://www.shop.example/web/queryDeliveryaddrls", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						addresslist.clear();
						Gson gson = new Gson();
						AdressInfo adressInfo = gson.fromJson(response,
								AdressInfo.class);
						// The deliveryaddrls field is itself JSON text, so it is parsed a second
						// time with a TypeToken to get a typed list.
						Type type = new TypeToken<ArrayList<AdressInfo.Deliveryaddrls>>() {
						}.getType();
						ArrayList<AdressInfo.Deliveryaddrls> addressdata = gson
								.<ArrayList<AdressInfo.Deliveryaddrls>> fromJson(
										adressInfo.getDeliveryaddrls(), type);

						// The list is replaced only when the state flag is true; otherwise the
						// server message is shown and the old rows stay.
						if (adressInfo.getState()) {
							addresslist.clear();
							addresslist.addAll(addressdata);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showCustomToast(AdressMgActivity.this,
									adressInfo.getMsg());
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(AdressMgActivity.this,
								"网络错误，地址加载失败");

					}
				});
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_addAd).setOnClickListener(this);
		ListView listview = (ListView) findViewById(R.id.ad_mg_listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position matches the addresslist index because the adapter draws row n from
				// element n.
				AdressInfo.Deliveryaddrls deliveryaddrls = addresslist
						.get(position);
				// Both branches pass the address as a Serializable under the key "adress".
				bundle.putSerializable("adress", deliveryaddrls);
				intent.putExtras(bundle);
				if (isOrder) {
					AdressMgActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					intent.setClass(AdressMgActivity.this,
							AdressDetailActivity.class);
					// Request code 1; the result comes back through onActivityResult, where any
					// RESULT_OK reloads the list.
					startActivityForResult(intent, 1);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;
		case R.id.btn_addAd:
			intent = new Intent(AdressMgActivity.this, AddAdress2Activity.class);
			startActivityForResult(intent, 2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from either the detail screen or the add
		// screen causes a reload.
		if (resultCode == Activity.RESULT_OK) {
			httpjson();
		}
	}

	/**
	 * Rows read addresslist directly, and getItem and getItemId return null and 0, so the position
	 * is the only link to the data.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated and have their three TextViews looked up; recycled rows
			// get the holder back from their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.adress_mg_listview_iteam, null);
				holder.tvname = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvarea = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.tvadress = (TextView) convertView
						.findViewById(R.id.tv_adresss);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdressInfo.Deliveryaddrls deliveryaddrls = addresslist
					.get(position);
			// The default address (isMr equal to 1) shows its name in blue; the black branch is
			// needed because a recycled view keeps the previous row's colour.
			if (deliveryaddrls.getIsMr() == 1) {
				holder.tvname.setTextColor(Color.BLUE);
			} else {
				holder.tvname.setTextColor(Color.BLACK);
			}
			holder.tvname.setText(deliveryaddrls.getLinkman());
			holder.tvarea.setText(deliveryaddrls.getShArea());
			holder.tvadress.setText(deliveryaddrls.getShAddress());
			return convertView;
		}

		@Override
		public int getCount() {
			return addresslist.size();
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
	 * Caches a row's three TextViews so findViewById runs once per inflated view.
	 */
	class ViewHolder {
		TextView tvname;
		TextView tvarea;
		TextView tvadress;
	}

}
