/*
 * Shows a paged, pull-to-refresh list of courses loaded from a server, and lets the user filter it
 * by search text, by tab, or by a category picked in a popup. Each filter action sets the shared
 * request fields pageNo, typeId, shopNm and tp, then calls getcourses. Its response replaces the
 * list on page 1 or appends to it on later pages, and the adapter then redraws from courseslist.
 * Categories for the popup are loaded once in onCreate into typelist. The popup reports back
 * through Cancel and Sure, and tapping a row opens the detail screen with that row's id.
 */
package com.fennenix.main.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.fennenix.entity.CoursesInfo;
import com.fennenix.entity.CoursesType;
import com.fennenix.popdialog.SortPop;
import com.fennenix.popdialog.SortPopImp;
import com.utils.MyUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CourseMainActivity extends BaseNoTitleActivity implements View.OnClickListener, SortPopImp {

    private Context context;
    private PullToRefreshListView listview;
    private MyAdapter adapter;
    /**
     * Page that the next getcourses call asks for. It starts at 1 and every filter action and
     * refresh resets it to 1. It goes up by one when the last row becomes visible, and back down
     * when that page is past the end or the request fails.
     */
    private int pageNo = 1;
    /**
     * Search text sent as shopNm. Only the search button fills it, and every course response
     * clears it again.
     */
    private String shopNm = "";
    /**
     * Tab code sent with each course query. It starts at "1"; the tab buttons set it to "1" to
     * "4", and search, the sort tab and a category choice set it to empty. Every course response
     * also clears it.
     */
    private String tp = "1";
    private TextView mTvAll;
    private TextView mTvSales;
    private TextView mTvSort;
    private TextView mTvUpPrice;
    private TextView mTvDownPrice;
    /**
     * Category id sent as typeId. It is 0 after a search or the all tab, and otherwise holds the
     * id chosen in the sort popup through Sure.
     */
    private int typeId;
    private ArrayList<CoursesInfo.Rows> courseslist = new ArrayList<CoursesInfo.Rows>();
    /**
     * Same list instance given to each sort popup; getcoursestype fills it in place, so a popup
     * opened before that response arrives sees it empty at that moment.
     */
    private ArrayList<CoursesType.Coursestypels> typelist = new ArrayList<CoursesType.Coursestypels>();
    private View popview;
    /**
     * A new popup is created each time the sort tab is tapped; Cancel dismisses the most recent
     * one.
     */
    private SortPop sortPop;
    private EditText mEditSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_main);
        context = this;

        initUI();

        initListview();

        // The course and category requests run independently and neither waits for the other.
        getcourses();
        getcoursestype();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        popview = findViewById(R.id.layout_view);

        mEditSearch = (EditText) findViewById(R.id.edit_search);

        findViewById(R.id.img_search).setOnClickListener(this);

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
    }

    private void initListview() {
        listview = (PullToRefreshListView) findViewById(R.id.Course_listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header shows the time of this refresh. Resetting to page 1 below makes the
                // response replace the list instead of appending to it.
                String label = DateUtils.formatDateTime(SysApplication.getInstance(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                pageNo = 1;
                getcourses();
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page advances before the request. getcourses rolls it back if the server has
                // no such page or the call fails, so pageNo stays on the last page actually
                // loaded.
                pageNo = pageNo + 1;
                getcourses();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseMainActivity.this, CourseDetailActivity.class);
                // position is offset by one for the pull-to-refresh header
                intent.putExtra("id", courseslist.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the current filter fields as the course query and merges the result into courseslist.
     * The shared fields are read when the call is made, so callers must set them first.
     */
    private void getcourses() {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("typeId", String.valueOf(typeId));
        map.put("shopNm", shopNm);
        map.put("tp", tp);

        HTTPUtils.postLoginVolley(this, "https://app-server.example/web/queryCoursesWeb", map, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                // Search text and tab code are used up by this response: later loads, such as the
                // next page, send them empty unless something sets them again.
                shopNm = "";
                tp = "";
                Gson gson = new Gson();
                CoursesInfo coursesInfo = gson.fromJson(response, CoursesInfo.class);
                Type type = new TypeToken<ArrayList<CoursesInfo.Rows>>() {
                }.getType();
                // The rows field is parsed a second time into a typed list; the TypeToken keeps
                // the generic element type that a plain class literal would lose.
                ArrayList<CoursesInfo.Rows> coursesdata = gson.fromJson(coursesInfo.getRows(), type);
                if (coursesInfo.isState()) {
                    // Page 1 replaces the list and later pages append. Example: with totalPage 3,
                    // scrolling past page 3 asks for page 4, which exceeds the total, so a toast
                    // shows, pageNo drops back to 3 and nothing is added.
                    if (pageNo == 1) {
                        courseslist.clear();
                        courseslist.addAll(coursesdata);
                    } else {
                        if (pageNo > coursesInfo.getTotalPage()) {
                            ToastUtils.showCustomToast(context, "暂无最新数据");
                            pageNo--;
                            // The refresh indicator has to be stopped on every path, this early
                            // return included, or the list stays in its loading state.
                            listview.onRefreshComplete();
                            return;
                        }
                        courseslist.addAll(coursesdata);
                    }
                    adapter.notifyDataSetChanged();
                    listview.onRefreshComplete();
                } else {
                    ToastUtils.showCustomToast(context, coursesInfo.getMsg());
                    listview.onRefreshComplete();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the advance made for a next-page request; page 1 is left as it is.
                if (pageNo > 1) {
                    pageNo--;
                }
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Loads the category list for the sort popup. Errors are ignored, which leaves typelist
     * unchanged.
     */
    private void getcoursestype() {
        HashMap<String, String> map = MyUtils.getMap();

        HTTPUtils.postLoginVolley(context, "https://app-server.example/web/queryCoursesWebTp", map, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                CoursesType coursesType = gson.fromJson(response, CoursesType.class);
                Type type = new TypeToken<ArrayList<CoursesType.Coursestypels>>() {
                }.getType();
                ArrayList<CoursesType.Coursestypels> typedata = gson.fromJson(coursesType.getCoursestypels(), type);
                if (coursesType.isState()) {
                    typelist.clear();
                    typelist.addAll(typedata);
                } else {
                    ToastUtils.showCustomToast(context, coursesType.getMsg());
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.course_main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                // Search starts a fresh query over all categories: typeId 0, page 1 and tp empty.
                // The box is cleared once its text has been copied into shopNm.
                String searchtv = mEditSearch.getText().toString();
                if (TextUtils.isEmpty(searchtv)) {
                    ToastUtils.showCustomToast(context, "搜索内容不可为空");
                    return;
                }
                shopNm = searchtv;
                mEditSearch.setText("");
                typeId = 0;
                pageNo = 1;
                tp = "";
                getcourses();

                break;
            case R.id.tv_all:
                // Each tab colours itself red and the others black. The all tab also clears every
                // filter and puts tp back to its starting value.
                mTvAll.setTextColor(Color.RED);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                typeId = 0;
                pageNo = 1;
                shopNm = "";
                tp = "1";
                getcourses();
                break;
            case R.id.tv_sales:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.RED);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                // Unlike the all tab, this keeps typeId, so only the tab code and page change.
                pageNo = 1;
                tp = "2";
                getcourses();
                break;
            case R.id.tv_sort:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.RED);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.BLACK);
                // The sort tab sends no request itself; a query runs only when the popup calls
                // Sure with a category.
                shopNm = "";
                tp = "";
                sortPop = new SortPop(context, popview, this, typelist);
                break;
            case R.id.tv_up_price:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.RED);
                mTvDownPrice.setTextColor(Color.BLACK);
                pageNo = 1;
                tp = "3";
                getcourses();
                break;
            case R.id.tv_down_price:
                mTvAll.setTextColor(Color.BLACK);
                mTvSales.setTextColor(Color.BLACK);
                mTvSort.setTextColor(Color.BLACK);
                mTvUpPrice.setTextColor(Color.BLACK);
                mTvDownPrice.setTextColor(Color.RED);
                pageNo = 1;
                tp = "4";
                getcourses();
                break;
            default:
                break;
        }
    }

    @Override
    public void Cancel() {
        // Relies on sortPop having been created by a tap on the sort tab.
        sortPop.dismiss();
    }

    @Override
    public void Sure(int id) {
        // Applies the chosen category from page 1 with the tab code cleared, leaving shopNm as it
        // is.
        typeId = id;
        tp = "";
        pageNo = 1;
        getcourses();
    }

    /**
     * Serves courseslist to the list view. getItem returns null and getItemId returns 0, so the
     * item click looks rows up in courseslist directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseslist.size();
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
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder only
            // when convertView is null. A reused view keeps the previous row's content, so each
            // shown field is set again below for every position.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_kecheng, null);
                holder.courseicon = (ImageView) convertView.findViewById(R.id.img_courseicon);
                holder.coursename = (TextView) convertView.findViewById(R.id.tv_coursename);
                holder.coursesort = (TextView) convertView.findViewById(R.id.tv_course_sort);
                holder.coursedistance = (TextView) convertView.findViewById(R.id.tv_course_distance);
                holder.tvnewprice = (TextView) convertView.findViewById(R.id.tv_newprice);
                holder.tvoldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                holder.tvabout = (TextView) convertView.findViewById(R.id.tv_about);
                holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tvline = (TextView) convertView.findViewById(R.id.tv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CoursesInfo.Rows rows = courseslist.get(position);
            // Image URL is the server upload folder followed by the row's pic name.
            UILUtils.displayImage(context, "http://app-server.example/upload/courses/" + rows.getPic(), holder.courseicon, false);
            holder.coursename.setText(rows.getShopNm());
            holder.coursesort.setText(rows.getTypeNm());
            // hide the struck-through old price when there is no discount
            if (rows.getXprice() == rows.getYprice()) {
                // INVISIBLE rather than GONE keeps the space, so the row layout does not shift
                // between discounted and plain rows.
                holder.tvoldprice.setVisibility(View.INVISIBLE);
                holder.tvline.setVisibility(View.INVISIBLE);
            } else {
                holder.tvoldprice.setVisibility(View.VISIBLE);
                holder.tvline.setVisibility(View.VISIBLE);
            }
            holder.tvnewprice.setText("¥" + rows.getXprice());
            holder.tvoldprice.setText("¥" + rows.getYprice());
            holder.tvabout.setText(rows.getTitle());
            holder.tvnum.setText("已售" + rows.getXsnum());
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row, so reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView courseicon;
        TextView coursename;
        TextView coursesort;
        TextView coursedistance;
        TextView tvnewprice;
        TextView tvoldprice;
        TextView tvabout;
        TextView tvnum;
        TextView tvline;
    }

}
