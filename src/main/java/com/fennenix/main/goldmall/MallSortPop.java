/*
 * Shows goods types as a full-width grid of buttons dropped down under an anchor view, and reports
 * the chosen type through SortPopImp. The constructor displays the popup immediately, so callers
 * only need to create it. Each button passes its type id to Sure and then calls Cancel.
 */
package com.fennenix.main.goldmall;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fennenix.R;
import com.fennenix.entity.GoodsType;
import com.fennenix.popdialog.SortPopImp;

import java.util.ArrayList;

public class MallSortPop extends PopupWindow {

    private Context context;
    private View view;
    private SortPopImp listener;
    /**
     * Read directly by the adapter on every getCount and getView, not copied.
     */
    private ArrayList<GoodsType.List> typelist;

    public MallSortPop(Context context, View view, SortPopImp listener, ArrayList<GoodsType.List> typelist)
    {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.typelist = typelist;
        showpop();
    }

    private void showpop()
    {
        View popview = LayoutInflater.from(context).inflate(R.layout.sort_pop_view, null);
        setContentView(popview);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        // Placed directly below the anchor view and stretched to the window width by MATCH_PARENT.
        showAsDropDown(view);
        setAnimationStyle(R.style.pop_anim_style);

        GridView gridView = (GridView) popview.findViewById(R.id.sort_pop_gridview);
        MyAdapter adapter = new MyAdapter();
        gridView.setAdapter(adapter);
    }

    class MyAdapter extends BaseAdapter
    {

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
            // A fresh item is inflated for each position. The final position lets the click
            // handler look up the type id when the button is tapped.
            View inflate = LayoutInflater.from(context).inflate(R.layout.sort_pop_view_grid_view_iteam, null);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            btn.setText(typelist.get(position).getWaretypeNm());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sure runs before Cancel on every tap.
                    listener.Sure(typelist.get(position).getWaretypeId());
                    listener.Cancel();
                }
            });

            return inflate;
        }
    }
}
