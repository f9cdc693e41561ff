/*
 * Full-width drop-down shown directly under an anchor view as soon as it is constructed, holding a
 * grid with one button per course type. A tap sends that type's id, not its name, to
 * SortPopImp.Sure and then calls Cancel. Otherwise the popup closes only through outside touches.
 */
package com.fennenix.popdialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fennenix.R;
import com.fennenix.entity.CoursesType;

import java.util.ArrayList;

public class SortPop extends PopupWindow{
	
	private Context context;
	private View view;
	private SortPopImp listener;
	private ArrayList<CoursesType.Coursestypels> typelist;

	public SortPop(Context context, View view,SortPopImp listener,ArrayList<CoursesType.Coursestypels> typelist) {
		this.context = context;
		this.view = view;
		this.listener = listener;
		this.typelist = typelist;
		showpop();
	}
	
	private void showpop() {
		View popview = LayoutInflater.from(context).inflate(R.layout.sort_pop_view, null);
		setContentView(popview);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable lets the outside-touch setting below close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		// The popup is shown before the grid gets its adapter; the cells appear once the adapter
		// below is attached.
		showAsDropDown(view);
		setAnimationStyle(R.style.pop_anim_style);
		
		GridView gridView = (GridView) popview.findViewById(R.id.sort_pop_gridview);
		MyAdapter adapter = new MyAdapter();
		gridView.setAdapter(adapter);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return typelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Each call inflates a fresh grid cell; the recycled view parameter is not reused.
			View inflate = LayoutInflater.from(context).inflate(R.layout.sort_pop_view_grid_view_iteam, null);
			Button btn = (Button) inflate.findViewById(R.id.btn);
			btn.setText(typelist.get(position).getTypeNm());
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is final so the click handler reads the same entry whose name
					// labels this button.
					listener.Sure(typelist.get(position).getId());
					listener.Cancel();
				}
			});
			return inflate;
		}
		
	}

}
