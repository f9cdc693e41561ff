/*
 * Previews a product from intent extras alone: the goodsremo text and one full-width image per URL
 * in piclist, stacked in layout_pics.
 */
package com.fennenix.manager.storemg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.UILUtils;

import java.util.ArrayList;

/**
 * 商品详情预览：描述和列表图，只读取传入的数据
 */
public class PreviewGoodsDetailActivity extends BaseNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_goods_detail);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_remo)).setText(getIntent().getStringExtra("goodsremo"));
		// The caller must pass piclist; without it this is null and the loop below fails.
		ArrayList<String> piclist = getIntent().getStringArrayListExtra("piclist");
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pics);
		for (int i = 0; i < piclist.size(); i++) {
			ImageView img = new ImageView(this);
			// With adjustViewBounds and a wrap_content height, each image's height follows its
			// aspect ratio at full width.
			img.setAdjustViewBounds(true);
			layout.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			UILUtils.displayImage(this, piclist.get(i), img, false);
		}
	}
}
