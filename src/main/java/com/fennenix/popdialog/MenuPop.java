/*
 * Popup menu that opens as soon as it is constructed, right-aligned just below an anchor view, and
 * lists the given strings. Tapping a row passes its text to the MenuPopImp listener through Sure,
 * then calls Cancel. The popup does not dismiss itself on a tap.
 */
package com.fennenix.popdialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenix.R;

import java.util.ArrayList;

public class MenuPop extends PopupWindow{
	
	private Context context;
	private MenuPopImp listener;
	private ArrayList<String > list;
	private View view;

	public MenuPop(Context context, MenuPopImp listener, ArrayList<String > list,View view) {
		this.context = context;
		this.listener = listener;
		this.list = list;
		this.view = view;
		showPop();
	}
	
	private void showPop() {
		View popview = LayoutInflater.from(context).inflate(R.layout.my_order_pop, null);
		setContentView(popview);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches, enabled next, close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		int x = 0;
		
		int[] locations = new int[2];
		view.getLocationOnScreen(locations);
		// y is the anchor's bottom edge on screen: an anchor at screen y 200 and 96 px tall gives
		// y 296. With Gravity.RIGHT and x 0, the popup sits against the right edge.
		int y = locations[1] + view.getHeight();
		showAtLocation(view, Gravity.TOP | Gravity.RIGHT, x, y);
		
		ListView listView = (ListView) popview.findViewById(R.id.pop_listview);
		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call; the recycled view argument is ignored.
			View inflate = LayoutInflater.from(context).inflate(R.layout.pop_listview_iteam, null);
			TextView tv = (TextView) inflate.findViewById(R.id.tv_iteam);
			tv.setText(list.get(position));
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.Sure(list.get(position));
					listener.Cancel();
				}
			});
			return inflate;
		}
		
	}

}
