/*
 * Shows one course, identified by an integer id from the launching intent, and lets the user share
 * it, collect or uncollect it, and play or buy it. onCreate fires two independent requests.
 * getdata loads the course into studyDetaildata and fills the header and web view, while
 * getcollect loads whether the course is collected into isCollect and the checkbox. Because
 * studyDetaildata stays null until the first request succeeds, the share and buy clicks check it
 * first. The collect checkbox toggles itself when tapped, and changecollect then either confirms
 * the new state or puts the checkbox back to match isCollect.
 */
package com.fennenix.manager.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.CollectInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StudyDetailInfo;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.L;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ServerUrl;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class StudyDetailActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private ImageView studyicon;//  头像
    private TextView tvstudyname;// 名称
    private TextView tvstudysource;//整理来源
    private TextView tvtime;// 时间
    private TextView tvprice;// 价格
    private TextView mTvBuy;// 免费还是付费
    private WebView webview;
    /**
     * Zero means no id was passed; both loading requests are skipped in that case.
     */
    private int id;//  课程id
    private String token;
    private StudyDetailInfo studyDetaildata;
    private CheckBox mCollection;
    /**
     * Collect state last confirmed by the server; the checkbox may differ from it while a change
     * request is pending.
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_detail);
        id = getIntent().getIntExtra("id", 0);
        token = SPrefUtils.getToken();
        initUI();
        initWeb();
        getdata();
        getcollect();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        mCollection = (CheckBox) findViewById(R.id.check_coolection);
        findViewById(R.id.img_share).setOnClickListener(this);
        studyicon = (ImageView) findViewById(R.id.img_studyicon);
        tvstudyname = (TextView) findViewById(R.id.tv_studyname);
        tvstudysource = (TextView) findViewById(R.id.tv_studysource);
        tvtime = (TextView) findViewById(R.id.tv_time);
        tvprice = (TextView) findViewById(R.id.tv_price);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);
        findViewById(R.id.layout_buy).setOnClickListener(this);
        mCollection.setOnClickListener(this);
    }

    private void initWeb() {
        webview = (WebView) findViewById(R.id.web_deatial);
        WebSettings webSettings = webview.getSettings();
        //允许js代码
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
    }

    /**
     * Requires studyDetaildata to be set, which getdata does just before calling this.
     */
    private void setdata() {
        UILUtils.displayImage(this,"http://sl.study-host.example/upload/studyhead/" + studyDetaildata.getHeadPic(),studyicon,false);
        tvstudyname.setText(studyDetaildata.getTitle());
        tvstudysource.setText(studyDetaildata.getCompanyNm());
        tvtime.setText(studyDetaildata.getSpTime());
        // An isFree value of 1 marks a free course, so the button becomes a play action with a
        // play icon. Any other value shows the formatted price and a buy label with a shop icon.
        if (studyDetaildata.getIsFree() == 1) {
            tvprice.setText("免费");
            mTvBuy.setText("立即播放");
            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_play);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first; without bounds the icon would not show.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTvBuy.setCompoundDrawables(mDrawable, null, null, null);
        } else {
            tvprice.setText("¥" + MyUtils.doubleTrans(studyDetaildata.getSpPrice().doubleValue()));
            mTvBuy.setText("购买");
            Drawable mDrawable = getResources().getDrawable(R.drawable.learn_icon_shop);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTvBuy.setCompoundDrawables(mDrawable, null, null, null);
        }
        // The detail page address from the server is passed through ServerUrl.map before loading.
        webview.loadUrl(ServerUrl.map(studyDetaildata.getWeburl()));

    }

    private void getdata() {
        if ( id != 0) {
            HashMap<String, String> map = MyUtils.getMap();
            map.put("token", token);
            map.put("Id", String.valueOf(id));
            HTTPUtils.postLoginVolley(this, "https://sl.study-host.example/web/queryStudyById", map, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves the header empty and studyDetaildata null, so share
                    // and buy clicks do nothing.
                    ToastUtils.showCustomToast(StudyDetailActivity.this, "加载失败，请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    StudyDetailInfo studyDetailInfo = gson.fromJson(response, StudyDetailInfo.class);
                    if (studyDetailInfo.getState()) {
                        studyDetaildata = studyDetailInfo;
                        setdata();
                    } else {
                        ToastUtils.showCustomToast(StudyDetailActivity.this, studyDetailInfo.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 拿到是否收藏的状态
     */
    private void getcollect() {
        if (id != 0) {
            HashMap<String, String> map = MyUtils.getMap();
            map.put("token", token);
            map.put("studyId", String.valueOf(id));
            HTTPUtils.postLoginVolley(this, "https://sl.study-host.example/web/qIsCollectStudy", map, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // If the collect state cannot be fetched, the checkbox is disabled so the user
                    // cannot toggle from an unknown state.
                    mCollection.setEnabled(false);
                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    CollectInfo collectInfo = gson.fromJson(response, CollectInfo.class);
                    if (collectInfo.isState()) {
                        // condition carries whether this course is already collected.
                        isCollect = collectInfo.isCondition();
                        mCollection.setChecked(isCollect);
                    } else {
                        ToastUtils.showCustomToast(StudyDetailActivity.this, collectInfo.getMsg());
                    }

                }
            });
        }
    }

    /**
     * 改变收藏的状态  如果关注的则取消  和  不关注则关注
     */
    private void changecollect(String url, String field) {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        // Both endpoints receive the course id, only under a different parameter name chosen by
        // the caller.
        map.put(field, String.valueOf(id));
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // By the time this runs the checkbox has already toggled itself, so a network
                // error restores it to the last confirmed state.
                mCollection.setChecked(isCollect);
            }
            @Override
            public void onResponse(String response) {
                L.e(response);
                L.e("删除");
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
                if (stateMsg.getState()) {
                    ToastUtils.showCustomToast(StudyDetailActivity.this, stateMsg.getMsg());
                    // Success flips the confirmed state, and setChecked then matches it even if
                    // the user tapped again while the request was pending. Example: with isCollect
                    // false, a tap checks the box, the add succeeds, isCollect becomes true and
                    // the box stays checked.
                    isCollect = !isCollect;
                    mCollection.setChecked(isCollect);
                } else {
                    // On a server refusal the checkbox is put back to isCollect and the server's
                    // message is shown.
                    mCollection.setChecked(isCollect);
                    ToastUtils.showCustomToast(StudyDetailActivity.this, stateMsg.getMsg());
                }

            }
        });
    }

     @Override
         public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
//            分享授权回调
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
        if (ssoHandler != null){
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
      }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                // Sharing needs the loaded course and a non-empty share url; otherwise the tap
                // does nothing.
                if (studyDetaildata != null && !TextUtils.isEmpty(studyDetaildata.getFxurl())) {
                    CustomShareBoard shareBoard = new CustomShareBoard(this, "学习财商思维，思路决定出路，观念决定方向！",
                            studyDetaildata.getFxurl());
                    shareBoard.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);

                }
                break;
            case R.id.check_coolection://关注或者取消关注
                // The branch follows isCollect rather than the checkbox, because the checkbox has
                // already toggled by the time onClick runs.
                if (isCollect) {
                    changecollect("https://sl.study-host.example/web/deleteCstudy", "cId");
                } else {
                    changecollect("https://sl.study-host.example/web/addCollectStudy", "studyId");
                }
                break;
            case R.id.layout_buy:
                if (studyDetaildata == null) {
                    break;
                }
                // Free courses open PlayActivity directly with the title and spurl. Paid ones pass
                // the whole StudyDetailInfo to PayActivity as the Serializable "study" extra,
                // which PayActivity reads back.
                if (studyDetaildata.getIsFree() == 1) {
                    Intent intent1 = new Intent(this, PlayActivity.class);
                    intent1.putExtra("title", studyDetaildata.getTitle());
                    intent1.putExtra("url", studyDetaildata.getSpurl());
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(this, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("study", studyDetaildata);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
