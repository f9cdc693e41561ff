/*
 * Chooses how a new item gets listed. One row opens ChooseGoodsActivity to pick from the existing
 * catalogue, the other opens LocalAddGoodsActivity with dptp "2" to enter an item by hand, and
 * back closes the screen.
 */
package com.fennenix.manager.storemg.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.manager.storemg.local.LocalAddGoodsActivity;
import com.utils.MyUtils;

public class ChooseBrandActivity extends BaseNoTitleActivity implements android.view.View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_brand);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_up_cni).setOnClickListener(this);
		findViewById(R.id.layout_up_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_up_cni:
			MyUtils.openActivity(this, ChooseGoodsActivity.class);
			break;
		case R.id.layout_up_other:
			Intent intent=new Intent(this,LocalAddGoodsActivity.class);
			// "2" is the dptp that ShowGoodsMgMainActivity, which opens this screen, uses for all
			// its requests and child screens.
			intent.putExtra("dptp", "2");
			startActivity(intent);
			break;
		default:
			break;
			
		}
	}
}
