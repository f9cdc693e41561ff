/*
 * Lists store orders with pull-to-refresh paging and a status filter, and lets the seller confirm
 * shipment or call the buyer. getorderdata posts pageNo, orderZt and the intent's "dptp" value,
 * then fills orderlist, which MyAdapter renders. getwuliu loads courier entries into wuliulist,
 * which each ExpressDialog receives. Confirming shipment stores the row index in pos; the dialog
 * then calls back expressOk, and changeWuliu marks that order as shipped and reloads. Refresh,
 * filter change and a successful shipment reset pageNo to 1, so the next response replaces the
 * list instead of appending to it.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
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
import com.fennenix.entity.MyOrderInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.WuLiuInfo;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.ExpressDialog;
import com.fennenix.popdialog.MenuPop;
import com.fennenix.popdialog.MenuPopImp;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单管理
 * 
 */
public class OrderListActivity extends BaseNoTitleActivity implements View.OnClickListener, MenuPopImp,
		ExpressDialog.ExpressCallBack, AfterDialog.afterCallBack {

	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	private View mTitleView;
	private TextView mTvSpinner;
	private MenuPop orderPop;
	/**
	 * Menu labels in display order. Sure maps each label to its orderZt code, so the menu order
	 * differs from the numeric codes.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private String dptp;
	private int pageNo = 1;
	/**
	 * Sent with every page request. The same codes drive the status switch in getView.
	 */
	private int orderZt = 0; // 0、全部 1、已完成 2、已发货 3、待发货 4、待付款 5、已取消
	/**
	 * Rows accumulated across pages. It is cleared only when a page-1 response arrives.
	 */
	private ArrayList<MyOrderInfo.Rows> orderlist = new ArrayList<MyOrderInfo.Rows>();
	/**
	 * Courier entries for ExpressDialog. Each dialog gets this same list instance, and getwuliu
	 * fills it in place.
	 */
	private ArrayList<WuLiuInfo.List> wuliulist = new ArrayList<WuLiuInfo.List>();

	/**
	 * Set before ExpressDialog opens and read by changeWuliu once the dialog reports back, as an
	 * index into orderlist.
	 */
	private int pos; // 确认发货点的是第几项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Passed through unchanged as the "tp" parameter of each order query.
		dptp = getIntent().getStringExtra("dptp");
		initUI();
		initListview();
		getorderdata();
		// The two requests run independently. wuliulist stays empty until the courier response
		// arrives.
		getwuliu();
	}

	private void initUI() {
		list.add("全部");
		list.add("待付款");
		list.add("待发货");
		list.add("已发货");
		list.add("已完成");
		list.add("已取消");

		findViewById(R.id.img_back).setOnClickListener(this);
		mTitleView = findViewById(R.id.relativeLayout1);
		mTvSpinner = (TextView) findViewById(R.id.tv_spinner);

		mTvSpinner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mTvSpinner.getPaint().setAntiAlias(true);// 抗锯齿

		mTvSpinner.setOnClickListener(this);

	}

	private void initListview() {
		ptrlistview = (PullToRefreshListView) findViewById(R.id.order_listview);

		ptrlistview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);

		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the response replace orderlist rather than append to
				// it.
				pageNo = 1;
				getorderdata();
			}
		});

		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advances before the request. The response rolls it back past the last page, and
				// the error handler rolls it back on failure.
				pageNo++;
				getorderdata();
			}
		});

		ptrlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

				Intent intent = new Intent();
				// Click positions run one ahead of orderlist indices, so row i is orderlist entry
				// i - 1. An isSj value of 3 opens GoodsEmptyActivity with no extras; any other
				// value opens the detail screen with the order id and status.
				if (orderlist.get(i - 1).getIsSj() == 3) {
					intent.setClass(OrderListActivity.this, GoodsEmptyActivity.class);
				} else {
					intent.setClass(OrderListActivity.this, OrderMsgActivity.class);
					intent.putExtra("id", orderlist.get(i - 1).getId());
					intent.putExtra("zt", orderlist.get(i - 1).getOrderZt());
				}
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_spinner:
			// Each tap builds a new MenuPop anchored to the title bar, with this activity as its
			// callback. Cancel and Sure act on the most recent one.
			orderPop = new MenuPop(this, this, list, mTitleView);
			break;

		}
	}

	@Override
	public void Cancel() {
		orderPop.dismiss();
	}

	@Override
	public void Sure(String str) {
		mTvSpinner.setText(str);
		// A new filter restarts paging so the result replaces the current list.
		pageNo = 1;
		// Each label maps to its code, e.g. choosing the fourth menu label sets orderZt 2. A label
		// that matches none keeps the previous code.
		if (str.equals("全部")) {
			orderZt = 0;
		} else if (str.equals("已完成")) {
			orderZt = 1;
		} else if (str.equals("已发货")) {
			orderZt = 2;
		} else if (str.equals("待发货")) {
			orderZt = 3;
		} else if (str.equals("待付款")) {
			orderZt = 4;
		} else if (str.equals("已取消")) {
			orderZt = 5;
		}

		getorderdata();
	}

	@Override
	public void expressOk(String Wlnam, String expressNum, String Wlnum) {
		// The courier name is not used. expressNum is sent as wlcode and Wlnum as wltype.
		changeWuliu(expressNum, Wlnum);

	}

	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		// ACTION_CALL dials the number directly instead of opening the dialer.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Only the count comes from orderlist. getItem and getItemId return placeholders, so
			// clicks index orderlist directly.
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
			// A new row inflates its views and caches them in the tag; a recycled row reuses the
			// cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.mg_ordermg_listview_iteam, null);
				holder.goodsicon = (ImageView) convertView.findViewById(R.id.img_goodsicon);
				holder.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.tvcolor = (TextView) convertView.findViewById(R.id.tv_color);
				holder.tvtotal = (TextView) convertView.findViewById(R.id.tv_total);
				holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.btnok = (Button) convertView.findViewById(R.id.btn_ok);
				holder.tvdone = (TextView) convertView.findViewById(R.id.tv_done);
				holder.tvintegraltitle = (TextView) convertView.findViewById(R.id.tv_integral_title);
				holder.tvintegral = (TextView) convertView.findViewById(R.id.tv_integral);
				holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.btncall = (Button) convertView.findViewById(R.id.btn_call);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyOrderInfo.Rows rows = orderlist.get(position);
			final int zt = rows.getOrderZt();

			holder.btncall.setVisibility(View.VISIBLE);
			holder.goodsname.setText(rows.getWareNm());
			holder.tvcolor.setText("型号：" + rows.getWareModelNm());
			holder.tvprice.setText("¥" + rows.getZhprice());
			holder.tvnum.setText("共计" + rows.getSpnum() + "件商品");
			// The total is the unit price times the item count, e.g. 12.5 × 3 shows 37.5.
			holder.tvtotal.setText("共计：¥" + rows.getZhprice() * rows.getSpnum());
			holder.tvintegral.setText("" + MyUtils.doubleTrans(rows.getWareModelJf()));

			UILUtils.displayImage(OrderListActivity.this, "http://shop.example/upload/ware/" + rows.getWarePic(), holder.goodsicon, false);

			// Each status case sets all four status views, because a recycled row may still carry
			// another order's visibility.
			switch (zt) {
			case 1: // 交易成功
				holder.tvintegraltitle.setVisibility(View.VISIBLE);
				holder.tvintegral.setVisibility(View.VISIBLE);
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.GONE);
				holder.tvdone.setText("交易成功");
				break;
			case 2: // 已发货
				holder.tvintegraltitle.setVisibility(View.VISIBLE);
				holder.tvintegral.setVisibility(View.VISIBLE);
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.GONE);
				holder.tvdone.setText("已发货");
				break;
			case 3: // 待发货
				holder.tvintegraltitle.setVisibility(View.VISIBLE);
				holder.tvintegral.setVisibility(View.VISIBLE);
				holder.tvdone.setVisibility(View.GONE);
				holder.btnok.setVisibility(View.VISIBLE);
				holder.btnok.setText("确认发货");
				break;
			case 4: // 待付款
				holder.tvintegraltitle.setVisibility(View.VISIBLE);
				holder.tvintegral.setVisibility(View.VISIBLE);
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.GONE);
				holder.tvdone.setText("等待付款");
				break;
			case 5: // 已取消
				holder.tvintegraltitle.setVisibility(View.GONE);
				holder.tvintegral.setVisibility(View.GONE);
				holder.tvdone.setVisibility(View.VISIBLE);
				holder.btnok.setVisibility(View.GONE);
				holder.tvdone.setText("交易取消");
				break;
			}

			// Listeners are rebound on every getView so the captured zt and position belong to the
			// row now shown. Only status 3 opens the dialog.
			holder.btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (zt == 3) {
						// Remembers the row so changeWuliu updates the right order after the
						// dialog returns.
						pos = position;
						ExpressDialog expressDialog = new ExpressDialog(OrderListActivity.this, OrderListActivity.this,
								wuliulist);
						expressDialog.createdialog();
					}
				}
			});

			holder.btncall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Passes the buyer's phone to AfterDialog, which calls back clickCall to place
					// the call.
					AfterDialog afterDialog = new AfterDialog(OrderListActivity.this, OrderListActivity.this, orderlist
							.get(position).getUtel());
					afterDialog.creatDialog();
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		ImageView goodsicon;
		TextView goodsname;
		TextView tvcolor;
		TextView tvtotal;
		View viewlayout;
		TextView tvnum;
		Button btnok;
		TextView tvdone;
		TextView tvintegraltitle;
		TextView tvintegral;
		TextView tvprice;
		Button btncall;
	}

	private void getorderdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("orderZt", String.valueOf(orderZt));
		map.put("tp", dptp);
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryWareorderWeb", map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				MyOrderInfo orderMgInfo = gson.fromJson(response, MyOrderInfo.class);

				java.lang.reflect.Type type = new TypeToken<ArrayList<MyOrderInfo.Rows>>() {
				}.getType();
				// The rows value in the response is parsed a second time into a typed list of
				// Rows.
				ArrayList<MyOrderInfo.Rows> orderdata = gson.fromJson(orderMgInfo.getRows(), type);

				if (orderMgInfo.isState()) {
					// Page 1 replaces the list and later pages append. If pageNo has passed
					// totalPage, it steps back and nothing is added, e.g. with totalPage 3,
					// scrolling from page 3 requests page 4, which is reset to 3 with a toast.
					if (pageNo == 1) {
						orderlist.clear();
						orderlist.addAll(orderdata);
					} else {
						if (pageNo > orderMgInfo.getTotalPage()) {
							pageNo--;
							ToastUtils.showCustomToast(OrderListActivity.this, "暂无最新数据");
							ptrlistview.onRefreshComplete();
							return;
						} else {
							orderlist.addAll(orderdata);
						}

					}

					adapter.notifyDataSetChanged();
					// onRefreshComplete runs on every response path so the refresh indicator
					// stops.
					ptrlistview.onRefreshComplete();

				} else {
					ToastUtils.showCustomToast(OrderListActivity.this, orderMgInfo.getMsg());
					ptrlistview.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment from scrolling but never drops below page 1.
				if (pageNo > 1) {
					pageNo--;
				}
				ptrlistview.onRefreshComplete();
			}
		});

	}

	/**
	 * Posts the order at pos with orderZt 2 (shipped) plus the courier and tracking values.
	 */
	private void changeWuliu(String expressNum, String wlnum) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("id", String.valueOf(orderlist.get(pos).getId()));
		map.put("orderZt", String.valueOf(2));
		map.put("wltype", wlnum);
		map.put("wlcode", expressNum);

		HTTPUtils.postLoginVolley(this, "https://shop.example/web/updateWareorderZtWl", map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);

				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(OrderListActivity.this, stateMsg.getMsg());

					// After a successful update, reloading page 1 shows the row under its new
					// status.
					pageNo = 1;
					getorderdata();
				} else {
					ToastUtils.showCustomToast(OrderListActivity.this, stateMsg.getMsg());
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Loads the courier list once at creation. clear and addAll keep the list instance that
	 * dialogs hold.
	 */
	private void getwuliu() {
		HashMap<String, String> map = MyUtils.getMap();
		HTTPUtils.postLoginVolley(this, "https://shop.example/web/querywltoolls", map, new VolleyListener() {

			@Override
			public void onResponse(String response) {

				Gson gson = new Gson();
				WuLiuInfo wuLiuInfo = gson.fromJson(response, WuLiuInfo.class);

				java.lang.reflect.Type type = new TypeToken<ArrayList<WuLiuInfo.List>>() {
				}.getType();
				ArrayList<WuLiuInfo.List> wuliudata = gson.fromJson(wuLiuInfo.getList(), type);
				if (wuLiuInfo.getState()) {
					wuliulist.clear();
					// Replaces the contents only on success. On failure the list keeps its
					// previous entries and a message is shown.
					wuliulist.addAll(wuliudata);
				} else {
					ToastUtils.showCustomToast(OrderListActivity.this, wuLiuInfo.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

}
