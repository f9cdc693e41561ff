/*
 * Shows a paged, pull-to-refresh list of visit records loaded from a server, where each row can be
 * swiped sideways to reveal call and delete buttons. initUI wires the list so that both
 * pull-to-refresh and reaching the last item call getdata with the shared pageNo counter. getdata
 * posts that page number and, on success, either replaces or extends recordlist, which MyAdapter
 * reads to build rows. A confirmed delete posts the record id and, on success, resets pageNo to 1
 * and reloads. The fragment passes itself to AfterDialog as its callback, and clickCall dials the
 * number it is given.
 */
package com.fennenix.manager.expandmg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.PlanRecordInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.CommonDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class VisitRecordFragment extends Fragment implements View.OnClickListener, AfterDialog.afterCallBack {


    /**
     * Inflated once and kept across onCreateView calls, so onDestroy has to detach it from
     * whatever parent it was last added to.
     */
    private View layout;
    private PullToRefreshListView ptrlistview;
    private MyAdapter adapter;
    /**
     * One-based page counter shared by every request. Scrolling to the end raises it before the
     * request. Refresh and a successful delete reset it to 1. A failed request, or one past the
     * last page, moves it back.
     */
    private int pageNo = 1;
    /**
     * Backing list for MyAdapter, mutated in place so notifyDataSetChanged picks up changes. Page
     * 1 replaces its contents and later pages append.
     */
    private ArrayList<PlanRecordInfo.Rows> recordlist = new ArrayList<PlanRecordInfo.Rows>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflation is skipped on re-creation; initUI and getdata still run every time,
        // so a new adapter and listeners are attached and page data is requested again.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_visit_record, container, false);
        }
        initUI();
        getdata();
        return layout;
    }

    private void initUI() {
        layout.findViewById(R.id.img_back).setOnClickListener(this);
        ptrlistview = (PullToRefreshListView) layout.findViewById(R.id.visitrecord_listview);
        ptrlistview.setEmptyView(MyUtils.getEmptyView(getActivity()));
        adapter = new MyAdapter();
        ptrlistview.setAdapter(adapter);
        ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，显示最后一次更新的时间
                String label = DateUtils.formatDateTime(
                        SysApplication.getInstance(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes onResponse clear recordlist instead of appending, so a
                // refresh rebuilds the list from the first page.
                pageNo = 1;
                getdata();
            }
        });
        ptrlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter moves before the request is sent, and onErrorResponse or onResponse
                // undo it when the page cannot be used. For example, with totalpage 3 and pageNo
                // 3, scrolling to the end sends page 4, the response shows 4 > 3, and pageNo
                // returns to 3.
                pageNo++;
                getdata();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //把缓存的布局从父容器中移除
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
    }

    private void getdata() {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("jhjl", "2");
        HTTPUtils.postLoginVolley(getActivity(), "https://server.example/web/queryPagePlan", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Only a page beyond the first is rolled back, so a failed refresh keeps pageNo at
                // 1 instead of dropping to 0.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Every branch of both callbacks ends the refresh animation; leaving one out would
                // keep the list's loading indicator showing.
                ptrlistview.onRefreshComplete();
                if (getActivity() != null) {
                    ToastUtils.showCustomToast(getActivity(), "加载失败");
                }
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                PlanRecordInfo recordInfo = gson.fromJson(arg0, PlanRecordInfo.class);
                Type type = new TypeToken<ArrayList<PlanRecordInfo.Rows>>() {
                }.getType();
                // The rows field is parsed a second time into a typed list; the TypeToken keeps
                // the generic element type, which a plain ArrayList.class would lose.
                ArrayList<PlanRecordInfo.Rows> recorddata = gson.fromJson(recordInfo.getRows(), type);
                if (recordInfo.getState()) {
                    if (pageNo == 1) {
                        recordlist.clear();
                        recordlist.addAll(recorddata);
                    } else {
                        // A page beyond the server's total page count adds nothing. The counter
                        // steps back so the next scroll to the end asks for the same page again.
                        if (pageNo > recordInfo.getTotalpage()) {
                            ToastUtils.showCustomToast(getActivity(), "暂无最新数据");
                            pageNo--;
                            ptrlistview.onRefreshComplete();
                            return;
                        }
                        recordlist.addAll(recorddata);
                    }
                    adapter.notifyDataSetChanged();
                    ptrlistview.onRefreshComplete();
                } else {
                    ToastUtils.showCustomToast(getActivity(), recordInfo.getMsg());
                    ptrlistview.onRefreshComplete();
                }

            }
        });
    }

    private void delete(int id) {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("Id", String.valueOf(id));
        HTTPUtils.postLoginVolley(getActivity(), "https://server.example/web/deletePlan", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (getActivity() != null) {
                    ToastUtils.showCustomToast(getActivity(), "删除失败");
                }
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
                // On success the list is reloaded from page 1, so the deleted row disappears and
                // paging starts over. Both branches show the server's message.
                if (stateMsg.getState()) {
                    ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
                    pageNo = 1;
                    getdata();
                } else {
                    ToastUtils.showCustomToast(getActivity(), stateMsg.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                //销毁界面
                getActivity().finish();
                break;

        }
    }

    @Override
    public void clickCall(String phonenum) {
        // ACTION_CALL with a tel: URI places the call directly instead of opening the dialer,
        // which Android allows only with the CALL_PHONE permission.
        Intent intent = new Intent();
        //设置拨出动作
        intent.setAction(Intent.ACTION_CALL);
        //设置电话号码
        intent.setData(Uri.parse("tel:" + phonenum));
        //启动Activity
        startActivity(intent);
    }

    /**
     * Rows come straight from recordlist by position. getItem and getItemId both return the
     * position itself rather than the record.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // A recycled convertView already carries its ViewHolder as a tag, so the findViewById
            // lookups run only when a new row is inflated.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.visitrecord_listview_iteam, null);
                holder = new ViewHolder();
                holder.hSView = (HorizontalScrollView) view.findViewById(R.id.hsv);
                holder.Iteam = view.findViewById(R.id.layout_iteam);
                holder.action = view.findViewById(R.id.ll_action);
                holder.btncall = (Button) view.findViewById(R.id.btn_call);
                holder.btndelete = (Button) view.findViewById(R.id.btn_delete);
                holder.usericon = (ImageView) view.findViewById(R.id.img_usericon);
                holder.username = (TextView) view.findViewById(R.id.tv_username);
                holder.tvphone = (TextView) view.findViewById(R.id.tv_phone);
                holder.tvtime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvadress = (TextView) view.findViewById(R.id.tv_adress);
                holder.tvdesc = (TextView) view.findViewById(R.id.tv_desc);
                holder.tvhf = (TextView) view.findViewById(R.id.tv_hf);
                holder.content = view.findViewById(R.id.ll_content);
                //动态设置layout 宽度是手机的宽度
                ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
                // The content area is made exactly one screen wide. The content then fills the
                // visible row, and the rest of the horizontal scroll view's child, such as the
                // action buttons, sits past the right edge until the row is scrolled.
                lp.width = MyUtils.getScreenWidth();
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final PlanRecordInfo.Rows rows = recordlist.get(position);
            holder.username.setText(rows.getUserName());
            holder.tvphone.setText(rows.getUserTel());
            holder.tvtime.setText(rows.getPdate() + "   " + rows.getPtime());
            holder.tvadress.setText(rows.getAddress());
            holder.tvdesc.setText(rows.getRemo());
            //判断是否有回复
            if (TextUtils.isEmpty(rows.getHfusrName())) {
                holder.tvhf.setVisibility(View.GONE);
            } else {
                holder.tvhf.setVisibility(View.VISIBLE);
                holder.tvhf.setText(rows.getHfusrName() + "回复：" + rows.getHfcontent());
            }
            //设置该员工头像
            UILUtils.displayHead("http://server.example/upload/user/" + rows.getUserHead(),holder.usericon);

            //隐藏操作按钮的监听器
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift the row snaps fully open or closed, depending on whether it
                    // was scrolled past half the action area's width. With actionW 200, scrollX 80
                    // is under 100 and scrolls back to 0, while scrollX 130 scrolls to 200 and
                    // reveals the buttons. Only ACTION_UP returns true; other actions are left
                    // unconsumed by this listener.
                    boolean ret = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            ViewHolder holder = (ViewHolder) v.getTag();
                            //拿到横向滚动视图向左滚动了多少个像素点
                            int scrollX = holder.hSView.getScrollX();
                            int actionW = holder.action.getWidth();
                            if (scrollX < (actionW / 2)) {
                                holder.hSView.smoothScrollTo(0, 0);
                            } else {
                                holder.hSView.smoothScrollTo(actionW, 0);
                            }
                            ret = true;
                            break;
                    }
                    return ret;
                }
            });

            //HSV滚动到原点
            if (holder.hSView.getScrollX() != 0) {
                // A recycled row may still be scrolled open from its previous record, so it is
                // closed before it shows the new one.
                holder.hSView.scrollTo(0, 0);
            }

            holder.btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone number is read from recordlist when the button is clicked, using
                    // the position this row was last bound to.
                    AfterDialog afterDialog = new AfterDialog(getActivity(), VisitRecordFragment.this, recordlist.get(position).getUserTel());
                    afterDialog.creatDialog();
                }
            });
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete only runs when the dialog's confirm callback fires, and it sends
                    // the id of the record at this row's position at that moment.
                    CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.setTitleText("您确定要删除这条拜访记录吗？");
                    commonDialog.setCallBack(new CommonDialog.MyCallBack() {
                        @Override
                        public void confirm() {
                            delete(recordlist.get(position).getId());
                        }
                    });
                }
            });

            holder.Iteam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return view;
        }
    }

    /**
     * Holds one row's view references and is stored as that row's tag. getView and the touch
     * listener read it from there instead of searching the view tree again.
     */
    class ViewHolder {
        public HorizontalScrollView hSView;
        public View Iteam;
        public View action;
        public View content;
        public Button btncall;
        public Button btndelete;

        public ImageView usericon;
        public TextView username;
        public TextView tvphone;
        public TextView tvtime;
        public TextView tvadress;
        public TextView tvdesc;
        public TextView tvhf;
    }

}
