/*
 * Lists the user's visit plans in a paged, pull-to-refresh list and lets each plan be turned into
 * a visit record, called, or deleted. Paging works through pageNo: pull-down sets it to 1,
 * reaching the last row increments it, and getdata's callback either replaces or extends
 * recordlist, or rolls pageNo back. Each row is a horizontal scroller whose content fills the
 * screen, with call and delete buttons revealed by swiping. Tapping a row runs showDialog, which
 * fills the shared fields selectedPos, date, time, mycalendar and the dialog views. The picker
 * listeners and save then read those fields, so they depend on showDialog having run first. A
 * successful save or delete sets pageNo back to 1 and reloads the list.
 */
package com.fennenix.manager.expandmg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.PlanRecordInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.CommonDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 拜访计划列表
 * 
 */
public class VisitPlanFragment extends Fragment implements View.OnClickListener, AfterDialog.afterCallBack {
	/**
	 * Inflated once and kept across onCreateView calls; onDestroy detaches it from its parent so a
	 * later onCreateView can attach it again.
	 */
	private View layout;
	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * Current page; raised before a next-page request and lowered again on failure or when past
	 * totalpage.
	 */
	private int pageNo = 1;
	private ArrayList<PlanRecordInfo.Rows> recordlist = new ArrayList<PlanRecordInfo.Rows>();

