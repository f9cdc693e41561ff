/*
 * Lets the user tick phone contacts and submit them in one request as potential customers.
 * onCreate copies the device contacts into two parallel lists, names and phones, sorted by name.
 * checked holds the list positions the user has ticked; item clicks toggle it, and the adapter
 * reads it to draw each checkbox. save joins the ticked entries into comma-separated name and
 * phone strings and posts them. On a success state it finishes with RESULT_OK.
 */
package com.fennenix.manager.expandmg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.ConstactUtil;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 从通讯录批量添加潜在客户
 */
public class ContactsActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> phones = new ArrayList<String>();
	private ArrayList<Integer> checked = new ArrayList<Integer>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		// 按姓名排序
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(ConstactUtil.getAllContacts(this)).entrySet()) {
			names.add(entry.getKey());
			// Non-digits are stripped, so "+86 138-0000-0000" is stored as "8613800000000"; the
			// digits-only result cannot contain the comma that save uses as a separator.
			phones.add(entry.getValue().replaceAll("[^0-9]", ""));
		}
		ListView listview = (ListView) findViewById(R.id.contacts_listview);
		listview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Integer.valueOf makes this remove the value rather than the element at that
				// index. If nothing was removed the position was not ticked, so it is added, which
				// gives a toggle.
				if (!checked.remove(Integer.valueOf(position))) {
					checked.add(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_save:
			save();
			break;
		default:
			break;
		}
	}

	/** 选中的联系人以逗号分隔，一次提交 */
	private void save() {
		if (checked.isEmpty()) {
			ToastUtils.showCustomToast(this, "请选择联系人");
			return;
		}
		ArrayList<String> nms = new ArrayList<String>();
		ArrayList<String> tels = new ArrayList<String>();
		// checked is in tick order, so nms and tels stay index-aligned with each other even though
		// they are not sorted by name.
		for (int i : checked) {
			// ASCII commas in a name become full-width ones, so the joined string splits back into
			// as many names as there are phones.
			nms.add(names.get(i).replace(",", "，"));
			tels.add(phones.get(i));
		}
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("userNm", TextUtils.join(",", nms));
		map.put("tel", TextUtils.join(",", tels));
		HTTPUtils.postLoginVolley(this, Constans.addmoreqzuserURL, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				StateMsg stateMsg = new Gson().fromJson(response, StateMsg.class);
				ToastUtils.showCustomToast(ContactsActivity.this, stateMsg.getMsg());
				if (stateMsg.getState()) {
					setResult(RESULT_OK);
					finish();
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
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.contacts_listview_iteam, null);
			}
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name)).setText(names.get(position));
			((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_phone)).setText(phones.get(position));
			((CheckBox) MyUtils.getViewFromVH(convertView, R.id.check_contacts)).setChecked(checked.contains(position));
			return convertView;
		}
	}
}
