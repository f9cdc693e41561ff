/*
 * Loads the list of banks from the server and lets the user pick one, returning its name to the
 * caller as the "bankname" extra. getdata posts the token, parses the response and fills two
 * parallel lists: cardlist with the full bank records and hsdata with one "name" map per bank for
 * the SimpleAdapter. A row click reads the name from cardlist at the same position, so the two
 * lists must stay in the same order.
 */
package com.fennenix.personal.mycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.BankCardInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/** 选择银行界面 */
public class ChoiseBankActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	/**
	 * One map per bank, keyed "name" to match the from array in initUI.
	 */
	private ArrayList<HashMap<String, String>> hsdata = new ArrayList<HashMap<String, String>>();
	/**
	 * Kept in the same order as hsdata; item clicks index it by list position.
	 */
	private ArrayList<BankCardInfo.List> cardlist = new ArrayList<BankCardInfo.List>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_bank);

		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		ListView cardlistivew = (ListView) findViewById(R.id.card_listview);
		// 定义一个SimpleAdapter
		String[] from = { "name" };
		// Maps "name" onto the single text view of the platform's simple_list_item_1 row.
		int[] to = { android.R.id.text1 };
		adapter = new SimpleAdapter(ChoiseBankActivity.this, hsdata,
				android.R.layout.simple_list_item_1, from, to);

		cardlistivew.setAdapter(adapter);

		cardlistivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				ChoiseBankActivity.this.setResult(Activity.RESULT_OK, data);
				// The name is read from cardlist, not from hsdata, using the clicked position.
				data.putExtra("bankname", cardlist.get(position).getBankNm());
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		}

	}

	private void getdata() {

		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://www.shop.example/web/queryBanklogo",
				map, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BankCardInfo cardInfo = gson.fromJson(response,
								BankCardInfo.class);
						Type type = new TypeToken<ArrayList<BankCardInfo.List>>() {
						}.getType();
						// The list field holds JSON text, so it is parsed again into typed
						// records.
						ArrayList<BankCardInfo.List> carddata = gson
								.<ArrayList<BankCardInfo.List>> fromJson(
										cardInfo.getList(), type);
						// On failure only the message is shown and both lists keep their current
						// contents.
						if (cardInfo.isState()) {
							cardlist.clear();
							cardlist.addAll(carddata);
							// Builds one adapter row per bank, e.g. three banks give three maps,
							// each holding that bank's name.
							for (int i = 0; i < carddata.size(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("name", carddata.get(i).getBankNm());
								hsdata.add(hashMap);
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showCustomToast(ChoiseBankActivity.this,
									cardInfo.getMsg());
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(ChoiseBankActivity.this,
								"获取银行列表失败");
					}
				});
	}
}
