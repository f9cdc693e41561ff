/*
 * Builds the home screen: a pull-to-refresh scroll view holding four item lists, five
 * local-merchant images, a looping banner pager with indicator dots, and a place label. Two POST
 * requests feed it. The index request, keyed by city and token, is sent on view creation, on
 * pull-to-refresh, after a location callback and after a city is picked, and it refills the shared
 * lists through parseData. The banner request, sent on each resume, refills bannerlist through
 * parseBanner. The isDragging flag pauses the banner's timed advance, and clicks open other
 * activities using ids taken from the loaded data.
 */
package com.fennenix.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennenix.R;
import com.fennenix.adapter.HomeGoodsAdapter;
import com.fennenix.app.SysApplication;
import com.fennenix.app.SysApplication.AppLocationListener;
import com.fennenix.common.CitySelectActivity;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.common.MeetingBannerFragment;
import com.fennenix.entity.BannerImg;
import com.fennenix.entity.BannerImg.List;
import com.fennenix.entity.MainInfo;
import com.fennenix.entity.MainInfo.List1;
import com.fennenix.entity.MainInfo.List2;
import com.fennenix.entity.MainInfo.List3;
import com.fennenix.entity.MainInfo.List4;
import com.fennenix.entity.MainInfo.List5;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.course.CourseMainActivity;
import com.fennenix.main.goldmall.GoldShopActivity;
import com.fennenix.main.local.LocalServiceActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.main.venture.VentureActivity;
import com.fennenix.main.venture.VentureDetailActivity;
import com.fennenix.popdialog.AfterDialog;
import com.fennenix.popdialog.AfterDialog.afterCallBack;
import com.utils.Constans;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;
import com.zxing.use.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the header buttons, as the dialog callback that places a call,
 * and as the item listener for all four lists, which it tells apart by the adapter's flag.
 */
public class HomeFragment extends Fragment implements OnClickListener, afterCallBack, OnItemClickListener {
    /**
     * Inflated once and kept for the fragment's lifetime; onCreateView reuses it, and
     * onDestroyView detaches it from its parent so it can be attached again.
     */
    private View mLayout;

    private TextView mTvShowName;// 秀名称 广告宣传名称
    private TextView mTvPlace;// 位置

    private ImageView mImgLocal1, mImgLocal2, mImgLocal3, mImgLocal4, mImgLocal5;

    private PullToRefreshScrollView ptrScrollview;
    private ListView goldListview, courseslistview, showlistview, venturelistview;

    /**
     * Built in initUI with flags 1 to 4 (gold, course, show, venture); onItemClick switches on
     * those flags to choose the row type and the target screen.
     */
    private HomeGoodsAdapter mGoldAdapter, mCoursesAdapter, mShowAdapter, mVentureAdapter;

    /**
     * These lists are handed to the adapters in initUI, and parseData refills them in place with
     * clear and addAll rather than replacing them, so the adapters keep the same list objects.
     */
    private ArrayList<List1> goldlist = new ArrayList<List1>();
    private ArrayList<List2> courselist = new ArrayList<List2>();
    private ArrayList<List3> showlist = new ArrayList<List3>();
    private ArrayList<List4> locallist = new ArrayList<List4>();
    private ArrayList<List5> venturelist = new ArrayList<List5>();

    // banner
    private LinearLayout llpointgroup;
    private ViewPager bannerpager;
    private boolean isfirst; // 首次加载完成后滚动到顶部
    /**
     * Set after the banner pager's adapter is first created, so later banner replies only notify
     * the adapter.
     */
    private boolean ispoint;

    private MainInfo maindata;
    /**
     * Incremented for each index request; a reply is applied only if the number it captured is
     * still the latest.
     */
    private int mJsonRequest;

    private LocationClient mLocationClient;
    private SysApplication mAppLication;

    // banner
    private ArrayList<List> bannerlist = new ArrayList<List>();

