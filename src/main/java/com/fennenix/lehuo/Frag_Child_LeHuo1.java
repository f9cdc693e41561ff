/*
 * Shows one paginated category of life articles in a pull-to-refresh list and opens
 * MsgDetailActivity for a tapped row. The category comes from setTp, which must be called before
 * the view is first created because onCreateView sends the first request with it. httpJson posts
 * pageNo and tp: pulling down resets pageNo to 1 and replaces lehuolist, while reaching the last
 * row increments pageNo and appends. Failures roll pageNo back. The inner adapter renders
 * lehuolist directly and is notified after each change.
 */
package com.fennenix.lehuo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.LeHuoInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class Frag_Child_LeHuo1 extends Fragment {

	private PullToRefreshListView mptr_Lt;
	private LeHuoAd	leHuoAd;
	/**
	 * Backing list for both the adapter and click lookups; rows are only replaced or appended
	 * inside httpJson's response handler.
	 */
	private ArrayList<LeHuoInfo.Rows> lehuolist = new ArrayList<LeHuoInfo.Rows>();
	
	private String tp;
	
	/**
	 * 1-based page to request. It is advanced before a request is sent and rolled back when that
	 * page fails or lies past the end.
	 */
	private int pageNo = 1;
	/**
	 * Inflated once and cached, so the list and its data survive when the fragment's view is
	 * recreated.
	 */
	private View frag_lehuo_child;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (frag_lehuo_child != null) {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) frag_lehuo_child.getParent();
			if (parent != null) {
				parent.removeView(frag_lehuo_child);
			}
			return frag_lehuo_child;
		} else {
			frag_lehuo_child = inflater.inflate(R.layout.frag_lehuo_child, null);
			initUI(frag_lehuo_child);
			httpJson();
			return frag_lehuo_child;
		}
	}
	
	/**
	 * @todo 获取json
	 */
	private void httpJson(){
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("pageNo", String.valueOf(pageNo));
		map.put("tp", tp);
		
		HTTPUtils.postLoginVolley(getActivity(), "https://api.example/web/queryLifeAll", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				LeHuoInfo leHuoInfo = gson.fromJson(response, LeHuoInfo.class);
				ArrayList<LeHuoInfo.Rows> lehuodata = gson.fromJson(leHuoInfo.getRows(), new TypeToken<ArrayList<LeHuoInfo.Rows>>() {}.getType());
				if (leHuoInfo.getState()) {
					// Page 1 replaces the list; any later page appends.
					if (pageNo == 1) {
						lehuolist.clear();
						lehuolist.addAll(lehuodata);
					} else {
						// Example: with totalPage 3, reaching the end while on page 3 requests
						// page 4. This branch toasts, sets pageNo back to 3 and leaves the list
						// unchanged, so the next scroll asks for page 4 again.
						if (pageNo > leHuoInfo.getTotalPage()) {
							ToastUtils.showCustomToast(getActivity(), "暂无最新数据");
							pageNo -= 1;
							mptr_Lt.onRefreshComplete();
							return;
						}
						lehuolist.addAll(lehuodata);
					}
					leHuoAd.notifyDataSetChanged();
					mptr_Lt.onRefreshComplete();
				} else {
					ToastUtils.showCustomToast(getActivity(), leHuoInfo.getMsg());
					mptr_Lt.onRefreshComplete();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment from onLastItemVisible so the same page is retried; page 1
				// is never decremented. The refresh indicator is stopped on this path as on all
				// others.
				if (pageNo > 1) {
					pageNo -= 1;
				}
				mptr_Lt.onRefreshComplete();
				
			}
		});
	}
	
	private void initUI(View layout) {
		mptr_Lt = (PullToRefreshListView) layout.findViewById(R.id.ptr_Lt);
		leHuoAd = new LeHuoAd();
		mptr_Lt.setAdapter(leHuoAd);
		
		mptr_Lt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNo = 1;
				httpJson();
			}
		});
		
		mptr_Lt.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advances before requesting; httpJson rolls the counter back if this page fails
				// or does not exist.
				pageNo += 1;
				httpJson();
			}
		});
		
		mptr_Lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
				// Click positions are treated as offset by one leading header row, so position 1
				// maps to lehuolist index 0.
				intent.putExtra("url", lehuolist.get(position-1).getUrl());
				intent.putExtra("id", lehuolist.get(position-1).getId());
				intent.putExtra("fxurl", lehuolist.get(position-1).getFxurl());
				intent.putExtra("title", lehuolist.get(position-1).getTitle());
				startActivity(intent);
			}
		});
	}
	
	public void setTp(String tp) {
		this.tp = tp;
	}

	class ViewHolder {
		TextView tvtitle, tvabout, tvdate;
	}

	/**
	 * Adapter that reads straight from lehuolist. getItem and getItemId return placeholders, which
	 * is why click handling indexes lehuolist itself.
	 */
	class LeHuoAd extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row view is inflated, and its text views are cached in a
			// ViewHolder tag, only when none is handed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_lehuo_lt, null);
				holder.tvtitle = (TextView) convertView
						.findViewById(R.id.tv_Title);
				holder.tvabout = (TextView) convertView
						.findViewById(R.id.tv_about);
				holder.tvdate = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LeHuoInfo.Rows rows = lehuolist.get(position);
			String title = rows.getTitle();
			String content = rows.getContent();
			String time = rows.getTime();

			holder.tvtitle.setText(title);
			holder.tvabout.setText(content);
			holder.tvdate.setText(time);

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return lehuolist.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
