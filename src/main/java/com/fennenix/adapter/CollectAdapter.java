/*
 * Binds one list of saved items to an Android list, where the items belong to one of six
 * categories and only one category is active at a time, chosen by view_type. A caller swaps the
 * category and its rows together through updataList, which refreshes the list. getView inflates a
 * row layout for the active category and caches its views in the matching holder. It then casts
 * the row at that position to that category's entity Rows class and copies its fields into the
 * views, loading pictures through UILUtils.
 */
package com.fennenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.entity.CollectCoursesInfo;
import com.fennenix.entity.CollectGoodsInfo;
import com.fennenix.entity.CollectMetInfo;
import com.fennenix.entity.CollectMsgInfo;
import com.fennenix.entity.CollectStoreInfo;
import com.fennenix.entity.CollectStudyInfo;
import com.utils.MyUtils;
import com.utils.UILUtils;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list whose elements must all be the Rows class of the current view_type:
	 * CollectCoursesInfo for 0, CollectGoodsInfo for 1, CollectStoreInfo for 2, CollectMsgInfo for
	 * 3, CollectStudyInfo for 4, CollectMetInfo for 5. getView casts each element, so a mismatch
	 * throws ClassCastException.
	 */
	private ArrayList list;
	/**
	 * Active category in the range 0 to 5. It starts at 1, so until updataList is called the list
	 * must hold CollectGoodsInfo.Rows.
	 */
	private int view_type=1;

	public CollectAdapter(Context context, ArrayList list) {
		super();
		this.context = context;
		this.list = list;

	}
	
	/**
	 * Type and list are changed together and before the refresh. notifyDataSetChanged makes the
	 * list call getView again, so every visible row is rebuilt for the new category.
	 */
	public void updataList(int type,ArrayList list){
		view_type=type;
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per category, so the values 0 to 5 from getItemViewType stay below this
		// count, as the list requires.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {

		// Every row reports the active category, so the list's recycler only hands getView a
		// convertView inflated for that same category. After a switch, views of the old type are
		// not reused, and the getTag casts below match their holders.
		return view_type;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Only the holder for view_type gets a value; the other five stay null and are not read in
		// this call.
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		ViewHolder4 holder4 = null;
		ViewHolder5 holder5 = null;
		ViewHolder6 holder6 = null;

		if (convertView == null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			// view_type must be 0 to 5; any other value matches no case and leaves convertView
			// null.
			switch (view_type) {
			case 0:
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.item_kecheng, null);
				holder.courseicon = (ImageView) convertView.findViewById(R.id.img_courseicon);
				holder.coursename = (TextView) convertView.findViewById(R.id.tv_coursename);
				holder.coursesort = (TextView) convertView.findViewById(R.id.tv_course_sort);
				holder.coursedistance = (TextView) convertView.findViewById(R.id.tv_course_distance);
				holder.tvnewprice = (TextView) convertView.findViewById(R.id.tv_newprice);
				holder.tvoldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tvabout = (TextView) convertView.findViewById(R.id.tv_about);
				holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvline = (TextView) convertView.findViewById(R.id.tv_line);
				// Storing the holder as the view's tag lets a recycled view skip these
				// findViewById lookups through the else branch below.
				convertView.setTag(holder);
				break;
			case 1:
				holder2 = new ViewHolder2();
				convertView=inflater.inflate(R.layout.classifydetail_listview_iteam, null);
				holder2.goodsicon = (ImageView) convertView.findViewById(R.id.img_goodsicon);
				holder2.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder2.goodsprice = (TextView) convertView.findViewById(R.id.tv_goodsprice);
				holder2.tvnum=(TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder2);
				break;
			case 2:
				holder3 = new ViewHolder3();
				convertView=inflater.inflate(R.layout.item_bendilt, null);
				holder3.imgstoreicon = (ImageView) convertView.findViewById(R.id.img_store_icon);
				holder3.tvstorename = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder3.tvsort = (TextView) convertView.findViewById(R.id.tv_sort);
				convertView.setTag(holder3);
				break;
			case 3:
				holder4 = new ViewHolder4();
				convertView=inflater.inflate(R.layout.item_lehuo_lt, null);
				holder4.tvtitle=(TextView)convertView.findViewById(R.id.tv_Title);
				holder4.tvabout=(TextView)convertView.findViewById(R.id.tv_about);
				holder4.tvdate=(TextView)convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder4);
				break;
			case 4:
				holder5 = new ViewHolder5();
				convertView=inflater.inflate(R.layout.studymain_listview_iteam, null);
				holder5.studyicon=(ImageView)convertView.findViewById(R.id.img_studyicon);
				holder5.tvstudyname=(TextView)convertView.findViewById(R.id.tv_studyname);
				holder5.tvstudysource=(TextView)convertView.findViewById(R.id.tv_studysource);
				holder5.tvtime=(TextView)convertView.findViewById(R.id.tv_time);
				holder5.tvprice=(TextView)convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder5);
				break;
			case 5:
				holder6 = new ViewHolder6();
				convertView=inflater.inflate(R.layout.mgmymeeting_listview_iteam, null);
				holder6.themeicon=(ImageView)convertView.findViewById(R.id.img_themeicon);
				holder6.themetilte=(TextView)convertView.findViewById(R.id.tv_theme);
				holder6.tvspeaker=(TextView)convertView.findViewById(R.id.tv_speaker);
				holder6.tvdate=(TextView)convertView.findViewById(R.id.tv_date);
				holder6.tvplace=(TextView)convertView.findViewById(R.id.tv_place);
				holder6.tvremind=(TextView)convertView.findViewById(R.id.tv_remind);
				convertView.setTag(holder6);
				break;
			}

		} else {

			switch (view_type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case 2:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case 3:
				holder4 = (ViewHolder4) convertView.getTag();
				break;
			case 4:
				holder5 = (ViewHolder5) convertView.getTag();
				break;
			case 5:
				holder6= (ViewHolder6) convertView.getTag();
				break;
			}
		}
		
		// Binding runs on every call, for new and recycled views alike, so each field set here
		// overwrites whatever the previous row left.
		switch (view_type) {
		case 0:
			CollectCoursesInfo.Rows rows=(CollectCoursesInfo.Rows) list.get(position);
			// The picture URL is a fixed server path for course uploads followed by the file name
			// from getPic.
			UILUtils.displayImage(context, "http://app.example/upload/courses/"+rows.getPic(), holder.courseicon, false);
			holder.coursename.setText(rows.getShopNm());
			holder.coursesort.setText(rows.getTypeNm());
			// Equal current and original prices hide the original price and its line: 99 and 99
			// hide them, while 79 and 99 show both. INVISIBLE keeps their space in the row. Both
			// branches set visibility because a recycled row keeps the state its last binding
			// left.
			if (rows.getXprice()==rows.getYprice()) {
				holder.tvoldprice.setVisibility(View.INVISIBLE);
				holder.tvline.setVisibility(View.INVISIBLE);
			} else {
				holder.tvoldprice.setVisibility(View.VISIBLE);
				holder.tvline.setVisibility(View.VISIBLE);
			}
			holder.tvnewprice.setText("¥"+rows.getXprice());
			holder.tvoldprice.setText("¥"+rows.getYprice());
			holder.tvabout.setText(rows.getTitle());
			holder.tvnum.setText("已售"+rows.getXsnum());
			
			break;
		case 1:
			CollectGoodsInfo.Rows rows2=(com.fennenix.entity.CollectGoodsInfo.Rows) list.get(position);
			UILUtils.displayImage(context, "http://app.example/upload/ware/"+rows2.getWarePic(), holder2.goodsicon, false);
			holder2.goodsname.setText(rows2.getWareNm());
			holder2.goodsprice.setText("¥"+rows2	.getZhprice());
			holder2.tvnum.setText("已售"+rows2.getXsnum());
			
			break;
		case 2:
			CollectStoreInfo.Rows rows3=(com.fennenix.entity.CollectStoreInfo.Rows) list.get(position);
			holder3.tvstorename.setText(rows3.getShopNm());
			holder3.tvsort.setText(rows3.getWaretypeNm());
			UILUtils.displayImage(context, "http://app.example/upload/merchant/"+rows3.getHeadPic(), holder3.imgstoreicon, false);
			break;
		case 3:
			CollectMsgInfo.Rows rows4=(com.fennenix.entity.CollectMsgInfo.Rows) list.get(position);
			holder4.tvtitle.setText(rows4.getTitle());
			// The about text is set on every bind, so a recycled message row keeps no text from
			// its earlier item.
			holder4.tvabout.setText("");
			holder4.tvdate.setText(rows4.getTime());
			break;
		case 4:
			CollectStudyInfo.Rows rows5=(com.fennenix.entity.CollectStudyInfo.Rows) list.get(position);
			UILUtils.displayImage(context, "http://app.example/upload/study/"+rows5.getHeadPic(), holder5.studyicon, false);
			holder5.tvstudyname.setText(rows5.getTitle());
			holder5.tvstudysource.setText(rows5.getCompanyNm());
			holder5.tvtime.setText(rows5.getSpTime());
			// An isFree value of 1 shows a fixed label instead of a price. Any other value shows
			// the currency sign followed by getSpPrice, formatted through MyUtils.doubleTrans.
			if (rows5.getIsFree()==1) {
				holder5.tvprice.setText("免费");
			}else {
				holder5.tvprice.setText("¥"+MyUtils.doubleTrans(rows5.getSpPrice()));
			}
			break;
		case 5:
			CollectMetInfo.Rows rows6=(com.fennenix.entity.CollectMetInfo.Rows) list.get(position);
			UILUtils.displayImage(context, "http://app.example/upload/meetinghead/"+rows6.getHeadPic(), holder6.themeicon, false);
			holder6.themetilte.setText(rows6.getTitle());
			holder6.tvspeaker.setText(rows6.getSpeaker());
			holder6.tvdate.setText(rows6.getDates());
			holder6.tvplace.setText(rows6.getAddress());
			// The remind field of this layout is hidden with GONE, so it takes no space in
			// collection rows.
			holder6.tvremind.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	/**
	 * Cached views for the course layout (type 0). tvline is the line shown or hidden together
	 * with the original price.
	 */
	class ViewHolder {
		ImageView courseicon;
		TextView coursename;
		TextView coursesort;
		TextView coursedistance;
		TextView tvnewprice;
		TextView tvoldprice;
		TextView tvabout;
		TextView tvnum;
		TextView tvline;
	}

	/**
	 * Cached views for the goods layout (type 1).
	 */
	class ViewHolder2 {
		ImageView goodsicon;
		TextView goodsname;
		TextView goodsprice;
		TextView tvnum;
	}

	/**
	 * Cached views for the store layout (type 2).
	 */
	class ViewHolder3 {
		ImageView imgstoreicon;
		TextView tvstorename;
		TextView tvsort;

	}

	/**
	 * Cached views for the message layout (type 3).
	 */
	class ViewHolder4 {
		
		TextView tvtitle;
		TextView tvabout;
		TextView tvdate;
	}

	/**
	 * Cached views for the study layout (type 4).
	 */
	class ViewHolder5 {
		ImageView studyicon;
		TextView tvstudyname;
		TextView tvstudysource;
		TextView tvtime;
		TextView tvprice;
	}

	/**
	 * Cached views for the meeting layout (type 5).
	 */
	class ViewHolder6 {
		ImageView themeicon;
		TextView themetilte;
		TextView tvspeaker;
		TextView tvdate;
		TextView tvplace;
		TextView tvremind;
	}
}
