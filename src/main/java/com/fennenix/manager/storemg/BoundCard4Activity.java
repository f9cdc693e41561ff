/*
 * Lets the user pick one more image, by camera or from an in-app picture list, preview it in the
 * frame view, and then upload it together with two image paths and a StoreDataInfo received
 * through the launching Intent. Tapping the frame opens the popup built in creatPop(). The popup
 * starts either the camera or the picker for a result. onActivityResult stores the chosen path in
 * mKuang and previews it. The confirm button runs sure(), whose server reply arrives in
 * returnJsonResult; because mKuang stays null until a pick succeeds, submission is blocked until
 * then.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.utils.MyPostUtil.OnJsonResultListener;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;

import java.io.File;

/**
 * 上传营业执照并提交店铺审核
 *
 */

@SuppressWarnings("deprecation")
public class BoundCard4Activity extends Activity implements OnClickListener, OnJsonResultListener {
    /**
     * Image paths handed over by the launching screen; sure() does nothing unless both are
     * non-null.
     */
    private String img1, img2;
    private ImageView mImgKuang;
    /**
     * Local path of the image picked on this screen; null until onActivityResult accepts a camera
     * shot or a picker choice.
     */
    private String mKuang;
    private PopupWindow mPopupWindow;
    private StoreDataInfo storedata;
    /**
     * Target file for the camera shot, set before the capture Intent starts so onActivityResult
     * can read it back when the camera returns.
     */
    private String paths;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_card4);
        Intent intent = getIntent();
        storedata = (StoreDataInfo) intent.getSerializableExtra("data");
        flag = intent.getIntExtra("flag", -1);
        img1 = intent.getStringExtra("img1");
        img2 = intent.getStringExtra("img2");
        creatPop();
        mImgKuang = (ImageView) findViewById(R.id.img_kuang);
        mImgKuang.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                sure();
                break;
            case R.id.img_kuang:
                Constans.pic_tag = 1;
                mPopupWindow.showAtLocation(mImgKuang, Gravity.CENTER, 0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Checks the inputs in order. A missing img1 or img2 returns without any message, and a
     * missing picked image shows a toast. Only when all three exist does it build the request from
     * storedata's fields and the three image files, then post it with tag 1 and this activity as
     * the result listener.
     */
    private void sure() {
        if (img1 != null) {
            if (img2 != null) {
                if (mKuang == null) {
                    ToastUtils.showCustomToast(this, "请上传营业执照");
                    return;
                } else {
                    MyPostUtil postUtil = new MyPostUtil();
                    postUtil.pS("token", SPrefUtils.getToken());
                    // The dptp field is fixed at 3 on this screen rather than taken from
                    // storedata.
                    postUtil.pS("dptp", String.valueOf(3));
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
                    postUtil.pF("file1", MyUtils.getImageFileFromPath(img1));
                    postUtil.pF("file2", MyUtils.getImageFileFromPath(img2));
                    postUtil.pF("file3", MyUtils.getImageFileFromPath(mKuang));
                    postUtil.post("https://shop.example/web/addAudit", this, 1, this, true);
                }
            } else {
                return;
            }
        } else {
            return;
        }

    }

    /**
     * Handles only tag 1, the tag sure() posts with. The reply is parsed as StateMsg and its
     * message is shown in both branches, but the screen closes only when the state is true.
     */
    @Override
    public void returnJsonResult(String json, int tag) {
        if (tag == 1) {
            Gson gson = new Gson();
            StateMsg stateMsg = gson.fromJson(json, StateMsg.class);
            if (stateMsg.getState()) {
                ToastUtils.showCustomToast(this, stateMsg.getMsg());
                finish();
            } else {
                ToastUtils.showCustomToast(this, stateMsg.getMsg());
            }
        }
    }

    /**
     * Built once in onCreate and reused for every tap on the frame. Each choice dismisses the
     * popup itself after starting its Intent.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.photo_menu_dialog, null);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its output to this file, and the path is kept in paths
                        // because onActivityResult does not read the result Intent for it.
                        File file = new File(Constans.TEMP, FileUtils.getFileName());
                        paths = file.getPath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent, Constans.TAKE_CAMERA);
                        mPopupWindow.dismiss();
                        break;
                    case R.id.tv_photo:
                        // Cleared before the picker starts so that onActivityResult only accepts a
                        // path written during this pick, not one left over from an earlier pick.
                        Constans.headUrl = "";
                        intent = new Intent(BoundCard4Activity.this, PicFloderList_Activity.class);
                        startActivityForResult(intent, 2);
                        mPopupWindow.dismiss();
                        break;
                    case R.id.tv_cancel:
                        mPopupWindow.dismiss();
                        break;
                }
            }
        };
        view.findViewById(R.id.tv_camera).setOnClickListener(listener);
        view.findViewById(R.id.tv_photo).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // The picker's choice is read from Constans.headUrl rather than from the result
                // code or the data Intent, so any non-empty path counts as a pick.
                if (!TextUtils.isEmpty(Constans.headUrl)) {
                    mKuang = Constans.headUrl;
                    UILUtils.displayImage(this, "file://" + Constans.headUrl, mImgKuang, false);
                }
                break;
            case Constans.TAKE_CAMERA: {
                if (!TextUtils.isEmpty(paths)) {
                    // A cancelled capture leaves mKuang unchanged, even though paths already holds
                    // the planned file path.
                    if (resultCode == RESULT_OK) {
                        mKuang = paths;
                        UILUtils.displayImage(this, "file://" + paths, mImgKuang, false);
                    }
                }
                break;
            }
        }
    }
}
