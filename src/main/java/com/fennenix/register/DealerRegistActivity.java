/*
 * Collects dealer registration details, requests a verification code, and on a valid form posts
 * everything to the server before moving on to AddUserMsgActivity. Clicks reach getcode or regist
 * through onClick, and the two switches reach onChange, which toggles masking on the two password
 * fields. getcode runs a countdown on the code button through the shared time field. regist
 * validates the fields in a fixed order and stops at the first failure. Only a true server state
 * forwards the entered values with flag 2; otherwise the server message is shown.
 */
package com.fennenix.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.custom.view.SwitchButton;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.JSONUtils;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class DealerRegistActivity extends BaseNoTitleActivity implements
		SwitchButton.OnChangeListener, View.OnClickListener {

	private EditText mEditUserName;
	private EditText mEditPwd;
	private EditText mEditAgainPwd;
	private EditText mEditPhone;
	private EditText mEditCode;
	private EditText mIdCard;
	private SwitchButton switchpwd;
	private SwitchButton switchagainpwd;
	private TextView mTvGetcode;
	/**
	 * Seconds left in the resend countdown. getcode's runnable decrements it and resets it to 60
	 * when it reaches zero, so it holds 60 between countdowns.
	 */
	private int time = 60;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_dealer_regist );
		initUI();
	}

	private void initUI() {
		mEditUserName = (EditText) findViewById( R.id.edit_username );
		mIdCard = (EditText) findViewById( R.id.edit_idcard );
		mEditPwd = (EditText) findViewById( R.id.edit_pwd );
		mEditAgainPwd = (EditText) findViewById( R.id.edit_againpwd );
		mEditPhone = (EditText) findViewById( R.id.edit_phone );
		mEditCode = (EditText) findViewById( R.id.edit_code );
		switchpwd = (SwitchButton) findViewById( R.id.switch_pwd );
		switchpwd.setOnChangeListener( this );
		switchagainpwd = (SwitchButton) findViewById( R.id.switch_againpwd );
		switchagainpwd.setOnChangeListener( this );
		mTvGetcode = (TextView) findViewById( R.id.tv_getcode );
		// Both the code button and the OK button are routed through onClick below.
		mTvGetcode.setOnClickListener( this );
		findViewById( R.id.tv_ok ).setOnClickListener( this );
	}

	private void getcode() {
		String phone = mEditPhone.getText().toString();
		if ( phone != null && !"".equals( phone ) ) {
			// The phone number must be exactly 11 characters long; only its length is checked.
			if ( phone.length() != 11 ) {
				mEditPhone.setError( "电话号码长度不正确" );
			} else {
				// The first run comes through post, so the first tick already shows 59秒. It then
				// reposts itself every 1000 ms: from 60, the 60th run brings time to 0, makes the
				// button clickable again and restores its label.
				mTvGetcode.post( new Runnable() {
					@Override
					public void run() {
						time--;
						if ( time > 0 ) {
							mTvGetcode.setClickable( false );
							mTvGetcode.setText( time + "秒" );
							mTvGetcode.postDelayed( this, 1000 );
						} else {
							mTvGetcode.setClickable( true );
							mTvGetcode.setText( "点击获取" );
							time = 60;
						}
					}
				} );
				// This request uses a new HashMap and postLoginVolley rather than MyUtils.getMap
				// and postVolley as in regist.
				HashMap< String, String > map = new HashMap< String, String >();
				map.put( "emailOrTel", phone );
				
				HTTPUtils.postLoginVolley( this, "https://api.appserver.example/web/sendCode", map, new VolleyListener() {
					
					// A network failure shows nothing here, and the countdown started above keeps
					// running either way.
					@Override
					public void onErrorResponse( VolleyError arg0 ) {
					}
					
					@Override
					public void onResponse( String json ) {
						StateMsg stateMsg = JSONUtils.parseJSON( json, StateMsg.class );
						// Both branches show the server's message, so success and failure differ
						// only in that text.
						if ( stateMsg.getState() ) {	//success
							ToastUtils.showCustomToast( DealerRegistActivity.this, stateMsg.getMsg() );
						}else{//failed
							ToastUtils.showCustomToast( DealerRegistActivity.this, stateMsg.getMsg() );
						}
					}
				} );
				
			}
		} else {
			mEditPhone.setError( "电话号码不能为空" );
		}
	}

	private void regist() {
		// These are final so the anonymous response listener below can copy them into the next
		// Intent.
		final String username = mEditUserName.getText().toString();
		final String pwd = mEditPwd.getText().toString();
		final String idcard = mIdCard.getText().toString();
		final String phone = mEditPhone.getText().toString();
		String againpwd = mEditAgainPwd.getText().toString();
		final String code = mEditCode.getText().toString();
		// Checks run in this order: username, ID card, password, confirmation, phone, code. Only
		// the first failing field gets an error, so fixing it can reveal the next one.
		if ( username != null && !"".equals( username ) ) {
			if ( TextUtils.isEmpty( idcard ) ) {
				mIdCard.setError( "身份证号码不能为空" );
			} else if ( idcard.length() != 18 && idcard.length() != 19 ) {
				mIdCard.setError( "身份证号码长度错误" );
			} else if ( pwd != null && !"".equals( pwd ) ) {
				if ( againpwd != null && !"".equals( againpwd ) ) {
					// The comparison is exact, so one extra space in either field makes the two
					// passwords differ.
					if ( !againpwd.equals( pwd ) ) {
						mEditAgainPwd.setError( "两次密码不同，请重新输入" );
					} else {
						if ( phone != null && !"".equals( phone ) ) {
							if ( phone.length() != 11 ) {
								mEditPhone.setError( "电话号码长度不正确" );
							} else {
								if ( code != null && !"".equals( code ) ) {
									HashMap<String, String> map = MyUtils.getMap();
									map.put( "usrNo", username );
									map.put( "mobile", phone );
									map.put( "pwd", pwd );
									map.put( "code", code );
									map.put( "idcard", idcard );
									
									HTTPUtils.postVolley( this, "https://api.appserver.example/web/yanzregxx", map, new VolleyListener() {
										
										@Override
										public void onErrorResponse( VolleyError arg0 ) {
											ToastUtils.showCustomToast( DealerRegistActivity.this, "注册失败，请检查网络后重试" );
										}
										
										@Override
										public void onResponse( String json ) {
											Gson gson = new Gson();
											StateMsg stateMsg = gson.fromJson( json, StateMsg.class );
											if ( stateMsg.getState() ) { //success
												// The entered values travel as extras with flag 2,
												// which sets this path apart from the flag 1 path.
												Intent intent = new Intent( DealerRegistActivity.this, AddUserMsgActivity.class );
												intent.putExtra( "usrNo", username );
												intent.putExtra( "mobile", phone );
												intent.putExtra( "pwd", pwd );
												intent.putExtra( "idcard", idcard );
												intent.putExtra( "flag", 2 );
												startActivity( intent );
											}else{//failed
												ToastUtils.showCustomToast( DealerRegistActivity.this, stateMsg.getMsg() );
											}
										}
									} );
								} else {
									mEditCode.setError( "验证码不能为空" );
								}
							}
						} else {
							mEditPhone.setError( "电话号码不能为空" );
						}
					}
				} else {
					mEditAgainPwd.setError( "请再次输入密码" );
				}
			} else {
				mEditPwd.setError( "密码不能为空" );
			}
		} else {
			mEditUserName.setError( "用户名不能为空" );
		}
	}

	@Override
	public void onChange( SwitchButton sb, boolean state ) {
		// A true state masks the field with PasswordTransformationMethod, and a false state shows
		// plain text through HideReturnsTransformationMethod.
		if ( sb == switchpwd ) { //密码
			if ( state ) {//on
				mEditPwd.setTransformationMethod( PasswordTransformationMethod.getInstance() );
			} else {
				mEditPwd.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
				
			}
		} else if ( sb == switchagainpwd ) { // 二次密码
			if ( state ) {//on
				mEditAgainPwd.setTransformationMethod( PasswordTransformationMethod.getInstance() );
			} else {
				mEditAgainPwd.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
			}
		}
	}

	@Override
	public void onClick( View v ) {
		// Clicks from any other view id fall through without action.
		switch ( v.getId() ) {
		case R.id.tv_getcode:
			getcode();
			break;
		case R.id.tv_ok:
			regist();
			break;
		}
	}
}
