/*
 * Shows the current user's tickets for one meeting in a paged pull-to-refresh list and lets them
 * transfer one selected ticket to another user. getdata posts the token, page number and meeting
 * id; a page-1 reply replaces ticketlist and a later page is appended, and MyAdapter renders that
 * list. The shared field ticketid holds the single selected row (0 for none). Selecting a row,
 * then the share button, opens ChoiceUserActivity; its result feeds zrmet, which posts the
 * transfer and on success clears the selection and reloads page 1.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fennenix.entity.MetTicketInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.manager.expandmg.ChoiceUserActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MgMyMeetingQuanActivity extends BaseNoTitleActivity implements
		OnClickListener {
	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * id is the meeting id from the "metid" extra (0 if absent); pageNo is the 1-based page last
	 * requested, raised before a load-more request and lowered again if that request fails or runs
	 * past the last page.
	 */
	private int id, pageNo = 1;
	/**
	 * Id of the ticket row the user has ticked, 0 meaning none; getView reads it to decide which
	 * checkbox is checked.
	 */
	private int ticketid;
	/**
	 * Rows bound by the adapter, replaced on page 1 and appended to on later pages.
	 */
	private ArrayList<MetTicketInfo.Rows> ticketlist = new ArrayList<MetTicketInfo.Rows>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mg_my_meeting_quan);
		id = getIntent().getIntExtra("metid", 0);
		initUI();
		getdata();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		View btnshare = findViewById(R.id.btn_share);
		btnshare.setOnClickListener(this);
		findViewById(R.id.tv_out).setOnClickListener(this);
		ptrlistview = (PullToRefreshListView) findViewById(R.id.quan_listview);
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
						// Going back to page 1 makes the response replace the list instead of
						// appending to it.
						pageNo = 1;
						getdata();
					}
				});
		ptrlistview
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Advance first and let getdata roll back: with totalpage 2 and pageNo 2,
						// reaching the end makes pageNo 3, the reply exceeds totalpage, a toast is
						// shown and pageNo returns to 2.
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
		case R.id.tv_out:
			Intent intent = new Intent(this, AssignDetailActivity.class);
			intent.putExtra("metid", id);
			startActivity(intent);
			break;
		case R.id.btn_share:
			// A transfer needs a selected ticket; 0 means nothing is ticked.
			if (ticketid == 0) {
				ToastUtils.showCustomToast(this, "请选择转让的会议券");
			} else {
				startActivityForResult(new Intent(this, ChoiceUserActivity.class), 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen user's id comes from the "id" extra, defaulting to 0, which zrmet treats as
		// no user chosen.
		if (resultCode == RESULT_OK) {
			int userbid = data.getIntExtra("id", 0);
			zrmet(userbid);
		}

	}

	/** 拉去数据 **/
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", "" + pageNo);
		map.put("meetid", id + "");
		HTTPUtils.postLoginVolley(MgMyMeetingQuanActivity.this,
				"https://app.example/web/queryMyMeetBuy", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ptrlistview.onRefreshComplete();
						// Undo the load-more increment so the next scroll to the end retries the
						// same page; page 1 is never lowered.
						if (pageNo > 1) {
							pageNo--;
						}
						ToastUtils.showCustomToast(
								MgMyMeetingQuanActivity.this, "网络连接失败");
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						MetTicketInfo metTicketInfo = gson.fromJson(response,
								MetTicketInfo.class);
						Type type = new TypeToken<ArrayList<MetTicketInfo.Rows>>() {
						}.getType();

						// The rows value is parsed a second time, through the TypeToken, into a
						// typed list of rows.
						ArrayList<MetTicketInfo.Rows> ticketdata = gson
								.fromJson(metTicketInfo.getRows(), type);
						// On a false state the reply is parsed again as StateMsg just to show the
						// server's message.
						if (metTicketInfo.getState()) {
							if (pageNo == 1) {
								ticketlist.clear();
								ticketlist.addAll(ticketdata);
							} else {
								// A page number beyond totalpage means there is nothing more to
								// add, so the list is left unchanged and the page rolled back.
								if (pageNo > metTicketInfo.getTotalpage()) {
									ToastUtils.showCustomToast(
											MgMyMeetingQuanActivity.this, "暂无最新数据");
									pageNo--;
									ptrlistview.onRefreshComplete();
									return;
								} else {
									ticketlist.addAll(ticketdata);
								}
							}
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ptrlistview.onRefreshComplete();
							ToastUtils.showCustomToast(
									MgMyMeetingQuanActivity.this,
									gson.fromJson(response, StateMsg.class).getMsg());
						}
					}
				});
	}

	/** 转让 **/
	private void zrmet(int userbid) {
		// 0 is the default from onActivityResult when no user id came back.
		if (userbid == 0) {
			ToastUtils.showCustomToast(MgMyMeetingQuanActivity.this, "请选择转让的对象");
		} else {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			// Sends the currently selected ticket together with the chosen recipient.
			map.put("id", ticketid + "");
			map.put("usrBid", userbid + "");
			HTTPUtils.postLoginVolley(MgMyMeetingQuanActivity.this,
					"https://app.example/web/zrMeetBuy", map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showCustomToast(
									MgMyMeetingQuanActivity.this, "转让失败，请检查网络");
						}

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(response,
									StateMsg.class);
							if (stateMsg.getState()) {
								ToastUtils.showCustomToast(
										MgMyMeetingQuanActivity.this,
										stateMsg.getMsg());
								// Clear the selection and reload page 1 so the transferred ticket
								// is shown with its new status.
								ticketid = 0;
								pageNo = 1;
								getdata();
							} else {
								ToastUtils.showCustomToast(
										MgMyMeetingQuanActivity.this,
										stateMsg.getMsg());
							}
						}
					});
		}
	}

	/**
	 * Binds ticketlist to rows, reusing row views through a ViewHolder kept as the view's tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ticketlist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflate and look up child views only for a new row; a recycled row takes its holder
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.quan_listview_iteam, null);
				holder.linecheck = convertView.findViewById(R.id.linearLayout1);
				holder.tickettitle = (TextView) convertView
						.findViewById(R.id.tv_tickettitle);
				holder.tvvalid = (TextView) convertView
						.findViewById(R.id.tv_valid);
				holder.layoutbtn = convertView.findViewById(R.id.layout_btn);
				holder.tvpassword = (TextView) convertView
						.findViewById(R.id.tv_password);
				holder.imgdecode = (ImageView) convertView
						.findViewById(R.id.img_decode);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.check);
				holder.tvstate = (TextView) convertView
						.findViewById(R.id.tv_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MetTicketInfo.Rows rows = ticketlist.get(position);
			// The checkbox is set from ticketid on every bind, so recycled views carry no old tick
			// and at most one row shows checked.
			if (rows.getId() == ticketid) {
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
			// Statuses 1 and 2 hide the checkbox, so the ticket cannot be picked, and append the
			// recipient to the title; 3 and 4 make it selectable again, with 3 also showing a
			// state label. Any other value leaves visibility and title as an earlier bind of the
			// recycled view set them.
			switch (rows.getZrstatus()) {
			case 1: // 待接受
				holder.checkbox.setVisibility(View.GONE);
				holder.tvstate.setVisibility(View.VISIBLE);
				holder.tvstate.setText("待接受");
				holder.tickettitle.setText(rows.getTitle() + "（已转给"
						+ rows.getBuser() + "）");

				break;
			case 2:
				holder.checkbox.setVisibility(View.GONE);
				holder.tvstate.setVisibility(View.VISIBLE);
				holder.tvstate.setText("已接受");
				holder.tickettitle.setText(rows.getTitle() + "（已转给"
						+ rows.getBuser() + "）");
				break;
			case 3:
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.tvstate.setVisibility(View.VISIBLE);
				holder.tvstate.setText("已拒绝");
				holder.tickettitle.setText(rows.getTitle());
				break;
			case 4:
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.tvstate.setVisibility(View.GONE);
				holder.tickettitle.setText(rows.getTitle());
				break;

			default:
				break;
			}
			holder.tvvalid.setText("有效日期" + rows.getDates());
			holder.tvpassword.setText(rows.getMeetPwd());
			// The QR image URL is the upload path plus the row's meetPic name.
			UILUtils.displayImage(MgMyMeetingQuanActivity.this,
					"http://app.example/upload/meetqrcode/" + rows.getMeetPic(), holder.imgdecode,
					false);
			// Final local so the click listeners below can reach this row's checkbox.
			final CheckBox checkbox = holder.checkbox;
			// Tapping the row toggles selection: unchecking clears ticketid, checking stores this
			// row's id; notifyDataSetChanged rebinds so any other previously ticked row is
			// unchecked by the rule in getView.
			holder.linecheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						ticketid = 0;
					} else {
						checkbox.setChecked(true);
						ticketid = ticketlist.get(position).getId();
					}
					adapter.notifyDataSetChanged();
				}
			});

			// The checkbox has already toggled itself when this runs, so isChecked is the new
			// state, which is why the test reads the opposite way from the row listener.
			holder.checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkbox.isChecked()) {
						ticketid = ticketlist.get(position).getId();
					} else {
						ticketid = 0;
					}
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView skips the findViewById lookups when a view is reused.
	 */
	class ViewHolder {
		View linecheck;
		TextView tickettitle;
		TextView tvvalid;
		View layoutbtn;
		TextView tvpassword;
		ImageView imgdecode;
		CheckBox checkbox;
		TextView tvstate;
	}

}
