/*
 * Shows the gold mall's goods as a paged list under an auto-rotating banner, with a keyword search
 * and a category popup. onCreate wires the views and then sends three separate requests: goods for
 * page 1, banners, and categories. Each response fills its own list field and refreshes the
 * matching view. Pull-down and search set pageNo to 1 and replace the goods list, while pull-up
 * raises pageNo and appends. The response handlers move pageNo back when the page is past the last
 * one, or when a request beyond page 1 fails. The banner pager is built once, after the first
 * successful banner response, and a posted runnable advances it until onDestroy removes it.
 */
package com.fennenix.main.goldmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.common.MeetingBannerFragment;
import com.fennenix.entity.BannerImg;
import com.fennenix.entity.MallListInfo;
import com.fennenix.entity.MallTopInfo;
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
 * @Description 智惠商城商品列表
 */
public class GoldShopActivity extends BaseNoTitleActivity implements View.OnClickListener, MallMenuPop.mallMenuPop
{

//二级分类下拉菜单
    private MallMenuPop mallMenuPop;

//搜索框
    private EditText mEditSearch;

//二级分类View
    private View view;

//ViewPager
    private ViewPager bannerpager;

//底部切换页面指示点
    private LinearLayout llpointgroup;

//ListView
    private PullToRefreshScrollView mprfScrollview;
    private ListView prlistview;

//listview加载更多布局
    private View footview;
    private View lrfootview;

//适配器
    private MyAdapter adapter;

//商品列表数据
    private ArrayList<MallListInfo.Rows> goodslist = new ArrayList<MallListInfo.Rows>();

//banner配置文件类实例数组
    private ArrayList<BannerImg.List> bannerlist = new ArrayList<BannerImg.List>();

//二级分类类实例数组
    private ArrayList<MallTopInfo.List> malltype = new ArrayList<MallTopInfo.List>();

//便于加载更多
    private int pageNo = 1;

    /**
     * True while the user drags the banner or the activity is paused. While it is set, the
     * auto-advance runnable skips the page change but keeps reposting itself.
     */
    private boolean isDragging;
    /**
     * Set after the first successful banner response. This means the pager, its adapter and the
     * auto-advance runnable are created only once, even though onRestart requests banners again.
     */
    private boolean ispoint;

    /**
     * Kept so onDestroy can remove the self-reposting runnable from the pager's message queue.
     */
    private Runnable bannerRunnable;

