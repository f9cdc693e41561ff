/*
 * Collects a meeting's speaker, title, details, place, date, time and invitees, and posts them as
 * a new meeting request. Date and time come from picker dialogs, the place can be filled from the
 * address screen, and invitees come back from AddMeetingPersonActivity as three index-aligned
 * lists of names, phones and ids. The grid shows the names, and tapping one drops that invitee
 * from all three lists. sure checks every field in a fixed order and sends the lists as
 * comma-joined strings.
 */
package com.fennenix.manager.meeting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.personal.mgadress.AddAdressActivity;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 会议申请
 */
public class SponsorMyMeetingActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	private EditText mEditTheme;
	private EditText mEditDetail;
	private EditText mEditPlace;

	/**
	 * Stay null until the matching picker returns, which makes sure reject the form.
	 */
	private String date;
	private String time;
	private EditText mEditSpeaker;
	private TextView mTvDate;
	private TextView mTvTime;
	/**
	 * Only seeds the pickers' initial values; picks do not write back into it, so each dialog
	 * reopens at the current date and time.
	 */
	private Calendar mycalendar;
	private MyAdapter adapter;

	/**
	 * These three lists are kept index-aligned: position i in each belongs to the same invitee.
	 */
	ArrayList<String> mynamelist = new ArrayList<String>();
	ArrayList<String> myphonelist = new ArrayList<String>();
	ArrayList<Integer> myidlist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_my_meeting);
		initUI();
	}

	private void initUI() {
		mycalendar = Calendar.getInstance(Locale.CHINA);
		GridView invitegrid;

		findViewById(R.id.img_back).setOnClickListener(this);
		mEditSpeaker = (EditText) findViewById(R.id.edit_speaker);
		mEditTheme = (EditText) findViewById(R.id.edit_theme);
		mEditDetail = (EditText) findViewById(R.id.edit_details);
		mEditPlace = (EditText) findViewById(R.id.edit_place);

		findViewById(R.id.tv_place).setOnClickListener(this);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvDate.setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTime.setOnClickListener(this);
		findViewById(R.id.btn_invite).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		invitegrid = (GridView) findViewById(R.id.invite_gridView);
		adapter = new MyAdapter();
		invitegrid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_ok:
			sure();
			break;
		case R.id.tv_time:
			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					TimeListenter, mycalendar.get(Calendar.HOUR_OF_DAY),
					mycalendar.get(Calendar.MINUTE), true);
			timePickerDialog.show();
			break;
		case R.id.tv_place:
			intent.setClass(this, AddAdressActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_date:
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					Datelistener, mycalendar.get(Calendar.YEAR),
					mycalendar.get(Calendar.MONTH),
					mycalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		case R.id.btn_invite:
			intent.setClass(this, AddMeetingPersonActivity.class);
			intent.putExtra("type", 1);
			// Sends the current ids so the invite screen gets the people already chosen.
			intent.putIntegerArrayListExtra("id", myidlist);
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

	private void sure() {
		StringBuffer names = new StringBuffer();
		StringBuffer phones = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		String speker = mEditSpeaker.getText().toString().trim();
		String title = mEditTheme.getText().toString().trim();
		String detail = mEditDetail.getText().toString().trim();
		String place = mEditPlace.getText().toString().trim();
		// Fields are checked in form order and only the first missing one is reported.
		if (TextUtils.isEmpty(speker)) {
			ToastUtils.showCustomToast(this, "请输入主讲人姓名");
		} else if (TextUtils.isEmpty(title)) {
			ToastUtils.showCustomToast(this, "请输入会议主题");
		} else if (TextUtils.isEmpty(detail)) {
			ToastUtils.showCustomToast(this, "请输入会议内容");
		} else if (TextUtils.isEmpty(place)) {
			ToastUtils.showCustomToast(this, "请输入会议地点");
		} else if (TextUtils.isEmpty(date)) {
			ToastUtils.showCustomToast(this, "请选择日期");
		} else if (TextUtils.isEmpty(time)) {
			ToastUtils.showCustomToast(this, "请选择时间");
		} else if (myidlist.size() == 0) {
			ToastUtils.showCustomToast(this, "请邀请客户或联系人");
		} else {
			// Each entry gets a trailing comma that the substring calls below remove; e.g. ids 5
			// and 9 become "5,9,", then "5,9". The size check above ensures at least one entry.
			for (int i = 0; i < myidlist.size(); i++) {
				names.append(mynamelist.get(i) + ",");
				phones.append(myphonelist.get(i) + ",");
				ids.append(myidlist.get(i) + ",");
			}

			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			map.put("speaker", speker);
			map.put("title", title);
			map.put("remo", detail);
			map.put("address", place);
			map.put("dates", date);
			map.put("times", time);
			map.put("usrNm",
					names.toString().substring(0, names.toString().length() - 1));
			map.put("usrId",
					ids.toString().substring(0, ids.toString().length() - 1));
			map.put("usrTel",
					phones.toString().substring(0,
							phones.toString().length() - 1));

			HTTPUtils.postLoginVolley(this, "https://api.meeting.example/web/personalMeeting", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							StateMsg stateMsg = gson.fromJson(response,
									StateMsg.class);
							if (stateMsg.getState()) {
								ToastUtils.showCustomToast(
										SponsorMyMeetingActivity.this,
										stateMsg.getMsg());
								// The form closes only when the server reports success; otherwise
								// its message is shown and the inputs stay.
								finish();
							} else {
								ToastUtils.showCustomToast(
										SponsorMyMeetingActivity.this,
										stateMsg.getMsg());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showCustomToast(
									SponsorMyMeetingActivity.this,
									"网络错误，请稍后重试");
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String area;
			switch (requestCode) {
			case 1:
				area = data.getStringExtra("result");
				mEditPlace.setText(area);
				// Puts the cursor after the inserted address.
				mEditPlace.setSelection(area.length());
				break;
			case 2:
				// The lists are then replaced by those returned from the invite screen, so its
				// result becomes the full invitee set.
				mynamelist.clear();
				myphonelist.clear();
				myidlist.clear();
				mynamelist = data.getStringArrayListExtra("name");
				myphonelist = data.getStringArrayListExtra("phone");
				myidlist = data.getIntegerArrayListExtra("id");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date = MyUtils.getDate(year, monthOfYear, dayOfMonth);
			mTvDate.setText(date);

		}
	};

	private TimePickerDialog.OnTimeSetListener TimeListenter = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			time = MyUtils.getTime(hourOfDay, minute);
			mTvTime.setText(time);
		}
	};

	/**
	 * Shows one cell per invited name.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mynamelist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell is inflated on each call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(
					R.layout.invite_gridview_iteam, null);
			TextView tv = (TextView) inflate.findViewById(R.id.tv_1);
			tv.setText(mynamelist.get(position));
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the same index from all three lists so they stay aligned, then
					// redraws the grid.
					mynamelist.remove(position);
					myphonelist.remove(position);
					myidlist.remove(position);
					notifyDataSetChanged();
				}
			});
			return inflate;

		}
	}
}
