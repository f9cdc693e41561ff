/*
 * Binds picture items to grid cells and turns taps into picks held in shared Constans fields, so a
 * pick outlives cell recycling and Addpic_Activity can read it. Constans.pic_tag sets the mode: 2
 * allows up to nine picks in current, 3 allows any number, and every other value is single choice
 * kept in headUrl. Each getView call derives a cell's check mark and shadow from that shared
 * state, then attaches a click listener that toggles them.
 */
package com.bramerel;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennenix.R;
import com.utils.Constans;
import com.utils.ILUtil;
import com.utils.MyUtils;
import com.utils.ToastUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Last checked cell in single-choice mode, so the next tap can clear it.
	 */
	private CheckBox currentCheck;
	private View currentShadow;


	public ImageGridAdapter(Activity act, List<ImageItem> list) {
		this.act = act;
		dataList = list;
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getView never reads dataList.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
		}
		final ImageView image = (ImageView) MyUtils.getViewFromVH(convertView,
				R.id.image);
		final CheckBox cb_addpic = (CheckBox) MyUtils.getViewFromVH(
				convertView, R.id.cb_addpic);

		final View rl_shadow = MyUtils.getViewFromVH(convertView,
				R.id.rl_shadow);

		final ImageItem item = dataList.get(position);

		final String imagePath = item.imagePath;
		String thumbnailPath = item.thumbnailPath;
		if (!MyUtils.isEmptyString(thumbnailPath))
			imageLoder.displayImage("file://" + thumbnailPath, image, options);
		else
			imageLoder.displayImage("file://" + imagePath, image, options);

		// The box ignores touches and all toggling goes through the image listener below, which
		// keeps the box and the shared state in step.
		cb_addpic.setClickable(false);
		boolean multi = Constans.pic_tag == 2 || Constans.pic_tag == 3;
		// In multi mode the mark follows current. Otherwise it shows only on the cell whose path
		// equals headUrl, and that cell becomes currentCheck.
		if (multi ? Constans.current.contains(imagePath)
				: imagePath != null && imagePath.equals(Constans.headUrl)) {
			cb_addpic.setChecked(true);
			rl_shadow.setBackgroundResource(R.color.half_transparency);
			if (!multi) {
				currentCheck = cb_addpic;
				currentShadow = rl_shadow;
			}
		}else{
			cb_addpic.setChecked(false);
			rl_shadow.setBackgroundResource(R.color.transparency);
		}
			

		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (Constans.pic_tag) {
				default:
					// 单选：取消上一次选中的图片
					if (currentCheck != null&& !currentCheck.equals(cb_addpic)) {
						currentCheck.setChecked(false);
						currentShadow.setBackgroundResource(R.color.transparency);
					}
					currentCheck = cb_addpic;
					currentShadow = rl_shadow;
					
					if(cb_addpic.isChecked()){
						cb_addpic.setChecked(false);
						rl_shadow.setBackgroundResource(R.color.transparency);
						Constans.headUrl = "";
					}else{
						cb_addpic.setChecked(true);
						rl_shadow.setBackgroundResource(R.color.half_transparency);
						Constans.headUrl = imagePath;
					}
					break;
				case 2:
					
					// size is read before adding. A new pick is added only while fewer than 9 are
					// picked. With 9 or more, an unchecked tap only shows the limit toast.
					int size = Constans.current.size();
					if (!cb_addpic.isChecked() && size < 9) {
						cb_addpic.setChecked(true);
						rl_shadow.setBackgroundResource(R.color.half_transparency);
						Constans.current.add(imagePath);
					} else {
						if (!cb_addpic.isChecked() && size >= 9) {
							ToastUtils.showCustomToast(act, "不能超过9张图");
							break;
						}
						
						cb_addpic.setChecked(false);
						rl_shadow.setBackgroundResource(R.color.transparency);
						Constans.current.remove(imagePath);
	
					}
					break;
				case 3:
					// No limit applies here. A tap adds the path to current when the cell is
					// unchecked and removes it when checked.
					if (!cb_addpic.isChecked()) {
						cb_addpic.setChecked(true);
						rl_shadow.setBackgroundResource(R.color.half_transparency);
						Constans.current.add(imagePath);
					} else {
						cb_addpic.setChecked(false);
						rl_shadow.setBackgroundResource(R.color.transparency);
						Constans.current.remove(imagePath);
					}
					break;
				}

			}

		});

		return convertView;
	}

}