    /**
     * Last submitted search term, empty until a search is made. Pull-down and pull-up reuse it, so
     * paging stays within the same search.
     */
    private String searchtile ="";

//被点击商品二级分类id
    private int typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_shop);
    //UI初始化
        initUI();
        initListview();
        // The three requests do not depend on each other and their responses may arrive in any
        // order. Each one touches only its own list.
        getgold(searchtile);
        getbanner();
        gettype();
    }

    private void initUI()
    {
        mprfScrollview = (PullToRefreshScrollView)findViewById(R.id.gold_scrollview);
        mprfScrollview.getRefreshableView().smoothScrollTo(0, 0);//界面回到顶部
        mprfScrollview.setMode(PullToRefreshBase.Mode.BOTH);

        findViewById(R.id.img_back).setOnClickListener(this);

        mEditSearch = (EditText)findViewById(R.id.edit_search);
        findViewById(R.id.img_search).setOnClickListener(this);

        view = findViewById(R.id.relativeLayout1);
        findViewById(R.id.tv_classify).setOnClickListener(this);

        mprfScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //更新刷新数据
                String label = DateUtils.formatDateTime(SysApplication.getInstance(),System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            //设置刷新时间格式
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down starts over from the first page. The response for pageNo 1 replaces
                // the list instead of appending to it.
                pageNo = 1;
                getgold(searchtile);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Raised before the request is sent. If the server has fewer pages, getgold's
                // response moves it back: with totalPage 3, pageNo 4 shows a toast and returns to
                // 3. A failed request also moves it back.
                pageNo += 1;
                getgold(searchtile);
            }
        });

        llpointgroup = (LinearLayout)findViewById(R.id.ll_point_group);
        bannerpager = (ViewPager)findViewById(R.id.viewpager_banner);

    }

    //初始化商品列表
    private void initListview()
    {
        lrfootview = LayoutInflater.from(this).inflate(R.layout.common_ptrlistview_foot_view, null);
        footview = lrfootview.findViewById(R.id.foot_layout);
        prlistview = (ListView)findViewById(R.id.gold_listview);
        adapter = new MyAdapter();
        prlistview.setAdapter(adapter);
        prlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoldShopActivity.this, GoodsDetailActivity.class);
                // The list has no header views, so position indexes goodslist directly. isgold is
                // passed as true for every item opened from this list.
                intent.putExtra("wareId", goodslist.get(position).getWareId());
                intent.putExtra("isgold", true);
                startActivity(intent);
            }
        });
    }

    //初始化point点
    private void initpoint()
    {
        // Adds one 10dp dot per banner, with a 5dp gap before every dot after the first. The first
        // dot is red to match page 0 and the rest are white. Callers clear llpointgroup first, so
        // the number of dots equals bannerlist.size(), which onPageSelected relies on.
        for(int x=0;x<bannerlist.size();x++)
        {
            View point = new View(this);
            if(x == 0){
                point.setBackgroundResource(R.drawable.shape_oval_indicator_red);
            }else{
                point.setBackgroundResource(R.drawable.shape_oval_indicator_white);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    MyUtils.Dp2Px(10), MyUtils.Dp2Px(10));
            if(x > 0){
                params.leftMargin = MyUtils.Dp2Px(5);
            }
            point.setLayoutParams(params);
            llpointgroup.addView(point);

        }
    }


    /**
     * @Title: initViewpager
     * @Description: 设置ViewPager适配器，并实现自动轮播
     * @return void
     */
    private void initViewpager()
    {
        // Reached only once, because getbanner guards the call with ispoint.
        bannerpager = (ViewPager)findViewById(R.id.viewpager_banner);
        FragmentManager fm = getSupportFragmentManager();
        MyViewPager viewPager = new MyViewPager(fm);
        bannerpager.setAdapter(viewPager);
        bannerpager.setOnPageChangeListener(new MyPageChangeListener());
        // The first advance comes after 3 seconds, and the runnable then reposts itself every 5
        // seconds. While isDragging is true it only skips the page change.
        bannerpager.postDelayed(bannerRunnable = new Runnable() {
            @Override
            public void run() {

                if(!isDragging)
                    bannerpager.setCurrentItem(bannerpager.getCurrentItem() + 1);
                bannerpager.postDelayed(this, 5000);  // 每5秒执行一次runnable.
            }
        }, 3000);
    }


    /**
     * Maps the pager's scroll state onto isDragging. Dragging pauses the auto-advance, idle
     * resumes it, and settling leaves the current value unchanged.
     */
    private void autoScrollbanner(int state)
    {
        switch (state){

            case ViewPager.SCROLL_STATE_IDLE://　空闲　恢复自动轮播
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// 正在拖拽　暂停自动轮播
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 放开被拖拽的那一刻或开始自由自由滑行
                break;
            default:
                break;
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            autoScrollbanner(state);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // With no banners loaded there are no dots to recolor, and the modulo below would
            // divide by zero.
            if (bannerlist.size() == 0)
                return;

            // Adapter positions run far past the banner count, so the dot index wraps. With 3
            // banners, position 7 highlights dot 1.
            int pos = position % bannerlist.size();

            for (int i = 0; i < bannerlist.size(); i++) {
                if (i == pos) {
                    llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_red);
                }else {
                    llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_white);
                }
            }
        }

    }

    class MyViewPager extends FragmentStatePagerAdapter {

        public MyViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A fragment is still returned when bannerlist is empty, just with no data set.
            // Otherwise the position wraps the same way as the dots: position 4 with 3 banners
            // shows bannerlist.get(1).
            MeetingBannerFragment bannerFragment = new MeetingBannerFragment();
            if(bannerlist.size() > 0)
                bannerFragment.setlist(bannerlist.get(position % bannerlist.size()));
            return bannerFragment;
        }

        @Override
        //无限轮播
        public int getCount() {
            // Integer.MAX_VALUE pages let the auto-advance keep raising the current item without
            // reaching an end. The banner shown is chosen in getItem by position modulo the list
            // size.
            return Integer.MAX_VALUE;
        }

    }


    /**
     * @Description: 获取智惠商城商品列表
     * @param searchtile 搜索内容
     * @return void
     */
    private void getgold(String searchtile)
    {
        // pageNo is read when the request is built, so callers must set it before calling. wareNm
        // carries the search term and is empty for the unfiltered list.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("wareNm", searchtile);

        HTTPUtils.postLoginVolley(this, "https://mall.example/web/queryWareWebAllzhsc", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // The response is parsed twice. The first parse reads state, msg, totalPage and
                // rows, and the value from getRows() is then parsed again into the item list.
                MallListInfo mallListInfo = gson.fromJson(response, MallListInfo.class);
                Type type = new TypeToken<ArrayList<MallListInfo.Rows>>() {}.getType();
                ArrayList<MallListInfo.Rows> goodsdata = gson.fromJson(mallListInfo.getRows(), type);

                if(mallListInfo.getState())
                {
                    // Page 1 (first load, pull-down or new search) replaces the list so earlier
                    // results do not remain.
                    if(pageNo == 1)
                    {
                        goodslist.clear();
                        goodslist.addAll(goodsdata);
                    }
                    else
                    {
                        // A page past totalPage adds nothing. pageNo is moved back so the next
                        // pull-up asks for that same page again.
                        if(pageNo <= mallListInfo.getTotalPage())
                            goodslist.addAll(goodsdata);
                        else
                        {
                            ToastUtils.showCustomToast(GoldShopActivity.this,"暂无最新数据");
                            pageNo -= 1;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
                else
                    ToastUtils.showCustomToast(GoldShopActivity.this,mallListInfo.getMsg());
                // Runs both on success and on a failure state from the server, so the pull
                // indicator stops either way.
                mprfScrollview.onRefreshComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only pages beyond the first are moved back, which keeps pageNo at least 1.
                if(pageNo > 1)
                    pageNo -= 1;
                mprfScrollview.onRefreshComplete();
            }
        });
    }


    //获取banner信息
    private void getbanner()
    {
        HashMap<String, String> map = MyUtils.getMap();
        // Unlike the other two requests, this one adds the saved token to the parameters
        // explicitly.
        map.put("token", SPrefUtils.getToken());

        HTTPUtils.postLoginVolley(this, "https://mall.example/web/logopiczhsc", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BannerImg bannerinfo = gson.fromJson(response, BannerImg.class);
                Type type = new TypeToken<ArrayList<BannerImg.List>>() {}.getType();
                ArrayList<BannerImg.List> bannerdata = gson.fromJson(bannerinfo.getList(), type);

                if(bannerinfo.getState())
                {
                    // The list is replaced and the dots rebuilt on every success, including the
                    // refetch from onRestart. The pager itself is not rebuilt; fragments created
                    // after this point read the new list in getItem.
                    bannerlist.clear();
                    bannerlist.addAll(bannerdata);
                    llpointgroup.removeAllViews();
                    GoldShopActivity.this.initpoint();
                    if(!ispoint)
                    {
                        ispoint = true;
                        GoldShopActivity.this.initViewpager();
                    }
                }
                else
                    ToastUtils.showCustomToast(GoldShopActivity.this,bannerinfo.getMsg());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //获取二级分类
    private  void gettype()
    {
        HashMap<String, String> map = MyUtils.getMap();
        HTTPUtils.postLoginVolley(this, "https://mall.example/web/queryWaretypeAll1", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                MallTopInfo mallTopInfo = gson.fromJson(response, MallTopInfo.class);
                Type type = new TypeToken<ArrayList<MallTopInfo.List>>(){}.getType();
                ArrayList<MallTopInfo.List> typedata = gson.fromJson(mallTopInfo.getList(), type);

                // Stored in malltype, which the category popup receives by reference. Tapping the
                // category button before this succeeds opens an empty popup.
                if(mallTopInfo.getState())
                {
                    malltype.clear();
                    malltype.addAll(typedata);
                }
                else
                    ToastUtils.showCustomToast(GoldShopActivity.this,mallTopInfo.getMsg());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                // The input is trimmed, so text made only of spaces counts as empty.
                String search = mEditSearch.getText().toString().trim();
                if(TextUtils.isEmpty(search))
                    ToastUtils.showCustomToast(this,"搜索内容不可为空");
                else
                {
                    // The field is cleared, but the term is kept in searchtile so later pulls keep
                    // filtering by it. pageNo is reset so the results replace the current list.
                    mEditSearch.setText("");
                    pageNo = 1;
                    searchtile = search;
                    getgold(search);
                }
                break;
            case R.id.tv_classify:
                // A new popup is created on each tap, and its constructor shows it immediately.
                // The field keeps the latest popup so MenuCancel can dismiss it.
                mallMenuPop = new MallMenuPop(this,view,malltype,this);
                break;
            default:
                break;
        }

    }


//二级分类监听方法
    @Override
    public void MenuCancel() {
        // The popup calls this right after MenuSure. By then the field already holds that popup,
        // because it was stored in onClick.
        mallMenuPop.dismiss();
    }

    @Override
    public void MenuSure(int id) {
        // Opens the category screen for the chosen type id. The goods list on this screen is not
        // filtered by it.
        typeid = id;
        Intent intent = new Intent(this,ClassifyDetailActivity.class);
        intent.putExtra("typeid",typeid);
        startActivity(intent);
    }

//ListView适配器
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return goodslist.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout once and caches its views in a
            // ViewHolder tag, and a reused row reads that holder back.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.classifydetail_listview_iteam, null);
                holder.goodsicon = (ImageView)convertView.findViewById(R.id.img_goodsicon);
                holder.goodsname = (TextView)convertView.findViewById(R.id.tv_goodsname);
                holder.goodsprice = (TextView)convertView.findViewById(R.id.tv_goodsprice);
                holder.tvnum = (TextView)convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            MallListInfo.Rows rows = goodslist.get(position);

            // The image path is the item's warePic appended to a fixed upload directory. The
            // default goods icon is passed for all three fallback images.
            UILUtils.displayImage(GoldShopActivity.this,"http://mall.example/upload/ware/" + rows.getWarePic(),
                    holder.goodsicon,R.drawable.default_goods_icon,
                    R.drawable.default_goods_icon,R.drawable.default_goods_icon);
            holder.goodsname.setText(rows.getWareNm());

            // The price goes through MyUtils.doubleTrans and then gets a yuan sign prefixed.
            holder.goodsprice.setText("¥"+ MyUtils.doubleTrans(rows.getZhprice()));

            // INVISIBLE rather than GONE keeps the row layout the same whether or not a sold count
            // shows. Visibility is set in both branches because a recycled row may carry the other
            // state.
            if(rows.getXsnum() == 0)
                holder.tvnum.setVisibility(View.INVISIBLE);
            else
            {
                holder.tvnum.setVisibility(View.VISIBLE);
                holder.tvnum.setText("已售" + rows.getXsnum());
            }

            return convertView;
        }
    }

    /*
    ListVIew Item的布局
     */
    class ViewHolder {
        ImageView goodsicon;
        TextView goodsname;
        TextView goodsprice;
        TextView tvintegral;
        TextView tvnum;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Banners are fetched again each time the activity returns from being stopped. ispoint
        // keeps this from building a second pager or runnable.
        getbanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause flag so auto-advance resumes; this also clears a flag left by a drag.
        isDragging = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag stops the runnable from changing pages while the activity is not in the
        // foreground.
        isDragging = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerRunnable is null if no banner response ever succeeded, because it is assigned only
        // in initViewpager.
        if(bannerRunnable != null)
            bannerpager.removeCallbacks(bannerRunnable);
    }
}
