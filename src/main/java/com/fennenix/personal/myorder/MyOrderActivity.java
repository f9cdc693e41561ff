/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, filtered by an order state
 * picked from a popup menu. getlist posts the token, pageNo and orderZt to the server and decodes
 * the rows with Gson. It then either replaces orderlist (page 1) or appends to it, and the adapter
 * renders orderlist with a per-row action that depends on the row state and on flag. Pulling down
 * resets to page 1, reaching the last item asks for the next page, and a menu choice in Sure
 * changes the filter and restarts at page 1. An "updateorder" broadcast reloads the list.
 */
package com.fennenix.personal.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsEmptyActivity;
import com.fennenix.common.YeePayActivity;
import com.fennenix.entity.MyOrderInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.MenuPop;
import com.fennenix.popdialog.MenuPopImp;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends BaseNoTitleActivity implements View.OnClickListener, MenuPopImp,
		AfterDialog.afterCallBack {

	private MyAdapter adapter;
	/**
	 * Menu labels handed to MenuPop; Sure compares the chosen text against these exact strings, so
	 * both places must change together.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private PullToRefreshListView listview;
	private String token;
	private TextView mTvSpinner;
	private View mTitleView;
	private MenuPop orderPop;
	/**
	 * 1-based page requested next; it is raised before a load-more request and lowered again when
	 * that page is past the last page or the request fails.
	 */
	private int pageNo = 1;
	/**
	 * Order state filter sent as orderZt; 0 for the first menu entry, otherwise the row state
	 * value chosen in Sure.
	 */
	private int orderZt = 0;
	private ArrayList<MyOrderInfo.Rows> orderlist = new ArrayList<MyOrderInfo.Rows>();
	/**
	 * Only affects rows whose state is 1: value 1 shows a completed label, value 2 shows a
	 * contact-service button; Sure sets 2 only for the last menu entry.
	 */
	private int flag = 1;
	/**
	 * Static handle to the live instance, cleared in onDestroy only when it still points here, so
	 * a newer instance is not wiped by an older one's teardown.
	 */
	public static MyOrderActivity myOrderActivity;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtils.addActivity(this);
		setContentView(R.layout.activity_my_order);
		myOrderActivity = this;
		token = SPrefUtils.getToken();
		initUI();
		initListview();
		getlist();
	}

	/**
	 * 注册广播
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again after every stop, so the null check keeps one registration that lasts
		// until onDestroy; the receiver keeps listening while the screen is in the background.
		if (receiver == null) {
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter("updateorder");
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (myOrderActivity == this) {
			myOrderActivity = null;
		}
		MyUtils.removeActivity(this);
	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		list.add("全部");
		list.add("待付款");
		list.add("待收货");
		list.add("已完成");
		list.add("售后");
		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleView = findViewById(R.id.relativeLayout1);
		mTvSpinner = (TextView) findViewById(R.id.tv_spinner);
		mTvSpinner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvSpinner.getPaint().setAntiAlias(true);// 抗锯齿
		mTvSpinner.setOnClickListener(this);
	}

	/**
	 * 设置下拉刷新
	 */
	private void initListview() {
		listview = (PullToRefreshListView) findViewById(R.id.order_listview);
		listview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down always restarts at the first page so the response replaces orderlist
				// instead of appending to it.
				pageNo = 1;
				getlist();
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page is advanced before the request; getlist's response or error handler
				// undoes this when nothing new arrives.
				pageNo++;
				getlist();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The pull-to-refresh list puts its header at position 0, so adapter row i arrives
				// as position i + 1. Rows with isSj 3 open a separate screen with no extras; the
				// rest pass id, state and shop phone to the detail screen.
				if (orderlist.get(position - 1).getIsSj() == 3) {
					intent.setClass(MyOrderActivity.this, GoodsEmptyActivity.class);
				} else {
					intent.setClass(MyOrderActivity.this, MyOrderDetailActivity.class);
					intent.putExtra("id", orderlist.get(position - 1).getId());
					intent.putExtra("zt", orderlist.get(position - 1).getOrderZt());
					intent.putExtra("dptel", orderlist.get(position - 1).getDptel());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取订单列表
	 */
	public void getlist() {
		String url = "https://shop.example/web/queryMyWareorderWeb";
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("pageNo", String.valueOf(pageNo));
		map.put("orderZt", String.valueOf(orderZt));
		// Page 1 replaces orderlist; later pages append only while pageNo is within totalPage.
		// Example: totalPage 2 and pageNo raised to 3 gives a toast, pageNo back to 2 and an
		// unchanged list. onRefreshComplete is called on every path so the refresh indicator
		// stops.
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				MyOrderInfo orderMgInfo = gson.fromJson(response, MyOrderInfo.class);
				// A TypeToken is needed because a plain class literal cannot carry the ArrayList
				// element type, so the rows are decoded in a second Gson pass.
				Type type = new TypeToken<ArrayList<MyOrderInfo.Rows>>() {
				}.getType();
				ArrayList<MyOrderInfo.Rows> orderdata = gson.fromJson(orderMgInfo.getRows(), type);
				if (orderMgInfo.isState() == true) {
					if (pageNo == 1) {
						orderlist.clear();
						orderlist.addAll(orderdata);
					} else {
						if (pageNo > orderMgInfo.getTotalPage()) {
							ToastUtils.showCustomToast(MyOrderActivity.this, "暂无最新数据");
							pageNo--;
							listview.onRefreshComplete();
							return;
						} else {
							orderlist.addAll(orderdata);
						}
					}
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				} else {
					ToastUtils.showCustomToast(MyOrderActivity.this, orderMgInfo.getMsg());
					listview.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only load-more requests raised pageNo, so only those are rolled back; page 1
				// stays at 1.
				if (pageNo > 1) {
					pageNo--;
				}
				listview.onRefreshComplete();
				ToastUtils.showCustomToast(MyOrderActivity.this, "网络连接失败");
			}

		});

	}

	/**
	 * 修改订单状态
	 */
	private void updateorder(int orderid, int orderzt) {
		// Posts a new state for one order; on success the list is reloaded with the current page
		// and filter so the row shows its new state. The row button for state 2 calls this with
		// state 1.
		String url = "https://shop.example/web/updateMyWareorderZt";
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("id", String.valueOf(orderid));
		map.put("orderZt", String.valueOf(orderzt));
		HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState() == true) {
					ToastUtils.showCustomToast(MyOrderActivity.this, stateMsg.getMsg());
					getlist();
				} else {
					ToastUtils.showCustomToast(MyOrderActivity.this, stateMsg.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(MyOrderActivity.this, "网络连接失败");
			}
		});

	}

	/**
	 * Adapter over orderlist: getCount is its size and getView reads rows by position, so every
	 * change to orderlist has to be followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderlist.size();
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
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.ordermg_listview_iteam, null);
				holder.goodsicon = (ImageView) convertView.findViewById(R.id.img_goodsicon);
				holder.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.tvcolor = (TextView) convertView.findViewById(R.id.tv_color);
				holder.tvtotal = (TextView) convertView.findViewById(R.id.tv_total);
				holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.btnok = (Button) convertView.findViewById(R.id.btn_ok);
				holder.tvdone = (TextView) convertView.findViewById(R.id.tv_done);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyOrderInfo.Rows rows = orderlist.get(position);
			final int zt = rows.getOrderZt();
			holder.goodsname.setText(rows.getWareNm());
			holder.tvcolor.setText("型号：" + rows.getWareModelNm());
			holder.tvtotal.setText("¥" + rows.getZhprice());
			holder.tvnum.setText("x" + rows.getSpnum());
			UILUtils.displayImage(MyOrderActivity.this, "http://shop.example/upload/ware/" + rows.getWarePic(),
					holder.goodsicon, false);
			// State 1 depends on flag, 2 offers confirming receipt, 4 offers payment, and 3 and 5
			// show gray status text. Rows are recycled, so a case that sets no visibility (another
			// state, or state 1 with another flag) keeps what the previous row showed.
			if (zt == 1) {
				if (flag == 1) {
					holder.tvdone.setTextColor(getResources().getColor(R.color.red));
					holder.tvdone.setVisibility(View.VISIBLE);
					holder.btnok.setVisibility(View.INVISIBLE);
					holder.tvdone.setText("交易完成");
				} else if (flag == 2) {
					holder.tvdone.setVisibility(View.INVISIBLE);
					holder.btnok.setVisibility(View.VISIBLE);
					holder.btnok.setText("联系客服");
				}
			} else if (zt == 2) {
				holder.tvdone.setVisibility(View.INVISIBLE);
				holder.btnok.setVisibility(View.VISIBLE);
				holder.btnok.setText("确认收货");
			} else if (zt == 4) {
				holder.tvdone.setVisibility(View.INVISIBLE);
				holder.btnok.setVisibility(View.VISIBLE);
				holder.btnok.setText("确认付款");
			} else if (zt == 3) {
				holder.tvdone.setTextColor(getResources().getColor(R.color.gray));
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.INVISIBLE);
				holder.tvdone.setText("待发货");
			} else if (zt == 5) {
				holder.tvdone.setTextColor(getResources().getColor(R.color.gray));
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.INVISIBLE);
				holder.tvdone.setText("已取消");
			}
			// zt and the position are captured at bind time, so a click acts on the state that was
			// shown for that row.
			final int itemPosition = position;
			holder.btnok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 1 opens the after-sales dialog with the shop phone, whose call choice comes
					// back through clickCall; 2 sends state 1 for this order; 4 opens the payment
					// screen with the row's pay URL.
					switch (zt) {
					case 1:
						AfterDialog afterDialog = new AfterDialog(MyOrderActivity.this, MyOrderActivity.this,
								orderlist.get(itemPosition).getDptel());
						afterDialog.creatDialog();
						break;
					case 2:
						updateorder(orderlist.get(itemPosition).getId(), 1);
						break;
					case 4:
						Intent intent = new Intent(MyOrderActivity.this, YeePayActivity.class);
						intent.putExtra("payurl", orderlist.get(itemPosition).getPayurl());
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		ImageView goodsicon;
		TextView goodsname, tvcolor, tvtotal, tvnum, tvdone;
		Button btnok;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Removes itself from MyUtils' list before finishing; onDestroy calls removeActivity
			// again.
			MyUtils.removeActivity(this);
			finish();
			break;
		case R.id.tv_spinner:
			// A new menu is built on each tap; orderPop keeps the latest one so Cancel can dismiss
			// it.
			orderPop = new MenuPop(this, this, list, mTitleView);
			break;
		default:
			break;
		}

	}

	@Override
	public void Cancel() {
		orderPop.dismiss();
	}

	@Override
	public void Sure(String text) {
		// Only the first and last two labels touch flag, so picking pending payment or pending
		// receipt keeps the previous flag, which matters only for state-1 rows. Example: the last
		// entry sends orderZt 1 with flag 2, so finished orders show a contact-service button
		// instead of the completed label.
		mTvSpinner.setText(text);
		if (text.equals("全部")) {
			orderZt = 0;
			flag = 1;
		} else if (text.equals("待付款")) {
			orderZt = 4;
		} else if (text.equals("待收货")) {
			orderZt = 2;
		} else if (text.equals("已完成")) {
			orderZt = 1;
			flag = 1;
		} else if (text.equals("售后")) {
			orderZt = 1;
			flag = 2;
		}
		// Restarting at page 1 makes the response replace the old filter's rows instead of
		// appending to them.
		pageNo = 1;
		getlist();
	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		// ACTION_CALL places the call directly instead of opening the dialer, which on Android
		// requires the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads with whatever pageNo and filter are current.
			if (intent != null) {
				getlist();
			}
		}

	}

}
