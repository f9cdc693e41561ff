/*
 * Shows a checkout summary for a course passed in the launching intent as a serialized
 * StudyDetailInfo under the key "study". onCreate binds the views in initUI before setdata fills
 * them, so the fields are set by the time the data is written. The back arrow finishes the
 * activity through the shared onClick.
 */
package com.fennenix.manager.study;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StudyDetailInfo;
import com.utils.UILUtils;

public class PayActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private ImageView studyicon;
    private TextView tvstudyname;
    private TextView tvstudysource;
    private TextView tvtime;
    private TextView tvprice;
    private TextView tvtotal;
    private TextView mTvDeduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Null when the extra is missing, in which case setdata leaves the views with their layout
        // defaults.
        StudyDetailInfo studyinfo = (StudyDetailInfo) getIntent().getSerializableExtra("study");
        initUI();
        setdata(studyinfo);
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);

        studyicon = (ImageView) findViewById(R.id.img_studyicon);
        tvstudyname = (TextView) findViewById(R.id.tv_studyname);
        tvstudysource = (TextView) findViewById(R.id.tv_studysource);
        tvtime = (TextView) findViewById(R.id.tv_time);
        tvprice = (TextView) findViewById(R.id.tv_price);
        tvtotal = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        CheckBox mCheckBox = (CheckBox) findViewById(R.id.check_deduction);
        mTvDeduction = (TextView) findViewById(R.id.tv_deduction);
    }

    private void setdata(StudyDetailInfo studyinfo) {
        if (studyinfo != null) {
            // The image address is the server's headPic file name appended to a fixed upload
            // folder.
            UILUtils.displayImage(this,"http://sl.study-host.example/upload/studyhead/" + studyinfo.getHeadPic(),studyicon,false);
            tvstudyname.setText(studyinfo.getTitle());
            tvstudysource.setText(studyinfo.getCompanyNm());
            tvtime.setText(studyinfo.getSpTime());
            // Both the unit price and the total show the same spPrice: the price gets a yuan sign
            // prefix, while the total is the bare value turned into text by concatenation with an
            // empty string.
            tvprice.setText("¥"+studyinfo.getSpPrice());
            tvtotal.setText(""+studyinfo.getSpPrice());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pay, menu);
        return true;
    }

    /**
     * Only the back arrow is handled; any other view routed here reaches the default branch and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
