/*
 * Binds goods-style list rows from a MainInfo list whose element type depends on the flag given at
 * construction. Flag 1 or 3 shows ware rows with price and sold count, flag 2 shows shop rows with
 * an empty price, and flag 4 shows titled rows with price and count hidden. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, then casts the element at the position
 * to the type its flag expects. updateListView swaps in a new list and redraws.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.entity.MainInfo;
import com.utils.MyUtils;
import com.utils.UILUtils;

import java.util.ArrayList;

/**
 * 没有积分的商品列表的适配器
 * 
 */
public class HomeGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list: elements must be MainInfo.List1 for flag 1, List2 for flag 2, List3 for flag 3 and
	 * List5 for flag 4, or the casts in getView throw.
	 */
	private ArrayList list;
	/**
	 * Set only by the constructor, so one adapter renders one row kind for its whole life.
	 */
	private int flag;

	class ViewHolder {
		ImageView imggoods;
		TextView tvgoodsname, tvprice, tvnum, tvabout;
	}

	public HomeGoodsAdapter(Context context, ArrayList list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	/**
	 * Replaces the reference rather than copying it; because getView casts to the flag's type,
	 * this List1 list fits only an adapter built with flag 1.
	 */
	public void updateListView(ArrayList<MainInfo.List1> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// child views are cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_no_integral_iteam, null);
			holder.imggoods = (ImageView) convertView
					.findViewById(R.id.img_goodsicon);
			holder.tvgoodsname = (TextView) convertView
					.findViewById(R.id.tv_goodsname);
			holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvabout = (TextView) convertView.findViewById(R.id.tv_about);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Rows are recycled, so each case resets visibility before binding; a flag outside 1 to 4
		// binds nothing and returns the view as inflated or recycled.
		switch (flag) {
		case 1:
			holder.tvprice.setVisibility(View.VISIBLE);
			holder.tvnum.setVisibility(View.VISIBLE);
			holder.tvabout.setVisibility(View.GONE);
			MainInfo.List1 list1 = (MainInfo.List1) list.get(position);
			holder.tvgoodsname.setText(list1.getWareNm());
			holder.tvprice.setText("¥"+MyUtils.doubleTrans(list1.getZhprice().doubleValue()));
			// A zero sold count hides the label but keeps its space (INVISIBLE, not GONE); a count
			// of 12 shows the sold prefix followed by 12.
			if (list1.getXsnum() == 0) {
				holder.tvnum.setVisibility(View.INVISIBLE);
			} else {
				holder.tvnum.setText("已售" + list1.getXsnum());
			}
			// The image URL is a fixed ware upload path plus the picture name, with the same
			// default icon passed in all three drawable arguments.
			UILUtils.displayImage(context,
					"http://shop.example/upload/ware/" + list1.getWarePic(),
					holder.imggoods, R.drawable.default_goods_icon,
					R.drawable.default_goods_icon, R.drawable.default_goods_icon);

			break;
		case 2:
			holder.tvprice.setVisibility(View.VISIBLE);
			holder.tvnum.setVisibility(View.VISIBLE);
			holder.tvabout.setVisibility(View.GONE);
			MainInfo.List2 list2 = (MainInfo.List2) list.get(position);
			holder.tvgoodsname.setText(list2.getShopNm());
			// Shop rows have no price, so the field stays visible but its text is cleared.
			holder.tvprice.setText("");
			if (list2.getXsnum() == 0) {
				holder.tvnum.setVisibility(View.INVISIBLE);
			} else {
				holder.tvnum.setText("已售" + list2.getXsnum());
			}
			UILUtils.displayImage(context,
					"http://shop.example/upload/courses/" + list2.getPic(),
					holder.imggoods, R.drawable.default_goods_icon,
					R.drawable.default_goods_icon, R.drawable.default_goods_icon);
			break;
		case 3:
			holder.tvprice.setVisibility(View.VISIBLE);
			holder.tvnum.setVisibility(View.VISIBLE);
			holder.tvabout.setVisibility(View.GONE);
			MainInfo.List3 list3 = (MainInfo.List3) list.get(position);
			holder.tvgoodsname.setText(list3.getWareNm());
			holder.tvprice.setText("¥"+MyUtils.doubleTrans(list3.getZhprice().doubleValue()));
			if (list3.getXsnum() == 0) {
				holder.tvnum.setVisibility(View.INVISIBLE);
			} else {
				holder.tvnum.setText("已售" + list3.getXsnum());
			}
			UILUtils.displayImage(context,
					"http://shop.example/upload/ware/" + list3.getWarePic(),
					holder.imggoods, R.drawable.default_goods_icon,
					R.drawable.default_goods_icon, R.drawable.default_goods_icon);
			break;
		case 4:
			MainInfo.List5 list5 = (MainInfo.List5) list.get(position);
			holder.tvgoodsname.setText(list5.getTitle());
			holder.tvprice.setVisibility(View.GONE);
			holder.tvnum.setVisibility(View.GONE);
			UILUtils.displayImage(context,
					"http://shop.example/upload/venture/" + list5.getPic(),
					holder.imggoods, R.drawable.default_goods_icon,
					R.drawable.default_goods_icon, R.drawable.default_goods_icon);
			break;

		default:
			break;
		}

		return convertView;
	}

	public int getFlag() {
		return flag;
	}

}
