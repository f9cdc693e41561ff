/*
 * Shows a paged, searchable list of studies fetched from the queryBySome endpoint, and opens a
 * study's detail screen when a row is tapped. onCreate reads the saved token, wires the views,
 * then loads page 1. Pull-to-refresh, reaching the last row, the search button and the filter
 * radio group all change the shared pageNo, tp and title fields and then call getdata. getdata
 * posts those fields; on success it replaces studylist for page 1 or appends to it for later
 * pages, then notifies MyAdapter, which renders rows straight from studylist.
 */
package com.fennenix.manager.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.entity.StudyInfo;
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
 * @describe:学习主页
 */

public class StudyMainActivity extends BaseNoTitleActivity implements View.OnClickListener{

    private EditText mEditSearch;
    private RadioButton mRadioMost,mRadioNew,mRadioFree,mRadioAll;
    private PullToRefreshListView ptflistview;
    private MyAdapter adapter;
    private ArrayList<StudyInfo.Rows> studylist = new ArrayList<StudyInfo.Rows>();

    /**
     * Page number of the most recent request. It is bumped before a load-more request and stepped
     * back when that page fails or lies past the last page.
     */
    private int pageNo = 1;
    /**
     * Incremented by each page-1 request. A response whose captured value no longer matches is
     * dropped, so a slow result from an older search or filter cannot overwrite the newer list.
     */
    private int listGeneration = 0;
    private String token;
    /**
     * Filter code sent with every request. The most, new, free and all radio buttons set it to 3,
     * 4, 2 and 1, and a search resets it to 1.
     */
    private int tp=1;
    /**
     * Search text sent with every request. It is empty until a search runs, is cleared by the
     * most, new and free filters, and is kept by all.
     */
    private String title="";

    private View lrfootview; //上拉加载更多view
    /**
     * The no-more part inside lrfootview. It is shown once the last page has been appended and
     * hidden again on pull-to-refresh.
     */
    private View footview; //底部显示no more布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_main);

        // Read once here; every request from this screen reuses it.
        token = SPrefUtils.getToken();

