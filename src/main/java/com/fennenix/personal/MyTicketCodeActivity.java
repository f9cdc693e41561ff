/*
 * Shows one purchased ticket, meeting or course, with its title, validity text, password or code,
 * and a QR image. The launching Intent's "id" extra picks the record and its "flag" extra picks
 * the kind: 1 meeting, 2 course, and any other value sends no request. onCreate reads the extras,
 * then inflates the layout, binds the views in initUI, and only then calls httpjson, because the
 * callbacks write straight into those views.
 */
package com.fennenix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CourseTicketDetail;
import com.fennenix.entity.MetTicketDetail;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class MyTicketCodeActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private int id;
	private Context context;
	private int flag;
	private ImageView mImgTicket;
	private TextView mTicketTitle;
	private TextView mTvValid;
	private TextView mTvPwd;
	private ImageView mImgCode;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		token = SPrefUtils.getToken();
		Intent intent = getIntent();
		// A missing extra gives 0 for id and 0 for flag.
		id = intent.getIntExtra("id", 0);
		flag = intent.getIntExtra("flag", 0);
		setContentView(R.layout.activity_my_ticket_code);
		initUI();
		httpjson();
	}

	/** 获取数据 */
	private void httpjson() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("id", String.valueOf(id));
		// The meeting request fills title, dates and meetPwd. The QR image URL is a fixed upload
		// path followed by meetPic.
		if (flag == 1) {
			HTTPUtils.postLoginVolley(this, "https://sl.ticketapp.example/web/queryMyMeetBuyxq", map,new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
						@Override
						public void onResponse(String s) {
							Gson gson = new Gson();
							MetTicketDetail metTicketDetail = gson.fromJson(
									s, MetTicketDetail.class);
							// A false state leaves the views unchanged and shows no message.
							if (metTicketDetail.getState()) {
								mTicketTitle.setText(metTicketDetail.getTitle());
								mTvValid.setText(metTicketDetail.getDates());
								mTvPwd.setText(metTicketDetail.getMeetPwd());
								UILUtils.displayImage(
										context,
										"http://sl.ticketapp.example/upload/meetqrcode/"
												+ metTicketDetail.getMeetPic(),
										mImgCode, false);
							}
						}
					});
		} else if (flag == 2) {
			// The course request fills shopNm, valid and code. The QR image URL is a different
			// fixed upload path followed by pic.
			HTTPUtils.postLoginVolley(context, "https://sl.ticketapp.example/web/queryCoursesBuyByOne", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(String s) {
							Gson gson = new Gson();
							CourseTicketDetail courseTicketDetail = gson
									.fromJson(s, CourseTicketDetail.class);
							if (courseTicketDetail.getState()) {
								mTicketTitle.setText(courseTicketDetail
										.getShopNm());
								mTvValid.setText(courseTicketDetail.getValid());
								mTvPwd.setText(courseTicketDetail.getCode());
								UILUtils.displayImage(
										context,
										"http://sl.ticketapp.example/upload/zhkcqrcode/"
												+ courseTicketDetail.getPic(),
										mImgCode, false);
							}
						}
					});
		}
	}

	/** 初始化 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mImgTicket = (ImageView) findViewById(R.id.img_ticket);
		mTicketTitle = (TextView) findViewById(R.id.tv_tickettitle);
		mTvValid = (TextView) findViewById(R.id.tv_valid);
		findViewById(R.id.layout_btn).setOnClickListener(this);
		mTvPwd = (TextView) findViewById(R.id.tv_password);
		mImgCode = (ImageView) findViewById(R.id.img_decode);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_ticket_code, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_btn:
			// The button opens the meeting or course detail screen according to flag; any other
			// flag does nothing.
			if (flag == 1) {
				startActivity(new Intent(context, MeetingDetailActivity.class));
			} else if (flag == 2) {
				startActivity(new Intent(context, CourseDetailActivity.class));
			}
			break;
		}
	}
}
