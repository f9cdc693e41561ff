/*
 * Lets the user edit a name received through the "username" extra, with input held to a weighted
 * length limit by an InputFilter. On save, the trimmed text is returned to the caller with
 * RESULT_OK and the same extra key; the back button finishes without setting a result.
 */
package com.fennenix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

/**
 * 修改用户名
 *
 */
public class ChangeUserNameActivity extends BaseNoTitleActivity implements View.OnClickListener{
	private EditText mEditUserName;
	private String username;
	/**
	 * Weighted limit: 30 ASCII characters, or 15 other characters, or any mix whose weight adds up
	 * to at most 30.
	 */
	private int maxLen = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_name);
		// The caller must supply this extra, because username.length() below is called on it.
		username = getIntent().getStringExtra("username");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		mEditUserName.setText(username);
		// Puts the cursor after the existing text.
		mEditUserName.setSelection(username.length());
		mEditUserName.setFilters(new InputFilter[]{filter});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_save:
			// Trimmed before the emptiness check, so an input of only spaces is rejected, and the
			// trimmed form is what gets returned.
			String username = mEditUserName.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				mEditUserName.setError("用户名不能为空");
			} else {
				Intent intent = new Intent();
				intent.putExtra("username", username);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	// 限制长度：ASCII字符计1，其他字符计2
	private InputFilter filter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dest, int dstart, int dend) {

			int dindex = 0;
			int count = 0;
			
			// Weighs the whole current text, including any span the edit would replace, and stops
			// early once the limit is passed.
			while(count <= maxLen && dindex < dest.length()){
				char c = dest.charAt(dindex++);
				if(c < 128){
					count = count + 1;
				}else{
					count = count + 2;
				}
			}
			
			// If the existing text is already over the limit, the insertion is dropped entirely.
			if(count > maxLen){
				return "";
			}
			
			int sindex = 0;
			// Adds the weight of incoming characters one by one until the limit is passed or the
			// source ends.
			while(count <= maxLen && sindex < src.length()){
				char c = src.charAt(sindex++);
				if(c < 128){
					count = count + 1;
				}else{
					count = count + 2;
				}
			}
			
			// The character that pushed the count over is excluded. Example: the existing text
			// weighs 29 and "ab" is typed; 'a' brings it to 30, 'b' to 31, the loop stops with
			// sindex 2, and this step cuts it to 1, so only "a" is inserted. A two-weight
			// character typed at 29 yields an empty string.
			if(count > maxLen){
				sindex--;
			}
			
			return src.subSequence(0, sindex);
		}
	};

}
