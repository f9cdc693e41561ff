/*
 * Switches between a system-meeting fragment and a my-meeting fragment inside meeting_frame.
 * onCheckedChanged hides whichever fragments exist, then shows the chosen one, or creates and adds
 * it on first use. Each fragment is therefore built at most once and keeps its state.
 */
package com.fennenix.manager.meeting;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 会议管理：系统会议（会议券、收藏）与我的会议（我发起的）
 */
public class MeetingManagerMainActivity extends BaseNoTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private MgSystemMeetingFragment systemFragment;
	private MgMyMeetingFragment myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_manager_main);
		findViewById(R.id.img_back).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this);
		// Called directly with a null group to show the system tab at start; the method never
		// reads group.
		onCheckedChanged(null, R.id.radio_system);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (systemFragment != null) {
			ft.hide(systemFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
		if (checkedId == R.id.radio_system) {
			if (systemFragment == null) {
				systemFragment = new MgSystemMeetingFragment();
				ft.add(R.id.meeting_frame, systemFragment);
			} else {
				ft.show(systemFragment);
			}
		} else {
			if (myFragment == null) {
				myFragment = new MgMyMeetingFragment();
				ft.add(R.id.meeting_frame, myFragment);
			} else {
				ft.show(myFragment);
			}
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
}
