/*
 * Lets the user drill down through province, city and area lists fetched from the server, then
 * hands the joined choice back to the caller. One list and one adapter are reused for all three
 * levels. leavel records which level the list is showing: 1 for provinces, 2 for cities, 3 for
 * areas. A row tap at level 1 or 2 fixes that name in a header TextView and loads the next level,
 * keyed by the header's text. A row tap at level 3 finishes with the result, and tapping a header
 * goes back to that level and reloads it.
 */
package com.fennenix.personal.mgadress;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AddAreaInfo;
import com.utils.MyUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAdressActivity extends BaseNoTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Backed directly by arealist, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayAdapter<String> adapter;
	private List<String> arealist = new ArrayList<String>();
	private TextView mTvProvince;
	private TextView mTvCity;
	private String province;
	private String city;
	private String area;
	/**
	 * Starts at 1 because onCreate loads provinces first.
	 */
	private int leavel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adress);
		initUI();
		initListview();
		// initListview must run before this, because getProvince uses the adapter.
		getProvince();
	}

	/**
	 * Clears the list at once so the previous level's rows are not shown while waiting. It fills
	 * the list with province names only when the reply has a true state; on a network error the
	 * list stays empty.
	 */
	private void getProvince() {
		arealist.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = MyUtils.getMap();
		HTTPUtils.postLoginVolley(this,
				"https://shop.example/web/queryAddrtoolProvince", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						AddAreaInfo addAreaInfo = gson.fromJson(response,
								AddAreaInfo.class);
						// The outer reply's list field is parsed a second time as an array of
						// entries. Each level reads a different name from these entries.
						Type type = new TypeToken<ArrayList<AddAreaInfo.List>>() {
						}.getType();
						ArrayList<AddAreaInfo.List> areadata = gson
								.fromJson(addAreaInfo.getList(), type);
						if (addAreaInfo.getState()) {
							arealist.clear();
							for (int i = 0; i < areadata.size(); i++) {
								arealist.add(areadata.get(i).getPnm());
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void getCity() {
		arealist.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = MyUtils.getMap();
		// The city query is keyed by the province header's text, so that header must be set before
		// this runs, as onItemClick does.
		map.put("pnm", mTvProvince.getText().toString());
		HTTPUtils.postLoginVolley(this,
				"https://shop.example/web/queryAddrtoolCity", map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						AddAreaInfo addAreaInfo = gson.fromJson(response,
								AddAreaInfo.class);
						Type type = new TypeToken<ArrayList<AddAreaInfo.List>>() {
						}.getType();
						ArrayList<AddAreaInfo.List> areadata = gson
								.fromJson(addAreaInfo.getList(), type);
						if (addAreaInfo.getState()) {
							arealist.clear();
							for (int i = 0; i < areadata.size(); i++) {
								arealist.add(areadata.get(i).getCnm());
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void getArea() {
		arealist.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = MyUtils.getMap();
		// Keyed by the city header's text in the same way.
		map.put("cnm", mTvCity.getText().toString());
		HTTPUtils.postLoginVolley(this,
				"https://shop.example/web/queryAddrtoolArea", map, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						AddAreaInfo addAreaInfo = gson.fromJson(response,
								AddAreaInfo.class);
						Type type = new TypeToken<ArrayList<AddAreaInfo.List>>() {
						}.getType();
						ArrayList<AddAreaInfo.List> areadata = gson
								.fromJson(addAreaInfo.getList(), type);
						if (addAreaInfo.getState()) {
							arealist.clear();
							for (int i = 0; i < areadata.size(); i++) {
								arealist.add(areadata.get(i).getAnm());
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTvProvince = (TextView) findViewById(R.id.tv_province);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvProvince.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
	}

	private void initListview() {
		ListView listview = (ListView) findViewById(R.id.add_adress_listview);
		adapter = new ArrayAdapter<String>(this,
				R.layout.add_adress_listview_iteam, arealist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_adress, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_province:
			// Going back to provinces discards both chosen names, hides their headers and resets
			// the level.
			mTvProvince.setVisibility(View.GONE);
			mTvCity.setVisibility(View.GONE);
			mTvProvince.setText("");
			mTvCity.setText("");
			getProvince();
			leavel = 1;
			break;
		case R.id.tv_city:
			// Going back to cities keeps the province, so getCity can still read it from its
			// header.
			mTvCity.setVisibility(View.GONE);
			mTvCity.setText("");
			getCity();
			leavel = 2;
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (leavel == 1) {
			leavel = 2;
			mTvProvince.setVisibility(View.VISIBLE);
			// The name is read from arealist at the tapped position; it matches the row because
			// the adapter shows this same list.
			province = arealist.get(position);
			mTvProvince.setText(province);
			getCity();
		} else if (leavel == 2) {
			leavel = 3;
			mTvCity.setVisibility(View.VISIBLE);
			city = arealist.get(position);
			// The chosen name is stored in the field and shown in the header, and getArea reads it
			// from the header.
			mTvCity.setText(arealist.get(position));
			getArea();
		} else if (leavel == 3) {
			area = arealist.get(position);
			Intent intent = new Intent();
			// The names are joined with no separator: province P, city C and area A give "PCA".
			// Both editing screens put this string straight into their area text.
			intent.putExtra("result", province + city + area);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
