/*
 * Shows the user's gold summary and latest gold records, and opens the wallet, help, withdraw and
 * full-list screens. onCreateView inflates the root view once and reuses it, rebinds its widgets
 * in initUI, then fetches data in httpJson. A successful reply replaces jifenlist, fills the
 * summary through setdata and refreshes MyAdapter. The same fetch runs again when update is called
 * or when a "push_jinb" broadcast reaches the receiver registered in onStart and unregistered in
 * onDestroy.
 */
package com.fennenix.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.entity.JifenInfo;
import com.fennenix.personal.mycard.MyWalletActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class JinCbFrag extends Fragment implements View.OnClickListener{
	
	/**
	 * Root view kept when the fragment's view is recreated; onDestroyView detaches it from its
	 * parent so the next onCreateView can return it again.
	 */
	private View frag_jincb;
	private String token;
	
	private TextView mTvGold;//总金币
	private TextView mTvIncome;//总收益
	private TextView mTvCoustomer;//贡献客户总额
	private TextView mTvShouyilv;//邀请收益率
	private TextView mTvShouyi;//邀请收益总额
	private ScrollView sv;
	
	private ListView jifenlistview;
	private MyAdapter adapter;
	private ArrayList<JifenInfo.List> jifenlist = new ArrayList<JifenInfo.List>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only on the first call; later calls reuse the cached root, so initUI runs again
		// on widgets that already have listeners and a footer.
		if (frag_jincb == null) {
			frag_jincb = inflater.inflate(R.layout.frag_jincb, null);
		}
		token = SPrefUtils.getToken();
		
		initUI(frag_jincb);
		
		httpJson();
		
		return frag_jincb;
	}
	
	private void initUI(View v) {
		v.findViewById(R.id.img_question).setOnClickListener(this);
		
		sv = (ScrollView) v.findViewById(R.id.scrollView1);
		
		mTvGold = (TextView) v.findViewById(R.id.tv_gold);
		mTvIncome = (TextView) v.findViewById(R.id.tv_income);
		v.findViewById(R.id.tv_withdraw).setOnClickListener(this);
		v.findViewById(R.id.tv_mywallet).setOnClickListener(this);
		mTvCoustomer = (TextView) v.findViewById(R.id.tv_customer);
		mTvShouyilv = (TextView) v.findViewById(R.id.tv_shouyilv);
		mTvShouyi = (TextView) v.findViewById(R.id.tv_shouyi);
		v.findViewById(R.id.layout_more).setOnClickListener(this);
		imgempty = (ImageView) v.findViewById(R.id.img_empty);
		
		jifenlistview = (ListView) v.findViewById(R.id.jinfen_listview);
		adapter = new MyAdapter();
		
		// Footer row under the list that opens IntegralMoreActivity, the same screen the
		// layout_more click opens.
		TextView footext = new TextView(getActivity());
		footext.setText("更多");
		footext.setTextSize(16);
		footext.setTextColor(getResources().getColor(R.color.gray));
		footext.setGravity(Gravity.CENTER);
		footext.setPadding(10, 20, 10, 20);
		footext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), IntegralMoreActivity.class);
				startActivity(intent);
			}
		});
		// The cached root keeps its ListView, so without this check each new onCreateView would
		// add one more footer.
		if (jifenlistview.getFooterViewsCount() == 0) {
			jifenlistview.addFooterView(footext);
		}
		
		jifenlistview.setAdapter(adapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// If the cached view kept its old parent, returning it from onCreateView would throw
		// IllegalStateException when Android adds it to the new container.
		ViewGroup parent = (ViewGroup) frag_jincb.getParent();
		parent.removeView(frag_jincb);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//收到广播，更新积分界面
			if (intent != null) {
				httpJson();
			}
		}
    }
	
	private MyReceiver receiver;
	/**
	 * Public entry point for the host to refetch the summary and list, using the same request as
	 * creation and the broadcast.
	 */
	public void update(){
		httpJson();
	}
	@Override
	public void onStart() {
		super.onStart();
		//注册广播接收器
		if (receiver == null) {
			// receiver is never reset to null, so registration happens once per fragment instance
			// even though onStart runs each time the screen returns.
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("push_jinb");
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消广播接收器注册
		getActivity().unregisterReceiver(receiver);
	}
	
	private void httpJson(){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		// Posts only the token; a failed request is ignored, leaving the previous values and list
		// on screen with no message.
		HTTPUtils.postLoginVolley(getActivity(), "https://api.example/web/queryJbCenter", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
			@Override
			public void onResponse(String info) {
				Gson gson = new Gson();
				JifenInfo jifeninfo = gson.fromJson(info, JifenInfo.class);
				Type type = new TypeToken<ArrayList<JifenInfo.List>>() {}.getType();
				ArrayList<JifenInfo.List> jifendata = gson.fromJson(jifeninfo.getList(), type);
				// The list is replaced before setdata so its empty check sees the new rows; when
				// the state is false the old list stays and only the server message is shown.
				if (jifeninfo.getState()) {
						jifenlist.clear();
						jifenlist.addAll(jifendata);
						setdata(jifeninfo);
				}else {
					ToastUtils.showCustomToast(getActivity(), jifeninfo.getMsg());
				}
				adapter.notifyDataSetChanged();
				// Returns the scroll view to the top after every reply, whether the state was true
				// or false.
				sv.smoothScrollTo(0, 0);
			}
		});
	}
	
	private void setdata(JifenInfo info) { 
		// Amounts pass through doubleTrans; the yield rate and the invite income are shown as
		// returned, with the invite income getting only the ¥ prefix.
		mTvGold.setText(MyUtils.doubleTrans(info.getGoldpiece().doubleValue()));  //总金币
		mTvIncome.setText("¥"+MyUtils.doubleTrans(info.getSygoldpiece().doubleValue()));  //总收益
		mTvCoustomer.setText("¥"+MyUtils.doubleTrans(info.getEtotals()));  //贡献客户总额
		mTvShouyilv.setText(info.getYqsyl()); //邀请收益率
		mTvShouyi.setText("¥"+info.getYqsyb());  //邀请收益总额
		// The empty image shows exactly when the new list has no rows, for example when a
		// successful reply carries an empty list.
		if (jifenlist.size()>0) {
			imgempty.setVisibility(View.GONE);
		}else {
			imgempty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both branches that need it; the wallet and help cases open through
		// MyUtils.openActivity instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_mywallet:
			MyUtils.openActivity(getActivity(), MyWalletActivity.class);
			break;
		case R.id.img_question:
			MyUtils.openActivity(getActivity(), QuestionActivity.class);
			break;
		case R.id.tv_withdraw:// 提现
			intent.setClass(getActivity(), WithdrawCashActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_more://更多
			intent.setClass(getActivity(), IntegralMoreActivity.class);
			startActivity(intent);
			break;
        }
	}
	
	class ViewHolder{
		TextView tvtitle;
		TextView tvgiver;
		TextView tvtime;
		ImageView imgicon;
		View jifenview;
	}
	
	private ImageView imgempty;
	
	class MyAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			return jifenlist.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the shared row layout and cache their lookups in a ViewHolder tag;
			// recycled rows reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.gold_listview_iteam, null);
				holder.jifenview = convertView.findViewById(R.id.jifen_view);
				holder.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JifenInfo.List info = jifenlist.get(position);
			holder.tvtitle.setText(info.getWareNm());
			holder.tvtime.setText(info.getHqtime());
			
			// Same icon mapping as in IntegralMoreActivity's adapter; other tbTp values leave a
			// recycled row's earlier icon in place.
			switch (info.getTbTp()) {
			case 1:
				holder.imgicon.setImageResource(R.drawable.jinb1);
				break;
			case 2:
				holder.imgicon.setImageResource(R.drawable.jinb2);
				break;
			case 3:
				holder.imgicon.setImageResource(R.drawable.jinb3);
				break;
			case 4:
				holder.imgicon.setImageResource(R.drawable.gold_jifendetailx);
				break;
			}
			return convertView;
		}
	}
}
