/*
 * Collects front and back ID-card photos, then either posts the binding audit or forwards to
 * BoundCard4Activity. The other binding details arrive as a StoreDataInfo in the data extra
 * together with the flag. The shared popup offers camera or picker, and remark records which side
 * is being set so that onActivityResult stores the result in mZm or mFm. With flag 2 and bankTp1 2
 * both paths are passed on; flag 2 otherwise posts with dptp 3, and any other flag posts with dptp
 * 2.
 */
package com.fennenix.manager.storemg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.bramerel.PicFloderList_Activity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.StoreDataInfo;
import com.utils.Constans;
import com.utils.FileUtils;
import com.utils.MyPostUtil;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;

import java.io.File;

/**
 * 绑定银行卡页面
 *
 */
public class BoundCard3Activity extends Activity implements View.OnClickListener,
        MyPostUtil.OnJsonResultListener {
    /**
     * Decides between forwarding and posting, and which dptp is sent.
     */
    private int flag;
    private ImageView mCardPositive, mCardReverse;
    private PopupWindow mPopupWindow;
    private int remark;// 1是正面 2是反面
    private String paths;// 拍照图片路径
    /**
     * Binding details from the previous page; every non-image field sent by sure() comes from
     * here, and initUI reads it when flag is 2, so the data extra must be present in that case.
     */
    private StoreDataInfo storedata;
    /**
     * Front and back picture paths, null until chosen; both must be set before continuing or
     * posting.
     */
    private String mZm;//正面
    private String mFm;//反面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_card3);
        creatPop();
        Intent intent = getIntent();
        storedata = (StoreDataInfo) intent.getSerializableExtra("data");

        flag = intent.getIntExtra("flag", -1);

        initUI();
    }

    private void initUI() {
        flag = getIntent().getIntExtra("flag", -1);
        mCardPositive = (ImageView) findViewById(R.id.img_positive);
        mCardReverse = (ImageView) findViewById(R.id.img_reverse);
        mCardPositive.setOnClickListener(this);
        mCardReverse.setOnClickListener(this);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // Only the forwarding case relabels the button, since it does not submit.
        if (flag == 2 && storedata.getBankTp1() == 2) {
            btnOk.setText("下一步");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // flag 2 with bankTp1 2 forwards, flag 2 with any other bankTp1 posts dptp 3, and
            // every other flag posts dptp 2.
            case R.id.btn_ok:
                if (flag == 2) {
                    if (storedata.getBankTp1() == 2) {
                        if (mZm == null) {
                            ToastUtils.showCustomToast(this, "请上传身份证正面");
                            return;
                        }
                        if (mFm == null) {
                            ToastUtils.showCustomToast(this, "请上传身份证反面");
                            return;
                        }
                        // Only the two paths are passed on, with storedata resent in the bundle,
                        // and this page closes so back skips it.
                        Intent intent = new Intent(this, BoundCard4Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", storedata);
                        intent.putExtra("flag", flag);
                        intent.putExtra("img1", mZm);
                        intent.putExtra("img2", mFm);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        sure(3);
                    }
                } else {
                    sure(2);
                }
                break;
            case R.id.img_positive:
                // remark is set before the popup opens so both the picker request code and the
                // camera result go to the tapped side.
                remark = 1;
                Constans.pic_tag = 1;
                mPopupWindow.showAtLocation(mCardPositive, Gravity.CENTER, 0, 0);
                break;
            case R.id.img_reverse:
                remark = 2;
                Constans.pic_tag = 1;
                mPopupWindow.showAtLocation(mCardReverse, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Repeats the picture checks because the posting branches reach here without them, then sends
     * every storedata field plus file1 for the front and file2 for the back.
     */
    private void sure(int dptp) {

        if (mZm == null) {
            ToastUtils.showCustomToast(this, "请上传身份证正面");
            return;
        }
        if (mFm == null) {
            ToastUtils.showCustomToast(this, "请上传身份证反面");
            return;
        }

        MyPostUtil postUtil = new MyPostUtil();
        postUtil.pS("token", SPrefUtils.getToken());
        postUtil.pS("dptp", String.valueOf(dptp));
        postUtil.pS("bankTp1", String.valueOf(storedata.getBankTp1()));
        postUtil.pS("qyNm", storedata.getQyNm());
        postUtil.pS("linkMan", storedata.getLinkMan());
        postUtil.pS("idcard", storedata.getIdcard());
        postUtil.pS("relNm", storedata.getRelNm());
        postUtil.pS("bankNo", storedata.getBankNo());
        postUtil.pS("khNm", storedata.getKhNm());
        postUtil.pS("province", storedata.getProvince());
        postUtil.pS("city", storedata.getCity());
        postUtil.pS("bankNm", storedata.getBankNm());
        postUtil.pS("bankTp2", String.valueOf(storedata.getBankTp2()));
        postUtil.pF("file1", MyUtils.getImageFileFromPath(mZm));
        postUtil.pF("file2", MyUtils.getImageFileFromPath(mFm));

        // The response returns to returnJsonResult with tag 1.
        postUtil.post("https://api.example/web/addAudit", this, 1, this, true);

    }

    @Override
    public void returnJsonResult(String json, int tag) {
        if (tag == 1) {
            Gson gson = new Gson();
            StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
            // Success only closes this page, with no further screen opened; failure shows the
            // message and keeps the chosen pictures.
            if (stateMsg.getState()) {
                ToastUtils.showCustomToast(this, stateMsg.getMsg());
                finish();
            } else {
                ToastUtils.showCustomToast(this, stateMsg.getMsg());
            }
        }
    }

    /**
     * Builds the same camera, album and cancel menu; the album choice uses request code 3 for the
     * front and 4 for the back, and remark is always 1 or 2 here because the popup is only shown
     * from the two image taps.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.photo_menu_dialog,
                null);
        view.findViewById(R.id.tv_camera).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Constans.TEMP,
                                FileUtils.getFileName());
                        // Remembered before capture so the result handler knows which file the
                        // camera wrote.
                        paths = file.getPath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        startActivityForResult(intent, Constans.TAKE_CAMERA);
                        mPopupWindow.dismiss();
                    }
                });

        view.findViewById(R.id.tv_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so that leaving the picker without a choice keeps the
                        // previous picture.
                        Constans.headUrl = "";
                        Intent intent = new Intent(BoundCard3Activity.this,
                                PicFloderList_Activity.class);
                        switch (remark) {
                            case 1:
                                startActivityForResult(intent, 3);
                                mPopupWindow.dismiss();
                                break;
                            case 2:
                                startActivityForResult(intent, 4);
                                mPopupWindow.dismiss();
                                break;
                        }
                    }
                });

        view.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });

        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album results are routed by request code, while the camera result relies on remark still
        // holding the side chosen when the camera started.
        switch (requestCode) {
            case 3:
                // An empty headUrl means nothing was picked, so the existing front picture is
                // kept.
                if (TextUtils.isEmpty(Constans.headUrl)) break;
                mZm = Constans.headUrl;
                UILUtils.displayImage(this, "file://" + Constans.headUrl,
                        mCardPositive, false);
                break;

            case 4:
                if (TextUtils.isEmpty(Constans.headUrl)) break;
                mFm = Constans.headUrl;
                UILUtils.displayImage(this, "file://" + Constans.headUrl,
                        mCardReverse, false);
                break;

            case Constans.TAKE_CAMERA:
                // paths is set before capture even if it is cancelled, so RESULT_OK is also
                // required.
                if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
                    switch (remark) {
                        case 1:
                            mZm = paths;
                            UILUtils.displayImage(this, "file://" + paths,
                                    mCardPositive, false);
                            break;

                        case 2:
                            mFm = paths;
                            UILUtils.displayImage(this, "file://" + paths,
                                    mCardReverse, false);
                            break;
                    }
                }
                break;
        }
    }
}
