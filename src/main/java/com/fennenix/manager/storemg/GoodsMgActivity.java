/*
 * Shows the shop's goods in a paged pull-to-refresh list, switching between two sets by the isSj
 * value held in tag, and lets each row be edited, viewed, moved to the other set, or deleted.
 * getgoodsdata() is the single loader. Each reset (first launch, pull-down, tab change, an OK
 * result from a child screen, a successful toggle or delete) sets pageNo to 1 and reloads, while
 * reaching the last item increments pageNo and appends. listVersion, bumped on each page-1 load,
 * lets callbacks from a superseded load be ignored. pageNo is rolled back when a later page fails
 * or lies past the end, so the next scroll asks for it again.
 */
package com.fennenix.manager.storemg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.app.SysApplication;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.entity.AllGoodsInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.manager.storemg.local.LocalAddGoodsActivity;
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
 * 商品管理
 *
 */

public class GoodsMgActivity extends BaseNoTitleActivity implements OnClickListener,
                                                           OnCheckedChangeListener {

    private PullToRefreshListView prflistview;
    /**
     * Page most recently requested; 1 means the list will be replaced rather than appended to.
     */
    private int pageNo = 1;
    /**
     * Counter bumped at the start of every page-1 load. Each request remembers the value it
     * started with, and its callbacks return early if a newer reset has happened since.
     */
    private int listVersion = 0;
    private MyAdapter adapter;
    /**
     * Rows currently shown, in server order, page after page. MyAdapter shares this list, and the
     * row listeners read it again at click time.
     */
    private ArrayList<AllGoodsInfo.Rows> goodslist = new ArrayList<AllGoodsInfo.Rows>();
    /**
     * Also sent as isSj in getgoodsdata(), and used by MyAdapter to choose the row labels and
     * button actions.
     */
    private int tag = 1;// 1：已上架 2：已下架
    public String token;
    /**
     * Passed from the launching Intent to the query as tp, and on to the add and edit screens.
     */
    private String dptp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_mg);
        dptp = getIntent().getStringExtra("dptp");
        token = SPrefUtils.getToken();
        initUI();
        getgoodsdata();
    }

    private void initUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        RadioGroup rbgroup = (RadioGroup) findViewById(R.id.radioGroup1);
        rbgroup.setOnCheckedChangeListener(this);
        findViewById(R.id.img_addgoods).setOnClickListener(this);
        prflistview = (PullToRefreshListView) findViewById(R.id.mg_goods_listview);
        View emptyView = MyUtils.getEmptyView(this);
        prflistview.setEmptyView(emptyView);
        adapter = new MyAdapter();
        prflistview.setAdapter(adapter);
        prflistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-to-refresh header shows the current date and time as its last-updated
                // label before the reload starts.
                String label = DateUtils.formatDateTime(SysApplication.getInstance(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNo = 1;
                getgoodsdata();
            }
        });
        prflistview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Advances before the request is sent. If that page fails or turns out to be past
                // the end, getgoodsdata()'s callbacks move pageNo back.
                pageNo += 1;
                getgoodsdata();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:// 回退上一页
                finish();
                break;
            case R.id.img_addgoods:// 添加商品
                Intent intent = new Intent();
                intent.setClass(this, LocalAddGoodsActivity.class);
                intent.putExtra("dptp", dptp);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_upgoods:// 已上架
                tag = 1;
                pageNo = 1;
                getgoodsdata();
                break;
            case R.id.radio_downgoods:// 已下架
                tag = 2;
                pageNo = 1;
                getgoodsdata();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK makes the list reload from page 1; this includes the edit
        // screen, which a row starts with request code 0.
        if (resultCode == RESULT_OK) {
            pageNo = 1;
            getgoodsdata();
        }
    }

    // 商品 上，下架
    private void updategoods(int wareid, int rowTag) {
        // Sends the opposite of the row's current state: a row drawn under tab 1 is sent isSj "2",
        // one under tab 2 is sent "1", and any other rowTag leaves the value empty. On success the
        // current tab reloads from page 1, so the row disappears from it.
        String isSj = "";
        if (rowTag == 1) {
            isSj = "2";
        } else if (rowTag == 2) {
            isSj = "1";
        }
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("wareId", String.valueOf(wareid));
        map.put("isSj", isSj);
        HTTPUtils.postLoginVolley(this, "https://shop.example/web/updateWareWebIsSj", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showCustomToast(GoodsMgActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
                if (stateMsg.getState()) {
                    pageNo = 1;
                    getgoodsdata();
                } else {
                    ToastUtils.showCustomToast(GoodsMgActivity.this, stateMsg.getMsg());
                }
            }
        });
    }

    // 商品 删除
    private void deletegoods(int wareid) {
        // Deletes by ware id and, like updategoods(), reloads page 1 on success or shows the
        // server's message when its state is false. A transport error only shows a toast.
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("wareId", String.valueOf(wareid));
        HTTPUtils.postLoginVolley(this, "https://shop.example/web/deletewareweb", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showCustomToast(GoodsMgActivity.this, "删除失败，请稍后重试");
            }

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                StateMsg stateMsg = gson.fromJson(arg0, StateMsg.class);
                if (stateMsg.getState()) {
                    pageNo = 1;
                    getgoodsdata();
                } else {
                    ToastUtils.showCustomToast(GoodsMgActivity.this, stateMsg.getMsg());
                }
            }
        });
    }

    // 商品信息查询
    private void getgoodsdata() {
        HashMap<String, String> map = MyUtils.getMap();
        map.put("token", token);
        map.put("pageNo", String.valueOf(pageNo));
        map.put("isSj", String.valueOf(tag));
        map.put("tp", dptp);
        // Only a page-1 load starts a new version, and appends keep the current one, so an append
        // is dropped once a reset has begun. Example: listVersion is 3 and the user scrolls to
        // page 2, so that request remembers 3. A pull-down then makes listVersion 4, and the
        // page-2 reply is ignored.
        if (pageNo == 1) {
            listVersion++;
        }
        // Captured because pageNo and listVersion can change while the request is in flight.
        final int reqVersion = listVersion;
        final int reqPage = pageNo;
        HTTPUtils.postLoginVolley(this, "https://shop.example/web/queryWareWeb", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (reqVersion != listVersion) {
                    return;
                }
                // Rolls back a failed append so the next scroll retries it: with reqPage 3 and
                // pageNo 3, pageNo returns to 2. The check on pageNo skips the rollback if pageNo
                // has already fallen below reqPage.
                if (reqPage > 1 && pageNo >= reqPage) {
                    pageNo = reqPage - 1;
                }
                prflistview.onRefreshComplete();
                ToastUtils.showCustomToast(GoodsMgActivity.this, "加载失败，请稍后重试");
            }

            @Override
            public void onResponse(String arg0) {
                if (reqVersion != listVersion) {
                    return;
                }
                Gson gson = new Gson();
                AllGoodsInfo goodsInfo = gson.fromJson(arg0, AllGoodsInfo.class);
                Type type = new TypeToken<ArrayList<AllGoodsInfo.Rows>>() {}.getType();
                // The rows are parsed a second time from goodsInfo.getRows() into a typed list,
                // and this happens before the state flag is checked.
                ArrayList<AllGoodsInfo.Rows> goodsdata = gson.fromJson(goodsInfo.getRows(), type);
                if (goodsInfo.isState()) {
                    // A page-1 reply replaces the whole list. A later page is appended only if it
                    // does not exceed the server's totalPage.
                    if (reqPage == 1) {
                        goodslist.clear();
                        goodslist.addAll(goodsdata);
                    } else {
                        // Past the end: with totalPage 2 and reqPage 3, nothing is added, pageNo
                        // goes back to 2, and a no-new-data toast is shown.
                        if (reqPage > goodsInfo.getTotalPage()) {
                            if (pageNo >= reqPage) {
                                pageNo = reqPage - 1;
                            }
                            prflistview.onRefreshComplete();
                            ToastUtils.showCustomToast(GoodsMgActivity.this, "暂无最新数据");
                            return;
                        } else {
                            goodslist.addAll(goodsdata);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    prflistview.onRefreshComplete();
                } else {
                    ToastUtils.showCustomToast(GoodsMgActivity.this, goodsInfo.getMsg());
                    prflistview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Binds goodslist entries to rows. Each call to getView rebinds labels, data and all four
     * click listeners, so a recycled row acts on the position it was last bound to.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodslist.size();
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
            View view = null;
            ViewHolder holder = null;
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // view's tag; recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.goodsmg_listview_upiteam, null);
                holder.goodsdetail = view.findViewById(R.id.layout_goods_detail);// 商品详情
                holder.goodsicon = (ImageView) view.findViewById(R.id.img_goodsicon);// 商品图标
                holder.tvgoodsname = (TextView) view.findViewById(R.id.tv_goodsname);// 商品名称
                holder.tvprice = (TextView) view.findViewById(R.id.tv_goodsprice);// 售价
                holder.tvsale = (TextView) view.findViewById(R.id.tv_sale);// 销量
                holder.tvstock = (TextView) view.findViewById(R.id.tv_stock);// 库存
                holder.tvdate = (TextView) view.findViewById(R.id.tv_date);// 上架时间
                holder.btnedit = view.findViewById(R.id.layout_edit);// 编辑商品
                holder.btnmggoods = view.findViewById(R.id.layout_mggoods);// 商品管理
                holder.tvmggoods = (TextView) view.findViewById(R.id.tv_mggoods);
                holder.btnshare = view.findViewById(R.id.layout_share);// 分享商品
                holder.tvshare = (TextView) view.findViewById(R.id.tv_share);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            Drawable drawable = null;
            Drawable drawableShare = null;
            // The two action buttons depend on tag at draw time. Tab 1 shows unlist and share, and
            // tab 2 shows list and delete, each with its own icon.
            switch (tag) {
                case 1:// 已上架
                    holder.tvmggoods.setText("下架");
                    drawable = getResources().getDrawable(R.drawable.goods_icon_up);
                    holder.tvshare.setText("分享");
                    drawableShare = getResources().getDrawable(R.drawable.goods_icon_share);
                    break;
                case 2:// 已下架
                    holder.tvmggoods.setText("上架");
                    drawable = getResources().getDrawable(R.drawable.goods_icon_down);
                    holder.tvshare.setText("删除");
                    drawableShare = getResources().getDrawable(R.drawable.btn_goods_mg_delete);
                    break;
                default:
                    break;
            }
            // setCompoundDrawables uses the drawable's bounds, so each icon is first given its
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvmggoods.setCompoundDrawables(drawable, null, null, null);
            drawableShare.setBounds(0, 0, drawableShare.getMinimumWidth(), drawableShare.getMinimumHeight());
            holder.tvshare.setCompoundDrawables(drawableShare, null, null, null);
            AllGoodsInfo.Rows rows = goodslist.get(position);
            // Captured with the row so its buttons act on the tab it was drawn under, even if tag
            // changes before the click.
            final int rowTag = tag;
            // The row's picture field is joined onto the server's upload folder to form the image
            // address.
            String img_url = "http://shop.example/upload/ware/" + rows.getWarePic();// 商品图片
            UILUtils.displayImage(GoodsMgActivity.this, img_url, holder.goodsicon, false);
            // 商品名称
            holder.tvgoodsname.setText(rows.getWareNm());
            // 商品 售价
            holder.tvprice.setText("\u00a5" + rows.getZhprice());
            // 销量
            holder.tvsale.setText("销量：" + rows.getXsnum());
            // 库存
            holder.tvstock.setText("库存：" + rows.getKcnum());
            // 发布时间
            holder.tvdate.setText(rows.getFbtime());
            // 编辑商品
            holder.btnedit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the editor for a result, which is what triggers the reload in
                    // onActivityResult. The ware id is read from goodslist at click time.
                    Intent intent = new Intent(GoodsMgActivity.this, UpdatagoodsActivity.class);
                    intent.putExtra("wareId", goodslist.get(position).getWareId());
                    intent.putExtra("dptp", dptp);
                    startActivityForResult(intent, 0);
                }
            });
            // 商品上，下架
            holder.btnmggoods.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles using the tab captured when the row was drawn; see updategoods().
                    updategoods(goodslist.get(position).getWareId(), rowTag);
                }
            });
            holder.btnshare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Under tab 1 this button only shows a placeholder toast; under tab 2 it
                    // deletes the row's ware.
                    switch (rowTag) {
                        case 1:
                            ToastUtils.showCustomToast(GoodsMgActivity.this, "功能实现中，敬请期待！");
                            break;
                        case 2:
                            deletegoods(goodslist.get(position).getWareId());
                            break;

                        default:
                            break;
                    }
                }
            });
            holder.goodsdetail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with isbuy false. No result is requested, so
                    // returning from it does not reload the list.
                    Intent intent = new Intent(GoodsMgActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("wareId", goodslist.get(position).getWareId());
                    intent.putExtra("isbuy", false);
                    startActivity(intent);
                }
            });
            return view;
        }

    }

    /**
     * Caches a row's child views so getView does not look them up again for recycled rows.
     */
    class ViewHolder {
        View goodsdetail;// 商品详情
        ImageView goodsicon;// 商品图标
        TextView tvgoodsname;// 商品名称
        TextView tvprice;// 售价
        TextView tvsale;// 销量
        TextView tvstock;// 库存
        TextView tvdate;// 上架时间
        View btnedit;// 编辑商品
        View btnmggoods;// 商品管理
        TextView tvmggoods;
        View btnshare;// 分享商品
        TextView tvshare;
    }
}