        initUI();
        initListview();
        getdata();
    }

    /**
     * 创建:初始化listview
     */
    private void initListview() {

        lrfootview  = LayoutInflater.from(this).inflate(R.layout.common_ptrlistview_foot_view, null);
        footview = lrfootview.findViewById(R.id.foot_layout);
        lrfootview.setOnClickListener(null);

        ptflistview = (PullToRefreshListView) findViewById(R.id.study_listview);
        ptflistview.setEmptyView(MyUtils.getEmptyView(StudyMainActivity.this));
        ptflistview.getRefreshableView().addFooterView(lrfootview);
        adapter = new MyAdapter();
        ptflistview.setAdapter(adapter);

        //下拉刷新监听
        ptflistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Hide the no-more marker before reloading from page 1, since the refreshed list
                // may again have pages to load.
                footview.setVisibility(View.GONE);
                pageNo = 1;
                getdata();
            }
        });
        //上拉加载更多
        ptflistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // There is no check against the total page count here; getdata's response handling
                // rolls pageNo back if this page does not exist.
                pageNo = pageNo + 1;
                getdata();
            }
        });
        ptflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StudyMainActivity.this,StudyDetailActivity.class);
                // The code treats list position 1 as studylist index 0, so tapping the first study
                // arrives as i = 1 and reads studylist.get(0).
                intent.putExtra("id",studylist.get(i-1).getId());
                startActivity(intent);
            }
        });

    }


    /**
     * 创建:初始化控件
     */
    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.img_search).setOnClickListener(this);
        findViewById(R.id.img_shopcar).setOnClickListener(this);

        mRadioMost = (RadioButton) findViewById(R.id.radio_most);
        mRadioNew = (RadioButton) findViewById(R.id.radio_new);
        mRadioFree = (RadioButton) findViewById(R.id.radio_free);
        mRadioAll = (RadioButton) findViewById(R.id.radio_all);

        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(new RadioButtonOnCheckedChangeListenerImpl());

    }

    /**
     * 创建:请求数据
     */
    private void getdata() {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token",token);
        map.put("pageNo",String.valueOf(pageNo));
        map.put("tp",String.valueOf(tp));
        map.put("title",title);
        // Captured so the callbacks judge the page that was asked for, even if pageNo changes
        // before the answer arrives.
        final int reqPage = pageNo;
        if (reqPage == 1){
            // Only a page-1 request starts a new generation. Load-more requests keep the current
            // one, so their responses still apply to the same list.
            listGeneration++;
        }
        final int reqGeneration = listGeneration;
        HTTPUtils.postLoginVolley(StudyMainActivity.this, "https://api.example/web/queryBySome", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // When pageNo is above 1, step it back so the same page is asked for again next
                // time; it never goes below 1.
                if (pageNo > 1){
                    pageNo--;
                }
                ptflistview.onRefreshComplete();
            }

            @Override
            public void onResponse(String arg0) {
                // Example: a search sends page 1 at generation 4, then a filter change sends page
                // 1 at generation 5. The generation-4 response arrives late and returns here.
                if (reqGeneration != listGeneration){
                    return;
                }
                Gson gson = new Gson();
                StudyInfo studyInfo = gson.fromJson(arg0, StudyInfo.class);
                Type type = new TypeToken<ArrayList<StudyInfo.Rows>>(){}.getType();
                // The rows arrive as their own field of the response and are parsed a second time
                // into the Rows list.
                ArrayList<StudyInfo.Rows> studydata = gson.fromJson(studyInfo.getRows(),type);

                if (studyInfo.getState()){

                    if (reqPage == 1){
                        // Page 1 replaces the whole list, which is what resets it after a refresh,
                        // search or filter change.
                        studylist.clear();
                        studylist.addAll(studydata);
                    }else {
                        // With totalpage 3, a load-more for page 4 returns here: pageNo goes back
                        // to 3 and the list is left untouched.
                        if (reqPage > studyInfo.getTotalpage()){
                            pageNo--;
                            ptflistview.onRefreshComplete();
                            return;
                        }
                        studylist.addAll(studydata);

                        // Appending the final page, such as reqPage 3 of 3, reveals the no-more
                        // footer; a refresh hides it again.
                        if (reqPage == studyInfo.getTotalpage()){
                            footview.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ptflistview.onRefreshComplete();

                }else {
                    // The refresh indicator is stopped on a reported failure as well, and the
                    // server's message is shown.
                    ptflistview.onRefreshComplete();
                    ToastUtils.showCustomToast(StudyMainActivity.this,studyInfo.getMsg());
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
            case R.id.img_search:
                // The typed text becomes the shared title, so later page loads and refreshes keep
                // searching for it until the most, new or free filter clears it.
                title = mEditSearch.getText().toString();
                if (TextUtils.isEmpty(title)){
                    ToastUtils.showCustomToast(StudyMainActivity.this,"搜索内容不可为空");
                }else {
                    mEditSearch.setText("");
                    // If all was not already checked, this fires onCheckedChanged, which sends its
                    // own page-1 request with the same title. The request below bumps
                    // listGeneration again, so only its response is applied.
                    mRadioAll.setChecked(true);
                    pageNo =1;
                    tp = 1;
                    getdata();
                }
                break;
            case R.id.img_shopcar:
                startActivity(new Intent(StudyMainActivity.this,ShopCarActivity.class));
                break;
        }
    }

    /**
     * 创建:RadioButton监听器
     */
    private class RadioButtonOnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Each tab sets tp and starts over at page 1. The all branch leaves title alone, so a
            // search, which checks all, keeps its text.
            if (mRadioMost.getId() == i) {
                tp = 3;
                title = "";
            } else if (mRadioNew.getId() == i) {
                tp = 4;
                title = "";
            } else if (mRadioFree.getId() == i) {
                tp = 2;
                title = "";
            } else if (mRadioAll.getId() == i){
                tp = 1;
            }
            pageNo = 1;
            getdata();
        }
    }



    /**
     * Renders studylist rows. getItem and getItemId are placeholders because the item-click
     * handler reads studylist directly.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return studylist.size();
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
            // A recycled row already carries its ViewHolder as a tag, so the child lookups run
            // only when a row is first inflated.
            if (view == null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.studymain_listview_iteam,null);
                holder.studyicon = (ImageView) view.findViewById(R.id.img_studyicon);
                holder.tvstudyname = (TextView) view.findViewById(R.id.tv_studyname);
                holder.tvstudysource = (TextView) view.findViewById(R.id.tv_studysource);
                holder.tvtime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvprice = (TextView) view.findViewById(R.id.tv_price);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            StudyInfo.Rows rows = studylist.get(i);
            holder.tvstudyname.setText(rows.getTitle());
            holder.tvstudysource.setText(rows.getCompanyNm());
            holder.tvtime.setText(rows.getSpTime());

            // An isFree value of 1 shows the free label; any other value shows a yen sign followed
            // by the price as formatted by MyUtils.doubleTrans.
            if (rows.getIsFree() == 1){
                holder.tvprice.setText("免费");
            }else {
                holder.tvprice.setText("\u00a5"+MyUtils.doubleTrans(rows.getSpPrice()));
            }

            // The image path is the study upload folder with headPic appended as-is.
            UILUtils.displayImage(StudyMainActivity.this,"http://api.example/upload/study/"+rows.getHeadPic(),holder.studyicon,false);

            return view;
        }
    }

    class ViewHolder{
        ImageView studyicon;
        TextView tvstudyname,tvstudysource,tvtime,tvprice;
    }
}
