/*
 * Shows a paged list of server messages in three tabs (share, visit, meeting), each fetched from
 * queryMessage with the current page number and type. Picking a tab sets the type and the row
 * layout and goes back to page 1. Pull-to-refresh also goes back to page 1, and reaching the last
 * item asks for the next page. A response replaces the list on page 1 and appends on later pages,
 * and any reply whose type no longer matches the selected tab is dropped. Tapping a row's button
 * opens a meeting, goods, order or customer screen, and the customer screen first needs a second
 * request for the user's card.
 */
package com.fennenix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.CardInfo;
import com.fennenix.entity.MyMsgInfo;
import com.fennenix.entity.MyMsgInfo.Rows;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.meeting.MeetingDetail2Activity;
import com.fennenix.manager.storemg.OrderMsgActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgActivity extends BaseNoTitleActivity implements
		OnClickListener, OnCheckedChangeListener {
	private PullToRefreshListView ptrlistview;
	/**
	 * Row layout for the whole list, not per position: 0 for visit and meeting rows, 1 for share
	 * rows.
	 */
	private int iteamViewType = 1;
	private int pageNo = 1;
	private MyAdapter adapter;
	/**
	 * Sent as the "type" parameter: 3 share, 2 visit, 1 meeting. The starting values match the
	 * rb_share case.
	 */
	private int type = 3;
	private ArrayList<Rows> msglist = new ArrayList<Rows>();
	/**
	 * Only read while iteamViewType is 0. It picks the button label and the screen that opens.
	 */
	private boolean ismeeting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg);
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		RadioGroup rdg = (RadioGroup) findViewById(R.id.radioGroup1);
		rdg.setOnCheckedChangeListener(this);

		ptrlistview = (PullToRefreshListView) findViewById(R.id.msg_listview);

		ptrlistview.setEmptyView(MyUtils.getEmptyView(this));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);

		ptrlistview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(SysApplication
								.getInstance(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting to page 1 makes the response replace msglist instead of
						// appending to it.
						pageNo = 1;
						getdata();
					}
				});

		// Load the next page when the end of the list is reached
		ptrlistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is advanced before the request is sent. The callbacks roll it back on
				// failure or when it passes totalPage.
				pageNo++;
				getdata();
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_share:
			type = 3;
			iteamViewType = 1;
			break;

		case R.id.rb_visit:
			type = 2;
			iteamViewType = 0;
			ismeeting = false;
			break;

		case R.id.rb_meeting:
			type = 1;
			iteamViewType = 0;
			ismeeting = true;
			break;

		default:
			break;
		}
		// Until the new tab's first page arrives, the adapter still holds the old tab's rows but
		// draws them with the new layout.
		pageNo = 1;
		getdata();
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("type", String.valueOf(type));
		// These hold the page and type this request was sent with, so the callbacks can compare
		// them against fields that may have changed since.
		final int reqPage = pageNo;
		final int reqType = type;

		VolleyListener listener = new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failure for a tab that is no longer selected is ignored, so it cannot touch
				// the current tab's page or spinner.
				if (reqType != MyMsgActivity.this.type) {
					return;
				}
				// The advance is undone only if nothing moved pageNo since. For example, if page 3
				// fails while pageNo is still 3, it goes back to 2. A page 1 failure is never
				// decremented.
				if (reqPage > 1 && pageNo == reqPage) {
					pageNo--;
				}
				ptrlistview.onRefreshComplete();
				ToastUtils.showCustomToast(MyMsgActivity.this, "加载失败，请稍后重试");
			}

			@Override
			public void onResponse(String arg0) {
				if (reqType != MyMsgActivity.this.type) {
					return;
				}
				Gson gson = new Gson();
				MyMsgInfo msgInfo = gson.fromJson(arg0, MyMsgInfo.class);
				// This local shadows the type field, which is why the checks above use
				// MyMsgActivity.this.type.
				Type type = new TypeToken<ArrayList<Rows>>() {
				}.getType();
				ArrayList<Rows> msgdata = gson.fromJson(msgInfo.getRows(), type);

				// When state is false the current list is kept and the server's message is shown.
				if (msgInfo.getState()) {
					if (pageNo == 1) {
						msglist.clear();
						msglist.addAll(msgdata);
					} else {
						// Past the last page, for example totalPage 2 and pageNo 3: a toast is
						// shown, pageNo returns to 2 and nothing is appended.
						if (pageNo > msgInfo.getTotalPage()) {
							ToastUtils.showCustomToast(MyMsgActivity.this, "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						}
						msglist.addAll(msgdata);
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {
					ptrlistview.onRefreshComplete();
					ToastUtils.showCustomToast(MyMsgActivity.this,
							msgInfo.getMsg());
				}
			}
		};
		HTTPUtils.postLoginVolley(this, "https://server.example/web/queryMessage", map,
				listener);
	}

	/**
	 * Renders msglist with one of two row layouts chosen by iteamViewType. getItem and getItemId
	 * return fixed values, and nothing here reads them.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getItemViewType(int position) {
			return iteamViewType;
		}

		@Override
		public int getViewTypeCount() {
			// Two types matching iteamViewType values 0 and 1. ListView expects each type to be
			// below this count.
			return 2;
		}

		@Override
		public int getCount() {
			return msglist.size();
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
			// Only the holder for the current layout gets set, and the other stays null.
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			// a row of the previous tab can come back before the new tab's data
			if (convertView == null
					|| (iteamViewType == 0) != (convertView.getTag() instanceof ViewHolder1)) {
				switch (iteamViewType) {
				case 0:
					holder1 = new ViewHolder1();
					convertView = getLayoutInflater().inflate(
							R.layout.msg_listview_meeting_iteam, null);
					holder1.tvtitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder1.btndetail = (Button) convertView
							.findViewById(R.id.btn_detail);
					holder1.tvtime = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(holder1);
					break;

				case 1:
					holder2 = new ViewHolder2();
					convertView = getLayoutInflater().inflate(
							R.layout.msg_listview_share_iteam, null);
					holder2.imgicon = (ImageView) convertView
							.findViewById(R.id.img_icon);
					holder2.tvtitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder2.tvdetail = (TextView) convertView
							.findViewById(R.id.tv_detail);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (iteamViewType) {
				case 0:
					holder1 = (ViewHolder1) convertView.getTag();
					break;

				case 1:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}

			final Rows rows = msglist.get(position);
			switch (iteamViewType) {
			case 0:
				// Two ideographic spaces indent the first line of the message text.
				holder1.tvtitle.setText("　　" + rows.getContent());
				holder1.tvtime.setText(rows.getSendTime());
				if (ismeeting) {
					holder1.btndetail.setText("查看会议详情");
				} else {
					holder1.btndetail.setText("立即跟进客户");
				}
				// The listener is set again on every bind so it captures this position's row. A
				// recycled button would otherwise open an earlier row.
				holder1.btndetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ismeeting is read when the button is tapped, not when the row was bound.
						if (ismeeting) {
							Intent intent = new Intent();
							intent.setClass(MyMsgActivity.this,
									MeetingDetail2Activity.class);
							intent.putExtra("metid", rows.getBusinessId());
							startActivity(intent);
						} else {
							// Visit rows fetch the customer's card first, and getcustom opens the
							// customer screen only if that request succeeds.
							getcustom(rows.getUsrId());
						}
					}
				});
				break;

			case 1:
				holder2.tvtitle.setText("　　" + rows.getContent());
				// The image URL is a fixed upload path followed by the row's warePic.
				UILUtils.displayImage(MyMsgActivity.this,
						"http://server.example/upload/ware/" + rows.getWarePic(), holder2.imgicon,
						false);
				holder2.tvdetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// orderZt 0 opens goods detail with the id as wareId. Any other value
						// opens the order screen with both the id and the status.
						if (rows.getOrderZt() == 0) {
							intent.setClass(MyMsgActivity.this,
									GoodsDetailActivity.class);
							intent.putExtra("wareId", rows.getBusinessId());
						} else {
							intent.setClass(MyMsgActivity.this,
									OrderMsgActivity.class);
							intent.putExtra("id", rows.getBusinessId());
							intent.putExtra("zt", rows.getOrderZt());
						}
						startActivity(intent);
					}
				});
				break;
			}
			return convertView;
		}

	}

	/**
	 * Posts usrId to queryUsrxq. On success it passes the id, name, phone and head picture to
	 * CustomerClickActivity. A failed state shows the server's message. The error callback is
	 * empty, so a network error shows nothing.
	 */
	private void getcustom(final int id) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrId", "" + id);

		VolleyListener listener = new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CardInfo cardInfo = gson.fromJson(arg0, CardInfo.class);
				if (cardInfo.getState()) {
					Intent intent = new Intent(MyMsgActivity.this,
							CustomerClickActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", cardInfo.getUserName());
					intent.putExtra("phone", cardInfo.getUserTel());
					intent.putExtra("heacpic", cardInfo.getUserHead());
					startActivity(intent);
				} else {
					ToastUtils.showCustomToast(MyMsgActivity.this,
							cardInfo.getMsg());
				}

			}
		};
		HTTPUtils.postLoginVolley(this, "https://server.example/web/queryUsrxq", map,
				listener);
	}

	/**
	 * Views for layout 0. Its class is what the tag test in getView checks.
	 */
	class ViewHolder1 {
		TextView tvtitle;
		TextView tvtime;
		Button btndetail;
	}

	/**
	 * Views for layout 1, the share row: an icon, a title and a detail text that opens goods or
	 * order details.
	 */
	class ViewHolder2 {
		ImageView imgicon;
		TextView tvtitle;
		TextView tvdetail;
	}
}
