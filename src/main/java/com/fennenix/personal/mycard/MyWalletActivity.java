/*
 * Shows the wallet screen: a pull-to-refresh list whose header view holds the totals and every
 * action control. The adapter reports zero rows and the refresh and last-item callbacks do
 * nothing, so only the header appears. A user type stored under "tp" (-1 when missing) sets the
 * dealer label text in initui and decides where that label leads in onClick. The other header
 * controls open the card list, the main screen or the withdraw screen.
 */
package com.fennenix.personal.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.integral.WithdrawCashActivity;
import com.fennenix.manager.statistics.StatisticsActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;

public class MyWalletActivity extends BaseNoTitleActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView listview;
	private TextView mTv_total;
	private TextView mTv_dividend;
	private TextView mTv_commission;
	private TextView mTv_explanation;
	private TextView mTv_Dealer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initui();
	}

	private void initui() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.wallet_listview);
		// Inflated without a parent; its listeners are attached here before it becomes the list
		// header.
		View headview = getLayoutInflater().inflate(R.layout.my_wallet_head_view, null);
		headview.findViewById(R.id.my_card).setOnClickListener(this);
		mTv_total = (TextView) headview.findViewById(R.id.tv_total);
		mTv_dividend = (TextView) headview.findViewById(R.id.tv_dividend);
		mTv_commission = (TextView) headview.findViewById(R.id.tv_commission);
		headview.findViewById(R.id.tv_search).setOnClickListener(this);
		mTv_Dealer = (TextView) headview.findViewById(R.id.tv_dealer);
		mTv_Dealer.setOnClickListener(this);
		headview.findViewById(R.id.btn_withdraw).setOnClickListener(this);
		mTv_explanation = (TextView) headview.findViewById(R.id.tv_explanation);
		headview.findViewById(R.id.tv_more).setOnClickListener(this);

		// Type 1 shows "查询明细"; types 2 and 3 share the same label; any other value keeps the text
		// from the layout.
		int type = SPrefUtils.getInt("tp", -1);
		switch (type) {
		case 1:
			mTv_Dealer.setText("查询明细");

			break;
		case 2:
			mTv_Dealer.setText("申请经销商领提成");

			break;
		case 3:
			mTv_Dealer.setText("申请经销商领提成");

			break;

		default:
			break;
		}
		// The header is added before setAdapter, so it is part of the list from the start.
		listview.getRefreshableView().addHeaderView(headview);
		MyAdapter adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}

	/**
	 * getCount returns 0, so getView is never asked for a row and the list shows only the header.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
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
			// Holder pattern: a row is inflated once and its child views are cached in the view
			// tag for reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gold_listview_iteam, null);
				holder.jifenview = convertView.findViewById(R.id.jifen_view);
				holder.imgicon = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holder.tvtitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvgiver = (TextView) convertView
						.findViewById(R.id.tv_giver);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}

	class ViewHolder {
		View jifenview;
		ImageView imgicon;
		TextView tvtitle;
		TextView tvgiver;
		TextView tvtime;
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by whichever branch sets a target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_card:
			MyUtils.openActivity(this, MyCardActivity.class);
			break;
		case R.id.img_back:
			this.finish();
			break;
		case R.id.tv_search:
			// This screen finishes before MainActivity starts with tag 1, so it does not stay in
			// the back stack.
			finish();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;
		case R.id.tv_dealer:
			// tp is read again at click time: 1 opens StatisticsActivity with tag 2, 2 and 3 open
			// MainActivity with tag 2, and any other value returns early, starting nothing and
			// leaving this screen open.
			int type = SPrefUtils.getInt("tp", -1);
			switch (type) {
			case 1:
				intent.setClass(this, StatisticsActivity.class);
				intent.putExtra("tag", 2);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(this, MainActivity.class);
				intent.putExtra("tag", 2);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(this, MainActivity.class);
				intent.putExtra("tag", 2);
				startActivity(intent);
				break;

			default:
				return;
			}
			// Reached only for types 1 to 3, after their activity has been started.
			finish();
			break;
		case R.id.btn_withdraw:
			// Withdraw opens on top of the wallet, which stays open.
			intent.setClass(this, WithdrawCashActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
