/*
 * Menu that leads either to the show-store goods area or to the local-store goods area. On start
 * it loads a tips text. Each button asks the server for the audit status of its store type (dptp 2
 * or 3). The response's zt then decides the next step: status 1 opens the matching goods
 * management screen, 3 or 4 shows the server message and opens the listing rules page, and any
 * other value does nothing.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.manager.storemg.local.LocalGoodsMgMainActivity;
import com.fennenix.manager.storemg.show.ShowGoodsMgMainActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 店铺管理主界面
 */
public class StoreMgMainActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	/**
	 * These hold the last statuses received; they are written only inside the response callbacks.
	 */
	private int showZt, localZt;
	private TextView mTvTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_mg_main);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_show).setOnClickListener(this);
		findViewById(R.id.btn_local).setOnClickListener(this);
		gettips();
	}

	private void getshow() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		// Type 2 is the show store; getlocal sends 3 for the local store.
		map.put("dptp", String.valueOf(2));
		HTTPUtils.postLoginVolley(this,
				"https://mall.example/web/queryAudit", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						if (stateMsg.getState()) {
							showZt = stateMsg.getZt();
							Intent intent = new Intent();
							// Example: zt 1 opens ShowGoodsMgMainActivity with flag 1; zt 3 or 4
							// shows the message and opens GroundingClauseActivity with flag 1, a
							// title and a rules address; zt 2 or any other value leaves the user
							// here with no feedback.
							switch (showZt) {
							case 1:
								intent.putExtra("flag", 1);
								intent.setClass(StoreMgMainActivity.this,
										ShowGoodsMgMainActivity.class);
								intent.putExtras(intent);
								startActivity(intent);
								break;
							case 3:
							case 4:
								ToastUtils.showCustomToast(
										StoreMgMainActivity.this,
										stateMsg.getMsg());
								intent.setClass(StoreMgMainActivity.this,
										GroundingClauseActivity.class);
								intent.putExtra("flag", 1);
								intent.putExtra("title", "示例智慧营销系统APP(我的卖家秀)产品上架规则");
								intent.putExtra("url",
										"https://mall.example/web/queryExp3");
								startActivity(intent);
								break;
							}
						} else {
							ToastUtils.showCustomToast(
									StoreMgMainActivity.this,
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(StoreMgMainActivity.this,
								"网络异常，请稍后重试");
					}
				});
	}

	private void getlocal() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("dptp", String.valueOf(3));
		HTTPUtils.postLoginVolley(this,
				"https://mall.example/web/queryAudit", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						if (stateMsg.getState()) {
							localZt = stateMsg.getZt();
							Intent intent = new Intent();
							// Same routing as getshow, but flag 2 leads to
							// LocalGoodsMgMainActivity or to the local-store rules page.
							switch (localZt) {
							case 1:
								intent.putExtra("flag", 2);
								intent.setClass(StoreMgMainActivity.this,
										LocalGoodsMgMainActivity.class);
								intent.putExtras(intent);
								startActivity(intent);
								break;
							case 3:
							case 4:
								ToastUtils.showCustomToast(
										StoreMgMainActivity.this,
										stateMsg.getMsg());
								intent.setClass(StoreMgMainActivity.this,
										GroundingClauseActivity.class);
								intent.putExtra("flag", 2);
								intent.putExtra("title", "示例智慧营销系统APP(本地实体店)产品上架规则");
								intent.putExtra("url",
										"https://mall.example/web/queryExp4");
								startActivity(intent);
								break;
							}
						} else {
							ToastUtils.showCustomToast(
									StoreMgMainActivity.this,
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showCustomToast(StoreMgMainActivity.this,
								"网络异常，请稍后重试");
					}
				});
	}

	private void gettips() {
		// Unlike the audit queries, this request adds no token or dptp to the map.
		HashMap<String, String> map = MyUtils.getMap();
		HTTPUtils.postLoginVolley(this,
				"https://mall.example/web/queryExp6", map,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						if (stateMsg.getState()) {
							// On success only the content field is shown.
							mTvTips.setText(stateMsg.getContent());
						} else {
							ToastUtils.showCustomToast(
									StoreMgMainActivity.this,
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_show:
			// Each tap sends a new audit query, and the navigation happens only when the response
			// arrives.
			getshow();
			break;
		case R.id.btn_local:
			getlocal();
			break;
		}
	}
}
