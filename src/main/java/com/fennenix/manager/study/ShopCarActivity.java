/*
 * Lists the courses the user has bought, page by page, in a pull-to-refresh list backed by the
 * studylist field. Pulling down resets pageNo to 1 and reloads, and reaching the last item
 * increments pageNo and fetches the next page. getdata posts the token and page, then either
 * replaces the list (page 1) or appends to it. Each row opens PlayActivity with the course title
 * and url, or calls deletestudy, which on success reloads from page 1. The adapter reads studylist
 * directly, so every change to it must be followed by notifyDataSetChanged.
 */
package com.fennenix.manager.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StudyBuyInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

//  我已经购买的课程，就是购物车
public class ShopCarActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private PullToRefreshListView prflistview;
    private MyAdapter adapter;
    /**
     * Page that the next request will ask for; it starts at 1 and is moved back when a request for
     * a later page fails or lies past the last page.
     */
    private int pageNo = 1;
    private String token;
    /**
     * Shared between getdata, which fills it, and the adapter, which renders it and reads row ids
     * and urls at click time.
     */
    private ArrayList<StudyBuyInfo.Rows> studylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        token = SPrefUtils.getToken();
        initUI();
        getdata();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        prflistview = (PullToRefreshListView) findViewById(R.id.shopcar_listview);
        adapter = new MyAdapter();
        prflistview.setAdapter(adapter);
        prflistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time before the reload
                // starts.
                String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNo = 1;
                getdata();
            }
        });
        prflistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Advanced before the request; getdata's callbacks undo this increment if the page
                // cannot be loaded.
                pageNo++;
                getdata();
            }
        });
    }

    private void getdata() {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("pageNo", String.valueOf(pageNo));
        // Captures the page this request is for, because pageNo may change while the request is in
        // flight, for instance when a pull-to-refresh sets it back to 1.
        final int requestPage = pageNo;
        HTTPUtils.postLoginVolley(this, "https://sl.study-host.example/web/queryStudyBuy", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back only if no later call has changed pageNo and this was not page 1.
                // Example: page 3 fails while pageNo is still 3, so pageNo becomes 2 and the next
                // scroll to the end asks for page 3 again. If a refresh had set pageNo to 1, it is
                // left alone.
                if (pageNo == requestPage && pageNo > 1) {
                    pageNo--;
                }
                // Each path ends the refresh so the pull-to-refresh spinner stops.
                prflistview.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                StudyBuyInfo studyBuyInfo = gson.fromJson(response, StudyBuyInfo.class);
                // A TypeToken keeps the list's element type, which runtime erasure would otherwise
                // lose, so the rows value from the first parse can be deserialized a second time
                // into StudyBuyInfo.Rows objects.
                Type type = new TypeToken<ArrayList<StudyBuyInfo.Rows>>() {}.getType();
                ArrayList<StudyBuyInfo.Rows> studydata = gson.fromJson(studyBuyInfo.getRows(), type);
                if (studyBuyInfo.getState()) {
                    // Page 1 replaces the whole list, so a refresh drops rows already shown; later
                    // pages append.
                    if (requestPage == 1) {
                        studylist.clear();
                        studylist.addAll(studydata);
                    } else {
                        // Asking beyond totalpage means there is nothing more to load: a toast is
                        // shown, pageNo is stepped back and the method returns without notifying
                        // the adapter. Example: with totalpage 2, scrolling to the end of page 2
                        // requests page 3, which lands here and returns pageNo to 2.
                        if (requestPage > studyBuyInfo.getTotalpage()) {
                            ToastUtils.showCustomToast(ShopCarActivity.this,"暂无最新数据");
                            if (pageNo == requestPage) {
                                pageNo--;
                            }
                            prflistview.onRefreshComplete();
                            return;
                        } else {
                            studylist.addAll(studydata);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    prflistview.onRefreshComplete();
                } else {
                    // When the server reports failure, its message is shown and the list is left
                    // unchanged.
                    ToastUtils.showCustomToast(ShopCarActivity.this,studyBuyInfo.getMsg());
                    prflistview.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Deletes one bought course by its row id; the server's message is shown whether or not the
     * deletion succeeded.
     */
    private void deletestudy(int id) {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("id", String.valueOf(id));
        HTTPUtils.postLoginVolley(this, "https://sl.study-host.example/web/deleteStudyBuy", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
                ToastUtils.showCustomToast(ShopCarActivity.this,stateMsg.getMsg());
                if (stateMsg.getState()) {
                    // Reloading from page 1 replaces the list, so the deleted row disappears and
                    // paging restarts.
                    pageNo = 1;
                    getdata();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Renders studylist; the row click handlers index studylist by position directly rather than
     * going through getItem.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return studylist.size();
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
            View view;
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, caching its child views in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.shop_car_listview_iteam, null);
                holder.imgnew = (ImageView) view.findViewById(R.id.img_new);
                holder.studyicon = (ImageView) view.findViewById(R.id.img_studyicon);
                holder.tvstudyname = (TextView) view.findViewById(R.id.tv_studyname);
                holder.tvstudysource = (TextView) view.findViewById(R.id.tv_studysource);
                holder.tvtime = (TextView) view.findViewById(R.id.tv_time);
                holder.layoutdown = view.findViewById(R.id.layout_down);
                holder.layoutdelete = view.findViewById(R.id.layout_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            StudyBuyInfo.Rows rows = studylist.get(position);
            // The marker image appears only on the first row; it is set in both directions because
            // a recycled view keeps the previous row's visibility.
            holder.imgnew.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
            UILUtils.displayImage(ShopCarActivity.this,"http://sl.study-host.example/upload/studyhead/" + rows.getHeadPic(),holder.studyicon,false);
            holder.tvstudyname.setText(rows.getTitle());
            holder.tvstudysource.setText(rows.getCompanyNm());
            holder.tvtime.setText(rows.getSpTime());
            // Listeners are attached on every bind because a recycled view may still hold
            // listeners for an earlier position; each one reads studylist at click time.
            holder.layoutdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopCarActivity.this, PlayActivity.class);
                    intent.putExtra("title", studylist.get(position).getTitle());
                    intent.putExtra("url", studylist.get(position).getUrl());
                    startActivity(intent);
                }
            });
            holder.layoutdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletestudy(studylist.get(position).getId());
                }
            });
            return view;
        }
    }

    class ViewHolder {
        ImageView imgnew;
        ImageView studyicon;
        TextView tvstudyname;
        TextView tvstudysource;
        TextView tvtime;
        View layoutdown;
        View layoutdelete;
    }

}
