/*
 * Shows a paged list of success stories from the querySuccessPage endpoint, and opens the detail
 * screen with a row's url, share url and name when it is tapped. onCreate reads the token, sets up
 * the list and loads page 1. Pull-to-refresh resets pageNo to 1 and reaching the last row advances
 * it, both through getdata. Each getdata call takes a new sequence number, and only callbacks
 * carrying the latest number touch the list, pageNo or the loading flag. Page 1 replaces
 * succeedlist, later pages append to it, and MyAdapter renders rows directly from succeedlist.
 */
package com.fennenix.manager.succeed;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fennenix.entity.SucceedInfo;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describe:成功学
 */

public class SucceedMainActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private PullToRefreshListView prflistview;
    private MyAdapter adapter;
    private ArrayList<SucceedInfo.Rows> succeedlist = new ArrayList<SucceedInfo.Rows>();

    /**
     * Page of the latest request. Load-more advances it, and it is stepped back when that page
     * fails or lies beyond the total page count.
     */
    private int pageNo = 1;
    private String token;
    /**
     * True from the start of getdata until the newest request answers. Only load-more checks it;
     * pull-to-refresh does not.
     */
    private boolean loading;
    /**
     * Incremented by each getdata call. Callbacks compare their captured value with it to ignore
     * responses to superseded requests.
     */
    private int requestSeq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed_main);

        token = SPrefUtils.getToken();

        findViewById(R.id.img_back).setOnClickListener(this);

        initListview();
        getdata();
    }

    /**
     * 创建:初始化listview
     */
    private void initListview() {
        prflistview = (PullToRefreshListView) findViewById(R.id.succeed_listview);
        prflistview.setEmptyView(MyUtils.getEmptyView(this));
        adapter = new MyAdapter();
        prflistview.setAdapter(adapter);
        prflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SucceedMainActivity.this,SucceedDetailActivity.class);
                // The code treats list position 1 as succeedlist index 0, so the first row arrives
                // as i = 1.
                intent.putExtra("url",succeedlist.get(i-1).getUrl());
                intent.putExtra("fxurl",succeedlist.get(i-1).getFxurl());
                intent.putExtra("username",succeedlist.get(i-1).getSsNm());

                startActivity(intent);
            }
        });
        //下拉刷新监听
        prflistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A refresh is not blocked by loading. It starts a newer request whose sequence
                // number makes any in-flight load-more response be ignored.
                pageNo =1;
                getdata();
            }
        });

        //上拉加载更多
        prflistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips a second load-more while one is pending, so pageNo advances only once per
                // outstanding page.
                if (loading) {
                    return;
                }
                pageNo++;
                getdata();
            }
        });
    }


    /**
     * 创建:请求数据
     */
    private void getdata() {

        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("pageNo", String.valueOf(pageNo));
        final int reqPage = pageNo;
        // Example: a load-more for page 3 takes seq 7, then a refresh takes seq 8 with pageNo 1.
        // The page-3 reply arrives later, returns early and leaves the reset list alone.
        final int seq = ++requestSeq;
        loading = true;
        HTTPUtils.postLoginVolley(this, "https://api.example/web/querySuccessPage", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Stale failures are ignored too, so they cannot roll back a pageNo that a newer
                // request has already set.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // Step back a failed load-more so the same page is asked for next time; page 1 is
                // never reduced.
                if (reqPage > 1) {
                    pageNo--;
                }
                prflistview.onRefreshComplete();
                ToastUtils.showCustomToast(SucceedMainActivity.this,"网络请求失败");
            }

            @Override
            public void onResponse(String arg0) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                Gson gson = new Gson();
                SucceedInfo succeedInfo = gson.fromJson(arg0, SucceedInfo.class);
                Type type = new TypeToken<ArrayList<SucceedInfo.Rows>>() {
                }.getType();
                // The list arrives as its own field of the response and is parsed a second time
                // into Rows.
                ArrayList<SucceedInfo.Rows> succeeddata = gson.fromJson(succeedInfo.getList(),type);

                if (succeedInfo.getState()){
                    if (reqPage == 1){
                        succeedlist.clear();
                        succeedlist.addAll(succeeddata);
                    }else {
                        // With totalPage 2, a request for page 3 shows the no-new-data toast, puts
                        // pageNo back to 2 and keeps the list as it is.
                        if (reqPage>succeedInfo.getTotalPage()){
                            ToastUtils.showCustomToast(SucceedMainActivity.this,"暂无最新数据");
                            pageNo--;
                            prflistview.onRefreshComplete();
                            return;
                        }
                        succeedlist.addAll(succeeddata);
                    }
                    adapter.notifyDataSetChanged();
                    prflistview.onRefreshComplete();
                }else {
                    // The refresh indicator is stopped on a reported failure as well, and the
                    // server's message is shown.
                    prflistview.onRefreshComplete();
                    ToastUtils.showCustomToast(SucceedMainActivity.this,succeedInfo.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }


    /**
     * Rows come only from succeedlist. getItem and getItemId are placeholders because the click
     * handler reads succeedlist itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return succeedlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so the view lookups happen
            // only on first inflation.
            if (view == null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.succeed_listview_iteam,null);
                holder.imgicon = (ImageView) view.findViewById(R.id.img_icon);
                holder.tvsign = (TextView) view.findViewById(R.id.tv_sign);
                holder.tvname = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            SucceedInfo.Rows rows = succeedlist.get(i);
            holder.tvsign.setText(rows.getPersonality());
            holder.tvname.setText(rows.getSsNm());

            // The image path is the successfulstyle upload folder with pic appended as-is.
            UILUtils.displayImage(SucceedMainActivity.this,"http://api.example/upload/successfulstyle/" + rows.getPic(),holder.imgicon,false);

            return view;
        }
    }




    class ViewHolder{
        ImageView imgicon;
        TextView tvsign,tvname;
    }
}
