/*
 * Shows the user's shopping cart as a list grouped by source type, lets the user pick one item,
 * change its quantity, delete it or clear the cart, and passes the picked item to the order
 * screen. onCreate wires the views and the adapter, then getshopcar fetches the cart, splits the
 * rows by tp into four lists and joins them into carlist, which the adapter renders. Quantity
 * edits and deletions post to the server and, on success, call getshopcar again so carlist is
 * rebuilt from the server's answer. The selection lives only in lastid, with 0 meaning none, and
 * setTotal and clearTotal keep the footer in step with it.
 */
package com.fennenix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.common.SubmitOrderActivity;
import com.fennenix.entity.ShopCarInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.popdialog.CommonDialog;
import com.utils.L;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCarActivity extends BaseNoTitleActivity implements View.OnClickListener {
    private Context context;
    private int pageNo = 1;
    /**
     * Per-type buckets filled by getshopcar for tp 1 to 4; they only exist to order carlist by
     * type.
     */
    private ArrayList<ShopCarInfo.List> goldist = new ArrayList<ShopCarInfo.List>();
    private ArrayList<ShopCarInfo.List> showlist = new ArrayList<ShopCarInfo.List>();
    private ArrayList<ShopCarInfo.List> locallist = new ArrayList<ShopCarInfo.List>();
    private ArrayList<ShopCarInfo.List> suplist = new ArrayList<ShopCarInfo.List>();
    /**
     * Rows the adapter shows, in bucket order 1, 2, 3, 4, so rows of the same tp are always
     * adjacent, which the section-header logic in getView relies on.
     */
    private ArrayList<ShopCarInfo.List> carlist = new ArrayList<ShopCarInfo.List>();
    /**
     * Row found for lastid when the buy button is pressed; it is reset to null before each lookup
     * so a stale row is never sent.
     */
    private ShopCarInfo.List goods;
    private MyAdapter adapter;
    /**
     * Id of the single checked row, or 0 when nothing is checked; getView derives every checkbox
     * state from it, so at most one row appears checked.
     */
    private int lastid;
    private TextView mTvTotal, mTvIntegral;
    private Button mBtnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        context = this;
        initUI();
        initListview();
        // The fetch runs after initListview because its callback calls
        // adapter.notifyDataSetChanged.
        getshopcar();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mBtnBuy = (Button) findViewById(R.id.btn_buy);
        mBtnBuy.setOnClickListener(this);
    }

    private void initListview() {
        ListView listview = (ListView) findViewById(R.id.mycar_listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * 购物车
     */
    private void getshopcar() {
        HashMap<String, String> map = MyUtils.getMap();
        String url = "https://sl.shop.example/web/queryCartByUsr";
        // The login token identifies whose cart is returned.
        map.put("token", SPrefUtils.getToken());
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showCustomToast(context, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String arg0) {
                L.e(arg0);
                Gson gson = new Gson();
                ShopCarInfo resBean = gson.fromJson(arg0, ShopCarInfo.class);
                // rows arrives as a JSON string inside the response and is parsed a second time
                // into a typed list.
                Type type = new TypeToken<ArrayList<ShopCarInfo.List>>() {
                }.getType();
                ArrayList<ShopCarInfo.List> cardata = gson.fromJson(resBean.getRows(), type);
                if (resBean.isState()) {

                    // All five lists are cleared before refilling so a refresh replaces the cart
                    // rather than appending duplicates.
                    goldist.clear();
                    showlist.clear();
                    locallist.clear();
                    suplist.clear();
                    carlist.clear();
                    for (int i = 0; i < cardata.size(); i++) {
                        // A row whose tp is not 1 to 4 goes into no bucket and is therefore never
                        // shown.
                        switch (cardata.get(i).getTp()) {
                            case 1:
                                goldist.add(cardata.get(i));
                                break;
                            case 2:
                                showlist.add(cardata.get(i));
                                break;
                            case 3:
                                locallist.add(cardata.get(i));
                                break;
                            case 4:
                                suplist.add(cardata.get(i));
                                break;
                        }
                    }
                    // Concatenating in this fixed order groups the rows, e.g. rows with tp 3, 1,
                    // 3, 2 become 1, 2, 3, 3.
                    carlist.addAll(goldist);
                    carlist.addAll(showlist);
                    carlist.addAll(locallist);
                    carlist.addAll(suplist);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showCustomToast(context, resBean.getMsg());

                }
            }
        });
    }

    /**
     * 添加和减少数量
     */
    private void shopnum(int id, int num) {
        // Sends the new absolute quantity for a cart row, not a delta; callers compute num from
        // the row's current spnum.
        HashMap<String, String> map = MyUtils.getMap();
        String url = "https://sl.shop.example/web/editSpnum";
        map.put("token", SPrefUtils.getToken());
        map.put("id", String.valueOf(id));
        map.put("num", String.valueOf(num));
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showCustomToast(context, "网络异常，请稍后重试");
                // On failure carlist still holds the old spnum, so recomputing the footer from the
                // row matching lastid undoes the optimistic footer update made by the plus or
                // minus button.
                for (int i = 0; i < carlist.size(); i++) {
                    if (carlist.get(i).getId() == lastid) {
                        setTotal(carlist.get(i));
                    }
                }
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg resBean = gson.fromJson(arg0, StateMsg.class);
                if (resBean.getState()) {
                    ToastUtils.showCustomToast(context, resBean.getMsg());
                    // On success the whole cart is re-fetched so the list and spnum reflect the
                    // server's value.
                    getshopcar();
                } else {
                    ToastUtils.showCustomToast(context, resBean.getMsg());
                    // Same rollback as the network-error path: the footer is restored from the
                    // unchanged row.
                    for (int i = 0; i < carlist.size(); i++) {
                        if (carlist.get(i).getId() == lastid) {
                            setTotal(carlist.get(i));
                        }
                    }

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
            case R.id.tv_clear://清空
                // The cart is only cleared once the user confirms in the dialog.
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setTitleText("您确定要清空购物车吗？");
                commonDialog.setCallBack(new CommonDialog.MyCallBack() {
                    @Override
                    public void confirm() {
                        clearcar();
                    }
                });
                break;
            case R.id.btn_buy:
                // lastid 0 means no row is checked, so there is nothing to buy.
                if (lastid == 0) {
                    ToastUtils.showCustomToast(this, "请选择商品");
                } else {
                    goods = null;
                    // The row is looked up by id because carlist may have been rebuilt since the
                    // row was checked.
                    for (int i = 0; i < carlist.size(); i++) {
                        if (carlist.get(i).getId() == lastid) {
                            goods = carlist.get(i);
                        }
                    }
                    // The checked row no longer exists, e.g. it was deleted and the cart
                    // re-fetched, so the selection and footer are reset.
                    if (goods == null) {
                        lastid = 0;
                        clearTotal();
                        ToastUtils.showCustomToast(this, "请选择商品");
                        break;
                    }
                    // Only the single checked row is passed on, as separate extras read by the
                    // order screen.
                    Intent intent = new Intent(this, SubmitOrderActivity.class);
                    intent.putExtra("name", goods.getWareNm());
                    intent.putExtra("price", goods.getZhprice());
                    intent.putExtra("picurl", goods.getWarePic());
                    intent.putExtra("num", goods.getSpnum());
                    intent.putExtra("type", goods.getWareModelNm());
                    intent.putExtra("wareId", goods.getWareId());
                    intent.putExtra("typeid", goods.getStep());
                    intent.putExtra("integral", goods.getIntegral());

                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 删除购物车
     */
    private void clearcar() {
        HashMap<String, String> map = MyUtils.getMap();
        String url = "https://sl.shop.example/web/deleteCartWareAll";
        map.put("token", SPrefUtils.getToken());
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg resBean = gson.fromJson(arg0, StateMsg.class);
                if (resBean.getState()) {
                    ToastUtils.showCustomToast(context, resBean.getMsg());
                    carlist.clear();
                    lastid = 0;
                    adapter.notifyDataSetChanged();
                    clearTotal();
                } else {
                    ToastUtils.showCustomToast(context, resBean.getMsg());

                }
            }
        });
    }


    /**
     * Renders carlist rows with a type header, a swipe-to-reveal delete action, a single-choice
     * checkbox and quantity buttons, all of which act on the row captured for each position.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return carlist.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            //声明ViewHolder对象
            final ViewHolder holder;
            //如果原来的布局没有实现则为空
            if (convertView == null) {
                //实例化Holder对象
                holder = new ViewHolder();
                //加载ListView子布局
                convertView = getLayoutInflater().inflate(R.layout.mycar_listview_iteam, null);
                //找到ListView里具体布局对应的具体组件
                holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
                holder.Iteam = convertView.findViewById(R.id.layout_iteam);
                holder.action = convertView.findViewById(R.id.ll_action);
                holder.btndelete = (Button) convertView.findViewById(R.id.btn_delete);
                holder.layouttype = convertView.findViewById(R.id.layout_type);
                holder.tvtype = (TextView) convertView.findViewById(R.id.tv_type);
                holder.checkone = (CheckBox) convertView.findViewById(R.id.check_one);
                holder.goodsicon = (ImageView) convertView.findViewById(R.id.img_goods_icon);
                holder.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
                holder.goodscolor = (TextView) convertView.findViewById(R.id.tv_goods_color);
                holder.tvtotal = (TextView) convertView.findViewById(R.id.tv_total);
                holder.imgreduce = (ImageView) convertView.findViewById(R.id.img_reduce);
                holder.imgadd = (ImageView) convertView.findViewById(R.id.img_add);
                holder.tvnum = (EditText) convertView.findViewById(R.id.tv_num);
                holder.tvintegral = (TextView) convertView.findViewById(R.id.tv_integral);
                holder.content = convertView.findViewById(R.id.ll_content);
                // Giving the content area the full screen width makes the row fill the screen and
                // pushes the action area off to the right, where it is reached by scrolling.
                ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
                lp.width = MyUtils.getScreenWidth();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShopCarInfo.List rows = carlist.get(position);
            // The checkbox state is set from lastid on every bind because recycled views keep the
            // state of the row they showed before.
            if (rows.getId() == lastid) {
                holder.checkone.setChecked(true);
            } else
                holder.checkone.setChecked(false);
            // A header is shown at the first row and wherever tp changes, e.g. tps 1, 1, 2 show
            // headers at positions 0 and 2 only; this works because carlist is grouped by tp.
            if (position == 0) {
                holder.layouttype.setVisibility(View.VISIBLE);
            } else {
                if (carlist.get(position).getTp() == carlist.get(position - 1).getTp()) {
                    holder.layouttype.setVisibility(View.GONE);
                } else {
                    holder.layouttype.setVisibility(View.VISIBLE);
                }
            }

            switch (rows.getTp()) {
                case 1:
                    holder.tvtype.setText("积分宝商城");
                    break;
                case 2:
                    holder.tvtype.setText("我的卖家秀");
                    break;
                case 3:
                    holder.tvtype.setText("本地实体店");
                    break;
                case 4:
                    holder.tvtype.setText("辅销产品");
                    break;
            }
            final int spnum = rows.getSpnum();
            // Line total is unit price times quantity, e.g. 3 at 9.5 gives 28.5, shown as ¥28.5.
            final double total = rows.getZhprice() * rows.getSpnum();
            UILUtils.displayImage(MyCarActivity.this, "http://sl.shop.example/upload/ware/" + rows.getWarePic(),
                    holder.goodsicon, false);
            holder.goodsname.setText(rows.getWareNm());
            holder.goodscolor.setText("型号：" + rows.getWareModelNm());
            holder.tvnum.setText("" + spnum);
            holder.tvtotal.setText("¥" + total);
            // Points for the row scale with quantity in the same way as the price.
            holder.tvintegral.setText("" + spnum * rows.getIntegral());

            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger release the row snaps to fully open or fully closed depending on
                    // how far it was dragged.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            ViewHolder holder = (ViewHolder) v.getTag();
                            int scrollX = holder.hSView.getScrollX();
                            int actionW = holder.action.getWidth();
                            // Half the action width is the threshold, e.g. with a 200 px action a
                            // scroll of 120 opens it to 200 and a scroll of 80 closes it to 0.
                            if (scrollX < actionW / 2) {
                                holder.hSView.smoothScrollTo(0, 0);
                            } else {
                                holder.hSView.smoothScrollTo(actionW, 0);
                            }
                            return true;
                    }
                    return false;
                }
            });
            // A recycled view may still be swiped open from its previous row, so it is closed
            // before being shown again.
            if (holder.hSView.getScrollX() != 0) {
                holder.hSView.scrollTo(0, 0);
            }
            final CheckBox check = holder.checkone;
            holder.checkone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a row makes it the only selection; the full refresh then unchecks
                    // whichever row was checked before.
                    if (check.isChecked()) {
                        lastid = rows.getId();
                        setTotal(rows);
                    } else {
                        lastid = 0;
                        clearTotal();
                    }
                    notifyDataSetChanged();
                }
            });
            holder.imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity may only rise while below modelKc, the row's stock limit; otherwise
                    // a toast is shown.
                    if (rows.getSpnum() < rows.getModelKc()) {
                        int num = rows.getSpnum() + 1;
                        shopnum(rows.getId(), num);
                        // The footer is updated before the server answers; shopnum restores it
                        // from the old row if the update fails.
                        if (check.isChecked()) {
                            mTvIntegral.setText("" + rows.getIntegral() * num);
                            mTvTotal.setText("¥" + rows.getZhprice() * num);
                            mBtnBuy.setText("去结算（" + num + "）");
                        }
                    } else {
                        ToastUtils.showCustomToast(MyCarActivity.this, "库存不足");
                    }
                }
            });

            holder.imgreduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going below 1 is not allowed; at quantity 1 the minus button deletes the row
                    // instead.
                    if (rows.getSpnum() > 1) {
                        int num = rows.getSpnum() - 1;
                        shopnum(rows.getId(), num);
                        if (check.isChecked()) {
                            mTvIntegral.setText("" + rows.getIntegral() * num);
                            mTvTotal.setText("¥" + rows.getZhprice() * num);
                            mBtnBuy.setText("去结算（" + num + "）");
                        }
                    } else {
                        deletenum(rows.getId());
                        // A deleted row cannot stay selected, so the selection and footer are
                        // cleared when it was the checked one.
                        if (check.isChecked()) {
                            lastid = 0;
                            clearTotal();
                        }
                    }
                }
            });
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog commonDialog = new CommonDialog(MyCarActivity.this);
                    commonDialog.setTitleText("您确定要删除这件商品?");
                    commonDialog.setCallBack(new CommonDialog.MyCallBack() {
                        @Override
                        public void confirm() {
                            // Deletion happens only after the dialog is confirmed, and a checked
                            // row also clears the selection.
                            deletenum(rows.getId());
                            if (check.isChecked()) {
                                lastid = 0;
                                clearTotal();
                            }
                        }
                    });
                }
            });
            // Tapping the item body opens the goods detail page for this row's ware.
            holder.Iteam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MyCarActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("wareId", rows.getWareId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Fills the footer from one row: points and price multiplied by quantity, and the quantity in
     * the buy button's label.
     */
    private void setTotal(ShopCarInfo.List rows) {
        mTvIntegral.setText("" + rows.getIntegral() * rows.getSpnum());
        mTvTotal.setText("¥" + rows.getZhprice() * rows.getSpnum());
        mBtnBuy.setText("去结算（" + rows.getSpnum() + "）");
    }

    /**
     * Resets the footer to its empty state, used whenever lastid becomes 0.
     */
    private void clearTotal() {
        mTvIntegral.setText("");
        mTvTotal.setText("¥");
        mBtnBuy.setText("去结算");
    }

    /**
     * 删除单件商品.
     */
    private void deletenum(int id) {
        HashMap<String, String> map = MyUtils.getMap();
        String url = "https://sl.shop.example/web/deleteCartWare";
        map.put("token", SPrefUtils.getToken());
        map.put("id", String.valueOf(id));
        HTTPUtils.postLoginVolley(this, url, map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg resBean = gson.fromJson(arg0, StateMsg.class);
                if (resBean.getState()) {
                    ToastUtils.showCustomToast(context, resBean.getMsg());
                    getshopcar();
                } else {
                    ToastUtils.showCustomToast(context, resBean.getMsg());

                }
            }
        });
    }

    /**
     * Caches the row's child views in the convertView tag so getView and the touch listener skip
     * repeated findViewById calls.
     */
    class ViewHolder {
        /**
         * Scroll container whose horizontal offset decides whether the delete action is showing.
         */
        public HorizontalScrollView hSView;
        public Button btndelete;
        public View Iteam, layouttype;
        /**
         * Action area holding the delete button; its width sets the snap threshold and the open
         * position.
         */
        public View action;
        public TextView tvtype, goodsname, goodscolor, tvintegral, tvtotal;
        public CheckBox checkone;
        public ImageView goodsicon, imgreduce, imgadd;
        public EditText tvnum;
        public View content;
    }

}
