/*
 * Lets the user pick an industry category and returns it to the caller. getindustry posts the
 * request, adding the launching intent's dptp extra as tp when present, and replaces industrylist
 * with the parsed list. Tapping a row puts that entry's waretype name and id into the result
 * intent as "name" and "id", sets RESULT_OK and finishes. Leaving with the back button finishes
 * without setting a result.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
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
import com.fennenix.entity.IndustryInfo;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择行业分类，返回行业名称 name 和行业 id
 */
public class ChoiceIndustryActivity extends BaseNoTitleActivity {

	private ArrayList<IndustryInfo.List> industrylist = new ArrayList<IndustryInfo.List>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_industry);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listview = (ListView) findViewById(R.id.industry_listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes industrylist directly; the adapter's getItem and getItemId
				// return null and 0 and are not used here.
				data.putExtra("name", industrylist.get(position).getWaretypeNm());
				data.putExtra("id", industrylist.get(position).getWaretypeId());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getindustry();
	}

	private void getindustry() {
		HashMap<String, String> map = MyUtils.getMap();
		String dptp = getIntent().getStringExtra("dptp");
		// Without the dptp extra, the request carries no tp parameter at all.
		if (dptp != null) {
			map.put("tp", dptp);
		}
		HTTPUtils.postLoginVolley(this, Constans.typeHyURL, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				IndustryInfo industryInfo = gson.fromJson(response, IndustryInfo.class);
				if (industryInfo.getState()) {
					// The list field is parsed a second time with a TypeToken, because the element
					// type of a generic ArrayList cannot be read from the class alone.
					ArrayList<IndustryInfo.List> data = gson.fromJson(industryInfo.getList(),
							new TypeToken<ArrayList<IndustryInfo.List>>() {
							}.getType());
					// Clear then addAll keeps the same list object the adapter reads, so
					// notifyDataSetChanged picks up the new rows.
					industrylist.clear();
					industrylist.addAll(data);
					adapter.notifyDataSetChanged();
				} else {
					// A false state shows the server message and leaves the current list
					// unchanged; network errors also leave it unchanged.
					ToastUtils.showCustomToast(ChoiceIndustryActivity.this, industryInfo.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return industrylist.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.industry_listview_iteam, null);
			}
			TextView tvname = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
			tvname.setText(industrylist.get(position).getWaretypeNm());
			return convertView;
		}
	}
}
