/*
 * Three-level picker for province, city and district that reuses one list and one request method.
 * level selects the endpoint, the query parameter and the name field that fills the list. Each tap
 * stores the name and moves down one level. A district tap returns RESULT_OK with "city" and
 * "area", and the province is not returned. Back steps up a level and refetches, finishing only at
 * level 0.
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
import com.utils.MyUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择所在地：省 → 市 → 区，结果带 "city" 和 "area"
 */
public class LocationActivity extends BaseNoTitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Indexed by level, so the order must stay province, city, district.
	 */
	private static final String[] URLS = { "https://mall.example/web/queryAddrtoolProvince",
			"https://mall.example/web/queryAddrtoolCity", "https://mall.example/web/queryAddrtoolArea" };
	private ArrayList<String> arealist = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private int level;// 0 省，1 市，2 区
	private String province, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		findViewById(R.id.img_back).setOnClickListener(this);
		ListView listview = (ListView) findViewById(R.id.lv_city);
		adapter = new ArrayAdapter<String>(this, R.layout.item_city, arealist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		getarea();
	}

	private void getarea() {
		arealist.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = MyUtils.getMap();
		// Level 0 sends no name. Level 2 sends only the city name, not the province.
		if (level == 1) {
			map.put("pnm", province);
		} else if (level == 2) {
			map.put("cnm", city);
		}
		HTTPUtils.postLoginVolley(this, URLS[level], map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				AddAreaInfo info = gson.fromJson(response, AddAreaInfo.class);
				if (info.getState()) {
					ArrayList<AddAreaInfo.List> data = gson.fromJson(info.getList(),
							new TypeToken<ArrayList<AddAreaInfo.List>>() {}.getType());
					arealist.clear();
					for (AddAreaInfo.List item : data) {
						arealist.add(level == 0 ? item.getPnm() : level == 1 ? item.getCnm() : item.getAnm());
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
		String name = arealist.get(position);
		switch (level) {
		case 0:
			province = name;
			break;
		case 1:
			city = name;
			break;
		// The default branch covers level 2 and returns after finishing, so level never goes past
		// 2.
		default:
			Intent intent = new Intent();
			intent.putExtra("city", city);
			intent.putExtra("area", name);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		level++;
		getarea();
	}

	@Override
	public void onClick(View v) {
		// province and city keep their old values when stepping back and are overwritten by the
		// next tap.
		if (level > 0) {// 返回上一级
			level--;
			getarea();
		} else {
			finish();
		}
	}
}
