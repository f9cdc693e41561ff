/*
 * Shows one meeting's details and lets the user collect it, share it, pay for it, join or decline
 * it, or send its tickets. The launching intent supplies a meeting id and a state code tp. tp
 * picks the endpoint that loads the detail, and once the detail arrives setdata uses tp to choose
 * which controls are shown. A successful load stores the MeetingDetail and copies its server id,
 * which the collect and ticket-sending actions use instead of the intent id. Joining or declining
 * changes tp, reloads the detail and broadcasts a refresh to other screens.
 */
package com.fennenix.manager.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.fennenix.entity.MeetingDetail;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.CustomShareBoard;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 会议详情
 */
public class MeetingDetailActivity extends BaseNoTitleActivity implements
        View.OnClickListener {
    /**
     * metid comes from the intent and keys the detail query and the status update. tp is the state
     * code that picks the endpoint, the layout and the button actions; update rewrites it after a
     * join or decline.
     */
    private int metid, tp;
    private TextView themetilte, tvspeaker, tvplace, tvtime, mTvMetDetail,
            mTvShow, mTvLine, tvcode, mTvTicketNum;
    private ImageView mImgCode, mImgMetDetail;
    /**
     * id is read from the loaded detail, not from the intent. The collect requests and the ticket
     * screen send it, so it stays 0 until getpaydetail succeeds.
     */
    private int id;
    /**
     * Stays null until the first successful detail response; setdata and several click branches
     * read it.
     */
    private MeetingDetail meetingdata;
    private Button mBtn1, mBtn2, btnsend;
    /**
     * Mirrors the server's collect state. The checkbox is reset to this value after every collect
     * request, so a tap only stays checked once the server confirms it.
     */
    private boolean isCollect;
    private CheckBox mCollection;
    private View mSendLayout, codelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case below, so no detail is requested and the
        // screen stays unfilled.
        metid = intent.getIntExtra("metid", 0);
        tp = intent.getIntExtra("tp", 0);
        initUI();
        // tp决定查询会议详情的接口和参数名

        switch (tp) {
            case 1:
            case 2:
            case 8:
                getpaydetail("Id", "https://app.example/web/queryMeetingById");
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                getpaydetail("id", "https://app.example/web/queryMeetBuyByugid");
                break;
        }

    }

    /**
     * Binds every view and click listener; it runs before any request because the response
     * callbacks write into these fields.
     */
    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        mCollection = (CheckBox) findViewById(R.id.check_coolection);
        findViewById(R.id.img_share).setOnClickListener(this);
        themetilte = (TextView) findViewById(R.id.tv_title);
        tvspeaker = (TextView) findViewById(R.id.tv_speaker);
        tvplace = (TextView) findViewById(R.id.tv_place);
        tvtime = (TextView) findViewById(R.id.tv_time);

        mSendLayout = findViewById(R.id.layout_send);
        mTvTicketNum = (TextView) findViewById(R.id.tv_ticket_num);
        btnsend = (Button) findViewById(R.id.btn_send);
        btnsend.setOnClickListener(this);
        mTvLine = (TextView) findViewById(R.id.tv_line);

        codelayout = findViewById(R.id.layout_code);
        tvcode = (TextView) findViewById(R.id.tv_code);
        mImgCode = (ImageView) findViewById(R.id.img_code);
        mImgCode.setOnClickListener(this);
        mTvMetDetail = (TextView) findViewById(R.id.tv_met_detail);
        mImgMetDetail = (ImageView) findViewById(R.id.img_met_detail);

        mBtn1 = (Button) findViewById(R.id.btn_1);
        mBtn1.setOnClickListener(this);
        mBtn2 = (Button) findViewById(R.id.btn_2);
        mBtn2.setOnClickListener(this);
        mTvShow = (TextView) findViewById(R.id.tv_show);

        mCollection.setOnClickListener(this);

    }

    /**
     * Runs only after meetingdata is set. The first switch shows or hides controls for the state
     * tp; the second fills state-specific values such as price, ticket counts, password and QR
     * code.
     */
    private void setdata() {
        switch (tp) {
            case 1:
                mBtn1.setEnabled(false);
                mBtn2.setText("立即参加");
                break;
            case 2:
                mSendLayout.setVisibility(View.VISIBLE);// 可发送区域
                mTvLine.setVisibility(View.VISIBLE); // 虚横线
                mTvShow.setVisibility(View.VISIBLE); // 我已参加
                mTvShow.setText("我已参加");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                // A non-empty jsxx is treated as meeting ended: the label switches to ended and
                // the send button changes background. Tapping send then shows a toast instead of
                // opening the ticket screen.
                if (!TextUtils.isEmpty(meetingdata.getJsxx())) { // 已结束
                    mTvShow.setText("已结束");
                    btnsend.setBackgroundResource(R.drawable.integral_tixian_click);
                }
                break;
            case 3:
                mBtn1.setText("我要参加");
                mBtn2.setText("我不参加");
                break;
            case 4:
                // 已参加
                codelayout.setVisibility(View.VISIBLE);// 可查看二维码区域
                mTvShow.setVisibility(View.VISIBLE); // 我已参加
                mTvShow.setText("我已参加");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                break;
            case 5:
                mTvShow.setVisibility(View.VISIBLE); // 我已拒绝
                mTvShow.setText("我已拒绝");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                break;
            case 6:
                mTvShow.setVisibility(View.VISIBLE); // 已结束会议不加参加 拒绝
                mTvShow.setText("已结束");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                break;
            case 7:
                codelayout.setVisibility(View.VISIBLE);// 可查看二维码区域
                mTvShow.setVisibility(View.VISIBLE); // 我已参加
                mTvShow.setText("我已参加");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                break;
            case 8: // 已结束会议不加参加 拒绝
                mTvShow.setVisibility(View.VISIBLE);
                mTvShow.setText("已结束");
                mBtn1.setVisibility(View.GONE);// 立即参加隐藏
                mBtn2.setVisibility(View.GONE);// 2个按钮隐藏
                break;
        }

        // Fields common to every state are filled between the two switches.
        themetilte.setText(meetingdata.getTitle());
        tvspeaker.setText("主讲人：" + meetingdata.getSpeaker());

        // With edates empty the text is "date time"; otherwise it becomes "date time~edate etime",
        // for example a start date and time followed by an end date and time.
        if (TextUtils.isEmpty(meetingdata.getEdates())) {
            tvtime.setText("时间：" + meetingdata.getDates() + " "
                    + meetingdata.getTimes());
        } else {
            tvtime.setText("时间：" + meetingdata.getDates() + " "
                    + meetingdata.getTimes() + "~" + meetingdata.getEdates()
                    + " " + meetingdata.getEtimes());
        }

        tvplace.setText("地点：" + meetingdata.getAddress());
        mTvMetDetail.setText(meetingdata.getRemo());
        // The cover image URL is the upload folder plus the pic file name from the detail.
        UILUtils.displayImage(this, "http://app.example/upload/meeting/"
                        + meetingdata.getPic(), mImgMetDetail,
                false);
        // 按钮赋值
        switch (tp) {
            case 1:
                // 显示价格
                if (meetingdata.getIsFree() == 1) { // 1免费
                    mBtn1.setText("免费");
                } else {
                    mBtn1.setText("¥" + meetingdata.getHyprice());
                }
                break;
            case 2:
                // 会议券：您当前拥有 2张会议券 与 2张已转 ， 2张可用
                if (meetingdata.getCount1() == 0) {
                    mTvTicketNum.setText("您当前拥有" + meetingdata.getCount() + "张会议券");
                } else {
                    mTvTicketNum.setText("您当前拥有" + meetingdata.getCount() + "张会议券\n"
                            + meetingdata.getCount1() + "张已转，"
                            + meetingdata.getCount2() + "张可用");
                }
                break;
            // States 4 and 7 made codelayout visible in the first switch; here it is filled with
            // the meeting password and the QR image.
            case 4:
                tvcode.setText("密码:" + meetingdata.getMeetPwd());
                UILUtils.displayImage(this,
                        "http://app.example/upload/meetqrcode/" + meetingdata.getMeetPic(),
                        mImgCode, false);
                break;
            case 7:
                tvcode.setText("密码:" + meetingdata.getMeetPwd());
                UILUtils.displayImage(this,
                        "http://app.example/upload/meetqrcode/" + meetingdata.getMeetPic(),
                        mImgCode, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built up front but used only by the branches that start another activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.check_coolection:
                // The checkbox has already toggled itself on tap. isCollect, not the box, decides
                // the request: remove with key "cId" or add with key "meetId". Both send this.id.
                if (isCollect) {
                    collectionmet("cId", "https://app.example/web/deleteCmeet");
                } else {

                    collectionmet("meetId", "https://app.example/web/addCollectMeet");
                }

                break;
            case R.id.btn_send:// 发会议券
                // Only states 2 and 7 open the ticket-sending screen; in other states the button
                // does nothing.
                if (tp == 2 || tp == 7) {
                    if (TextUtils.isEmpty(meetingdata.getJsxx())) {
                        intent.setClass(this, MgMyMeetingQuanActivity.class);
                        // Passes the server detail id, not the intent's metid.
                        intent.putExtra("metid", this.id);
                        startActivity(intent);
                    } else {
                        ToastUtils.showCustomToast(this, "会议结束了，去看看其它会议吧！");
                    }
                }
                break;
            case R.id.img_code:
                intent.setClass(this, SimplePhotoActivity.class);
                intent.putExtra("picurl", "http://app.example/upload/meetqrcode/"
                        + meetingdata.getMeetPic());
                startActivity(intent);
                break;
            case R.id.btn_1:
                // 未参加会议，点击我要参加
                if (tp == 3) {
                    update(2);
                }
                break;
            case R.id.btn_2:
                switch (tp) {
                    case 1:
                        // Guards against a tap before the detail has loaded, because the whole
                        // detail object is serialized for the payment screen.
                        if (meetingdata == null) {
                            break;
                        }
                        // 跳转到支付页面
                        intent.setClass(this, PaymentActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("detail", meetingdata);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        // 未参加会议，点击我不参加
                        update(3);
                        break;
                }

                break;

            case R.id.img_share:
                // Sharing needs a loaded detail with a non-empty share URL; otherwise the tap is
                // ignored.
                if (meetingdata != null && !TextUtils.isEmpty(meetingdata.getFxurl())) {
                    CustomShareBoard shareBoard = new CustomShareBoard(
                            MeetingDetailActivity.this,
                            "商业精英共聚一堂，聚焦财富热点，探讨商业秘诀，加入财富会议："
                                    + meetingdata.getTitle(),
                            meetingdata.getFxurl());
                    shareBoard.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 会议收藏/取消收藏
     *
     * @param key 参数名
     * @param url 接口地址
     */
    private void collectionmet(final String key, String url) {
        // Sends the token plus this.id under the given key. Only a successful state flips
        // isCollect. Any failure leaves isCollect unchanged and re-checks the box to match it.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put(key, String.valueOf(this.id));
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Undoes the checkbox's own toggle, because the request never reached the server.
                mCollection.setChecked(isCollect);
                ToastUtils.showCustomToast(MeetingDetailActivity.this,
                        "请求失败，请检查网络");
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
                if (stateMsg.getState()) {
                    ToastUtils.showCustomToast(MeetingDetailActivity.this,
                            stateMsg.getMsg());
                    isCollect = !isCollect;
                    mCollection.setChecked(isCollect);
                } else {
                    mCollection.setChecked(isCollect);
                    ToastUtils.showCustomToast(MeetingDetailActivity.this,
                            stateMsg.getMsg());
                }
            }
        });
    }

    /**
     * 是否收藏
     */
    private void iscollect() {
        // Called from getpaydetail after id is set. A network error disables the checkbox so
        // collecting cannot be toggled. Success takes the current state from condition.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("meetId", String.valueOf(id));

        HTTPUtils.postLoginVolley(this, "https://app.example/web/qIsCollectMeet", map,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mCollection.setEnabled(false);
                    }

                    @Override
                    public void onResponse(String arg0) {
                        Gson gson = new Gson();
                        CollectInfo collectInfo = gson.fromJson(arg0,
                                CollectInfo.class);
                        if (collectInfo.isState()) {
                            isCollect = collectInfo.isCondition();
                            mCollection.setChecked(isCollect);
                        } else {
                            ToastUtils.showCustomToast(
                                    MeetingDetailActivity.this,
                                    collectInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * 根据id获取会议details
     */
    private void getpaydetail(String key, String url) {
        // Requests the detail by metid under the parameter name the caller passes. On success the
        // order matters: store the detail, copy its id, query the collect state, then render.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put(key, String.valueOf(this.metid));

        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showCustomToast(MeetingDetailActivity.this,
                        "请求失败，请检查网络");
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                MeetingDetail detailinfo = gson.fromJson(arg0,
                        MeetingDetail.class);
                if (detailinfo.isState()) {
                    meetingdata = detailinfo;
                    // Must come before iscollect, because that request sends this id.
                    MeetingDetailActivity.this.id = meetingdata.getId();
                    iscollect();
                    setdata();
                } else {
                    ToastUtils.showCustomToast(MeetingDetailActivity.this,
                            detailinfo.getMsg());
                }
            }
        });
    }

    /**
     * 购买的会议进行我要参加，我不参加的修改
     *
     * @param status
     */
    private void update(final int status) {
        // Posts the intent's metid with zt set to the new status: 2 to join or 3 to decline.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", SPrefUtils.getToken());
        map.put("id", String.valueOf(this.metid));
        map.put("zt", String.valueOf(status));

        HTTPUtils.postLoginVolley(this, "https://app.example/web/updateMeetzt", map,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtils.showCustomToast(MeetingDetailActivity.this,
                                "请求失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String arg0) {
                        Gson gson = new Gson();
                        StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
                        if (stateMsg.getState()) {
                            ToastUtils.showCustomToast(
                                    MeetingDetailActivity.this,
                                    stateMsg.getMsg());
                            // Maps the status to the state it produces: 2 gives tp 4 (joined, QR
                            // visible) and 3 gives tp 5 (declined). The reload below then redraws
                            // the screen for the new tp.
                            switch (status) {
                                case 2:
                                    tp = 4;
                                    break;
                                case 3:
                                    tp = 5;
                                    break;
                            }
                            // Uses the endpoint for codes 3 to 7, which covers both new states.
                            getpaydetail("id", "https://app.example/web/queryMeetBuyByugid");
                            Intent intent = new Intent();
                            // Any receiver registered for this action can reload its meeting list.
                            intent.setAction("updateMyreceiver");
                            sendBroadcast(intent); // 刷新我的会议
                        } else {
                            ToastUtils.showCustomToast(
                                    MeetingDetailActivity.this,
                                    stateMsg.getMsg());
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the social SDK's SSO handler registered for this request code; if
        // none is registered the result is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // SSO授权回调
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }



}
