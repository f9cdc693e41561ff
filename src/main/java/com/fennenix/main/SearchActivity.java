/*
 * Runs a categorized search screen: the user picks a category label (商品, 实体店, 朋友, 会议 or 充电) from a
 * popup, types a query, and a paged POST request fetches matching rows that fill one shared list.
 * The int iteamViewType ties everything together: it chooses which of the five result lists the
 * adapter counts and draws, which row layout is inflated, and where a tapped row navigates. Value
 * 0 instead shows search history, kept in shared preferences as two parallel comma-joined strings
 * of queries and category labels, newest first and capped at ten. Clearing the text field switches
 * the list back to history.
 */
package com.fennenix.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.MallListInfo;
import com.fennenix.entity.MeetingList;
import com.fennenix.entity.MyCirCleInfo;
import com.fennenix.entity.StoreInfo;
import com.fennenix.entity.StudyInfo;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.manager.expandmg.Customer2ClickActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.expandmg.DealerClickActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;
import com.utils.Constans;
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
 * 搜索
 *
 */
public class SearchActivity extends BaseNoTitleActivity implements View.OnClickListener {

    /**
     * The five sort tabs only swap their text colours in onClick; no request in this class reads
     * which tab is selected.
     */
    private TextView mTvAll;
    private TextView mTvSales;
    private TextView mTvSort;
    private TextView mTvUpPrice;
    private TextView mTvDownPrice;
    private EditText et_search;
    private TextView tv_type;
    private View ll_types;

    private TextView tv_result_hint;
    private PullToRefreshListView lv_pull;
    private MyAdapter adapter;
    /**
     * One result list per category, each filled only by its own request method; switching category
     * leaves the other lists holding their last results.
     */
    private ArrayList<MallListInfo.Rows> goodslist = new ArrayList<>();
    private ArrayList<StoreInfo.Rows> storelist = new ArrayList<>();
    private ArrayList<StudyInfo.Rows> studylist = new ArrayList<>();
    private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<>();
    private ArrayList<MeetingList.Rows> metlist = new ArrayList<>();

