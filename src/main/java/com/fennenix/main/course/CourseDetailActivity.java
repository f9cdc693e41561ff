/*
 * Shows the detail screen for one course, whose integer id comes from the launching intent.
 * onCreate binds the views and the package-list adapter, then sends two independent POST requests:
 * one loads the course detail, the other asks whether the user has already collected the course. A
 * successful detail response fills coursesDetaildata and tclist, and the share, join and call
 * buttons wait on that field being set. The ischeck field holds the last known collection state:
 * the checkbox is reset to it after every add or remove request, and it flips only when the server
 * confirms the change.
 */
package com.fennenix.main.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.CoursesDetailInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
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

public class CourseDetailActivity extends BaseNoTitleActivity implements View.OnClickListener, AfterDialog.afterCallBack {
	
	private ImageView mImgBg;// 封面图片
	private TextView mTvCourseName;// 课程名字
	private TextView mTvCourseAbout;// 课程概况
	private TextView mTvnum; // 课程人数
	private TextView mTvOldPrice;// 老价格
	private TextView mTvNewPrice;// 新价格
	private TextView mTvCourseName2;// 课程名字2
	private TextView mTvAdress; // 地址
	private TextView mTvDistance;// 距离
	private TextView mTvTips;//提示
	private TextView mTvValidity;//有效期
	private TextView mTvServiceTime;//服务时间
	
	private CheckBox mCollection;//收藏
	/**
	 * The checkbox toggles itself on tap before any request is answered, so this field is what it
	 * is restored to when a change fails.
	 */
	private boolean ischeck;//默认未收藏
	/**
	 * Set to 0 when the intent has no "id" extra, and every request method then does nothing.
	 */
	private int id;//课程id
	private String token;
	/**
	 * Stays null until a detail response with a true state arrives, so onClick checks it before
	 * sharing, joining or calling.
	 */
	private CoursesDetailInfo coursesDetaildata;
	
