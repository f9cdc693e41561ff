/*
 * Shows one page of collected local stores, fetched by getstore as soon as the adapter is built.
 * The token and page number go into the request map; on success the parsed rows replace storelist
 * and the view redraws, otherwise the server message is toasted. Each row binds the shop name, its
 * category name and a merchant head image.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.entity.CollectStoreInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreAdapter extends BaseAdapter {

	private Context context;

	private String token;
	private int pageNo;
	/**
	 * Empty until the first successful response, so the list starts with no rows.
	 */
	private ArrayList<CollectStoreInfo.Rows> storelist = new ArrayList<CollectStoreInfo.Rows>();

	public StoreAdapter(Context context, String token,
			int pageNo) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		getstore();
	}

	class ViewHolder {
		ImageView imgstoreicon;
		TextView tvstorename, tvsort;
	}

	@Override
	public int getCount() {
		return storelist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null rather than the row, so callers cannot read stores back through getItem.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bendilt, null);

			holder.imgstoreicon = (ImageView) convertView
					.findViewById(R.id.img_store_icon);
			holder.tvstorename = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tvsort = (TextView) convertView.findViewById(R.id.tv_sort);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The position comes from the list view and is below getCount, which is the size of
		// storelist.
		CollectStoreInfo.Rows rows = storelist.get(position);
		holder.tvstorename.setText(rows.getShopNm());
		holder.tvsort.setText(rows.getWaretypeNm());
		// The picture name is appended to a fixed merchant upload path.
		UILUtils.displayImage(context, "http://shop.example/upload/merchant/"
				+ rows.getHeadPic(), holder.imgstoreicon, false);
		return convertView;
	}

	private void getstore() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));

		HTTPUtils.postLoginVolley(context, "https://shop.example/web/queryClocalsvc", map,

		new VolleyListener() {

			// Failures are dropped silently; the list keeps its previous rows.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CollectStoreInfo initinfo = gson.fromJson(arg0,
						CollectStoreInfo.class);
				Type t = new TypeToken<ArrayList<CollectStoreInfo.Rows>>() {
				}.getType();

				// The getRows value from the first parse is deserialized again with a TypeToken to
				// get a typed list of Rows.
				ArrayList<CollectStoreInfo.Rows> storedata = gson.fromJson(
						initinfo.getRows(), t);

				if (initinfo.getState()) {
					// Clearing first makes each response replace the shown page instead of adding
					// to it.
					storelist.clear();
					storelist.addAll(storedata);
					notifyDataSetChanged();
				} else {
					ToastUtils.showCustomToast(context, initinfo.getMsg());
				}
			}
		});
	}
}
