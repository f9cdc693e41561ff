/*
 * First step of password recovery: the user types a user name, and a tap on the next button posts
 * it to the forgetpwd1 endpoint. When the parsed StateMsg reports success, the name is passed as
 * the "usrNo" extra to ChangePwAct1, which carries it through the later steps.
 */
package com.fennenix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.JSONUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class ChangePwAct extends BaseNoTitleActivity implements View.OnClickListener{
	private EditText mEditUserName;
	private String username ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepw);
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		findViewById(R.id.tv_next).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only an empty string is rejected, so a name made only of spaces still goes to the
		// server.
		username = mEditUserName.getText().toString();
		if(username!=null&&!"".equals(username)){
			httpUsername();
		}else{
			mEditUserName.setError("用户名不能为空");
		}
	}
	private void httpUsername(){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("usrNo", username);
		HTTPUtils.postLoginVolley(this, "https://app.example/web/forgetpwd1",map,new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showCustomToast(ChangePwAct.this, "账号不正确，请重新输入");
			}
			
			@Override
			public void onResponse(String json) {
				StateMsg stateMsg = JSONUtils.parseJSON(json, StateMsg.class);
				// The server's message is shown whether the state is true or false. Only a network
				// or HTTP failure shows the fixed wrong-account text instead.
				ToastUtils.showCustomToast(ChangePwAct.this, stateMsg.getMsg());
				if(stateMsg.getState()){
					Intent intent = new Intent(ChangePwAct.this,ChangePwAct1.class);
					intent.putExtra("usrNo", username);
					startActivity(intent);
				}
			}
		});
	}
}
