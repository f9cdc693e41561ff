/*
 * Shows a paged, pull-to-refresh list of meetings in one of two modes: tickets held, or collected
 * meetings. The user switches modes by tapping one of two header areas. A mode switch, a pull-down
 * or reaching the last row each sets pageNo and calls getdata. getdata posts the token and page
 * number to the current mode's endpoint, and on success replaces or extends metlist and then
 * notifies MyAdapter. The click handlers, the response callbacks and the adapter all share url,
 * isTicket and pageNo, so rows are drawn for whatever mode is current when the adapter renders.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.MeetingList;
import com.fennenix.entity.MeetingList.Rows;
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
 * 系统会议  包括会议券和收藏两种
 */
public class MgSystemMeetingFragment extends Fragment implements OnClickListener{

	/**
	 * Kept across onCreateView calls, so the root view is inflated only once and reused when the
	 * fragment's view is recreated.
	 */
	private View layout;

	private TextView mTicketNum;  //会议券数量
	private TextView mCollectNum;    //收藏会议  数量
	private PullToRefreshListView ptrlistview;

	private MyAdapter adapter;
	/**
	 * Data behind MyAdapter. It is cleared and refilled for page 1 and appended to for later
	 * pages.
	 */
	private ArrayList<Rows> metlist=new ArrayList<MeetingList.Rows>();
	/**
	 * Page asked for by the next getdata call; the callbacks roll it back when a later page is
	 * past the last page or fails.
	 */
	private int pageNo=1;
	private String url="https://sl.example/web/queryAllMeetBuy";
	/**
	 * Changed only in onClick, always together with url.
	 */
	private boolean isTicket=true;    //true 表示会议券
	/**
	 * The two header counts are set only from the first successful response, so later loads and
	 * mode switches leave them as they are.
	 */
	private boolean isFirst=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(layout==null){
			layout=inflater.inflate(R.layout.fragment_mg_system_meeting, container, false);
		}
		// Runs on every onCreateView, so listeners and a new adapter are bound again even when
		// layout is reused.
		initlistview();
		pageNo=1;
		getdata();
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the kept root view from its parent, if it still has one.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if(parent!=null){
			parent.removeView(layout);
		}
	}

	private void initlistview(){
		layout.findViewById(R.id.layout_ticket).setOnClickListener(this);
		layout.findViewById(R.id.layout_coolect).setOnClickListener(this);
		mTicketNum=(TextView) layout.findViewById(R.id.tv_ticketnum);
		mCollectNum=(TextView) layout.findViewById(R.id.tv_coolectnum);

		ptrlistview=(PullToRefreshListView) layout.findViewById(R.id.sysmet_ticket_listview);
		ptrlistview.setEmptyView(MyUtils.getEmptyView(getActivity()));

		adapter=new MyAdapter();
		ptrlistview.setAdapter(adapter);
		ptrlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新刷新时间
				String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down always restarts at page 1, which makes getdata replace the list
				// rather than append to it.
				pageNo=1;
				getdata();
			}
		});
		ptrlistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Raised before the request. If the page turns out to be past totalPage or the
				// request fails, getdata undoes this, so repeated scrolls past the end keep pageNo
				// on the last valid page.
				pageNo++;
				getdata();
			}
		});
		ptrlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),MeetingDetailActivity.class);
				// The click position is one ahead of the metlist index, so position 1 reads
				// metlist entry 0.
				intent.putExtra("metid",metlist.get(position-1).getMeetId());
				// The extra "tp" is 2 in ticket mode; in collect mode it is 8 when sjzt is 2 and 1
				// otherwise.
				if(isTicket==true){
					intent.putExtra("tp", 2);
				}else{
					if(metlist.get(position-1).getSjzt()==2){
						intent.putExtra("tp", 8);
					}else{
						intent.putExtra("tp", 1);
					}
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_ticket:  //会议券
			isTicket=true;
			url="https://sl.example/web/queryAllMeetBuy";
			break;
		case R.id.layout_coolect:  //收藏会议
			isTicket=false;
			url="https://sl.example/web/queryCmeet";
			break;
		default:
			break;
		}
		// Any header tap, even on the mode already shown, reloads page 1 of the selected url.
		pageNo=1;
		getdata();
	}

	private void getdata() {
		HashMap<String, String> map=MyUtils.getMap();
		map.put("token",SPrefUtils.getToken());
		map.put("pageNo",String.valueOf(pageNo));
		// Keeps the url this request was sent to. Both callbacks drop the reply if the mode
		// changed meanwhile, so a late answer from the old endpoint cannot overwrite the new list.
		final String reqUrl=url;
		HTTPUtils.postLoginVolley(getActivity(),url, map, new VolleyListener() {
			@Override
			public void onResponse(String arg0) {
				if(!reqUrl.equals(url)){
					return;
				}
				Gson gson=new Gson();
				MeetingList meetingInfo=gson.fromJson(arg0, MeetingList.class);
				Type type=new TypeToken<ArrayList<Rows>>(){}.getType();
				// The rows value is parsed a second time, from its JSON text into a list of Rows.
				ArrayList<Rows> metdata=gson.fromJson(meetingInfo.getRows(), type);
				if(meetingInfo.getState()){
					if(isFirst==true){
						isFirst=false;
						mTicketNum.setText(""+meetingInfo.getTotal());
						mCollectNum.setText(""+meetingInfo.getTotal2());
					}
					if(pageNo==1){
						metlist.clear();
						metlist.addAll(metdata);
					}else{
						// Example: with totalPage 3, scrolling raises pageNo to 4, so a toast
						// shows, pageNo goes back to 3 and the list stays unchanged.
						if(pageNo>meetingInfo.getTotalPage()){
							ToastUtils.showCustomToast(getActivity(), "暂无最新数据");
							pageNo--;
							ptrlistview.onRefreshComplete();
							return;
						}else{
							metlist.addAll(metdata);
						}
					}
					adapter.notifyDataSetChanged();
					ptrlistview.onRefreshComplete();
				}else{
					ToastUtils.showCustomToast(getActivity(), meetingInfo.getMsg());
					ptrlistview.onRefreshComplete();
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(!reqUrl.equals(url)){
					return;
				}
				// Only pages past the first are rolled back. A failed page 1 leaves pageNo at 1,
				// and the list keeps its earlier contents.
				if(pageNo>1){
					pageNo--;
				}
				ptrlistview.onRefreshComplete();
				// The toast needs an attached activity; refresh completion above runs either way.
				if(getActivity()!=null){
					ToastUtils.showCustomToast(getActivity(), "网络请求失败");
				}
			}
		});
	}

	/**
	 * Reads metlist and isTicket directly, so it must be notified after metlist changes. The row
	 * click handler reads metlist itself rather than calling getItem.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return metlist.size();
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
			ViewHolder holder=null;
			// A recycled row already carries its ViewHolder as its tag, so view lookups happen
			// only when a row is first inflated.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getActivity().getLayoutInflater().inflate(R.layout.sysmet_met_listview_iteam, null);
				holder.themeicon=(ImageView) convertView.findViewById(R.id.img_themeicon);
				holder.themetilte=(TextView) convertView.findViewById(R.id.tv_theme);
				holder.tvspeaker=(TextView) convertView.findViewById(R.id.tv_speaker);
				holder.tvdate=(TextView) convertView.findViewById(R.id.tv_date);
				holder.tvplace=(TextView) convertView.findViewById(R.id.tv_place);
				holder.tvprice=(TextView) convertView.findViewById(R.id.tv_price);
				holder.tvticketnum=(TextView) convertView.findViewById(R.id.tv_ticket_num);
				holder.tvstate=(TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Rows meeting=metlist.get(position);
			holder.themetilte.setText(meeting.getTitle());
			holder.tvspeaker.setText("主讲人："+meeting.getSpeaker());
			holder.tvplace.setText("地点："+meeting.getAddress());
			// With no end date the line shows the start date and time only; otherwise it shows
			// start and end joined by "~".
			if(TextUtils.isEmpty(meeting.getEdates())){
				holder.tvdate.setText("时间："+meeting.getDates()+" "+meeting.getTimes());
			}else{
				holder.tvdate.setText("时间："+meeting.getDates()+" "+meeting.getTimes()+"~"+meeting.getEdates()+" "+meeting.getEtimes());
			}
			// Rows are recycled, so each mode sets the visibility of the views it uses. Ticket
			// mode shows the available count and an ended label when sjzt is 2; collect mode shows
			// the price instead.
			if(isTicket==true){
				holder.tvticketnum.setVisibility(View.VISIBLE);
				holder.tvprice.setVisibility(View.GONE);
				holder.tvticketnum.setText("可用"+meeting.getTotal()+"张");
				if(meeting.getSjzt()==2){
					holder.tvstate.setVisibility(View.VISIBLE);
					holder.tvstate.setText("已结束");
				}else if(meeting.getSjzt()==1){
					holder.tvstate.setVisibility(View.GONE);
				}
			}else{
				holder.tvstate.setVisibility(View.GONE);
				holder.tvticketnum.setVisibility(View.GONE);
				holder.tvprice.setVisibility(View.VISIBLE);
				// isFree 2 shows hyprice with a currency sign, and 1 shows the free label.
				if(meeting.getIsFree()==2){
					holder.tvprice.setText("¥"+meeting.getHyprice());
				}else if(meeting.getIsFree()==1){
					holder.tvprice.setText("免费");
				}
			}
			// The image address is a fixed upload folder plus headPic. default_met is passed for
			// all three drawable slots.
			UILUtils.displayImage(getActivity(), "http://sl.example/upload/meetinghead/"+meeting.getHeadPic(), holder.themeicon, R.drawable.default_met, R.drawable.default_met, R.drawable.default_met);
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so getView finds them only once per inflated row.
	 */
	class ViewHolder{
		ImageView themeicon;  //主题图标
		TextView themetilte; //主题标题
		TextView tvspeaker;  //主讲人
		TextView tvtime; //时间
		TextView tvdate; //日期
		TextView tvplace; //地点
		TextView tvprice; //价格
		TextView tvticketnum;  //可用会议券数量：收藏时隐藏
		TextView tvstate;  //会议状态：仅会议券且已结束时显示
	}
}