    /**
     * Holds the five merchant images in order; slot i shows locallist entry i and opens that
     * merchant when tapped.
     */
    private ArrayList<ImageView> localimg = new ArrayList<ImageView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the cached layout is reused, but initUI below still runs again and
        // rebuilds adapters and listeners on the same views.
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.fragment_home, null);
        }
        if (mAppLication == null) {
            mAppLication = SysApplication.getInstance();
        }
        initUI();

        initListener();

        // The first load uses this default city while no city is known yet. Once a location fix
        // or a picked city arrives, the data is requested again for Constans.city.
        HttpJson(TextUtils.isEmpty(Constans.city) ? "福州" : Constans.city);

        return mLayout;
    }

    /**
     * Posts the city and the saved token, then hands the reply to parseData. A reply to an older
     * request is dropped. On errors only the refresh indicator is stopped.
     */
    private void HttpJson(String city) {
        // Example: request 1 is sent, then request 2. When reply 1 arrives, request is 1 and
        // mJsonRequest is 2, so reply 1 is ignored and only reply 2 reaches parseData.
        final int request = ++mJsonRequest;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("city", city);
        map.put("token", SPrefUtils.getToken());
        HTTPUtils.postLoginVolley(getActivity(), "https://api.shop.example/web/queryIndex", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ptrScrollview.onRefreshComplete();
            }

            @Override
            public void onResponse(String json) {
                if (request != mJsonRequest) {
                    return;
                }
                Gson gson = new Gson();
                MainInfo mainInfo = gson.fromJson(json, MainInfo.class);
                parseData(mainInfo);
            }
        });
    }

    /**
     * Each list field of the reply is a JSON string that is decoded a second time into a typed
     * list. On a true state, all five lists are refilled and the merchant images, show name and
     * scroll position are updated. Otherwise the server message is shown as a toast. The refresh
     * spinner stops in both branches.
     */
    private void parseData(MainInfo mainInfo) {
        Gson gson = new Gson();
        ArrayList<List1> golddata = gson.fromJson(mainInfo.getList1(), new TypeToken<ArrayList<List1>>() {
        }.getType());
        ArrayList<List2> coursedata = gson.fromJson(mainInfo.getList2(), new TypeToken<ArrayList<List2>>() {
        }.getType());
        ArrayList<List3> showdata = gson.fromJson(mainInfo.getList3(), new TypeToken<ArrayList<List3>>() {
        }.getType());
        ArrayList<List4> localdata = gson.fromJson(mainInfo.getList4(), new TypeToken<ArrayList<List4>>() {
        }.getType());
        ArrayList<List5> venturedata = gson.fromJson(mainInfo.getList5(), new TypeToken<ArrayList<List5>>() {
        }.getType());
        if (mainInfo.getState()) {
            // Kept for the click handlers, which read the call number, the show id and the show
            // name from it.
            maindata = mainInfo;
            goldlist.clear();
            goldlist.addAll(golddata);
            // Setting the adapter again makes the ListView rebuild its rows from the refilled
            // list.
            goldListview.setAdapter(mGoldAdapter);

            courselist.clear();
            courselist.addAll(coursedata);
            courseslistview.setAdapter(mCoursesAdapter);

            showlist.clear();
            showlist.addAll(showdata);
            showlistview.setAdapter(mShowAdapter);

            // This list has no ListView; setData shows it through the five image slots.
            locallist.clear();
            locallist.addAll(localdata);

            venturelist.clear();
            venturelist.addAll(venturedata);
            venturelistview.setAdapter(mVentureAdapter);

            // Every slot is reset to the placeholder first, so slots beyond the new merchant count
            // don't keep images from an earlier reply. For example, 5 merchants followed by 3
            // leaves slots 4 and 5 on the placeholder.
            for (int i = 0; i < localimg.size(); i++) {
                localimg.get(i).setImageResource(R.drawable.null_store_icon);
            }
            setData();
            ptrScrollview.onRefreshComplete();
            // Only the first successful reply scrolls to the top; later refreshes keep the user's
            // position.
            if (!isfirst) {
                isfirst = true;
                ptrScrollview.getRefreshableView().smoothScrollTo(0, 0);
            }

        } else {
            ToastUtils.showCustomToast(getActivity(), mainInfo.getMsg());
            ptrScrollview.onRefreshComplete();
        }

    }

    /**
     * Errors are ignored here, so the banner keeps whatever pages it already shows.
     */
    private void HttpBanner() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", SPrefUtils.getToken());
        HTTPUtils.postLoginVolley(getActivity(), "https://api.shop.example/web/logopicSy", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String json) {
                parseBanner(json);
            }
        });
    }

    /**
     * On a true state, bannerlist is refilled in place, the dots are matched to the new count, and
     * the pager is either created or told to reload. Otherwise the server message is shown.
     */
    private void parseBanner(String json) {
        Gson gson = new Gson();
        BannerImg bannerImg = gson.fromJson(json, BannerImg.class);
        ArrayList<List> bannerdata = gson.fromJson(bannerImg.getList(), new TypeToken<ArrayList<List>>() {
        }.getType());
        if (bannerImg.getState()) {
            bannerlist.clear();
            bannerlist.addAll(bannerdata);

            // The indicator dots are rebuilt whenever the banner count changes, and the pager is
            // built only once. Later replies refresh the pages. onPageSelected expects one dot per
            // banner entry.
            if (llpointgroup.getChildCount() != bannerlist.size()) {
                llpointgroup.removeAllViews();
                initpoint();
            }
            if (!ispoint) {
                ispoint = true;
                // Creating the adapter here, and not in initUI, means the pager first asks for
                // pages only once banner data exists.
                initViewpager();
            } else {
                // Because getItemPosition returns POSITION_NONE, this call makes the pager discard
                // and rebuild its pages with the new entries.
                bannerpager.getAdapter().notifyDataSetChanged();
            }

        } else {
            ToastUtils.showCustomToast(getActivity(), bannerImg.getMsg());
        }
    }

    private void initUI() {
        ptrScrollview = (PullToRefreshScrollView) mLayout.findViewById(R.id.ptfScrollview);
        // Only a pull down from the top triggers onRefresh.
        ptrScrollview.setMode(Mode.PULL_FROM_START);

        mLayout.findViewById(R.id.keepEditview).setOnClickListener(this);
        mLayout.findViewById(R.id.img_my).setOnClickListener(this);

        goldListview = (ListView) mLayout.findViewById(R.id.gold_mall_listview);
        mGoldAdapter = new HomeGoodsAdapter(getActivity(), goldlist, 1);
        goldListview.setOnItemClickListener(this);

        courseslistview = (ListView) mLayout.findViewById(R.id.courses_listview);
        mCoursesAdapter = new HomeGoodsAdapter(getActivity(), courselist, 2);
        courseslistview.setOnItemClickListener(this);

        showlistview = (ListView) mLayout.findViewById(R.id.show_listview);
        mTvShowName = (TextView) mLayout.findViewById(R.id.tv_show_name);
        mShowAdapter = new HomeGoodsAdapter(getActivity(), showlist, 3);
        showlistview.setOnItemClickListener(this);

        mTvPlace = (TextView) mLayout.findViewById(R.id.tv_loctaion);
        mTvPlace.setOnClickListener(this);
        mImgLocal1 = (ImageView) mLayout.findViewById(R.id.bendif_img1);
        mImgLocal2 = (ImageView) mLayout.findViewById(R.id.bendif_img2);
        mImgLocal3 = (ImageView) mLayout.findViewById(R.id.bendif_img3);
        mImgLocal4 = (ImageView) mLayout.findViewById(R.id.bendif_img4);
        mImgLocal5 = (ImageView) mLayout.findViewById(R.id.bendif_img5);

        // Cleared first because initUI runs on every onCreateView; without this the slot list
        // would grow by five each time, and the index would no longer match locallist.
        localimg.clear();
        localimg.add(mImgLocal1);
        localimg.add(mImgLocal2);
        localimg.add(mImgLocal3);
        localimg.add(mImgLocal4);
        localimg.add(mImgLocal5);

        venturelistview = (ListView) mLayout.findViewById(R.id.venture_listview);
        mVentureAdapter = new HomeGoodsAdapter(getActivity(), venturelist, 4);
        venturelistview.setOnItemClickListener(this);

        mLayout.findViewById(R.id.shouy_bnt_goxiaof).setOnClickListener(this);// 金商城list
        mLayout.findViewById(R.id.shouy_bnt_gokecheng).setOnClickListener(this);// 课程
        mLayout.findViewById(R.id.shouy_bnt_gomyxiu).setOnClickListener(this);// 秀
        mLayout.findViewById(R.id.bendif_tv_bnt).setOnClickListener(this);// 本地
        mLayout.findViewById(R.id.layout_venture).setOnClickListener(this);// 起家宝
        mLayout.findViewById(R.id.main_bnt_sys).setOnClickListener(this);// 扫一扫
        mLayout.findViewById(R.id.img_ask).setOnClickListener(this);
        // The application's location client is started only while no city is known. Once a city is
        // set, the saved city is used instead of a new fix.
        if (mLocationClient == null) {
            mLocationClient = mAppLication.mLocationClient;
        }
        mAppLication.mLocationResult = mTvPlace;
        if (TextUtils.isEmpty(Constans.city)) {
            mLocationClient.start();
        }
        // After the callback reloads data for Constans.city, it stops the location client.
        mAppLication.setlocationListenter(new AppLocationListener() {

            @Override
            public void locationdone() {
                HttpJson(Constans.city);
                mLocationClient.stop();
            }
        });

        ptrScrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Uses the same fallback city as onCreateView while no city is known.
                if (TextUtils.isEmpty(Constans.city)) {
                    HttpJson("福州");
                } else {
                    HttpJson(Constans.city);
                }

            }

        });

        llpointgroup = (LinearLayout) mLayout.findViewById(R.id.ll_point_group);
        bannerpager = (ViewPager) mLayout.findViewById(R.id.viewpager_banner);
    }

    /**
     * Each listener captures its own slot index j. A tap is ignored when that slot has no
     * merchant; with 3 merchants, taps on images 4 and 5 do nothing.
     */
    private void initListener() {
        for (int i = 0; i < localimg.size(); i++) {
            final int j = i;
            localimg.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (j < locallist.size()) {
                        Intent intent = new Intent(getActivity(), AllGoodsActivity.class);
                        intent.putExtra("id", locallist.get(j).getUsrId());
                        intent.putExtra("dptp", "3");
                        startActivity(intent);
                    }

                }
            });
        }

    }

    /**
     * Precondition: locallist holds at most five entries, since entry i is drawn into localimg
     * slot i. The show name comes from maindata, so this runs only after maindata is set.
     */
    private void setData() {
        mTvShowName.setText(maindata.getMjxnm());
        for (int i = 0; i < locallist.size(); i++) {
            // The image address is a fixed upload path followed by the merchant's head file name.
            UILUtils.displayImage(getActivity(), "http://api.shop.example/upload/merchant/" + locallist.get(i).getMerchantHead(), localimg.get(i), false);
        }
    }

    /**
     * Adds one 10 dp dot per banner entry; the first is red and the rest white, with a 5 dp left
     * margin on every dot after the first. For example, 3 banners give three dots and two gaps.
     */
    private void initpoint() {
        View view = null;
        for (int i = 0; i < bannerlist.size(); i++) {
            view = new View(getActivity());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_oval_indicator_red);
            } else {
                view.setBackgroundResource(R.drawable.shape_oval_indicator_white);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyUtils.Dp2Px(10), MyUtils.Dp2Px(10));
            if (i > 0) {
                params.leftMargin = MyUtils.Dp2Px(5);
            }
            view.setLayoutParams(params);
            llpointgroup.addView(view);
        }
    }

    private void initViewpager() {
        FragmentManager fm = this.getChildFragmentManager();
        MyViewPager vp = new MyViewPager(fm);
        bannerpager.setAdapter(vp);
        // The runnable reposts itself every time it runs, so the loop never ends; while isDragging
        // is true it only skips the advance. parseBanner calls this method once, because ispoint
        // guards it, so a single loop runs.
        bannerpager.setOnPageChangeListener(new MyPageChangeListener());
        // 每5秒自动翻到下一页，拖动时暂停
        bannerpager.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isDragging) {
                    bannerpager.setCurrentItem(bannerpager.getCurrentItem() + 1);
                }
                bannerpager.postDelayed(this, 5000);
            }
        }, 5000);
    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each position onto bannerlist by modulo, so paging
     * forward wraps around without end. For example, with 3 banners, position 7 shows entry 1.
     */
    class MyViewPager extends FragmentStatePagerAdapter {

        public MyViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MeetingBannerFragment banner = new MeetingBannerFragment();
            // With no banner entries the modulo would divide by zero, so the page is returned
            // without an entry.
            if (bannerlist.size() > 0) {
                banner.setlist(bannerlist.get(position % bannerlist.size()));
            }
            return banner;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            autoScrollbanner(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Requires one dot per banner entry, which parseBanner keeps. Example: with 3 banners,
         * position 5 gives pos 2, so the third dot turns red and the others white.
         */
        @Override
        public void onPageSelected(int position) {
            // Guards the modulo below against an empty list.
            if (bannerlist.isEmpty()) {
                return;
            }
            int pos = position % bannerlist.size();
            for (int i = 0; i < bannerlist.size(); i++) {
                if (i == pos) {
                    llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_red);
                } else {
                    llpointgroup.getChildAt(i).setBackgroundResource(R.drawable.shape_oval_indicator_white);
                }
            }
        }

    }

    /**
     * True pauses the banner's timed advance. It is set by a drag, onPause and noAutoScroll, and
     * cleared by the idle state, onResume and updatebanner.
     */
    private boolean isDragging;

    /**
     * The settling state leaves the flag unchanged, so a drag keeps auto-advance paused until the
     * pager comes to rest.
     */
    private void autoScrollbanner(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                isDragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the cases; some cases build their own instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.keepEditview:
                MyUtils.openActivity(getActivity(), SearchActivity.class);
                break;
            case R.id.img_ask: {
                // Like the show button below, this does nothing until a successful index reply has
                // set maindata.
                if (maindata != null) {
                    AfterDialog dialog = new AfterDialog(getActivity(), this, maindata.getZxTel());
                    dialog.creatDialog();
                }

            }
            break;
            case R.id.main_bnt_sys:
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the host activity, so the scan result goes to the activity's
                // onActivityResult under SHOUYE_REQUEST_CODE, not to this fragment.
                getActivity().startActivityForResult(intent, Constans.SHOUYE_REQUEST_CODE);
                break;
            case R.id.shouy_bnt_goxiaof:// 消费list
                startActivity(new Intent(getActivity(), GoldShopActivity.class));
                break;
            case R.id.shouy_bnt_gokecheng:// 课程
                startActivity(new Intent(getActivity(), CourseMainActivity.class));
                break;
            case R.id.shouy_bnt_gomyxiu:
                if (maindata != null) {
                    intent.setClass(getActivity(), AllGoodsActivity.class);
                    intent.putExtra("id", maindata.getSjid());
                    intent.putExtra("dptp", "2");
                    startActivity(intent);
                }
                break;
            // 选择城市
            case R.id.tv_loctaion:
                intent.setClass(getActivity(), CitySelectActivity.class);
                // Started through the fragment, so the picked city comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.bendif_tv_bnt:
                intent.setClass(getActivity(), LocalServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_venture:
                startActivity(new Intent(getActivity(), VentureActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            Constans.city = data.getStringExtra("city");
            mTvPlace.setText(Constans.city);
            HttpJson(Constans.city);
        }
    }

    /**
     * * 打电话 *
     */
    @Override
    public void clickCall(String phonenum) {
        Intent callI = new Intent();
        callI.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials at once, without a confirmation screen, and needs the call-phone
        // permission.
        callI.setData(Uri.parse("tel:" + phonenum));
        startActivity(callI);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached layout must leave its old parent, or returning it from the next onCreateView
        // fails because a view can have only one parent.
        ViewGroup vg = (ViewGroup) mLayout.getParent();
        vg.removeView(mLayout);
    }

    // 各个Item点击跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag picks the row type and the target. Flag 1 opens a gold item, 2 a course by id,
        // 3 a show item by ware id, and 4 a venture page with its url, phone, title and share url.
        HomeGoodsAdapter adapter = (HomeGoodsAdapter) parent.getAdapter();
        int flag = adapter.getFlag();
        Intent intent = new Intent();
        switch (flag) {
            case 1:
                // 金商城
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                List1 g1 = (List1) (adapter.getItem(position));
                intent.putExtra("wareId", g1.getWareId());
                intent.putExtra("isgold", true);
                break;
            case 2:
                // 课程
                intent.setClass(getActivity(), CourseDetailActivity.class);
                List2 c = (List2) (adapter.getItem(position));
                intent.putExtra("id", c.getId());
                break;
            case 3:
                // 秀
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                List3 g3 = (List3) (adapter.getItem(position));
                intent.putExtra("wareId", g3.getWareId());
                break;
            case 4:
                intent.setClass(getActivity(), VentureDetailActivity.class);
                List5 vl = (List5) (adapter.getItem(position));
                intent.putExtra("url", vl.getUrl());
                intent.putExtra("tel", vl.getTel());
                intent.putExtra("title", vl.getTitle());
                intent.putExtra("fxurl", vl.getFxurl());
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the timed advance; onResume clears the flag again.
        isDragging = true;
    }

    // 更新banner页
    public void updatebanner() {
        HttpBanner();
        isDragging = false;
    }

    public void noAutoScroll() {
        isDragging = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner list is fetched again on every resume, so it reflects the server each time
        // the screen returns.
        HttpBanner();
        isDragging = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates whenever the fragment stops, including a search still running
        // from initUI.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
