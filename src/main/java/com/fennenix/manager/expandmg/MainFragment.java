/*
 * Shows a paged, pull-to-refresh list of users bound to the current account, split by a radio
 * group into three categories: dealers, customers and potential customers. getdata posts the
 * token, page, category and user id, then parses the response to update the per-category counts on
 * the radio labels. It replaces the list on page 1 and appends on later pages. The shared pageNo
 * is changed before each load and rolled back when a later page fails or lies past the last page.
 * Rows swipe sideways to reveal call and delete buttons, and delete appears only for potential
 * customers.
 */
package com.fennenix.manager.expandmg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.MyCirCleInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.CommonDialog;
import com.fennenix.popdialog.CommonDialog.MyCallBack;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 经销商端 主页面 --》拓店管理
 */
public class MainFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener, AfterDialog.afterCallBack {

	/**
	 * Add/contacts bar whose visibility always matches isdelete, so it shows only in the
	 * potential-customer category.
	 */
	private View mAddLayout;
	private RadioButton mRadioDealer, mRadioCustom, mRadioCustom2;
	/**
	 * Holds a View visibility constant, applied both to mAddLayout and to every row's delete
	 * button at bind time.
	 */
	private int isdelete = View.GONE;// 8：删除按钮隐藏 0：显示
	/**
	 * Sent as the request's category parameter and also chooses which detail screen a row click
	 * opens.
	 */
	private int tp = 1;// 1：经销商 2：客户 3：潜在客户

	private View layout;

	private PullToRefreshListView ptrlistview;
	private MyAdapter adapter;
	/**
	 * One-based page index, shared by refresh, load-more, category switching and every reload
	 * trigger.
	 */
	private int pageNo = 1;

	/**
	 * Adapter's backing data, cleared only when a page-1 response succeeds.
	 */
	private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<MyCirCleInfo.Rows>();