	// 添加拜访纪录的组件
	private TextView tvdate;
	private EditText editcontent;
	private AlertDialog dialog;
	private String date;
	/**
	 * Index in recordlist of the row whose record dialog is open; save reads that row's ids and
	 * address.
	 */
	private int selectedPos;// 点中item的pos
	private TextView tvtime;
	/**
	 * Formatted visit time sent as "ptime"; set to the current time in showDialog and replaced by
	 * the time picker.
	 */
	private String time;// 保存添加拜访记录时间
	/**
	 * Created at the current moment in showDialog and only used to seed the pickers; picking a
	 * date or time does not update it.
	 */
	private Calendar mycalendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_visit_plan, container, false);
		}
		// Runs on every onCreateView, so the adapter and listeners are rebuilt and the current
		// pageNo is fetched again.
		initUI();
		getdata();
		return layout;
	}

	private void initUI() {
		layout.findViewById(R.id.img_back).setOnClickListener(VisitPlanFragment.this);
		ptrlistview = (PullToRefreshListView) layout.findViewById(R.id.visitplan_listview);
		// Shown by the list whenever recordlist is empty.
		ptrlistview.setEmptyView(MyUtils.getEmptyView(getActivity()));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		// 下拉刷新
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel 更新时间标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNo = 1;
				getdata();
			}
		});
		// 滑动到最底部，获取下一页数据
		ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				pageNo++;
				getdata();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The kept layout must leave its old parent, since Android rejects adding a view that
		// already has one.
		ViewGroup vg = (ViewGroup) layout.getParent();
		if (vg != null) {
			vg.removeView(layout);
		}
	}

	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		// "1" selects the plan query here, while save sends "2" to addPlan.
		map.put("jhjl", "1");
		HTTPUtils.postLoginVolley(getActivity(), "https://api.service.example/web/queryPagePlan", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (pageNo > 1) {
					pageNo--;
				}
				ptrlistview.onRefreshComplete();
				// The callback can arrive after the fragment has detached, when getActivity
				// returns null.
				if (getActivity() != null) {
					ToastUtils.showCustomToast(getActivity(), "网络请求失败");
				}

			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				PlanRecordInfo recordInfo = gson.fromJson(response, PlanRecordInfo.class);
				Type type = new TypeToken<ArrayList<PlanRecordInfo.Rows>>() {
				}.getType();
				// rows is nested JSON, parsed a second time into a typed list.
				ArrayList<PlanRecordInfo.Rows> recorddata = gson.fromJson(recordInfo.getRows(), type);
				if (recordInfo.getState()) {
					if (pageNo == 1) {
						recordlist.clear();
						recordlist.addAll(recorddata);
					} else {
						// Past the last page: the page number returns to the last valid one and
						// the list is left as it was.
						if (pageNo > recordInfo.getTotalpage()) {
							ToastUtils.showCustomToast(getActivity(), "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						}
						recordlist.addAll(recorddata);
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				} else {

					ToastUtils.showCustomToast(getActivity(), recordInfo.getMsg());
					ptrlistview.onRefreshComplete();

				}

			}
		});
	}

	//添加记录的弹框
	private void showDialog(int pos) {
		selectedPos = pos;
		mycalendar = Calendar.getInstance(Locale.CHINA);
		// The dialog's time starts at the current hour and minute, formatted by MyUtils.getTime.
		time = MyUtils.getTime(mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE));
		dialog = new AlertDialog.Builder(getActivity()).create();
		View view = getActivity().getLayoutInflater().inflate(R.layout.plan_2_record, null);
		tvdate = (TextView) view.findViewById(R.id.tv_date);
		// The visit date defaults to the plan's own date until the date picker changes it.
		date = recordlist.get(pos).getPdate();
		tvdate.setText("拜访日期：" + date);
		tvdate.setOnClickListener(this);
		tvtime = (TextView) view.findViewById(R.id.tv_time);
		tvtime.setText(time);
		tvtime.setOnClickListener(this);
		editcontent = (EditText) view.findViewById(R.id.edit_content);
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_cancle).setOnClickListener(this);
		dialog.setView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		
		case R.id.tv_time:// 拜访时间
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
			TimeListenter, mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE), true);
			timePickerDialog.show();
			break;
		case R.id.tv_date:// 拜访日期
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), Datelistener,
			mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DATE));
		    datePickerDialog.show();
			break;
		case R.id.btn_cancle:

			dialog.dismiss();
			break;
		case R.id.btn_sure:// 确定保存拜访记录
			save();
			break;

		default:
			break;
		}
	}
	
    //选择日期对话框
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only the date string and its label change; mycalendar keeps its value, so the picker
			// reopens at the dialog's start date.
			date = MyUtils.getDate(year, monthOfYear, dayOfMonth);
			tvdate.setText("拜访日期：" + date);
		}
	};

	//选择时间对话框
	private TimePickerDialog.OnTimeSetListener TimeListenter = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			time = MyUtils.getTime(hourOfDay, minute);
			tvtime.setText(time);
		}
	};

	/**
	 * Builds an addPlan request from the selected plan row plus the dialog's date, time and
	 * trimmed notes.
	 */
	private void save() {
		PlanRecordInfo.Rows rows = recordlist.get(selectedPos);
		String detail = editcontent.getText().toString().trim();
		// Notes that are empty after trimming stop the request and leave the dialog open.
		if (TextUtils.isEmpty(detail)) {
			ToastUtils.showCustomToast(getActivity(), "请填写你的心得");
			return;
		}
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", String.valueOf(rows.getUsrBid()));
		map.put("pdate", date);
		map.put("ptime", time);
		map.put("address", rows.getAddress());
		map.put("remo", detail);
		// The plan's own id goes with jhjl "2", so this request records the visit for that plan.
		map.put("id", String.valueOf(rows.getId()));
		map.put("jhjl", "2");
		HTTPUtils.postLoginVolley(getActivity(), "https://api.service.example/web/addPlan", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					ToastUtils.showCustomToast(getActivity(), "网络请求失败");
				}

			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
					// The dialog closes only on success, so after a rejection the typed notes stay
					// for another try.
					dialog.dismiss();
					pageNo = 1;
					getdata();
				} else {
					ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
				}

			}
		});
	}

	/**
	 * 删除拜访计划
	 * 
	 * @param id
	 */
	private void delete(int id) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		// The plan id is sent under the key "Id".
		map.put("Id", String.valueOf(id));
		HTTPUtils.postLoginVolley(getActivity(), "https://api.service.example/web/deletePlan", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					ToastUtils.showCustomToast(getActivity(), "网络请求失败");
				}

			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
					// Reload from page 1 so the deleted row disappears and the paging restarts.
					pageNo = 1;
					getdata();
				} else {
					ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
				}

			}
		});
	}
    //拨打电话
	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+phonenum));
		startActivity(intent);
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordlist.size();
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
			ViewHolder holder;
			// Captured for the click listeners, which run later and need this binding's row index.
			final int pos = position;

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.visitplan_listview_iteam, null);
				holder = new ViewHolder();
				holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
				holder.Iteam = convertView.findViewById(R.id.layout_iteam);
				holder.action = convertView.findViewById(R.id.ll_action);
				holder.btncall = (Button) convertView.findViewById(R.id.btn_call);
				holder.btndelete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.usericon = (ImageView) convertView.findViewById(R.id.img_usericon);
				holder.username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tvdate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvadress = (TextView) convertView.findViewById(R.id.tv_adress);
				holder.tvdesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.content = convertView.findViewById(R.id.ll_content);
				// 内容区宽度设为屏幕宽度，滑动后才露出右侧按钮
				ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
				// Content as wide as the screen pushes the action buttons past the right edge
				// until the row is scrolled.
				lp.width = MyUtils.getScreenWidth();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 初始化每个条Item的内容
			PlanRecordInfo.Rows rows = recordlist.get(position);
			holder.username.setText(rows.getUserName());
			holder.tvphone.setText(rows.getUserTel());
			holder.tvdate.setText(rows.getPdate());
			holder.tvtime.setText(rows.getPtime());
			holder.tvadress.setText(rows.getAddress());
			holder.tvdesc.setText(rows.getRemo());
			UILUtils.displayHead("http://api.service.example/upload/user/" + rows.getUserHead(), holder.usericon);

			// On release the row snaps open or shut at half the button width; e.g. with btnW 200,
			// scrollX 90 closes it to 0 and scrollX 120 opens it to 200.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// 在抬起时判断按钮的位置是显示还是不显示，要左右滑动的
						ViewHolder holder = (ViewHolder) v.getTag();
						int scrollX = holder.hSView.getScrollX();
						int btnW = holder.action.getWidth();
						if (scrollX < btnW / 2) {
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(btnW, 0);
						}
						// Only ACTION_UP is consumed; other events return false and go on to the
						// scroll view, so dragging still works.
						flag = true;
						break;

					default:
						break;
					}
					return flag;
				}

			});
			// A recycled view may keep the previous row's swipe offset, so it is shown closed
			// again.
			if (holder.hSView.getScrollX() != 0) {
				holder.hSView.scrollTo(0, 0); // 相当于初始化了
			}
			holder.btncall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This fragment is passed as the callback, so AfterDialog reaches clickCall
					// with the row's phone number.
					AfterDialog afterDialog = new AfterDialog(getActivity(),VisitPlanFragment.this, recordlist.get(pos).getUserTel());
				   afterDialog.creatDialog();

				}
			});
			holder.btndelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonDialog commonDialog = new CommonDialog(getActivity());
					commonDialog.setTitleText("您确定要删除这条拜访计划吗？");
					// delete runs only from the confirmation callback, with the plan id of the row
					// captured in pos.
					commonDialog.setCallBack(new CommonDialog.MyCallBack() {
						
						@Override
						public void confirm() {
							delete(recordlist.get(pos).getId());
							
						}
					});

				}
			});
			holder.Iteam.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row body opens the record dialog for this row.
					showDialog(pos);

				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		public View content;// 内容区
		public View Iteam;
		public HorizontalScrollView hSView;
		public View action;// 滑动的
		public Button btncall;
		public Button btndelete;
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
		public TextView tvdate;
		public TextView tvtime;
		public TextView tvadress;
		public TextView tvdesc;

	}
}
