/*
 * Lists the phone's picture albums from AlbumHelper in a grid and opens Addpic_Activity for the
 * tapped album. The list is loaded in onCreate and again in onResume. Each load goes through
 * refreshAdapter, which builds the adapter on first use and afterwards passes it the new list.
 */
package com.bramerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.app.SysApplication;

import java.io.Serializable;
import java.util.List;

/** 功能：选择图片文件夹 */
public class PicFloderList_Activity extends Activity implements OnClickListener {

	private AlbumHelper picHelper;
	private List<ImageBucket> floderList;
	private ImageBucketAdapter adapter;
	private GridView gv_xc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_pic_floder_list_);
		SysApplication.getInstance().addPicActivity(this);
		
		picHelper = AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		floderList = picHelper.getImagesBucketList(false);
		
		findViewById(R.id.img_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("手机相册");
		gv_xc=(GridView) findViewById(R.id.gv_xc);
		refreshAdapter();
		gv_xc.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(PicFloderList_Activity.this,
						Addpic_Activity.class);
				// The bucket's imageList travels as the "images" extra that Addpic_Activity reads.
				// The cast throws ClassCastException if the list's runtime class is not
				// Serializable.
				intent.putExtra("images",
						(Serializable) floderList.get(position).imageList);
				startActivity(intent);
				
			}
		});
		

	}
	
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ImageBucketAdapter(this, floderList);
			gv_xc.setAdapter(adapter);
		} else {
			adapter.refreshAD(floderList);
		}
	}

	@Override
	protected void onResume() {
		// This also runs right after onCreate, so the first display already uses
		// getImagesBucketList(true). Returning from Addpic_Activity reloads the list.
		floderList = picHelper.getImagesBucketList(true);
		refreshAdapter();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;

		}
	}
	
}
