/*
 * Shows the second-level categories as a popup just below an anchor view and reports the tapped
 * category through the mallMenuPop interface. Constructing the popup displays it at once. Its
 * adapter reads the caller's list directly, one row per category. A tap calls MenuSure with the
 * category id and then MenuCancel, leaving dismissal to the listener.
 */
package com.fennenix.main.goldmall;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.entity.MallTopInfo;

import java.util.ArrayList;

/*
智惠商城二级分类Pop
 */
public class MallMenuPop extends PopupWindow {

    private Context context;
    private View view;
    private mallMenuPop listener;
    /**
     * The same list object the caller passed in, not a copy.
     */
    private ArrayList<MallTopInfo.List> typelist;

    public MallMenuPop(Context context,View view,ArrayList<MallTopInfo.List> typelist,mallMenuPop listener) {
        this.context = context;
        this.view = view;
        this.typelist = typelist;
        this.listener = listener;
        showpop();
    }

    private void showpop()
    {
        View popview = LayoutInflater.from(context).inflate(R.layout.my_order_pop, null);
        setContentView(popview);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        int location[] = new int[2];
        view.getLocationOnScreen(location);

        // Pinned to the right edge, with y set to the anchor's screen top plus its height so the
        // popup starts just below the anchor. An anchor at y 200 that is 60 tall puts the popup at
        // y 260.
        showAtLocation(view, Gravity.RIGHT|Gravity.TOP, 0, location[1] + view.getHeight());

        ListView listView = (ListView) popview.findViewById(R.id.pop_listview);
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);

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

            // Each call inflates a new row without reusing convertView. position is final so the
            // click handler can read it later.
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_listview_iteam, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv_iteam);
            tv.setText(typelist.get(position).getWaretypeNm());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MenuSure runs before MenuCancel, so the listener receives the id before it
                    // is asked to close the popup.
                    listener.MenuSure(typelist.get(position).getWaretypeId());
                    listener.MenuCancel();
                }
            });

            return inflate;
        }
    }


    //监听接口
    public interface mallMenuPop
    {
        void MenuCancel();
        void MenuSure(int id);
    }
}
