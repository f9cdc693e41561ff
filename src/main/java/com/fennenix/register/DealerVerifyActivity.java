/*
 * Shows a dealer real-name verification form with five text fields and an options menu. Its OK
 * button opens AddUserMsgActivity without any extras.
 */
package com.fennenix.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 经销商实名验证
 */
public class DealerVerifyActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private EditText mEditNumber;
	private EditText mEditAppOrder;
	private EditText mEditUserName;
	private EditText mEditPhone;
	private EditText mEditIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_verify);
        initUI();
    }

	private void initUI() {
		mEditNumber = ( EditText ) findViewById( R.id.edit_number );
		mEditAppOrder = ( EditText ) findViewById( R.id.edit_app_order );
		mEditUserName = ( EditText ) findViewById( R.id.edit_user_name );
		mEditPhone = ( EditText ) findViewById( R.id.edit_phone );
		mEditIdCard = ( EditText ) findViewById( R.id.edit_idcard );
		findViewById( R.id.tv_ok ).setOnClickListener( this );
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dealer_verify, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.tv_ok:
			// No flag extra is set here, unlike the register paths, which pass 1 or 2.
			startActivity( new Intent( this,AddUserMsgActivity.class ));
			break;
		}
	}
}
