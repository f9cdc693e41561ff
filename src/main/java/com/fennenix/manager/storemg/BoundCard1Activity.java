/*
 * Shows a guide picture chosen by the incoming flag extra and, when OK is tapped, passes the same
 * flag on to BoundCard2Activity and closes itself.
 */
package com.fennenix.manager.storemg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennenix.R;

/**
 * 绑定银行卡页面
 *
 */
public class BoundCard1Activity extends Activity {
	
	private int flag;//flag1--表示显示商品管理 2--表示本地商品管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_card1);
		initdata();
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BoundCard1Activity.this, BoundCard2Activity.class);
				intent.putExtra("flag", flag);
				startActivity(intent);
				// Closing here means pressing back on the next page skips this guide.
				finish();
			}
		});
	}
	
	private void initdata() {
		// A missing extra gives 0, which falls to default and leaves the image without a
		// background.
		flag = getIntent().getIntExtra("flag", 0);
		ImageView guidebg = (ImageView) findViewById(R.id.img_bg);
		switch (flag) {
		case 1:
			guidebg.setBackgroundResource(R.drawable.show_guide);
			break;
		case 2:
			guidebg.setBackgroundResource(R.drawable.local_guide);
			break;
		default:
			break;
		}
	}
}
