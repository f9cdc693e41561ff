/*
 * Shows a dialog where the user picks a courier from a list built from the given logistics
 * entries, or types one, and enters a tracking number. createdialog must be called to build and
 * show it. The list starts hidden; the choice icon opens it, and a pick or focusing the name field
 * closes it. On confirm, both fields must be non-empty; the callback then gets the trimmed name,
 * the trimmed number and the code of the entry at the last picked index, and the dialog closes.
 */
package com.fennenix.popdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennenix.R;
import com.fennenix.entity.WuLiuInfo;
import com.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 填写快递弹窗
 * @Title ExpressDialog.java
 * @Package com.fennenix.popdialog
 */

public class ExpressDialog {

	private ExpressCallBack expressCallBack;
	private AlertDialog dialog;
	private Context context;
	/**
	 * Display names, index-aligned with wuliulist, so a row position in the list view is also an
	 * index into wuliulist.
	 */
	private ArrayList<String > list = new ArrayList<String >();
	private ArrayList<WuLiuInfo.List> wuliulist = new ArrayList<WuLiuInfo.List>();
	private EditText mEditExpress;
	private EditText mEditExpressNum;
	private ImageView mImgChoice;
	private ListView listview;
	/**
	 * Index of the last picked list row; it stays 0 until a row is tapped, and typing a name by
	 * hand does not change it.
	 */
	private int pos;

	public ExpressDialog(Context context, ExpressCallBack expressCallBack, ArrayList<WuLiuInfo.List> wuliulist) {
		this.context = context;
		this.expressCallBack = expressCallBack;
		this.wuliulist = wuliulist;
		
	}
	
	public void createdialog() {
		dialog = new AlertDialog.Builder(context).create();
		View dialogview = LayoutInflater.from(context).inflate(R.layout.express_dialog_view, null);
		dialog.setView(dialogview);
		
		listview = (ListView) dialogview.findViewById(R.id.listView1);
		// getdata fills the shared list field, so the adapter and the item-click handler read the
		// same names.
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1, getdata()));
		
		//填写快递名称
		mEditExpress = (EditText) dialogview.findViewById(R.id.edit_express);
		//填写快递单号
		mEditExpressNum = (EditText) dialogview.findViewById(R.id.edit_express_num);
		//选择快递名称
		mImgChoice = (ImageView) dialogview.findViewById(R.id.img_choice);
		
		mEditExpress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				//将ListView可见不可见属性与输入框的焦点联系起来
				if (hasFocus) {
					listview.setVisibility(View.GONE);
				}
			}
		});
		
		dialogview.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditExpress.getText().toString())) {
					ToastUtils.showCustomToast(context, "请先选择快递");
				}else if(TextUtils.isEmpty(mEditExpressNum.getText().toString())){
					ToastUtils.showCustomToast(context, "请先填入快递号码");
				}else{
					// The code sent comes from pos, not from the typed text: pick row 2, then edit
					// the name, and the code of row 2 is still sent.
					WuLiuInfo.List wuliu = wuliulist.get(pos);
					expressCallBack.expressOk(mEditExpress.getText().toString().trim(), mEditExpressNum.getText().toString().trim(), wuliu.getWltpno());
					dialog.dismiss();
				}
			}
		});
		dialogview.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		mImgChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listview.setVisibility(View.VISIBLE);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEditExpress.setText(list.get(position));
				pos = position;
				listview.setVisibility(View.GONE);
			}
		});
		
		dialog.show();
	}
	
	private ArrayList<String > getdata(){
		
		// Appends to the field rather than to a fresh list, so each call adds every name again
		// after any already there.
		for (int i = 0; i < wuliulist.size(); i++) {
			list.add(wuliulist.get(i).getWltpnm());
		}
		return list;
		
	}
	
	public interface ExpressCallBack{
		
		void expressOk(String express, String expressNum,String wltpno);
	}
	
}
