/*
 * Shows one page of the user's saved goods in a list, using the same load-then-bind flow as
 * CoursesAdapter. The constructor posts the token and page number. A successful response replaces
 * the list contents and refreshes it, a failure state shows the server message, and a network
 * error shows a fixed toast. getView binds each row's picture, name, price and sold count through
 * a cached ViewHolder.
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
import com.fennenix.entity.CollectGoodsInfo;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<CollectGoodsInfo.Rows> goodslist = new ArrayList<CollectGoodsInfo.Rows>();
	private String token;
	private int pageNo;
	private Context context;

	public GoodsAdapter(Context context, String token, int pageNo) {
		super();
		this.context = context;
		this.token = token;
		this.pageNo = pageNo;
		// Called last, so every field is set before the request map is built.
		getgoods();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.classifydetail_listview_iteam, null);
			holder.goodsicon = (ImageView) convertView.findViewById(R.id.img_goodsicon);
			holder.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.tv_goodsprice);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectGoodsInfo.Rows rows = goodslist.get(position);
		// The picture URL is a fixed server path for goods uploads followed by the getWarePic file
		// name, which UILUtils loads into the icon.
		UILUtils.displayImage(context, "http://app.example/upload/ware/" + rows.getWarePic(), holder.goodsicon, false);
		holder.goodsname.setText(rows.getWareNm());
		holder.goodsprice.setText("¥" + rows.getZhprice());
		holder.tvnum.setText("已销" + rows.getXsnum());
		return convertView;
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private void getgoods() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		HTTPUtils.postLoginVolley(context, "https://app.example/web/queryCollectware", map, new VolleyListener() {

			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				CollectGoodsInfo info = gson.fromJson(result, CollectGoodsInfo.class);
				Type listType = new TypeToken<ArrayList<CollectGoodsInfo.Rows>>() {
				}.getType();
				// getRows is parsed again with a TypeToken, so Gson builds CollectGoodsInfo.Rows
				// elements instead of untyped maps.
				ArrayList<CollectGoodsInfo.Rows> goodsdata = gson.fromJson(info.getRows(), listType);
				if (info.getState()) {
					// Replacing rather than appending means only the requested page is ever shown.
					goodslist.clear();
					goodslist.addAll(goodsdata);
					notifyDataSetChanged();
				} else {
					ToastUtils.showCustomToast(context, info.getMsg());
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error, such as no connection or an error status, shows a fixed toast
				// while the list keeps its earlier contents.
				ToastUtils.showCustomToast(context, "网络请求失败，请稍后重试");
			}
		});
	}

	class ViewHolder {
		ImageView goodsicon;
		TextView goodsname;
		TextView goodsprice;
		TextView tvnum;
	}
}
