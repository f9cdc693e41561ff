/*
 * Two-step picker on one list. It first fetches provinces, and after one is tapped it refetches
 * that province's cities into the same list. The stage shown depends only on whether province is
 * null. Tapping a city trims a trailing "市" and returns the name as "city" with RESULT_OK. Back
 * finishes without a result at either stage.
 */
package com.fennenix.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AddAreaInfo;
import com.utils.Constans;
import com.utils.MyUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择城市：先选省，再选市；结果 RESULT_OK 带 "city"，与定位结果一样去掉“市”
 */
public class CitySelectActivity extends BaseNoTitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ArrayList<String> citylist = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listview;
	private String province;// 为空时列表显示省份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.lv_city);
		adapter = new ArrayAdapter<String>(this, R.layout.item_city, citylist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		getarea();
	}

	private void getarea() {
		// The list is emptied and redrawn before the request, so names from the previous stage are
		// gone while the next stage loads.
		citylist.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = MyUtils.getMap();
		String url = Constans.provinceURL;
		if (province != null) {
			// pnm carries the chosen province name to the city endpoint.
			map.put("pnm", province);
			url = Constans.cityURL;
		}
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				AddAreaInfo info = gson.fromJson(response, AddAreaInfo.class);
				// If state is false, or the request fails, the list stays empty.
				if (info.getState()) {
					ArrayList<AddAreaInfo.List> data = gson.fromJson(info.getList(),
							new TypeToken<ArrayList<AddAreaInfo.List>>() {}.getType());
					citylist.clear();
					for (AddAreaInfo.List item : data) {
						// Which name field is read depends on province at the time the response
						// arrives.
						citylist.add(province == null ? item.getPnm() : item.getCnm());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes citylist directly, which lines up because the adapter wraps this
		// same list.
		String name = citylist.get(position);
		if (province == null) {
			province = name;
			getarea();
		} else {
			back(name);
		}
	}

	private void back(String city) {
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
