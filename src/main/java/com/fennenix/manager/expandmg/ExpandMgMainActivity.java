/*
 * Hosts the expansion-management tabs, where a radio group switches among five fragments. Each
 * index in fragments matches the same index in radioids. show hides the visible fragment and, in
 * one transaction, shows the chosen one or adds it the first time, then records it in current.
 * Fragments that need raw touches register a MyOnTouchListener and receive every touch event
 * before normal dispatch.
 */
package com.fennenix.manager.expandmg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

import java.util.ArrayList;

/**
 * 拓展管理：我的圈子、制定计划、新增记录、拜访计划、拜访记录
 */
public class ExpandMgMainActivity extends BaseNoTitleActivity implements RadioGroup.OnCheckedChangeListener {

	/** 日历左右滑动要先拿到整个界面的触摸事件 */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	private ArrayList<MyOnTouchListener> touchlisteners = new ArrayList<MyOnTouchListener>();
	private int[] radioids = { R.id.radio_man, R.id.radio_plan, R.id.radio_add, R.id.radio_visit, R.id.radio_foot };
	private Fragment[] fragments;
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_mg_main);
		MakePlanFragment plan = new MakePlanFragment();
		plan.setJhjl(1);
		MakePlanFragment record = new MakePlanFragment();
		record.setJhjl(2);
		// The order must match radioids: the fragment at position i is shown when radioids[i] is
		// checked.
		fragments = new Fragment[] { new MainFragment(), plan, record, new VisitPlanFragment(), new VisitRecordFragment() };
		((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
		show(fragments[0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < radioids.length; i++) {
			if (radioids[i] == checkedId) {
				show(fragments[i]);
			}
		}
	}

	private void show(Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		// Fragments are added once and afterwards only hidden and shown, so each keeps its state
		// across tab switches.
		if (f.isAdded()) {
			ft.show(f);
		} else {
			ft.add(R.id.layout_content, f);
		}
		ft.commit();
		current = f;
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		touchlisteners.add(listener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
		touchlisteners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : touchlisteners) {
			// Listener return values are ignored; listeners only observe, and the event still goes
			// through the normal dispatch below.
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
