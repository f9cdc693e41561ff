/*
 * Shows a full-width drop-down popup under an anchor view, with one button per goods type name in
 * a grid. The constructor displays the popup at once, so the caller must fill the list before
 * constructing it. The grid adapter reads that same list reference. Tapping a button passes its
 * name to the listener's Sure and then calls Cancel, which the host uses to dismiss the popup.
 */
package com.fennenix.main.local;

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
import com.fennenix.entity.GoodsType;

import java.util.ArrayList;

public class LocalPop extends PopupWindow {

	private Context context;
	private View view;
	private ArrayList<GoodsType.List> typelist;
	/**
	 * Receives the chosen type name and the dismiss request. Each button tap triggers both calls.
	 */
	private LocalPop.localPopImp listener;
	public interface localPopImp{
		void Sure(String type);
		void Cancel();
	}
	public LocalPop(Context context,View view,LocalPop.localPopImp listener,ArrayList<GoodsType.List> typelist){
		this.context=context;
		this.view=view;
		this.listener=listener;
		this.typelist=typelist;
		showpop();
		
	}
	/**
	 * Content, size and touch flags are set before showAsDropDown so the popup opens with them.
	 * The adapter is attached afterwards.
	 */
	private void showpop(){
		View popview=LayoutInflater.from(context).inflate(R.layout.sort_pop_view, null);
		setContentView(popview);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		showAsDropDown(view);
		setAnimationStyle(R.style.pop_anim_style);
		GridView gridView=(GridView) popview.findViewById(R.id.sort_pop_gridview);
		MyAdapter adapter=new MyAdapter();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(context).inflate(R.layout.sort_pop_view_grid_view_iteam, null);
			Button btn=(Button) view.findViewById(R.id.btn);
			// Button position matches list index, so the label and the click both read the same
			// element.
			btn.setText(typelist.get(position).getWaretypeNm());
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sure runs before Cancel, so the host starts its filtered reload before the
					// popup is dismissed.
					listener.Sure(typelist.get(position).getWaretypeNm());
					listener.Cancel();
				}
			});
			return view;
		}
		
	}
}