	private Context context;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter; it is cleared and refilled in place, so the adapter keeps
	 * reading the same list object.
	 */
	private ArrayList<com.fennenix.entity.CoursesDetailInfo.Tcdetail> tclist = new ArrayList<CoursesDetailInfo.Tcdetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		context=this;
		id = getIntent().getIntExtra("id", 0);
		// Read once here for the collection requests; getinfo reads the token again itself.
		token=SPrefUtils.getToken();
		initUI();
		// The adapter must exist before getinfo runs, because the detail response calls
		// adapter.notifyDataSetChanged; the two requests below may complete in either order.
		initListview();
		getinfo();
		getcollect();
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);

		findViewById(R.id.btn_join).setOnClickListener(this);
		mCollection = (CheckBox) findViewById(R.id.check_coolection);
		mCollection.setOnClickListener(this);//收藏按钮
		findViewById(R.id.img_share).setOnClickListener(this);// 分享按钮
		// ---- 头部设置
		mImgBg = (ImageView) findViewById(R.id.img_bg);
		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvCourseAbout = (TextView) findViewById(R.id.tv_course_about);
		mTvnum = (TextView) findViewById(R.id.tv_num);
		mTvNewPrice = (TextView) findViewById(R.id.tv_newprice);
		mTvOldPrice = (TextView) findViewById(R.id.tv_oldprice);
		findViewById(R.id.btn_join).setOnClickListener(this);
		// -------------设置课程概况
		mTvCourseName2 = (TextView) findViewById(R.id.tv_course_name2);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		mTvDistance = (TextView) findViewById(R.id.tv_distance);
		findViewById(R.id.img_call).setOnClickListener(this);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mTvValidity = (TextView) findViewById(R.id.tv_validity);
		mTvServiceTime = (TextView) findViewById(R.id.tv_service_time);
	}
	/**
	 * Callable only after coursesDetaildata is set, which happens only in the success branch of
	 * getinfo.
	 */
	private void setdata(){
		UILUtils.displayImage(context,"http://api.example/upload/courses/"+coursesDetaildata.getPic(),mImgBg,false);
		mTvCourseName.setText(coursesDetaildata.getShopNm());
		mTvCourseAbout.setText(coursesDetaildata.getTitle());
		// When both prices match, for example 99 and 99, the old price is hidden so a single price
		// shows.
		if(coursesDetaildata.getXprice()==coursesDetaildata.getYprice()){
			mTvOldPrice.setVisibility(View.INVISIBLE);
		}
		mTvNewPrice.setText(MyUtils.doubleTrans(coursesDetaildata.getXprice()));
		mTvOldPrice.setText(MyUtils.doubleTrans(coursesDetaildata.getYprice()));
		mTvnum.setText(coursesDetaildata.getXsnum()+"");
		mTvCourseName2.setText(coursesDetaildata.getShopNm());
		mTvAdress.setText(coursesDetaildata.getShopAddr());
		// The tips text is prefixed with a middle-dot bullet.
		mTvTips.setText("·"+coursesDetaildata.getTcremo());
		mTvValidity.setText(coursesDetaildata.getValid());
		mTvServiceTime.setText(coursesDetaildata.getUtime());
	}
	
	private void initListview(){
		ListView listview = (ListView) findViewById(R.id.combo_listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}
	
	private void getcollect() {
		if (id != 0) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put("coursesId", String.valueOf(id));
			HTTPUtils.postLoginVolley(context, "https://api.example/web/qIsCollectcourses", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// If the collection state can't be loaded, the checkbox is disabled so
							// the user can't toggle from an unknown state.
							mCollection.setEnabled(false);
						}

						@Override
						public void onResponse(String arg0) {
							Gson gson = new Gson();
							CollectInfo collectInfo = gson.fromJson(arg0,
									CollectInfo.class);
							// A false state leaves the checkbox and ischeck at their unchecked
							// defaults and shows the server's message.
							if (collectInfo.isState()) {
								mCollection.setChecked(collectInfo
										.isCondition());
								ischeck = collectInfo
										.isCondition();
							} else {
								ToastUtils.showCustomToast(context,
										collectInfo.getMsg());
							}
						}
					});
		}
	}

	private void getinfo() {
		if (id != 0) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token",SPrefUtils.getToken());
			map.put("Id", String.valueOf(id));
			HTTPUtils.postLoginVolley(this, "https://api.example/web/queryCoursesOneWeb", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(String arg0) {
							Gson gson = new Gson();
							CoursesDetailInfo coursesDetailInfo = gson.fromJson(arg0, CoursesDetailInfo.class);
							Type type = new TypeToken<ArrayList<CoursesDetailInfo.Tcdetail>>(){}.getType();
							// The tcdetail field holds a JSON string of its own, so it is parsed a
							// second time into the package list.
							ArrayList<CoursesDetailInfo.Tcdetail> tcdata = gson.fromJson(coursesDetailInfo.getTcdetail(), type);
							if (coursesDetailInfo.getState()) {
								coursesDetaildata = coursesDetailInfo;
								tclist.clear();
								// A missing package list leaves tclist empty, so the list shows no
								// rows.
								if (tcdata != null) {
									tclist.addAll(tcdata);
								}
								adapter.notifyDataSetChanged();
								setdata();
							} else {
								ToastUtils.showCustomToast(context,coursesDetailInfo.getMsg());
							}
						}
					});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_share:
			if(coursesDetaildata!=null&&!TextUtils.isEmpty(coursesDetaildata.getFxurl())){
				CustomShareBoard shareBoard=new CustomShareBoard(this,"把握商业脉搏，抢占财富先机，众合财商课程邀您共创财富自由之路！",coursesDetaildata.getFxurl());
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.check_coolection://收藏
			// Removing sends the course id under "id", while adding sends it under "coursesId".
			if (ischeck==true) {// 取消收藏
				changecollect("https://api.example/web/delCollectcourses","id");
			} else {
				changecollect("https://api.example/web/addCollectcourses","coursesId");
			}
			break;
		case R.id.btn_join://加入课程
			if (id != 0 && coursesDetaildata != null) {
				Intent intent = new Intent(this,CourseOrderActivity.class);
				intent.putExtra("id", id);
				// The order screen receives the xprice value, the one shown as the new price.
				intent.putExtra("price", coursesDetaildata.getXprice());
				startActivity(intent);
			}
			break;
		case R.id.img_call://联系商家
			if(coursesDetaildata!=null){
				// This activity implements afterCallBack and is passed in along with the shop
				// phone number.
				AfterDialog afterDialog=new AfterDialog(this, this,coursesDetaildata.getShopTel());
				afterDialog.creatDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the add or remove request, with the course id under the given field name. On success
	 * ischeck flips and the checkbox follows it. On a false state or a network error, the checkbox
	 * is set back to ischeck, which undoes the user's tap. For example, with ischeck false, a tap
	 * checks the box; if the add request fails, the box is unchecked again.
	 */
	private void changecollect(String url,String field) {
		if (id != 0) {
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", token);
			map.put(field, String.valueOf(id));
			HTTPUtils.postLoginVolley(context, url, map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mCollection.setChecked(ischeck);
				}

				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(arg0,StateMsg.class);
					if (stateMsg.getState()) {
						ToastUtils.showCustomToast(context,stateMsg.getMsg());
						ischeck = !ischeck;
						mCollection.setChecked(ischeck);
					} else {
						ToastUtils.showCustomToast(context,stateMsg.getMsg());
						mCollection.setChecked(ischeck);
					}
				}
			});
		}
	}
	
	@Override
	public void clickCall(String phonenum) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL with a tel: URI places the call directly rather than opening the dialer, and
		// Android requires the CALL_PHONE permission for it.
		intent.setData(Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Umeng SSO handler registered for this request code, so a
		// login started from the share board can finish; codes with no handler are ignored.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Builds one row per package in tclist, reusing recycled row views through the ViewHolder
	 * stored in each view's tag.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.combo_listview_iteam, null);
				holder.comboname = (TextView) convertView.findViewById(R.id.tv_combo_name);
				holder.combonum = (TextView) convertView.findViewById(R.id.tv_combo_num);
				holder.comboprice = (TextView) convertView.findViewById(R.id.tv_combo_price);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			CoursesDetailInfo.Tcdetail tcdetail=tclist.get(position);
			holder.comboname.setText(tcdetail.getTcNm());
			holder.combonum.setText(tcdetail.getTcDw());
			// The package price is converted with doubleValue, formatted by doubleTrans, and given
			// the yuan suffix.
			holder.comboprice.setText(MyUtils.doubleTrans(tcdetail.getTcPrice().doubleValue())+"元");
			return convertView;
		}

		@Override
		public int getCount() {
			// The row count comes straight from tclist, so clearing it before notifyDataSetChanged
			// empties the list.
			return tclist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	
	/**
	 * Caches a row's three TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder{
		
		TextView comboname ;
		TextView combonum ;
		TextView comboprice ;
	}
	

}
