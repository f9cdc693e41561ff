/*
 * Shows the pictures of one album, passed in the "images" extra, in a grid backed by
 * ImageGridAdapter, and ends the picking. Picks are made in the adapter and kept in Constans:
 * headUrl holds a single pick and current holds several. Back clears headUrl and finishes. The
 * confirm button copies current into publish_pics when pic_tag is 2 or 3, and calls
 * closePicActivity when pic_tag is 1, 2 or 3.
 */
package com.bramerel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;

import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.utils.Constans;

import java.util.List;

/** 功能：添加图片详情 */
public class Addpic_Activity extends Activity implements OnClickListener {
	
	private List<ImageItem> images;
	private ImageGridAdapter adapter;
	private AlbumHelper picHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.activity_addpic_);
		SysApplication.getInstance().addPicActivity(this);
		
		picHelper = AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		
		// The list comes from PicFloderList_Activity as a Serializable extra. If the extra is
		// absent, images is null and the adapter shows an empty grid.
		images = (List<ImageItem>) getIntent().getSerializableExtra("images");
		
		initUI();
		
	}
	
	/**
	 *  初始化界面
	 */
	private void initUI() {
		findViewById(R.id.tv_choice).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		GridView gv_add=(GridView) findViewById(R.id.gv_add);
		adapter=new ImageGridAdapter(Addpic_Activity.this, images);
		gv_add.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Constans.headUrl = "";
			finish();
			break;
		case R.id.tv_choice:
			switch (Constans.pic_tag) {
			case 1:
				SysApplication.getInstance().closePicActivity();
				break;
			case 2:
			case 3:
				Constans.publish_pics.clear();
				Constans.publish_pics.addAll(Constans.current);
				Constans.current.clear();
				SysApplication.getInstance().closePicActivity();
				break;
			}
			
			break;

		}
	}
	
}
