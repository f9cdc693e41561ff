/*
 * Shows an order form for one course. It reads the course id and unit price from the launching
 * intent, lets the user change the quantity with add and reduce buttons, and after each change
 * rewrites the total text as price times quantity.
 */
package com.fennenix.main.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;

public class CourseOrderActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private int id;
    private TextView mTvCourseName;
    private TextView mTvPrice;
    private TextView mTvNum;
    private ImageView mBtnReduce;
    /**
     * Quantity ordered; it starts at 1 and the reduce button never takes it below 1.
     */
    private int num = 1;
    private TextView mTvCut;
    private TextView mTvCutPrice;
    private TextView mTvTotal;
    private TextView mTvPhone;
    /**
     * Unit price from the intent extra "price", or 0.0 when that extra is absent.
     */
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_order);
        Intent intent = getIntent();
        // Defaults to 0 when no id extra was passed.
        id = intent.getIntExtra("id", 0);
        price = intent.getDoubleExtra("price", 0.0);

        initUI();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);

        // Uses Java's default double formatting, so a price of 20 shows as "20.0元".
        mTvPrice.setText(price + "元");
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvNum.setText("" + num);
        mBtnReduce = (ImageView) findViewById(R.id.img_redece);
        mBtnReduce.setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
        CheckBox mCheckCut = (CheckBox) findViewById(R.id.check_cut);
        mTvCut = (TextView) findViewById(R.id.tv_cut);
        mTvCutPrice = (TextView) findViewById(R.id.tv_cut_price);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.layout_binding).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mCheckCut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.course_order, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_add:
                // Re-enables the reduce button in case a tap at quantity 1 disabled it.
                mBtnReduce.setClickable(true);
                num++;
                mTvNum.setText("" + num);

                mTvTotal.setText(gettotal());
                break;
            case R.id.img_redece:
                // At quantity 1 a reduce tap changes nothing and disables the button until the
                // next add.
                if (num <= 1) {
                    mBtnReduce.setClickable(false);
                    return;
                }
                num--;
                mTvNum.setText("" + num);

                mTvTotal.setText(gettotal());
                break;
            default:
                break;
        }
    }

    private String gettotal() {

        // BigDecimal.valueOf goes through the double's shortest decimal string, so the product has
        // no binary rounding tail. For example, price 19.9 and num 3 give 59.7, shown as "59.7元".
        return new StringBuilder(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).toPlainString()).append("元").toString();
    }
}
