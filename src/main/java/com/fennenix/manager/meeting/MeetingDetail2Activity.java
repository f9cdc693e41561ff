/*
 * Shows one meeting's details, whether the user has it as a favourite, and its lists of attendees
 * and non-attendees, for the id passed as "metid". onCreate wires the views and then sends two
 * independent requests. iscollect sets the favourite checkbox, while getpaydetail fills
 * meetingdata, haslist and notlist and then calls setdata to write the header texts. Tapping
 * either counter sets tag, which makes the single MyAdapter show the chosen list in place of the
 * detail layout. The add button opens AddMeetingPersonActivity for a result, and an OK result
 * reloads the details; tapping the checkbox changes the favourite on the server and flips
 * isCollect only on success.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.MeetingDetail;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.CustomShareBoard;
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
 * 会议详情
 * 
 */
public class MeetingDetail2Activity extends BaseNoTitleActivity implements View.OnClickListener {
	/**
	 * Favourite checkbox whose checked state is reset to isCollect after every favourite response
	 * or error.
	 */
	private CheckBox mCollection;
	/**
	 * Favourite state as last confirmed by the server; it decides which endpoint and key
	 * collectionmet uses.
	 */
	private boolean isCollect;
	private int metid;
	private ImageView mImgMetDetail;
	private TextView themetilte, tvspeaker, tvplace, tvtime, mTvHas, mTvNo, mTvLin1, mTvLin2, mTvLin3, tvshow, mTvMetDetail;
	private ListView listview;
	private Button btnnext;
	private MyAdapter adapter;
	/**
	 * Selects the list MyAdapter shows: 1 for attendees, 2 for non-attendees. It starts at 0, so
	 * the list is empty until a counter is tapped.
	 */
	private int tag;
	private ScrollView mSv;
	private View mDetailLayout;
	private ArrayList<MeetingDetail.Has> haslist = new ArrayList<>();
	private ArrayList<MeetingDetail.Not> notlist = new ArrayList<>();
	/**
	 * Null until the first successful getpaydetail. The share case checks for null, and btnnext is
	 * shown only by setdata, which runs after this is assigned.
	 */
	private MeetingDetail meetingdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_detail2);
		metid = getIntent().getIntExtra("metid", 0);
		initUI();
		iscollect();
		getpaydetail();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mSv = (ScrollView) findViewById(R.id.scrollView1);
		mCollection = (CheckBox) findViewById(R.id.check_coolection);
		findViewById(R.id.img_share).setOnClickListener(this);
		themetilte = (TextView) findViewById(R.id.tv_title);
		tvspeaker = (TextView) findViewById(R.id.tv_speaker);
		tvplace = (TextView) findViewById(R.id.tv_place);
		tvtime = (TextView) findViewById(R.id.tv_time);
		mTvMetDetail = (TextView) findViewById(R.id.tv_met_detail);
		mImgMetDetail = (ImageView) findViewById(R.id.img_met_detail);

		mCollection.setOnClickListener(this);
		tvshow = (TextView) findViewById(R.id.tv_show);
		btnnext = (Button) findViewById(R.id.btn_next);
		btnnext.setOnClickListener(this);
		mTvHas = (TextView) findViewById(R.id.tv_has);
		mTvHas.setOnClickListener(this);
		mTvNo = (TextView) findViewById(R.id.tv_no);
		mTvNo.setOnClickListener(this);
		mTvLin1 = (TextView) findViewById(R.id.tv_line1);
		mTvLin2 = (TextView) findViewById(R.id.tv_line2);
		mTvLin3 = (TextView) findViewById(R.id.tv_line3);
		mDetailLayout = findViewById(R.id.detail_layout);
		listview = (ListView) findViewById(R.id.person_listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}

	// 设置数据
	private void setdata() {
		themetilte.setText(meetingdata.getTitle());
		tvspeaker.setText("主讲人：" + meetingdata.getSpeaker());
		// With no end date the time reads "dates times"; otherwise it is a range "dates
		// times~edates etimes".
		if (TextUtils.isEmpty(meetingdata.getEdates())) {
			tvtime.setText("时间：" + meetingdata.getDates() + " " + meetingdata.getTimes());
		} else {
			tvtime.setText("时间：" + meetingdata.getDates() + " " + meetingdata.getTimes() + "~" + meetingdata.getEdates() + " "
					+ meetingdata.getEtimes());
		}
		tvplace.setText("地点：" + meetingdata.getAddress());
		mTvMetDetail.setText(meetingdata.getRemo());
		UILUtils.displayImage(this, "http://app.example/upload/meeting/" + meetingdata.getPic(), mImgMetDetail, false);
		// The counts come from haslist and notlist, which getpaydetail refills just before calling
		// setdata.
		mTvHas.setText("已参加（" + haslist.size() + "人)");
		mTvNo.setText("未参加（" + notlist.size() + "人)");
		// An sjzt value of 1 reveals the add button; any other value reveals tvshow instead.
		if (meetingdata.getSjzt() == 1) {
			btnnext.setVisibility(View.VISIBLE);
		} else {
			tvshow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_next:
			// Passes type 2 and the meeting id, and onActivityResult reloads the details when this
			// screen returns RESULT_OK.
			Intent intent = new Intent(this, AddMeetingPersonActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("metid", meetingdata.getId());
			startActivityForResult(intent, 0);

			break;

		case R.id.img_share:
			// Sharing does nothing until the details have loaded and the response carried a
			// non-empty share URL.
			if (meetingdata != null && !TextUtils.isEmpty(meetingdata.getFxurl())) {
				CustomShareBoard shareBoard = new CustomShareBoard(this, "商业精英共聚一堂，聚焦财富热点，探讨商业秘诀，加入财富会议：" + meetingdata.getTitle(), meetingdata.getFxurl());
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.check_coolection:
			// Removing sends metid under "cId" and adding sends it under "meetId". The CheckBox
			// has already toggled itself, so the response handlers put it back to match isCollect.
			if (isCollect) {
				collectionmet("cId", "https://app.example/web/deleteCmeet");
			} else {
				collectionmet("meetId", "https://app.example/web/addCollectMeet");
			}
			break;
		// Shows the list in place of the detail layout, colours this tab red and recolours the
		// underline strips; tv_line1 turns red in both tab cases.
		case R.id.tv_has:
			listview.setVisibility(View.VISIBLE);
			mDetailLayout.setVisibility(View.GONE);
			tag = 1;
			mTvHas.setTextColor(getResources().getColor(R.color.red));
			mTvNo.setTextColor(getResources().getColor(R.color.black1));
			mTvLin1.setBackgroundResource(R.color.red);
			mTvLin2.setBackgroundResource(R.color.red);
			mTvLin3.setBackgroundResource(R.color.line1);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_no:
			listview.setVisibility(View.VISIBLE);
			mDetailLayout.setVisibility(View.GONE);
			tag = 2;
			mTvHas.setTextColor(getResources().getColor(R.color.black1));
			mTvNo.setTextColor(getResources().getColor(R.color.red));
			mTvLin1.setBackgroundResource(R.color.red);
			mTvLin2.setBackgroundResource(R.color.line1);
			mTvLin3.setBackgroundResource(R.color.red);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, including one from AddMeetingPersonActivity, triggers a fresh details
		// request that replaces both lists.
		if (resultCode == RESULT_OK) {
			getpaydetail();
		}

		// Passes the result to the share library's SSO handler registered for this request code,
		// if there is one, so a login-based share can complete.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {

			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 收藏会议
	private void collectionmet(String key, String path) {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put(key, String.valueOf(metid));
		HTTPUtils.postLoginVolley(this, path, map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network error the checkbox's own click toggle is undone by resetting it to
				// the unchanged isCollect.
				mCollection.setChecked(isCollect);
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
				if (stateMsg.getState()) {
					ToastUtils.showCustomToast(MeetingDetail2Activity.this, stateMsg.getMsg());
					// The state flips only after the server confirms, so the next click calls the
					// opposite endpoint.
					isCollect = !isCollect;
					mCollection.setChecked(isCollect);
				} else {
					mCollection.setChecked(isCollect);
					ToastUtils.showCustomToast(MeetingDetail2Activity.this, stateMsg.getMsg());
				}
			}
		});
	}

	// 查询是否收藏了
	private void iscollect() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("meetId", String.valueOf(metid));
		HTTPUtils.postLoginVolley(this, "https://app.example/web/qIsCollectMeet", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// If the state cannot be fetched, the checkbox is disabled so it cannot be toggled
				// from an unknown starting state.
				mCollection.setEnabled(false);
			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				CollectInfo collectInfo = gson.fromJson(arg0, CollectInfo.class);
				if (collectInfo.isState()) {
					isCollect = collectInfo.isCondition();
					mCollection.setChecked(isCollect);
				} else {
					ToastUtils.showCustomToast(MeetingDetail2Activity.this, collectInfo.getMsg());
				}
			}
		});
	}

	// 请求会议详情及参会人员
	private void getpaydetail() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("Id", String.valueOf(metid));
		HTTPUtils.postLoginVolley(this, "https://app.example/web/queryMeetingById", map, new VolleyListener() {
			// A failure leaves the previous details and lists on screen unchanged.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				MeetingDetail md = gson.fromJson(arg0, MeetingDetail.class);
				Type type1 = new TypeToken<ArrayList<MeetingDetail.Has>>() {
				}.getType();
				Type type2 = new TypeToken<ArrayList<MeetingDetail.Not>>() {
				}.getType();
				// Both lists are parsed with TypeTokens before the state check so Gson keeps their
				// element types.
				ArrayList<MeetingDetail.Has> hasdata = gson.fromJson(md.getHas(), type1);
				ArrayList<MeetingDetail.Not> notdata = gson.fromJson(md.getNot(), type2);
				if (md.isState()) {
					// meetingdata must be set before setdata, because setdata and later clicks
					// read it.
					meetingdata = md;
					// Clearing before adding makes a reload replace the lists instead of appending
					// duplicates.
					haslist.clear();
					notlist.clear();
					haslist.addAll(hasdata);
					notlist.addAll(notdata);
					adapter.notifyDataSetChanged();
					setdata();
				} else {
					ToastUtils.showCustomToast(MeetingDetail2Activity.this, md.getMsg());
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Any tag other than 1 or 2 gives a count of 0, including the initial 0 before a tab
			// is chosen.
			int size = 0;
			switch (tag) {
			case 1:
				size = haslist.size();
				break;

			case 2:
				size = notlist.size();
				break;
			}
			return size;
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
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.meeting_listview_iteam, null);
				viewholder.usericon = (ImageView) convertView.findViewById(R.id.img_usericon);
				viewholder.username = (TextView) convertView.findViewById(R.id.tv_username);
				viewholder.tvphone = (TextView) convertView.findViewById(R.id.tv_phone);
				viewholder.btncheck = (CheckBox) convertView.findViewById(R.id.btn_check);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// The shared row layout has a checkbox that this screen always hides.
			viewholder.btncheck.setVisibility(View.GONE);
			// Chooses the source list by tag in the same way getCount does, so every position it
			// receives is within that list.
			switch (tag) {
			case 1:
				MeetingDetail.Has has = haslist.get(position);
				viewholder.username.setText(has.getUsrNm());
				viewholder.tvphone.setText(has.getUsrTel());
				UILUtils.displayHead("http://app.example/upload/user/" + has.getUserHead(), viewholder.usericon);
				break;
			case 2:
				MeetingDetail.Not not = notlist.get(position);
				viewholder.username.setText(not.getUsrNm());
				viewholder.tvphone.setText(not.getUsrTel());
				UILUtils.displayHead("http://app.example/upload/user/" + not.getUserHead(), viewholder.usericon);
				break;
			}
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView usericon;
		public TextView username;
		public TextView tvphone;
		public CheckBox btncheck;
	}

}