    /**
     * Page sent with every request; each search path resets it to 1, and the response handlers
     * treat 1 as "replace the list" and higher pages as "append".
     */
    private int pageNo = 1;
    private PopupWindow mPopupWindow;
    /**
     * 0 = history rows from splits, 1 = goodslist, 2 = storelist, 3 = circlelist, 4 = metlist, 5 =
     * studylist; getCount, getView and the item click handler all switch on this same value.
     */
    private int iteamViewType = 0;
    /**
     * History queries, newest first, index-aligned with splits_type; both stay null until
     * refreshHistory finds a saved history.
     */
    private String[] splits;
    private String[] splits_type;
    /**
     * Copied from Constans.city, either at once or when the location callback fires; getstores
     * reads it at request time.
     */
    private String city;
    /**
     * Sent as the "tp" parameter by getStudydata and never changed in this class.
     */
    private int tp = 1;
    /**
     * Taken from the application object only when no city is known yet, so onStop stops it only in
     * that case.
     */
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        creatPop();
        getCity();
        initUI();
    }

    /**
     * Uses a cached city when Constans.city is non-empty; otherwise starts the shared location
     * client and copies Constans.city into the field once the application reports the location is
     * done.
     */
    private void getCity() {
        if (TextUtils.isEmpty(Constans.city)) {
            if (mLocationClient == null) {
                mLocationClient = SysApplication.getInstance().mLocationClient;
            }
            mLocationClient.start();
            // The listener only copies the value; it does not rerun any search, so a store search
            // made before this fires sends the older city value.
            SysApplication.getInstance().setlocationListenter(new SysApplication.AppLocationListener() {
                @Override
                public void locationdone() {
                    city = Constans.city;
                }
            });
        } else {
            city = Constans.city;
        }
    }

    /**
     * Inflates the category menu; each of its five entries routes to onClick, which dismisses the
     * popup and writes the chosen label into tv_type.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.popview_search_type, null);
        view.findViewById(R.id.tv_sp).setOnClickListener(this);
        view.findViewById(R.id.tv_std).setOnClickListener(this);
        view.findViewById(R.id.tv_py).setOnClickListener(this);
        view.findViewById(R.id.tv_hy).setOnClickListener(this);
        view.findViewById(R.id.tv_cd).setOnClickListener(this);
        // The final true makes the popup focusable, so it takes key input such as Back while
        // shown.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Giving the popup a background drawable lets touches outside it and the Back key dismiss
        // it on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Wires the tabs, type label, search field and list, then ends with refreshHistory so the
     * screen opens on saved history when there is any.
     */
    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        ll_types = findViewById(R.id.ll_types);

        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvSales = (TextView) findViewById(R.id.tv_sales);
        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvUpPrice = (TextView) findViewById(R.id.tv_up_price);
        mTvDownPrice = (TextView) findViewById(R.id.tv_down_price);
        mTvAll.setOnClickListener(this);
        mTvSales.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        mTvUpPrice.setOnClickListener(this);
        mTvDownPrice.setOnClickListener(this);
        lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
        // The empty view from MyUtils is shown whenever the adapter reports zero rows, for history
        // and results alike.
        lv_pull.setEmptyView(MyUtils.getEmptyView(this));
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_result_hint = (TextView) findViewById(R.id.tv_result_hint);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a transition to empty text matters here: clearing the query reloads history
                // and sets iteamViewType back to 0 when a history exists.
                if (TextUtils.isEmpty(s)){
                    refreshHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clicks are decoded through iteamViewType; position - 1 maps the list's click position
        // back onto an index in splits or the active result list.
        lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                switch (iteamViewType) {
                    case 0:
                        // History tap: splits_type and splits share indexes because toSP prepends
                        // a query and its label in the same call, so entry i of both belongs to
                        // one past search.
                        String type = splits_type[position - 1];
                        tv_type.setText(type);
                        String content = splits[position - 1];
                        pageNo = 1;
                        // Reruns the stored search directly, mirroring search() but without
                        // calling toSP, so replaying a history item does not add it to history
                        // again.
                        if ("商品".equals(type)) {
                            iteamViewType = 1;
                            getgold(content);
                        } else if ("实体店".equals(type)) {
                            iteamViewType = 2;
                            getstores(content);
                        } else if ("朋友".equals(type)) {
                            iteamViewType = 3;
                            getperson(content);
                        } else if ("会议".equals(type)) {
                            iteamViewType = 4;
                            getmet(content);
                        } else if ("充电".equals(type)) {
                            iteamViewType = 5;
                            getStudydata(content);
                        }
                        // Called before the response arrives, so the list immediately switches to
                        // the chosen category's previous contents, or to empty, until the request
                        // handler refreshes it again.
                        refreshAdapter();
                        break;
                    case 1://商品
                        intent.setClass(SearchActivity.this,
                                GoodsDetailActivity.class);
                        // Opens the goods detail screen keyed by the row's wareId.
                        intent.putExtra("wareId", goodslist.get(position - 1).getWareId());
                        startActivity(intent);
                        break;
                    case 2://实体店
                        intent.setClass(SearchActivity.this, AllGoodsActivity.class);
                        intent.putExtra("id", storelist.get(position - 1).getUsrId());
                        intent.putExtra("dptp", "3");
                        startActivity(intent);
                        break;
                    case 3://朋友
                        // The friend's userTp picks one of three detail screens: 1
                        // DealerClickActivity, 2 CustomerClickActivity, 3 Customer2ClickActivity.
                        switch (circlelist.get(position - 1).getUserTp()) {
                            case 1: //代理
                                intent.setClass(SearchActivity.this,
                                        DealerClickActivity.class);
                                break;
                            case 2://客户
                                intent.setClass(SearchActivity.this,
                                        CustomerClickActivity.class);
                                break;
                            case 3://潜在客户
                                intent.setClass(SearchActivity.this,
                                        Customer2ClickActivity.class);
                                break;
                        }

                        // Every friend detail screen receives the same four extras, so a new
                        // userTp target has to read these keys.
                        intent.putExtra("id", circlelist.get(position - 1).getIdKey());
                        intent.putExtra("name", circlelist.get(position - 1).getUserName());
                        intent.putExtra("phone", circlelist.get(position - 1).getUserTel());
                        intent.putExtra("heacpic", circlelist.get(position - 1).getUserHead());
                        startActivity(intent);
                        break;
                    case 4://会议
                        intent.setClass(SearchActivity.this, MeetingDetailActivity.class);
                        // Meeting detail receives the meeting id and a fixed tp of 1, matching the
                        // tp that getmet sends.
                        intent.putExtra("metid", metlist.get(position - 1).getId());
                        intent.putExtra("tp", 1);
                        startActivity(intent);
                        break;
                    case 5: //充电
                        intent.setClass(SearchActivity.this, StudyDetailActivity.class);
                        intent.putExtra("id", studylist.get(position - 1).getId());
                        startActivity(intent);
                        break;
                }
            }
        });

        tv_type.setOnClickListener(this);
        refreshHistory();
    }

    /**
     * Sets the header hint for history (0) or results (any other type), creates the adapter on the
     * first call and afterwards only notifies it, since getCount and getView read the shared
     * fields live.
     */
    private void refreshAdapter() {
        if (iteamViewType == 0) {
            tv_result_hint.setText("历史搜索");
        } else {
            tv_result_hint.setText("搜索结果");
        }
        if (adapter == null) {
            adapter = new MyAdapter();
            lv_pull.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The category comes from the label currently shown in tv_type; if it matches none of the five
     * labels, iteamViewType keeps its value and no request is made, yet refreshAdapter and toSP
     * still run.
     */
    private void search(String content) {
        String type = tv_type.getText().toString();
        pageNo = 1;
        if ("商品".equals(type)) {
            iteamViewType = 1;
            getgold(content);
        } else if ("实体店".equals(type)) {
            iteamViewType = 2;
            getstores(content);
        } else if ("朋友".equals(type)) {
            iteamViewType = 3;
            getperson(content);
        } else if ("会议".equals(type)) {
            iteamViewType = 4;
            getmet(content);
        } else if ("充电".equals(type)) {
            iteamViewType = 5;
            getStudydata(content);
        }
        refreshAdapter();
        // Saving happens after the request is started, so the history view reflects the query only
        // the next time refreshHistory runs.
        toSP(type, content);
    }

    /**
     * Prepends the query and its label to two separate preference strings, keeping them
     * index-aligned; trimming to ten entries happens later in refreshHistory.
     */
    private void toSP(String type, String content) {
        // ASCII commas in the query become full-width commas, because "," is the history
        // separator; "a,b" is saved as "a，b" and stays one entry.
        content = content.replace(",", "，");
        String search = SPrefUtils.getString("search", "");
        // An empty saved string means no history yet, so the first entry is written without a
        // separator; otherwise "new,older,...".
        if (!TextUtils.isEmpty(search)) {
            SPrefUtils.setString("search", content + "," + search);
        } else {
            SPrefUtils.setString("search", content);
        }

        String searchtype = SPrefUtils.getString("searchtype", "");
        if (!TextUtils.isEmpty(searchtype)) {
            SPrefUtils.setString("searchtype", type + "," + searchtype);
        } else {
            SPrefUtils.setString("searchtype", type);
        }
    }

    /**
     * Loads both history strings, cuts each to its first (newest) ten entries, writes the cut
     * value back, and shows the history list. Nothing changes when no query history is saved.
     */
    private void refreshHistory() {
        String search = SPrefUtils.getString("search", "");
        if (!TextUtils.isEmpty(search)) {
            splits = search.split(",");
            splits_type = SPrefUtils.getString("searchtype", "").split(",");
            // With eleven entries "k,j,...,a", the loop keeps the first ten and saves them with a
            // trailing comma; split drops the trailing empty string, so the array again has ten
            // entries.
            if (splits != null && splits.length > 10) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    stringBuilder.append(splits[i]);
                    stringBuilder.append(",");
                }
                SPrefUtils.setString("search", stringBuilder.toString());
                splits = stringBuilder.toString().split(",");
            }
            // The label string is trimmed on its own but by the same rule, so both arrays keep the
            // same newest ten when they start aligned.
            if (splits_type != null && splits_type.length > 10) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    stringBuilder.append(splits_type[i]);
                    stringBuilder.append(",");
                }
                SPrefUtils.setString("searchtype", stringBuilder.toString());
                splits_type = stringBuilder.toString().split(",");
            }

            // Switching to 0 here is what makes the adapter read splits; it happens only when
            // history was found.
            if (splits != null) {
                iteamViewType = 0;
                refreshAdapter();
            }
        }
    }

    /**
     * 查询商品
     */
    private void getgold(String searchtile) {
        // Searches goods by name (wareNm) for the current pageNo; only the success callback acts
        // on the result.
        final HashMap<String, String> map = MyUtils.getMap();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("wareNm", searchtile);
        HTTPUtils.postLoginVolley(SearchActivity.this, "https://api.shop.example/web/queryWareWebBySy", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String arg0) {
                // Ends any pull-to-refresh animation first, whatever the response says.
                lv_pull.onRefreshComplete();
                Gson gson = new Gson();
                // The reply is parsed twice: the outer object carries state, message and total
                // page, and its rows payload is parsed again into a typed list through the
                // TypeToken.
                MallListInfo mallListInfo = gson.fromJson(arg0, MallListInfo.class);
                Type type = new TypeToken<ArrayList<MallListInfo.Rows>>() {
                }.getType();
                ArrayList<MallListInfo.Rows> goodsdata = gson.fromJson(mallListInfo.getRows(), type);

                // A false state shows the server message and leaves goodslist untouched.
                if (mallListInfo.getState()) {
                    if (pageNo == 1) {
                        goodslist.clear();
                        goodslist.addAll(goodsdata);
                    } else {
                        // A page beyond getTotalPage adds nothing and shows a toast; with
                        // totalPage 3, pageNo 4 only toasts.
                        if (pageNo <= mallListInfo.getTotalPage()) {
                            goodslist.addAll(goodsdata);
                        } else {
                            ToastUtils.showCustomToast(SearchActivity.this, "暂无最新数据");
                        }
                    }
                    // Runs even after the "no newer data" toast, unlike the friend, study and
                    // meeting handlers, which return before refreshing.
                    refreshAdapter();
                } else {
                    ToastUtils.showCustomToast(SearchActivity.this, mallListInfo.getMsg());
                }
            }
        });
    }

    /**
     * 获取个人
     */
    private void getperson(String content) {
        // Searches the user's bound contacts by userName with the session token; results fill
        // circlelist for type 3.
        final HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("userName", content);
        HTTPUtils.postLoginVolley(SearchActivity.this, "https://api.shop.example/web/queryUserTypeBind", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String arg0) {
                lv_pull.onRefreshComplete();
                Gson gson = new Gson();
                MyCirCleInfo myCirCleInfo = gson.fromJson(arg0, MyCirCleInfo.class);
                Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
                }.getType();
                ArrayList<MyCirCleInfo.Rows> circledata = gson.fromJson(myCirCleInfo.getRows(), type);
                if (myCirCleInfo.getState()) {
                    if (pageNo == 1) {
                        circlelist.clear();
                        circlelist.addAll(circledata);
                    } else {
                        if (pageNo <= myCirCleInfo.getTotalpage()) {
                            circlelist.addAll(circledata);
                        } else {
                            ToastUtils.showCustomToast(SearchActivity.this, "暂无最新数据");
                            // Returning skips refreshAdapter, leaving the list exactly as it was.
                            return;
                        }
                    }
                    refreshAdapter();
                } else {
                    ToastUtils.showCustomToast(SearchActivity.this, myCirCleInfo.getMsg());
                }
            }
        });
    }


    /**
     * 查询充电见闻
     */
    private void getStudydata(String title) {
        // Searches study items by title, sending the fixed tp field; results fill studylist for
        // type 5.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("tp", String.valueOf(tp));
        map.put("title", title);

        HTTPUtils.postLoginVolley(SearchActivity.this, "https://api.shop.example/web/queryBySome", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(String arg0) {
                lv_pull.onRefreshComplete();
                Gson gson = new Gson();
                StudyInfo studyInfo = gson.fromJson(arg0, StudyInfo.class);
                Type type = new TypeToken<ArrayList<StudyInfo.Rows>>() {
                }.getType();
                ArrayList<StudyInfo.Rows> studydata = gson.fromJson(studyInfo.getRows(), type);
                if (studyInfo.getState()) {
                    if (pageNo == 1) {
                        studylist.clear();
                        studylist.addAll(studydata);
                    } else {
                        if (pageNo <= studyInfo.getTotalpage()) {
                            studylist.addAll(studydata);
                        } else {
                            ToastUtils.showCustomToast(SearchActivity.this, "暂无最新数据");
                            return;
                        }
                    }
                    refreshAdapter();
                } else {
                    ToastUtils.showCustomToast(SearchActivity.this, studyInfo.getMsg());
                }

            }
        });
    }

    /**
     * 查询会议
     */
    private void getmet(String content) {
        // Searches meetings by title with tp fixed to "1"; results fill metlist for type 4.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("title", content);
        map.put("tp", "1");
        HTTPUtils.postLoginVolley(SearchActivity.this, "https://api.shop.example/web/queryMeetingPage", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(String arg0) {
                lv_pull.onRefreshComplete();
                Gson gson = new Gson();
                MeetingList meetingInfo = gson.fromJson(arg0, MeetingList.class);
                Type type = new TypeToken<ArrayList<MeetingList.Rows>>() {
                }.getType();
                ArrayList<MeetingList.Rows> metdata = gson.fromJson(meetingInfo.getRows(), type);
                if (meetingInfo.getState()) {
                    if (pageNo == 1) {
                        metlist.clear();
                        metlist.addAll(metdata);
                    } else {
                        if (pageNo <= meetingInfo.getTotalPage()) {
                            metlist.addAll(metdata);
                        } else {
                            ToastUtils.showCustomToast(SearchActivity.this, "暂无最新数据");
                            return;
                        }
                    }
                    refreshAdapter();
                } else {
                    ToastUtils.showCustomToast(SearchActivity.this, meetingInfo.getMsg());
                }

            }
        });
    }

    /**
     * 查询实体店
     */
    private void getstores(String storename) {
        // Searches merchants by name in the current city with an empty waretypeNm; results fill
        // storelist for type 2.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("city", city);
        map.put("merchantNm", storename);
        map.put("waretypeNm", "");
        HTTPUtils.postLoginVolley(SearchActivity.this, "https://api.shop.example/web/queryMerchantLs", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String arg0) {
                lv_pull.onRefreshComplete();
                Gson gson = new Gson();
                StoreInfo storeInfo = gson.fromJson(arg0, StoreInfo.class);
                Type type = new TypeToken<ArrayList<StoreInfo.Rows>>() {
                }.getType();
                ArrayList<StoreInfo.Rows> storedata = gson.fromJson(storeInfo.getRows(), type);
                // This response type exposes its flag as isState rather than getState; the
                // handling otherwise matches the goods search, including refreshing after the
                // page-limit toast.
                if (storeInfo.isState()) {
                    if (pageNo == 1) {
                        storelist.clear();
                        storelist.addAll(storedata);
                    } else {
                        if (pageNo <= storeInfo.getTotalPage()) {
                            storelist.addAll(storedata);
                        } else {
                            ToastUtils.showCustomToast(SearchActivity.this, "暂无最新数据");
                        }
                    }
                    refreshAdapter();
                } else {
                    ToastUtils.showCustomToast(SearchActivity.this, storeInfo.getMsg());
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
            case R.id.tv_all:
                // Each tab case paints its own view red and the other four black, so exactly one
                // tab looks selected.
                mTvAll.setTextColor(Color.RED);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                break;
            case R.id.tv_sales:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.RED);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                break;
            case R.id.tv_sort:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.RED);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                break;
            case R.id.tv_up_price:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.RED);
                mTvDownPrice.setTextColor(Color.BLACK);
                break;
            case R.id.tv_down_price:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.RED);
                break;
            // Opens the category menu anchored below the type label.
            case R.id.tv_type:
                mPopupWindow.showAsDropDown(v);
                break;

            case R.id.iv_search:
                // The query is trimmed, so input made only of spaces is rejected with a toast
                // instead of being searched or saved.
                String content = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    search(content);
                } else {
                    ToastUtils.showCustomToast(this, "搜索内容不能为空");
                }
                break;
            // Popup entries only change the label; the new category takes effect on the next
            // search() call, which reads tv_type.
            case R.id.tv_sp:
                mPopupWindow.dismiss();
                tv_type.setText("商品");
                break;
            case R.id.tv_std:
                mPopupWindow.dismiss();
                tv_type.setText("实体店");
                break;
            case R.id.tv_py:
                mPopupWindow.dismiss();
                tv_type.setText("朋友");
                break;
            case R.id.tv_hy:
                mPopupWindow.dismiss();
                tv_type.setText("会议");
                break;
            case R.id.tv_cd:
                mPopupWindow.dismiss();
                tv_type.setText("充电");
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient!=null){
            mLocationClient.stop();
        }
    }

    /**
     * Serves all six list modes from one adapter; every row in a given pass has the same type,
     * taken from iteamViewType rather than from the row.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            switch (iteamViewType) {
                case 0:
                    count = splits.length;
                    break;
                case 1:
                    count = goodslist.size();
                    break;
                case 2:
                    count = storelist.size();
                    break;
                case 3:
                    count = circlelist.size();
                    break;
                case 4:
                    count = metlist.size();
                    break;
                case 5:
                    count = studylist.size();
                    break;
            }

            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            return iteamViewType;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (iteamViewType) {
                case 0:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.simple_textview, null);
                    }
                    TextView textView = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_history);
                    textView.setText(splits[position]);
                    break;
                case 1:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.classifydetail_listview_iteam, null);
                    }
                    ImageView goodsicon = (ImageView) convertView.findViewById(R.id.img_goodsicon);
                    TextView goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
                    TextView goodsprice = (TextView) convertView.findViewById(R.id.tv_goodsprice);
                    TextView tvnum = (TextView) convertView.findViewById(R.id.tv_num);
                    MallListInfo.Rows goodsrows = goodslist.get(position);
                    UILUtils.displayImage(SearchActivity.this, "http://api.shop.example/upload/ware/"
                            + goodsrows.getWarePic(), goodsicon, false);
                    goodsname.setText(goodsrows.getWareNm());
                    goodsprice.setText("¥" + MyUtils.doubleTrans(goodsrows.getZhprice()));
                    // Zero sold hides the count with INVISIBLE, which keeps its space so rows stay
                    // aligned; otherwise it shows "已售" plus the number.
                    if (goodsrows.getXsnum() == 0) {
                        tvnum.setVisibility(View.INVISIBLE);
                    } else {
                        tvnum.setVisibility(View.VISIBLE);
                        tvnum.setText("已售" + goodsrows.getXsnum());
                    }
                    break;
                case 2:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.item_bendilt, null);
                    }
                    ImageView imgstoreicon = (ImageView) MyUtils.getViewFromVH(convertView, R.id.img_store_icon);
                    TextView tvstorename = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_store_name);
                    TextView tvsort = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_sort);
                    StoreInfo.Rows storerows = storelist.get(position);
                    tvstorename.setText(storerows.getMerchantNm());
                    tvsort.setText(storerows.getWaretypeNm());
                    UILUtils.displayImage(SearchActivity.this, "http://api.shop.example/upload/merchant/"
                            + storerows.getMerchantHead(), imgstoreicon, R.drawable.null_store_icon,
                            R.drawable.null_store_icon, R.drawable.null_store_icon);
                    break;

                case 3:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.meeting_listview_iteam, null);
                    }
                    ImageView usericon = (ImageView) MyUtils.getViewFromVH(convertView, R.id.img_usericon);
                    TextView username = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_username);
                    TextView tvphone = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_phone);
                    CheckBox btn_check = (CheckBox) MyUtils.getViewFromVH(convertView, R.id.btn_check);
                    // This layout is shared with a screen that has a checkbox; search results hide
                    // it entirely.
                    btn_check.setVisibility(View.GONE);
                    MyCirCleInfo.Rows personrows = circlelist.get(position);
                    username.setText(personrows.getUserName());
                    tvphone.setText(personrows.getUserTel());
                    UILUtils.displayHead("http://api.shop.example/upload/user/" + personrows.getUserHead(), usericon);
                    break;
                case 4:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.paymeeting_listview_iteam, null);
                    }
                    ImageView themeicon = (ImageView) MyUtils.getViewFromVH(convertView, R.id.img_themeicon);
                    TextView themetilte = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_theme);
                    TextView tvspeaker = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_speaker);
                    TextView tvdate = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_date);
                    TextView tvplace = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_place);
                    TextView tvprice = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);

                    MeetingList.Rows metrows = metlist.get(position);
                    themetilte.setText(metrows.getTitle());
                    tvspeaker.setText("主讲人：" + metrows.getSpeaker());
                    tvdate.setText("时间：" + metrows.getDates() + "　　" + metrows.getTimes());
                    tvplace.setText("地点：" + metrows.getAddress());
                    // isFree 2 shows the hyprice, 1 shows "免费"; any other value leaves the price
                    // text as it was.
                    if (metrows.getIsFree() == 2) {
                        tvprice.setText("¥" + metrows.getHyprice());
                    } else if (metrows.getIsFree() == 1) {
                        tvprice.setText("免费");
                    }
                    UILUtils.displayImage(SearchActivity.this, "http://api.shop.example/upload/meetinghead/"
                            + metrows.getHeadPic(), themeicon, R.drawable.default_met,
                            R.drawable.default_met, R.drawable.default_met);
                    break;
                case 5:
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.studymain_listview_iteam, null);
                    }
                    ImageView studyicon = (ImageView) MyUtils.getViewFromVH(convertView, R.id.img_studyicon);
                    TextView tvstudyname = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_studyname);
                    TextView tvstudysource = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_studysource);
                    TextView tvtime = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
                    TextView tvsprice = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
                    StudyInfo.Rows rows = studylist.get(position);
                    // Only isFree 1 counts as free; every other value shows spPrice formatted by
                    // MyUtils.doubleTrans.
                    if (rows.getIsFree() == 1) {
                        tvsprice.setText("免费");
                    } else {
                        tvsprice.setText("¥" + MyUtils.doubleTrans(rows.getSpPrice().doubleValue()));
                    }
                    tvstudyname.setText(rows.getTitle());
                    tvstudysource.setText(rows.getCompanyNm());
                    tvtime.setText(rows.getSpTime());
                    UILUtils.displayImage(SearchActivity.this, "http://api.shop.example/upload/study/"
                            + rows.getHeadPic(), studyicon, false);
                    break;
            }

            return convertView;
        }

    }

}
