/*
 * Meeting home screen: sets a background and wires four image buttons. Back closes the screen;
 * each of the others opens one screen: paid meetings, the meeting application form, or meeting
 * management.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 会议主页
 */
public class MeetingMainActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_main);
		((RelativeLayout) findViewById(R.id.bg_layout))
				.setBackgroundResource(R.drawable.meeting_bg);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_addmet).setOnClickListener(this);
		findViewById(R.id.img_go).setOnClickListener(this);
		findViewById(R.id.img_person).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the four ids registered in onCreate arrive here; any other id passes through with
		// no action.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		
		case R.id.img_go: // 选择付费会议
		  startActivity(new Intent(this,PayMeetingMainActivity.class));
			break;
		case R.id.img_addmet: // 申请发起会议
		  startActivity(new Intent(this,SponsorMyMeetingActivity.class));
			break;
		case R.id.img_person: //会议管理
		  startActivity(new Intent(this,MeetingManagerMainActivity.class));
			break;
		}
	}

}
