/*
 * Lets the user pick meeting attendees from three server-side categories chosen with the radio
 * group (tp 1, 2 or 3), loading each category page by page into a pull-to-refresh list. getdata
 * fills circlelist from the server, againchek then re-checks any ids the caller passed in through
 * the "id" extra, and isCheeckAll updates the select-all box and the selected/total counter. The
 * selection lives in savemap (id to row), which is shared by all three categories. Beside it sits
 * one id-string list per category, and those lists drive the select-all box. On confirm,
 * backPerson either returns the chosen names, phones and ids to the caller or posts them for
 * meeting metid, depending on the "type" extra.
 */
package com.fennenix.manager.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.fennenix.entity.MyCirCleInfo;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 添加参会人员
 */
public class AddMeetingPersonActivity extends BaseNoTitleActivity implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Category radio buttons whose labels are rewritten with each category's count after every
     * successful load.
     */
    private RadioButton mRadioDealer,mRadioCustom,mRadioCustom2;
    private EditText mEditSearch;
    private CheckBox mCheckAll;
    private TextView mTvNum;
    private PullToRefreshListView ptrlistView;
    private MyAdapter adapter;
    /**
     * Sent as the tp request parameter and used to pick which of checklist1..3 a click updates.
     * Only onCheckedChanged changes it.
     */
    private int tp=1;//1经销商 2客户 3潜在客户
    /**
     * 1-based page of the next request. Page 1 replaces circlelist and higher pages append to it.
     * The value is stepped back when a later page is past the last one or its request fails.
     */
    private int pageNo=1;
    /**
     * Caller-supplied mode from the "type" extra: 1 returns the selection as an activity result
     * and 2 posts it to the server. Any other value, including the default 0, makes the confirm
     * button do nothing.
     */
    private int type;
    /**
     * Meeting id from the "metid" extra, sent as meetid by updateperson; it is 0 when the extra is
     * absent.
     */
    private int metid;
    /**
     * Total reported by the last successful response, shown as the denominator of the counter in
     * isCheeckAll.
     */
    private int count;
    /**
     * Name filter of the most recent getdata call, reused when the list scrolls to its end so that
     * later pages keep the same filter.
     */
    private String searchKey = "";
    /**
     * Rows currently shown; each adapter position indexes directly into this list.
     */
    private ArrayList<MyCirCleInfo.Rows> circlelist = new ArrayList<MyCirCleInfo.Rows>();
    /**
     * Checked ids as strings for categories 1, 2 and 3 respectively. Only their sizes are compared
     * with circlelist to set the select-all box, while savemap holds the real selection.
     */
    private ArrayList<String> checklist1=new ArrayList<String>();
    private ArrayList<String> checklist2=new ArrayList<String>();
    private ArrayList<String> checklist3=new ArrayList<String>();
    /**
     * Selected rows keyed by idKey across all categories. It sets each row's checkbox, supplies
     * the counter numerator and decides what backPerson sends.
     */
    private HashMap<Integer, MyCirCleInfo.Rows> savemap = new HashMap<Integer, MyCirCleInfo.Rows>();
    /**
     * Ids pre-selected by the caller that have not yet shown up in a loaded page; each id is
     * removed once it is matched.
     */
    private ArrayList<Integer> againchek = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meeting_person);
        type = getIntent().getIntExtra("type", 0);
        metid=getIntent().getIntExtra("metid", 0);
        // Ids chosen earlier are kept so that the first page and later pages can re-check them
        // through againchek.
        ArrayList<Integer> checkdata = getIntent().getIntegerArrayListExtra("id");
        if(checkdata!=null && checkdata.size()!=0){
            againchek.addAll(checkdata);
        }
        // The views and the adapter must exist before getdata runs, because its response callback
        // writes to them.
        initUi();
        initListview();
        // First load: category 1, page 1, with no name filter.
        getdata("");
    }

    private void initUi() {
        mRadioDealer = (RadioButton) findViewById(R.id.radio_dealer);
        mRadioCustom = (RadioButton) findViewById(R.id.radio_custom);
        mRadioCustom2 = (RadioButton) findViewById(R.id.radio_custom2);
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.img_search).setOnClickListener(this);
        mCheckAll = (CheckBox) findViewById(R.id.checkBox1);
        mCheckAll.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.tv_num);
    }
    /**
     * The select-all box is checked when the current category's list holds as many ids as there
     * are loaded rows; for example, 20 rows loaded and 20 ids in checklist1 give a checked box.
     * The counter then reads savemap's size over count, such as 3/57.
     */
    private void isCheeckAll(){
        switch (tp) {
            case 1:
                mCheckAll.setChecked(circlelist.size()==checklist1.size() ? true:false);
                break;
            case 2:
                mCheckAll.setChecked(circlelist.size()==checklist2.size() ? true:false);
                break;
            case 3:
                mCheckAll.setChecked(circlelist.size()==checklist3.size() ? true:false);
                break;
        }
        mTvNum.setText(savemap.size()+"/"+count);
    }
    private void initListview() {
        ptrlistView = (PullToRefreshListView) findViewById(R.id.meeting_listview);
        adapter = new MyAdapter();
        ptrlistView.setAdapter(adapter);
        ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> arg0) {
                String label = DateUtils.formatDateTime(SysApplication.getInstance(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新刷新时间
                arg0.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down restarts at page 1 and drops any name filter.
                pageNo=1;
                getdata("");
            }
        });

        ptrlistView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row requests the next page with the current filter. onResponse
                // or onErrorResponse undo this increment if that page does not exist or fails to
                // load.
                pageNo++;
                getdata(searchKey);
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
                // A blank query is rejected with a toast. Otherwise the search box is cleared and
                // page 1 is fetched with that name, which getdata keeps as searchKey for paging.
                String content = mEditSearch.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showCustomToast(this, "搜索内容不可为空");
                    return;
                }
                mEditSearch.setText("");
                pageNo=1;
                getdata(content);
                break;
            case R.id.btn_ok:
                backPerson();
                break;
            case R.id.checkBox1:
                // Checking the box adds every loaded row that is not already in the current
                // category's list to both that list and savemap. The string-id test prevents
                // duplicates.
                if (mCheckAll.isChecked()) {
                    for (int i = 0; i < circlelist.size(); i++) {
                        switch (tp) {
                        case 1:
                            if(!checklist1.contains(""+circlelist.get(i).getIdKey())){
                                checklist1.add(""+circlelist.get(i).getIdKey());
                                savemap.put(circlelist.get(i).getIdKey(), circlelist.get(i));
                            }
                            break;
                        case 2:
                            if(!checklist2.contains(""+circlelist.get(i).getIdKey())){
                                checklist2.add(""+circlelist.get(i).getIdKey());
                                savemap.put(circlelist.get(i).getIdKey(), circlelist.get(i));
                            }
                            break;
                        case 3:
                            if(!checklist3.contains(""+circlelist.get(i).getIdKey())){
                                checklist3.add(""+circlelist.get(i).getIdKey());
                                savemap.put(circlelist.get(i).getIdKey(), circlelist.get(i));
                            }
                            break;
                        }
                    }
                }else {
                    // Unchecking empties the whole list for the current category, but it removes
                    // from savemap only the rows that are currently loaded.
                    switch (tp) {
                    case 1:
                        checklist1.clear();
                        break;
                    case 2:
                        checklist2.clear();
                        break;
                    case 3:
                        checklist3.clear();
                        break;
                    } 
                    for (int i = 0; i < circlelist.size(); i++) {
                        savemap.remove(circlelist.get(i).getIdKey());
                    }
                }
                // Rows are redrawn so their checkboxes follow savemap, and then the box and
                // counter are synced.
                adapter.notifyDataSetChanged();
                isCheeckAll();
                break;
        }
    }
    
    /**
     * Flattens savemap into three parallel lists built in one loop, so index i in each list
     * belongs to the same person. Their order follows the HashMap's iteration order.
     */
    private void backPerson(){
        ArrayList<String> namelist = new ArrayList<String>();
        ArrayList<String> phonelist = new ArrayList<String>();
        ArrayList<Integer> idlist = new ArrayList<Integer>();
        Iterator<Map.Entry<Integer, MyCirCleInfo.Rows>> iterator = savemap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MyCirCleInfo.Rows> entry = iterator.next();
            MyCirCleInfo.Rows rows = entry.getValue();
            namelist.add(rows.getUserName());
            phonelist.add(rows.getUserTel());
            idlist.add(rows.getIdKey());
        }
        switch (type) {
        case 1://返回所选人员
            // The ids go back under the "id" key, the same key onCreate reads for pre-selected
            // ids.
            Intent data =new Intent();
            data.putStringArrayListExtra("phone", phonelist);
            data.putStringArrayListExtra("name", namelist);
            data.putIntegerArrayListExtra("id", idlist);
            setResult(Activity.RESULT_OK, data);
            finish();
            break;
        case 2://添加参会人员
            updateperson(namelist,phonelist,idlist);
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.radio_dealer:
            tp = 1;
            break;
        case R.id.radio_custom:
            tp = 2;
            break;
        case R.id.radio_custom2:
            tp = 3;
            break;
        }
        // Switching category restarts at page 1 with no filter. savemap keeps the selections made
        // in other categories.
        pageNo = 1;
        getdata("");
    }

    // 查询人员列表
    private void getdata(String content) {
        // The filter is stored before the request is sent, so paging reuses it even if this
        // request fails.
        searchKey = content;
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("tp", String.valueOf(tp));
        map.put("userName", content);
        HTTPUtils.postLoginVolley(AddMeetingPersonActivity.this, "https://server.example/web/queryUserTypeBind", map,
                new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // The rows come as a nested payload, so the response is parsed twice: first into
                // MyCirCleInfo for the state and counts, then its rows into a list of Rows.
                Gson gson = new Gson();
                MyCirCleInfo result = gson
                        .fromJson(response, MyCirCleInfo.class);
                Type type = new TypeToken<ArrayList<MyCirCleInfo.Rows>>() {
                }.getType();
                ArrayList<MyCirCleInfo.Rows> circledata = gson.fromJson(
                        result.getRows(), type);
                if (result.getState()) {
                    mRadioDealer.setText("经销商("+result.getCount1()+")");
                    mRadioCustom.setText("客户("+result.getCount2()+")");
                    mRadioCustom2.setText("潜在客户("+result.getCount3()+")");
                    count=result.getCount();
                    // Page 1 replaces the list. A later page is appended only if it does not
                    // exceed getTotalpage; otherwise pageNo is stepped back and the list is left
                    // as it was.
                    if (pageNo == 1) {
                        circlelist.clear();
                        circlelist.addAll(circledata);
                    } else {
                        if (pageNo > result.getTotalpage()) {
                            ToastUtils.showCustomToast(
                                    AddMeetingPersonActivity.this,
                                    "暂无最新数据");
                            pageNo--;
                            ptrlistView.onRefreshComplete();
                            return;
                        }
                        circlelist.addAll(circledata);
                    }
                    // Caller-preselected ids among the loaded rows are restored before the redraw
                    // so that their boxes appear checked.
                    againchek();
                    adapter.notifyDataSetChanged();
                    ptrlistView.onRefreshComplete();
                    isCheeckAll();
                } else {
                    ToastUtils.showCustomToast(
                            AddMeetingPersonActivity.this, result.getMsg());
                    ptrlistView.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ptrlistView.onRefreshComplete();
                // Only pages past the first are stepped back, so pageNo never drops below 1 and
                // scrolling again retries the same page.
                if (pageNo > 1) {
                    pageNo--;
                }
                ToastUtils.showCustomToast(
                        AddMeetingPersonActivity.this, "加载失败，请检查网络");
            }
        });
    }
    
    /**
     * Walks all loaded rows, not only the newest page. remove(Integer.valueOf(...)) removes by
     * value rather than by index, and because it runs first, each matched id leaves againchek even
     * when savemap already holds it. A matched row goes into savemap and into the checklist of the
     * category being viewed.
     */
    private void againchek(){
        if(againchek.size()!=0){
        for (int i = 0; i < circlelist.size(); i++) {
            int userid = circlelist.get(i).getIdKey();
            if(againchek.remove(Integer.valueOf(userid)) && !savemap.containsKey(userid)){
                savemap.put(userid, circlelist.get(i));
                switch (tp) {
                case 1:
                    checklist1.add(""+userid);
                    break;
                case 2:
                    checklist2.add(""+userid);
                    break;
                case 3:
                    checklist3.add(""+userid);
                    break;
                }
            }
        }
        }
    }

    /**
     * Joins the parallel lists into comma-separated strings and posts them for meeting metid. On
     * success it shows the server message and finishes with RESULT_OK but no data. An empty
     * selection only shows a prompt.
     */
    private void updateperson(ArrayList<String> namelist,ArrayList<String> phonelist,ArrayList<Integer> idlist) {
        if(namelist.size()!=0){
            StringBuffer names = new StringBuffer();
            StringBuffer phones  = new StringBuffer();
            StringBuffer ids  = new StringBuffer();
            for (int i = 0; i < idlist.size(); i++) {
                names.append(namelist.get(i)+",");
                phones.append(phonelist.get(i)+",");
                ids.append(idlist.get(i)+",");
            }
            HashMap<String, String> map = MyUtils.getMap();
            map.put("token", SPrefUtils.getToken());
            map.put("meetid", String.valueOf(metid));
            // Each buffer ends with a comma, which is trimmed by keeping length-1 characters; for
            // example, ids 5 and 9 build "5,9," and "5,9" is sent. The non-empty check above
            // guarantees there is a comma to trim.
            map.put("usrNm", names.toString().substring(0, names.toString().length()-1));
            map.put("usrId", ids.toString().substring(0, ids.toString().length()-1));
            map.put("usrTel", phones.toString().substring(0, phones.toString().length()-1));
            HTTPUtils.postLoginVolley(this, "https://server.example/web/jxpersonalMeeting", map,
                    new VolleyListener() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    StateMsg result = gson.fromJson(response, StateMsg.class);
                    if(result.getState()){
                        ToastUtils.showCustomToast(AddMeetingPersonActivity.this, result.getMsg());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else{
                        ToastUtils.showCustomToast(AddMeetingPersonActivity.this, result.getMsg());
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showCustomToast(AddMeetingPersonActivity.this, "添加失败，请检查网络");
                }
            });
        }else{
            ToastUtils.showCustomToast(this, "请邀请客户或联系人");
        }
    }

    /**
     * Binds circlelist rows to list items and keeps each row's checkbox in step with savemap and
     * the category lists.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return circlelist.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate;
            ViewHolder holder;
            // Row views are recycled through ViewHolder tags, so a reused view still carries the
            // previous row's widgets. The checkbox state is therefore set from savemap on every
            // bind.
            if (convertView == null) {
                holder = new ViewHolder();
                inflate = getLayoutInflater().inflate(R.layout.meeting_listview_iteam,null);
                holder.iteam = inflate.findViewById(R.id.iteam);
                holder.usericon = (ImageView) inflate.findViewById(R.id.img_usericon);
                holder.username = (TextView) inflate.findViewById(R.id.tv_username);
                holder.tvphone = (TextView) inflate.findViewById(R.id.tv_phone);
                holder.btncheck = (CheckBox) inflate.findViewById(R.id.btn_check);
                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewHolder) inflate.getTag();
            }
            MyCirCleInfo.Rows rows = circlelist.get(position);
            holder.username.setText(rows.getUserName());
            holder.tvphone.setText(rows.getUserTel());
            // The avatar URL is the server's upload path followed by the row's head file name.
            UILUtils.displayHead("http://server.example/upload/user/" + rows.getUserHead(),holder.usericon);
            holder.btncheck.setChecked(savemap.containsKey(circlelist.get(position).getIdKey()));
            final CheckBox check = holder.btncheck;
            // Tapping the row does not toggle the checkbox by itself, so this handler reads the
            // current state and flips it by hand.
            holder.iteam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check.isChecked()){
                        check.setChecked(false);
                        switch (tp) {
                        case 1:
                            checklist1.remove(""+circlelist.get(position).getIdKey());
                            break;
                        case 2:
                            checklist2.remove(""+circlelist.get(position).getIdKey());
                            break;
                        case 3:
                            checklist3.remove(""+circlelist.get(position).getIdKey());
                            break;
                        }
                        savemap.remove(circlelist.get(position).getIdKey());
                    }else{
                        check.setChecked(true);
                        switch (tp) {
                        case 1:
                            checklist1.add(""+circlelist.get(position).getIdKey());
                            break;
                        case 2:
                            checklist2.add(""+circlelist.get(position).getIdKey());
                            break;
                        case 3:
                            checklist3.add(""+circlelist.get(position).getIdKey());
                            break;
                        }
                        savemap.put(circlelist.get(position).getIdKey(), circlelist.get(position));
                    }
                    isCheeckAll();
                }
            });
            // A direct tap on the CheckBox has already toggled it by the time onClick runs.
            // isChecked therefore reports the new state, which is why this test is the reverse of
            // the row handler's.
            holder.btncheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check.isChecked()){
                        switch (tp) {
                        case 1:
                            checklist1.add(""+circlelist.get(position).getIdKey());
                            break;
                        case 2:
                            checklist2.add(""+circlelist.get(position).getIdKey());
                            break;
                        case 3:
                            checklist3.add(""+circlelist.get(position).getIdKey());
                            break;
                        }
                        savemap.put(circlelist.get(position).getIdKey(), circlelist.get(position));
                    }else{
                        switch (tp) {
                        case 1:
                            checklist1.remove(""+circlelist.get(position).getIdKey());
                            break;
                        case 2:
                            checklist2.remove(""+circlelist.get(position).getIdKey());
                            break;
                        case 3:
                            checklist3.remove(""+circlelist.get(position).getIdKey());
                            break;
                        }
                        savemap.remove(circlelist.get(position).getIdKey());
                    }
                    isCheeckAll();
                }
            });
            return inflate;
        }
    }

    /**
     * Caches the child views of one list row; the instance is stored as the row view's tag.
     */
    class ViewHolder {
        public View iteam;
        public ImageView usericon;
        public TextView username;
        public TextView tvphone;
        public CheckBox btncheck;
    }
    
}