	private Myreceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, but listeners are rebound and data
		// reloaded on every call.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_main, container, false); // 加载布局
		}
		initUI();
		getdata();
		return layout;
	}

	private void initUI() {
		layout.findViewById(R.id.img_back).setOnClickListener(this);

		mRadioDealer = (RadioButton) layout.findViewById(R.id.radio_dealer);
		mRadioCustom = (RadioButton) layout.findViewById(R.id.radio_custom);
		mRadioCustom2 = (RadioButton) layout.findViewById(R.id.radio_custom2);
		RadioGroup radiogroup = (RadioGroup) layout
				.findViewById(R.id.radioGroup1);
		radiogroup.setOnCheckedChangeListener(this);

		mAddLayout = layout.findViewById(R.id.add_layout);
		mAddLayout.setVisibility(isdelete);
		layout.findViewById(R.id.tv_add).setOnClickListener(this);
		layout.findViewById(R.id.tv_contacts).setOnClickListener(this);

		ptrlistview = (PullToRefreshListView) layout
				.findViewById(R.id.circle_listview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(getActivity()));
		adapter = new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						SysApplication.getInstance(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the response replace the list instead of appending.
				pageNo = 1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advanced before the request; getdata's response keeps the new value or moves it
				// back.
				pageNo++;
				getdata();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check prevents a second registration when onStart runs again on the same
		// instance.
		if (receiver == null) {
			receiver = new Myreceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("sx");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered only here, so broadcasts still trigger reloads while the fragment is
		// stopped.
		getActivity().unregisterReceiver(receiver);
		// Detaches the retained layout so a later onCreateView can attach it to a new container.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) parent.removeView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.tv_add:// 添加新用户
			startActivityForResult(new Intent(getActivity(),
					AddUserActivity.class), 1);
			break;
		case R.id.tv_contacts:// 通讯录
			startActivityForResult(new Intent(getActivity(),
					ContactsActivity.class), 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload from page 1 when the launched screen returns RESULT_OK; other
		// results leave the list as is.
		switch (requestCode) {
		case 1: // 1 添加客户
			if (resultCode == getActivity().RESULT_OK) {
				pageNo = 1;
				getdata();
			}
			break;
		case 2://添加通讯录
			if(resultCode==getActivity().RESULT_OK){
				pageNo = 1;
				getdata();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_dealer: // 经销商
			isdelete = View.GONE;
			tp = 1;
			break;

		case R.id.radio_custom: // 客户
			isdelete = View.GONE;
			tp = 2;
			break;
		case R.id.radio_custom2: // 潜在客户
			isdelete = View.VISIBLE;
			tp = 3;
			break;
		default:
			break;
		}
		// A category switch always starts over at page 1, and the add bar's visibility is applied
		// before the reload.
		pageNo = 1;
		mAddLayout.setVisibility(isdelete);
		getdata();
	}

	/**
	 * 删除潜在客户
	 */
	private void delete(int id) {
		// On a true state the list reloads from page 1; otherwise the server message is shown and
		// the list is kept; network errors show nothing.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("id", String.valueOf(id));
		HTTPUtils.postLoginVolley(getActivity(),
				"https://api.example/web/delectQzUser", map, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						StateMsg stateMsg = gson.fromJson(response,
								StateMsg.class);
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(getActivity(),
									stateMsg.getMsg());
							pageNo = 1;
							getdata();
						} else {
							ToastUtils.showCustomToast(getActivity(),
									stateMsg.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 按类型分页获取绑定的用户
	 */
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", String.valueOf(tp));
		map.put("usrid", SPrefUtils.getInt("usrId", 0) + "");

		HTTPUtils.postLoginVolley(getActivity(), "https://api.example/web/queryUserTypeBind",
				map, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						MyCirCleInfo myCirCleInfo = gson.fromJson(response,
								MyCirCleInfo.class);
						// The rows field is itself a JSON string, so it is parsed a second time
						// into the row list.
						Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
						}.getType();
						ArrayList<MyCirCleInfo.Rows> circledata = gson
								.fromJson(myCirCleInfo.getRows(), type);

						if (myCirCleInfo.getState()) {
							mRadioDealer.setText("经销商("+myCirCleInfo.getCount1()+")");
							mRadioCustom.setText("客户("+myCirCleInfo.getCount2()+")");
							mRadioCustom2.setText("潜在客户("+myCirCleInfo.getCount3()+")");

							// Page 1 replaces the whole list, so a refresh or category switch
							// drops rows from the previous category.
							if (pageNo == 1) {
								circlelist.clear();
								circlelist.addAll(circledata);
							} else {// 翻页数据
								// For example, with totalpage 3 and pageNo just raised to 4, a
								// toast appears, pageNo returns to 3 and the list is unchanged.
								if (pageNo > myCirCleInfo.getTotalpage()) {
									ToastUtils.showCustomToast(getActivity(),
											"暂无最新数据");
									pageNo--;
									ptrlistview.onRefreshComplete();
									return;
								} else {
									circlelist.addAll(circledata);
								}
							}
							adapter.notifyDataSetChanged();
							ptrlistview.onRefreshComplete();
						} else {
							ToastUtils.showCustomToast(getActivity(),
									myCirCleInfo.getMsg());
							ptrlistview.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back the load-more increment; page 1 is never decremented, so
						// pageNo stays at least 1.
						if (pageNo > 1) {
							pageNo--;
						}
						ptrlistview.onRefreshComplete();
					}
				});
	}

	class Myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-null broadcast with the registered action reloads from the first page.
			if (intent != null) {
				pageNo = 1;
				getdata();
			}
		}
	}

	@Override
	public void clickCall(String phonenum) {
		// Callback used by AfterDialog; dials the number directly through ACTION_CALL with a tel:
		// URI.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return circlelist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.expand_main_listview_iteam_delete, null);
				holder = new ViewHolder();
				holder.hSView = (HorizontalScrollView) view
						.findViewById(R.id.hsv);
				holder.Iteam = view.findViewById(R.id.layout_iteam);
				holder.action = view.findViewById(R.id.ll_action);
				holder.btncall = (Button) view.findViewById(R.id.btn_call);
				holder.btndelete = (Button) view.findViewById(R.id.btn_delete);

				holder.usericon = (ImageView) view
						.findViewById(R.id.img_usericon);
				holder.username = (TextView) view.findViewById(R.id.tv_username);
				holder.tvphone = (TextView) view.findViewById(R.id.tv_phone);
				holder.content = view.findViewById(R.id.ll_content);
				ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
				// Content is made as wide as the screen, so the call and delete buttons sit
				// offscreen to the right until the row is scrolled.
				lp.width = MyUtils.getScreenWidth();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Set on every bind because recycled rows may come from the other category's
			// visibility.
			holder.btndelete.setVisibility(isdelete);

			MyCirCleInfo.Rows rows = circlelist.get(position);
			holder.username.setText(rows.getUserName());
			holder.tvphone.setText(rows.getUserTel());
			UILUtils.displayHead("http://api.example/upload/user/"
					+ rows.getUserHead(), holder.usericon);

			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						ViewHolder holder = (ViewHolder) v.getTag();
						int scrollX = holder.hSView.getScrollX();
						int actionW = holder.action.getWidth();
						// For example, with actionW 200, a release at scrollX 90 snaps shut, while
						// one at 120 opens fully to 200.
						if (scrollX < (actionW / 2)) {// 滑出不足操作区一半则收回，否则完全展开
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(actionW, 0);
						}
						// Only ACTION_UP is consumed; every other action returns false so the
						// normal touch handling continues.
						handled = true;
						break;
					}
					return handled;
				}
			});

			// A recycled row is reset to collapsed so a swiped-open state does not carry over to
			// another item.
			if (holder.hSView.getScrollX() != 0) {
				holder.hSView.scrollTo(0, 0);
			}
			holder.btncall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes this fragment as the dialog's afterCallBack, whose clickCall places
					// the call.
					AfterDialog aDialog = new AfterDialog(getActivity(),
							MainFragment.this, circlelist.get(position).getUserTel());
					aDialog.creatDialog();
				}
			});
			holder.btndelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion is only acted on in the potential-customer category, even though
					// the button is hidden elsewhere.
					if (tp == 3) {// 潜在客户
						CommonDialog commonDialog = new CommonDialog(
								getActivity());
						commonDialog.setTitleText("您确定要删除吗？");
						commonDialog.setCallBack(new MyCallBack() {

							@Override
							public void confirm() {
								// The position is read from circlelist at confirm time and must
								// still index the same row.
								delete(circlelist.get(position).getIdKey());
							}
						});
					}
				}
			});
			holder.Iteam.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The category picks the detail screen, and all three receive the same four
					// extras below.
					switch (tp) {
					case 1: // 经销商
						intent.setClass(getActivity(), DealerClickActivity.class);
						break;
					case 2: // 客户
						intent.setClass(getActivity(), CustomerClickActivity.class);
						break;
					case 3: // 潜在客户
						intent.setClass(getActivity(), Customer2ClickActivity.class);
					default:
						break;
					}
					intent.putExtra("id", circlelist.get(position).getIdKey());
					intent.putExtra("name", circlelist.get(position).getUserName());
					intent.putExtra("phone", circlelist.get(position).getUserTel());
					intent.putExtra("heacpic", circlelist.get(position).getUserHead());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Caches row subviews in the view's tag so recycled rows skip findViewById; the touch listener
	 * also reads it back from the tag.
	 */
	class ViewHolder {
		public View Iteam;
		public View action;
		public Button btncall;
		public Button btndelete;
		public HorizontalScrollView hSView;

		public View content;
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
	}

}
