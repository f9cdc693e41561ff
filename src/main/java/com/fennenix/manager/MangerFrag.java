/*
 * Shows the manager home screen: tiles that each open a management activity, and a looping banner
 * of server images. Each onResume, and each updatebanner call, posts for the banner list. The
 * first successful response builds the indicator dots, the pager adapter and a 5-second
 * auto-advance; later responses rebuild the dots and refresh the pages. isDragging is shared by
 * the auto-advance task, the scroll-state listener and the lifecycle methods to hold auto-advance
 * while the user drags or the fragment is paused.
 */
package com.fennenix.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.R;
import com.fennenix.common.MeetingBannerFragment;
import com.fennenix.entity.BannerImg;
import com.fennenix.manager.assist.AssistProductActivity;
import com.fennenix.manager.chance.CauseChanceActivity;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;
import com.fennenix.manager.meeting.MeetingMainActivity;
import com.fennenix.manager.msgexpress.MsgExpressActivity;
import com.fennenix.manager.statistics.StatisticsActivity;
import com.fennenix.manager.storemg.StoreMgMainActivity;
import com.fennenix.manager.study.StudyMainActivity;
import com.fennenix.manager.succeed.SucceedMainActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MangerFrag extends Fragment implements View.OnClickListener{
	
	/**
	 * Root view inflated once and reused across onCreateView calls, so the pager, dots and
	 * bannerlist outlive a view recreation.
	 */
	private View layout;
	private ViewPager bannerpager;
	private LinearLayout llpointgroup;
	/**
	 * When true, the auto-advance task skips its step but keeps rescheduling itself.
	 */
	private boolean isDragging;
	/**
	 * Marks that the pager adapter and auto-advance task were set up, so the first response
	 * creates them and later ones only refresh.
	 */
	private boolean ispoint;
	String token;
	
	private ArrayList<BannerImg.List> bannerlist=new ArrayList<BannerImg.List>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layout == null){
			layout = inflater.inflate(R.layout.frag_manger, null);
		}
		
		initUI();
				
		return layout;		
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached view is detached from its old parent so the next onCreateView can return it;
        // Android throws if a view that still has a parent is added again.
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout);
    }
	
	private void HttpBanner(){
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("token", SPrefUtils.getToken());
		
		HTTPUtils.postLoginVolley(getActivity(), "https://server.example/web/logopicglpt", map,new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Gson gson=new Gson();				
				BannerImg bannerImg=gson.fromJson(json, BannerImg.class);
				// The list payload inside the response is parsed a second time into typed banner
				// entries.
				ArrayList<BannerImg.List> bannerdata=gson.fromJson(bannerImg.getList(), new TypeToken<ArrayList<BannerImg.List>>(){}.getType());
				if (bannerImg.getState()) {
					bannerlist.clear();
					bannerlist.addAll(bannerdata);
					
					if(!ispoint){
						ispoint=true;
						
						initpoint();
						initViewpager();
					}else{
						// The old dots are removed first so the new dot count matches the new
						// banner count.
						llpointgroup.removeAllViews();
						initpoint();
						// getItemPosition returns POSITION_NONE, so this makes the pager recreate
						// every page with the new banner data.
						bannerpager.getAdapter().notifyDataSetChanged();
						// Calling onPageSelected directly re-highlights the dot for the page now
						// shown, since the new dots start with the first one red.
						new MyPageChangeListener().onPageSelected(bannerpager.getCurrentItem());
					}					
				}else{
					ToastUtils.showCustomToast(getActivity(), bannerImg.getMsg());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	
	private void initUI(){
		layout.findViewById(R.id.img_statistics).setOnClickListener(this);
		layout.findViewById(R.id.layout_expandmg).setOnClickListener(this);
		layout.findViewById(R.id.layout_metmg).setOnClickListener(this);
		layout.findViewById(R.id.layout_study).setOnClickListener(this);
		layout.findViewById(R.id.layout_storemg).setOnClickListener(this);
		layout.findViewById(R.id.layout_chance).setOnClickListener(this);
		layout.findViewById(R.id.layout_msgexpress).setOnClickListener(this);
		layout.findViewById(R.id.layout_assistproduct).setOnClickListener(this);
		layout.findViewById(R.id.layout_succeed).setOnClickListener(this);
		
		
		llpointgroup=(LinearLayout) layout.findViewById(R.id.ll_point_group);
		bannerpager=(ViewPager) layout.findViewById(R.id.viewpager_banner);
		
	}
	
	/**
	 * Adds one 10dp dot per banner, red for the first and white for the rest, each after the first
	 * with a 5dp left gap; 3 banners give 3 dots.
	 */
	private void initpoint(){
		View point;		
		for(int i=0;i<bannerlist.size();i++){			
			point=new View(getActivity());			
			if(i==0){
				point.setBackgroundResource(R.drawable.shape_oval_indicator_red);
			}else{
				point.setBackgroundResource(R.drawable.shape_oval_indicator_white);
			}
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(MyUtils.Dp2Px(10),MyUtils.Dp2Px(10));
			
			if (i>0) {
				params.leftMargin=MyUtils.Dp2Px(5);
			}
			
			point.setLayoutParams(params);
			llpointgroup.addView(point);
		}
	}
	
	private void initViewpager(){
		// The child fragment manager is used because the banner pages are fragments nested inside
		// this fragment.
		FragmentManager fm=this.getChildFragmentManager();
		MyViewPager viewPager=new MyViewPager(fm);
		bannerpager.setAdapter(viewPager);
		
		bannerpager.setOnPageChangeListener(new MyPageChangeListener());
		
		// Every 5000 ms the pager moves one page forward unless isDragging is set; the task
		// reschedules itself either way.
		bannerpager.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!isDragging){
					bannerpager.setCurrentItem(bannerpager.getCurrentItem()+1);
				}
				bannerpager.postDelayed(this, 5000);
			}
		}, 5000);
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 管理自动轮播的状态
			autoScrollbanner(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Without this guard the modulo below would divide by zero.
			if (bannerlist.isEmpty()) {
				return;
			}
			// Maps the endless pager position to a dot index, e.g. position 7 with 3 banners
			// selects dot 1.
			int pos=arg0 % bannerlist.size();
			
			for(int i=0;i<bannerlist.size();i++){
				if(i==pos){
					llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_red);
				}else{
					llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_white);
				}
			}
		}
		
	}
	
	class MyViewPager extends FragmentStatePagerAdapter{
		
		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MeetingBannerFragment bannerFragment=new MeetingBannerFragment();	
			// Page positions wrap over the banners, e.g. position 4 with 3 banners shows banner 1;
			// with no banners the fragment is left without data.
			if (bannerlist.size()>0) {
				bannerFragment.setlist(bannerlist.get(position % bannerlist.size()));
			}			
			
			return bannerFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// A near-endless page count lets the pager keep moving forward, with positions wrapped
			// by modulo elsewhere.
			return Integer.MAX_VALUE;
		}
		
	}
	
	private void autoScrollbanner(int state){
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING://拖动时
			// A user drag holds auto-advance.
			isDragging=true;
			break;
			
		case ViewPager.SCROLL_STATE_IDLE://空闲等待中
			// Auto-advance resumes once the pager settles to idle.
			isDragging=false;
			break;
			
		case ViewPager.SCROLL_STATE_SETTLING://拖到以后自动滑动时
			
			break;
		}
	}
	
	/**
	 * Reloads the banners and lets auto-advance run again.
	 */
	public void updatebanner(){
		HttpBanner();
		isDragging=false;
	}
	
	/**
	 * Holds auto-advance until the pager next goes idle, onResume runs or updatebanner is called.
	 */
	public void noAutoScroll(){
		isDragging=true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Auto-advance is held while the fragment is paused.
		isDragging=true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banners are reloaded on every resume, so the first load also happens here.
		HttpBanner();
		isDragging=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_statistics:
			//代言统计
			MyUtils.openActivity(getActivity(), StatisticsActivity.class);
			break;
			
		case R.id.layout_expandmg:
			//扩展管理
			Intent intent1=new Intent(getActivity(), ExpandMgMainActivity.class);
			startActivity(intent1);
			break;
		
		case R.id.layout_metmg:
			//会议管理
			Intent intent2=new Intent(getActivity(), MeetingMainActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.layout_study:
			//学习管理
			Intent intent3=new Intent(getActivity(), StudyMainActivity.class);
			startActivity(intent3);
			break;
			
		case R.id.layout_storemg:
			//店铺管理
			startActivity(new Intent(getActivity(), StoreMgMainActivity.class));
			break;
			
		case R.id.layout_succeed:
			//成交客户
			Intent intent4=new Intent(getActivity(), SucceedMainActivity.class);
			startActivity(intent4);
			break;
			
		case R.id.layout_chance:
			//机会点评
			Intent intent5=new Intent(getActivity(), CauseChanceActivity.class);
			startActivity(intent5);
			break;
			
		case R.id.layout_msgexpress:
			//消息发布
			Intent intent6=new Intent(getActivity(), MsgExpressActivity.class);
			startActivity(intent6);
			break;
			
		case R.id.layout_assistproduct:
			//素材上传
			Intent intent7=new Intent(getActivity(), AssistProductActivity.class);
			startActivity(intent7);
			break;

		default:
			break;
		}
	}
	
}
