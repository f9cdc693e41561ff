/*
 * Hosts the bottom navigation, where five radio buttons switch among five fragments in one
 * container. setCheck first hides everything through hideAllFragments. It then adds the chosen
 * fragment under its tag on first use, or shows it again, and commits. After recreation, onCreate
 * finds the fragments by tag. The manager tab depends on the stored account type. The back key
 * must be pressed twice within two seconds to leave. Scan results from onActivityResult are shown
 * as toasts.
 */
package com.fennenix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennenix.integral.JinCbFrag;
import com.fennenix.lehuo.LeHuoFrag;
import com.fennenix.main.HomeFragment;
import com.fennenix.manager.MangerFrag;
import com.fennenix.personal.UserFrag;
import com.fennenix.register.BecomeDealerActivity;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;

/** 功能：主页 */
@SuppressLint("Recycle")
public class MainActivity extends BaseNoTitleActivity implements
		OnClickListener {
	/**
	 * Fragment tags. onCreate's lookup depends on each tag staying unique and matching the one
	 * used in setCheck.
	 */
	private static final String HOME = "tag1";
	private static final String JIN = "tag2";
	private static final String LEHUO = "tag3";
	private static final String USER = "tag4";
	private static final String MANAGER = "tag5";
	private RadioButton rbhome, rbcoin, rbcommunity, rbuser, rbmanager;
	private HomeFragment homeFragment;
	private JinCbFrag jinCbFragment;
	private LeHuoFrag leHuoFragment;
	private UserFrag userFragment;
	private MangerFrag mangerFragment;
	
	/**
	 * Set by the first back press and cleared by handler two seconds later. A back press while it
	 * is true exits.
	 */
	private boolean isExit = false;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
		// Without this lookup the fields would be null after recreation, and setCheck would add a
		// second copy of a fragment the fragment manager already restored.
		if (savedInstanceState != null) {
			homeFragment = (HomeFragment) getSupportFragmentManager()
					.findFragmentByTag(HOME);
			jinCbFragment = (JinCbFrag) getSupportFragmentManager()
					.findFragmentByTag(JIN);
			leHuoFragment = (LeHuoFrag) getSupportFragmentManager()
					.findFragmentByTag(LEHUO);
			userFragment = (UserFrag) getSupportFragmentManager()
					.findFragmentByTag(USER);
			mangerFragment = (MangerFrag) getSupportFragmentManager()
					.findFragmentByTag(MANAGER);
		}
		
		if (getIntent().getBooleanExtra("isRegist", false)) {
			SPrefUtils.setBoolean("isfirstlogin", false);
			ToastUtils.showCustomToast(this, "欢迎您加入众合智慧，愿与您携手共进，共创财富人生！");	
		}
		
		// initUI must run before setCheck, which uses the radio button fields.
		initUI();

		// The tag extra picks the starting tab: 0 or absent opens home, 1 coin, 2 manager. Any
		// other value selects no tab at first.
		switch (getIntent().getIntExtra("tag", 0)) {
		case 0:
			setCheck(R.id.rb_home);
			break;
		case 1:
			setCheck(R.id.rb_coin);
			break;
		case 2:
			setCheck(R.id.rb_manager);
			break;
		}

	}

	private void initUI() {
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup1);
		rbhome = (RadioButton) findViewById(R.id.rb_home);
		rbcoin = (RadioButton) findViewById(R.id.rb_coin);
		rbcommunity = (RadioButton) findViewById(R.id.rb_community);
		rbuser = (RadioButton) findViewById(R.id.rb_user);
		rbmanager = (RadioButton) findViewById(R.id.rb_manager);
		rbhome.setOnClickListener(this);
		rbcoin.setOnClickListener(this);
		rbcommunity.setOnClickListener(this);
		rbuser.setOnClickListener(this);
		rbmanager.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		setCheck(v.getId());
	}

	/**
	 * 底部栏点击
	 * 
	 * @param checkedId
	 */
	private void setCheck(int checkedId) {
		// Each call opens a new transaction. Every branch that commits applies the hides and the
		// add or show together, leaving only the chosen fragment visible.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideAllFragments(ft);
		switch (checkedId) {
		case R.id.rb_home:
			rbhome.setSelected(true);
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				ft.add(R.id.zhuye_frame, homeFragment, HOME);
			} else {
				// Only a fragment that already exists is refreshed when shown. A newly added one
				// skips the update call.
				ft.show(homeFragment);
				homeFragment.updatebanner();
			}
			ft.commit();
			break;
		case R.id.rb_coin:
			rbcoin.setSelected(true);
			if (jinCbFragment == null) {
				jinCbFragment = new JinCbFrag();
				ft.add(R.id.zhuye_frame, jinCbFragment, JIN);
			} else {
				ft.show(jinCbFragment);
				jinCbFragment.update();
			}
			ft.commit();
			break;
		case R.id.rb_community:
			rbcommunity.setSelected(true);
			if (leHuoFragment == null) {
				leHuoFragment = new LeHuoFrag();
				ft.add(R.id.zhuye_frame, leHuoFragment, LEHUO);
			} else {
				ft.show(leHuoFragment);
			}
			ft.commit();
			break;
		case R.id.rb_user:
			rbuser.setSelected(true);
			if (userFragment == null) {
				userFragment = new UserFrag();
				ft.add(R.id.zhuye_frame, userFragment, USER);
			} else {
				ft.show(userFragment);
			}
			ft.commit();
			break;
		case R.id.rb_manager:
			rbmanager.setSelected(true);
			// The tp preference decides access. A value of 1 shows the manager fragment. A value
			// of 2 or 3 shows a toast and opens BecomeDealerActivity without committing, so the
			// queued hides are dropped and the previous fragment stays on screen. Any other value,
			// including the default 0, does nothing more.
			switch (SPrefUtils.getInt("tp", 0)) {
			case 1:// 经销商
				if (mangerFragment == null) {
					mangerFragment = new MangerFrag();
					ft.add(R.id.zhuye_frame, mangerFragment, MANAGER);
				} else {
					ft.show(mangerFragment);
					mangerFragment.updatebanner();
				}
				ft.commit();
				break;
			case 2:
				ToastUtils.showCustomToast(this, "您还不是经销商，需要注册成为经销商之后才能进入管理平台");
				MyUtils.openActivity(this, BecomeDealerActivity.class);
				break;
			case 3:
				ToastUtils.showCustomToast(this, "您还不是经销商，需要注册成为经销商之后才能进入管理平台");
				MyUtils.openActivity(this, BecomeDealerActivity.class);
				break;
			}
			break;
		}
	}

	/**
	 * 隐藏所有fragment并取消底部按钮的选中状态
	 * 
	 * @param ft
	 */
	private void hideAllFragments(FragmentTransaction ft) {
		// Every button is deselected here so setCheck can mark only the chosen one. Fragments not
		// yet created are skipped.
		rbhome.setSelected(false);
		rbcoin.setSelected(false);
		rbcommunity.setSelected(false);
		rbuser.setSelected(false);
		rbmanager.setSelected(false);
		if (homeFragment != null) {
			ft.hide(homeFragment);
			// The home and manager fragments get noAutoScroll when hidden, paired with
			// updatebanner when setCheck shows them again.
			homeFragment.noAutoScroll();
		}
		if (jinCbFragment != null) {
			ft.hide(jinCbFragment);
		}
		if (leHuoFragment != null)
			ft.hide(leHuoFragment);
		if (userFragment != null)
			ft.hide(userFragment);
		if (mangerFragment != null) {
			ft.hide(mangerFragment);
			mangerFragment.noAutoScroll();
		}
	}

	/**
	 * 二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both scan request codes read the "result" string from the returned extras and show it
		// trimmed, each with its own prefix. Other request or result codes are ignored.
		switch (requestCode) {
		case Constans.SHOUYE_REQUEST_CODE:
			if (resultCode == Constans.SYS_RESULT_CODE) {
				Bundle bundle = data.getExtras();
				ToastUtils.showCustomToast(this, "首页扫一扫结果:"
						+ bundle.getString("result").trim());
			}
			break;
		case Constans.XIAOFEI_REQUEST_CODE:
			if (resultCode == Constans.SYS_RESULT_CODE) {
				Bundle bundle = data.getExtras();
				ToastUtils.showCustomToast(this, "消费宝扫一扫结果:"
						+ bundle.getString("result").trim());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按两次返回退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag;  
          
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            exit();  
            //使用了自己的退出，就不让原系统的事件处理了  
            flag = false;  
        } else {  
            flag = super.onKeyDown(keyCode, event);  
        }  
          
        return flag;  
    }
	
	private void exit(){
		// On a second press inside the window, the home intent starts first, then System.exit(0)
		// ends the process.
		if(isExit){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			System.exit(0);
		}else{
			isExit = true;
			ToastUtils.showCustomToast(this, "再按一次退出程序");
			//2秒后执行isExit=false
			handler.sendEmptyMessageDelayed(0, 2000);  
		}
	}

}
