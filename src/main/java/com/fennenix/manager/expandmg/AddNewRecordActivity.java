/*
 * Lets the user log a visit (person, date, time, place and optional details) and posts it to the
 * same add endpoint as the plan screen, with jhjl set to "2". Only a date is read from the
 * launching intent, so the person always comes from ChoiceUserActivity. The date picker clears
 * dates that MyUtils.DateAfter flags. The time picker clears times that MyUtils.TimeAfter flags
 * when the chosen day is today or unset, so save() blocks until a valid value is picked. save()
 * validates in order and posts; on a true state it returns RESULT_OK and finishes.
 */
package com.fennenix.manager.expandmg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AddNewRecordActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private ImageView mImgUserhead;
	private TextView mTvName;
	private TextView mTvData;
	private TextView mTvTime;
	private EditText mEditPlace;
	private EditText mEditDetail;

	private String name;
	private String pic;
	/**
	 * Stays 0 until ChoiceUserActivity returns a person. save() requires name, which is set only
	 * in that same step, so any usrBid that is sent comes from that result.
	 */
	private int id;
	private String date;
	private String time;
	private Calendar mycalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_record);
		date = getIntent().getStringExtra("date");
		initUI();
		// Created after initUI but before any click can arrive. Both pickers open at this fixed
		// moment rather than at the last picked value.
		mycalendar = Calendar.getInstance(Locale.CHINA);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);//返回按钮
		findViewById(R.id.layout_person).setOnClickListener(this);//选择用户界面跳转 布局
		mImgUserhead = (ImageView) findViewById(R.id.img_userhead);//头像
		mTvName = (TextView) findViewById(R.id.tv_name);//姓名
		mTvData = (TextView) findViewById(R.id.tv_data);//日期
		mTvData.setText(date);//设置日期
		mTvData.setOnClickListener(this);//点击事件
		mTvTime = (TextView) findViewById(R.id.tv_time);//时间
		mTvTime.setOnClickListener(this);//点击事件
		mEditPlace = (EditText) findViewById(R.id.edit_place);//新增记录地点
		mEditDetail = (EditText) findViewById(R.id.edit_detail);//新增记录详细
		findViewById(R.id.btn_save).setOnClickListener(this);//保存按钮 的点击事件
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back://返回按钮
			String place = mEditPlace.getText().toString().trim();
			// Only an untouched form leaves at once; a date passed in by the intent is enough to
			// bring up the save prompt.
			if (id == 0 && TextUtils.isEmpty(date)
					&& TextUtils.isEmpty(time) && TextUtils.isEmpty(place)) {
				finish();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("您的新增记录是否要保存呢？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										save();//调用 保存  方法
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();//取消  按钮 ，关闭退出界面 
										finish();
									}
								}).create();
				dialog.show();
			}
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.layout_person:
			Intent intent = new Intent(this, ChoiceUserActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_data:
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					AddNewRecordActivity.this, Datelistener, mycalendar
							.get(Calendar.YEAR), mycalendar
							.get(Calendar.MONTH), mycalendar
							.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;

		case R.id.tv_time:
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					AddNewRecordActivity.this, TimeListenter, mycalendar
							.get(Calendar.HOUR_OF_DAY), mycalendar
							.get(Calendar.MINUTE), true);
			timePickerDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存方法
	 */
	private void save() {
		String place = mEditPlace.getText().toString().trim();
		String detail = mEditDetail.getText().toString().trim();
		// Checks stop at the first empty field, so one tap shows at most one toast. Only the
		// detail text may be empty.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showCustomToast(this, "请选择您已拜访 的人");
			return;
		}
		if (TextUtils.isEmpty(date)) {
			ToastUtils.showCustomToast(this, "请选择拜访日期");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtils.showCustomToast(this, "请选择拜访时间");
			return;
		}
		if (TextUtils.isEmpty(place)) {
			ToastUtils.showCustomToast(this, "请输入拜访地址");
			return;
		}
		//使用Map集合 向服务器发送内容  
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("usrBid", id + "");
		map.put("pdate", date);
		map.put("ptime", time);
		map.put("address", place);
		map.put("remo", detail);
		map.put("id", "0");
		// Same keys and endpoint as the plan screen; jhjl "2" is the value that differs, and id is
		// always "0".
		map.put("jhjl", "2");
		
		HTTPUtils.postLoginVolley(this, "https://server.example/web/addPlan", map,
				new VolleyListener() {//数据请求监听
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure shows a retry message and keeps the form open with its
						// data.
						ToastUtils.showCustomToast(AddNewRecordActivity.this,
								"保存失败，请检查网络后重试");
					}

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						//返回已用Gson 解析的StateMsg 对象
						StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
						// The server's message is shown in both branches. Only a true state sets
						// RESULT_OK and closes the screen.
						if (stateMsg.getState()) {
							ToastUtils.showCustomToast(
									AddNewRecordActivity.this, stateMsg
											.getMsg());
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.showCustomToast(
									AddNewRecordActivity.this, stateMsg
											.getMsg());
						}

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is taken as a person choice, which holds because request 0 is the only one
		// started here. pic is appended to the upload path to load the avatar.
		if (resultCode == RESULT_OK) {
			pic = data.getStringExtra("pic");
			name = data.getStringExtra("name");
			id = data.getIntExtra("id", 0);
			mTvName.setText(name);
			UILUtils.displayHead("http://server.example/upload/user/" + pic, mImgUserhead);
		}
	}

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date = MyUtils.getDate(year, monthOfYear, dayOfMonth);
			// A rejected date becomes empty rather than reverting to the previous value, and the
			// label is left untouched, so save() will ask for a date again.
			if (MyUtils.DateAfter(date)) {
				date = "";
				ToastUtils.showCustomToast(AddNewRecordActivity.this,
						"指定日期不可大于当前日期");
			} else
				mTvData.setText(date);

		}
	};

	private TimePickerDialog.OnTimeSetListener TimeListenter = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			time = MyUtils.getTime(hourOfDay, minute);
			// today is built with the same zero-based month and the same MyUtils.getDate
			// formatting the date picker uses, so a plain string equals can compare the picked
			// date with the current day.
			Calendar now = Calendar.getInstance(Locale.CHINA);
			String today = MyUtils.getDate(now.get(Calendar.YEAR),
					now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			// Time is checked only on the current day or before a date is chosen. For an earlier
			// date any time is accepted; when the date equals today, a time that MyUtils.TimeAfter
			// flags is cleared and not shown.
			if ((TextUtils.isEmpty(date) || date.equals(today))
					&& MyUtils.TimeAfter(time)) {
				time = "";
				ToastUtils.showCustomToast(AddNewRecordActivity.this,
						"指定时间不可大于当前时间");
			} else
				mTvTime.setText(time);
		}
	};
}
