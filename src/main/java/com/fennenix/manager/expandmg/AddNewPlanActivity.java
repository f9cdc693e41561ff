/*
 * Lets the user compose a visit plan (a person, a date, a time, a place and optional details) and
 * posts it to the server with jhjl set to "1". The launching intent may supply a date, a person id
 * and a name. A non-zero id fixes the person; otherwise the user picks one through
 * ChoiceUserActivity, whose result refills name, id and pic. The date and time pickers write into
 * the date and time fields after their checks, and save() reads those fields plus the two text
 * boxes, sending nothing until person, date, time and place are filled.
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

public class AddNewPlanActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private ImageView mImgUserhead;
	private TextView mTvName;
	private TextView mTvData;
	private TextView mTvTime;
	private EditText mEditPlace;
	private EditText mEditDetail;
	
	private String name;
	private String pic;
	/**
	 * Zero means no person is chosen. The value is sent as usrBid in save(), and a non-zero value
	 * from the intent locks the person row.
	 */
	private int id;
	private String date;
	private String time;
	/**
	 * Created once in onCreate, so both pickers always open at the moment the screen was created,
	 * not at the last chosen value.
	 */
	private Calendar mycalendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_plan);
		date = getIntent().getStringExtra("date");
		id = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		initUI();
		mycalendar = Calendar.getInstance(Locale.CHINA);
	}
	
	/** 初始化界面  */
	private void initUI()
	{
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_person).setOnClickListener(this);
		mImgUserhead = (ImageView) findViewById(R.id.img_userhead);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvData = (TextView) findViewById(R.id.tv_data);
		mTvData.setText(date);
		mTvData.setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTime.setOnClickListener(this);
		mEditPlace = (EditText) findViewById(R.id.edit_place);
		mEditDetail = (EditText) findViewById(R.id.edit_detail);
		findViewById(R.id.btn_save).setOnClickListener(this);
		// A person passed in by the caller cannot be changed: the row's listener is removed, so
		// taps on it no longer reach onClick.
		if(id!=0)
		{
			mTvName.setText(name);
			findViewById(R.id.layout_person).setOnClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			String place = mEditPlace.getText().toString().trim();
			// Any entered data, including a date or person id that came from the intent, makes the
			// back button ask before leaving. Only a form blank in these four values closes at
			// once; detail text is not considered.
			if(id!=0 || !TextUtils.isEmpty(date) ||  
					!TextUtils.isEmpty(time) || !TextUtils.isEmpty(place))
			{
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("您的新增计划是否要保存呢？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// save() may stop at a validation toast, in which case the screen stays
						// open with the dialog already gone.
						save();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
				dialog.show();
			}
			else
			{
				finish();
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
			// Calendar months are zero-based and DatePickerDialog takes and returns them the same
			// way, so the picked month reaches MyUtils.getDate unchanged.
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					AddNewPlanActivity.this, Datelistener, 
					mycalendar.get(Calendar.YEAR), 
					mycalendar.get(Calendar.MONTH), 
					mycalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		case R.id.tv_time:
			TimePickerDialog timePickerDialog = new TimePickerDialog(AddNewPlanActivity.this, 
					TimeListenter, mycalendar.get(Calendar.HOUR_OF_DAY), 
					mycalendar.get(Calendar.MINUTE), true);
			timePickerDialog.show();
			break;
		default:
			break;
		}
	}
	
	private void save()
	{
		String place = mEditPlace.getText().toString().trim();
		String detail = mEditDetail.getText().toString().trim();
		// Checks run in a fixed order and stop at the first gap, so one tap shows at most one
		// toast. The detail text is optional and may be sent empty.
		if(TextUtils.isEmpty(name))
		{
			ToastUtils.showCustomToast(this, "请选择您已拜访 的人");
			return;
		}
		if(TextUtils.isEmpty(date))
		{
			ToastUtils.showCustomToast(this, "请选择拜访日期");
			return;
		}
		if(TextUtils.isEmpty(time))
		{
			ToastUtils.showCustomToast(this, "请选择拜访时间");
			return;
		}
		if(TextUtils.isEmpty(place))
		{
			ToastUtils.showCustomToast(this, "请输入拜访地址");
			return;
		}
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		// Concatenation turns the int into text; for example, 0 becomes "0" when no id was given
		// or chosen.
		map.put("usrBid", id+"");
		map.put("pdate", date);
		map.put("ptime", time);
		map.put("address", place);
		map.put("remo", detail);
		// Here id is always sent as "0" and jhjl as "1". The record screen posts the same keys to
		// the same endpoint with jhjl "2".
		map.put("id", "0");
		map.put("jhjl", "1");
		HTTPUtils.postLoginVolley(this,"https://server.example/web/addPlan", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {}
			
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
				// The server message is toasted either way. Only a true state reports RESULT_OK
				// and closes the screen, so a refused plan leaves the form open for editing.
				if(stateMsg.getState())
				{
					ToastUtils.showCustomToast(AddNewPlanActivity.this, stateMsg.getMsg());
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					ToastUtils.showCustomToast(AddNewPlanActivity.this, stateMsg.getMsg());
				}
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; request 0 to ChoiceUserActivity is the only one this screen
		// starts.
		if(resultCode == RESULT_OK)
		{
			pic = data.getStringExtra("pic");
			name = data.getStringExtra("name");
			id = data.getIntExtra("id", 0);
			mTvName.setText(name);
			UILUtils.displayHead("http://server.example/upload/user/"+pic,mImgUserhead);
		}
	}
	
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date = MyUtils.getDate(year, monthOfYear, dayOfMonth);
			// A rejected date is cleared to empty rather than kept, so save() will ask for a date
			// again. The label is only updated when the date is accepted.
			if(MyUtils.DateBefore(date))
			{
				date = "";
				ToastUtils.showCustomToast(AddNewPlanActivity.this, "指定日期不可小于当前日期");
			}
			else
				mTvData.setText(date);
			
		}
	};
	
	private TimePickerDialog.OnTimeSetListener TimeListenter = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			time = MyUtils.getTime(hourOfDay, minute);
			// The time is checked against the clock only when no date is set or MyUtils.DateAfter
			// returns false for it; for a date it reports as later, any time passes. For example,
			// with the date still empty, a time for which MyUtils.TimeBefore returns true is
			// cleared and not shown.
			if((TextUtils.isEmpty(date) || !MyUtils.DateAfter(date)) && MyUtils.TimeBefore(time))
			{
				time  = "";
				ToastUtils.showCustomToast(AddNewPlanActivity.this, "指定时间不可小于当前时间");
			}
			else
				mTvTime.setText(time);
		}
	};
}
