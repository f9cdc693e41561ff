/*
 * Previews a goods item built entirely from intent extras: the main picture's local path, the
 * name, the description, the picture list and a serialized list of models. initData fills the
 * fields, initUI binds the views, then setdata shows the name and image, and addtype builds one
 * checkbox per model in the flow layout. The boxes behave as a single choice: lastCheckbox tracks
 * the checked one, and clicking another box unchecks it and shows that model's price, points and
 * stock. Tapping the detail row forwards the picture list and description to
 * PreviewGoodsDetailActivity.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.view.FlowLayout;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.AddGoodsInfo;
import com.utils.UILUtils;

import java.util.ArrayList;

public class PreviewGoodsActivity extends BaseNoTitleActivity implements View.OnClickListener {
	private ImageView mGoodsIcon;
	private TextView mTvGoodsName;
	private TextView mTvPrice;
	private TextView mTvGoldIntegral;
	private TextView mTvTitle;
	private TextView mTvStock;
	private String mainfilepath;
	/**
	 * The empty list is replaced in initData by the "piclist" extra, which is null if that extra
	 * is absent.
	 */
	private ArrayList<String> listfilepath = new ArrayList<String>();
	private String goodsname;
	private ArrayList<AddGoodsInfo> goodstype;
	/**
	 * The checked model box; the click handler unchecks it before recording the newly clicked one.
	 */
	private CheckBox lastCheckbox;
	private FlowLayout flowtype;
	private String goodsremo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_goods);
		// The order matters: addtype reads goodstype from initData and writes into the views bound
		// by initUI.
		initData();
		initUI();
		setdata();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		mainfilepath = intent.getStringExtra("mainpic");
		goodsname = intent.getStringExtra("goodsname");
		goodsremo = intent.getStringExtra("goodsremo");
		listfilepath = intent.getStringArrayListExtra("piclist");
		// The cast requires the "typedata" extra to be an ArrayList of AddGoodsInfo; addtype needs
		// it to be present.
		goodstype = (ArrayList<AddGoodsInfo>) intent.getSerializableExtra("typedata");
	}

	private void initUI() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mGoodsIcon = (ImageView) findViewById(R.id.img_goods_icon);
		mTvGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvGoldIntegral = (TextView) findViewById(R.id.tv_gold_integral);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvStock = (TextView) findViewById(R.id.tv_stock);
		findViewById(R.id.layout_goods_detail).setOnClickListener(this);
		flowtype = (FlowLayout) findViewById(R.id.type_flow);
	}

	private void setdata() {
		mTvGoodsName.setText(goodsname);
		// The main picture is a local file path, so the file scheme is prepended for the image
		// loader.
		UILUtils.displayImage(this, "file://" + mainfilepath, mGoodsIcon, false);
		addtype();
	}

	private void addtype() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// With an empty model list no box is added, and the price, points and stock views keep
		// their layout text.
		for (int i = 0; i < goodstype.size(); i++) {
			final CheckBox checktype = (CheckBox) inflater.inflate(R.layout.check_type_view,
			        flowtype, false);
			checktype.setText(goodstype.get(i).getModelNm());
			// The first model starts checked and its values are shown, so the screen matches the
			// preselected box; three models give three boxes with only the first checked.
			if (i == 0) {
				checktype.setChecked(true);
				if (!TextUtils.isEmpty(goodstype.get(0).getModelZhj())) {
					mTvPrice.setText("¥" + goodstype.get(0).getModelZhj());
				} else {
					// A model without a price shows only the currency sign.
					mTvPrice.setText("¥");
				}
				// The points value and its title are shown only when the model has points, and are
				// hidden otherwise.
				if (!TextUtils.isEmpty(goodstype.get(0).getModelJf())) {
					mTvTitle.setVisibility(View.VISIBLE);
					mTvGoldIntegral.setVisibility(View.VISIBLE);
					mTvGoldIntegral.setText(goodstype.get(0).getModelJf());
				} else {
					mTvTitle.setVisibility(View.GONE);
					mTvGoldIntegral.setVisibility(View.GONE);
				}
				mTvStock.setText("（库存" + goodstype.get(0).getModelKc() + "件）");
				lastCheckbox = checktype;
			}
			//限制匿名内部类的变量是final类型的,所以在定义一个变量j,每次循环的时j都会是i的值
			final int j = i;
			checktype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(goodstype.get(j).getModelZhj())) {
						mTvPrice.setText("¥" + goodstype.get(j).getModelZhj());
					} else {
						mTvPrice.setText("¥");
					}
					if (!TextUtils.isEmpty(goodstype.get(j).getModelJf())) {
						mTvTitle.setVisibility(View.VISIBLE);
						mTvGoldIntegral.setVisibility(View.VISIBLE);
						mTvGoldIntegral.setText(goodstype.get(j).getModelJf());
					} else {
						mTvTitle.setVisibility(View.GONE);
						mTvGoldIntegral.setVisibility(View.GONE);
					}
					mTvStock.setText("（库存" + goodstype.get(j).getModelKc() + "件）");
					// Unchecking the previous box first keeps exactly one box checked; clicking
					// the already checked box unchecks it here and re-checks it two lines below,
					// so it stays checked.
					if (lastCheckbox != null) {
						lastCheckbox.setChecked(false);
					}
					lastCheckbox = checktype;
					checktype.setChecked(true);
				}
			});
			flowtype.addView(checktype);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_goods_detail:
			// The detail screen gets the picture list and description exactly as received from
			// this screen's launcher.
			Intent intent = new Intent(this, PreviewGoodsDetailActivity.class);
			intent.putStringArrayListExtra("piclist", listfilepath);
			intent.putExtra("goodsremo", goodsremo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
