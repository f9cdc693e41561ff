/*
 * Shows a list of venture items fetched from the server, one picture row per item. onCreate posts
 * a request carrying the saved token and pageNo, then builds the list view around an adapter that
 * reads rowslist. A successful response replaces rowslist and refreshes that adapter. Tapping a
 * row's detail text opens VentureDetailActivity with that row's url, title, tel and fxurl as
 * extras.
 */
package com.fennenix.main.venture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.VentureInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VentureActivity extends BaseNoTitleActivity implements View.OnClickListener{

	/**
	 * Page number sent with each request; nothing here changes it, so each request asks for page
	 * 1.
	 */
	private int pageNo=1;
	/**
	 * Backing data for MyAdapter; each successful response replaces its whole contents.
	 */
	private ArrayList<VentureInfo.Rows> rowslist=new ArrayList<VentureInfo.Rows>();
	private ArrayList<VentureInfo.Details> detailslist=new ArrayList<VentureInfo.Details>();
	private Context context;
	
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venture);
		context=this;
		
		// The request starts before initUI, but its callback runs only when the response arrives,
		// and uses the adapter that initUI sets in this same onCreate.
		HttpJson();
		initUI();
	}
	
	private void initUI(){
		findViewById(R.id.img_back).setOnClickListener(this);
		
		ListView listview=(ListView) findViewById(R.id.venture_listview);
		
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
	}
	
	private void HttpJson(){
		HashMap<String, String> map=MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo",""+pageNo);
		HTTPUtils.postLoginVolley(this, "https://server.example/web/queryVenturePage", map, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Gson gson=new Gson();				
				// The response is parsed in two steps: first into VentureInfo, then its rows
				// payload into a typed list of Rows.
				VentureInfo ventureInfo=gson.fromJson(json, VentureInfo.class);
				ArrayList<VentureInfo.Rows> rowsdata=gson.fromJson(ventureInfo.getRows(), new TypeToken<ArrayList<VentureInfo.Rows>>(){}.getType());
				if (ventureInfo.getState()) {
					// Clearing before addAll makes a reload replace the rows rather than append
					// duplicates.
					rowslist.clear();
					rowslist.addAll(rowsdata);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtils.showCustomToast(VentureActivity.this, ventureInfo.getMsg());
				}				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the current rows stay as they are and only a toast is shown.
				ToastUtils.showCustomToast(VentureActivity.this, "网络异常，请稍后重试");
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
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rowslist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			// Row views are recycled: a new view is inflated only when none is passed in, and its
			// holder is kept in the view's tag for later binds.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.venture_listview_iteam, null);
				holder.imgbg=(ImageView) convertView.findViewById(R.id.img_bg);
				holder.tvdetail=(TextView) convertView.findViewById(R.id.tv_detail);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The image URL is the fixed upload folder followed by the row's pic value.
			UILUtils.displayImage(context, "http://server.example/upload/venture/"+rowslist.get(position).getPic(), holder.imgbg,false);
			
			// The listener is set again on every bind so it captures this position; a recycled
			// view would otherwise open the row it showed before.
			holder.tvdetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(VentureActivity.this, VentureDetailActivity.class);
					intent.putExtra("url", rowslist.get(position).getUrl());
					intent.putExtra("title", rowslist.get(position).getTitle());
					intent.putExtra("tel", rowslist.get(position).getTel());
					intent.putExtra("fxurl", rowslist.get(position).getFxurl());
					startActivity(intent);
				}
			});
						
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView tvprojecet,tvdetail;
		ImageView imgbg;
	}

}
