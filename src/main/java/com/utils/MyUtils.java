/*
 * Static helpers for request maps, number and date text, list views, screen metrics, the app
 * version, the keyboard, image downscaling, and three static activity registries. Screen and
 * version lookups go through SysApplication.getInstance(). In each registry, activities add and
 * remove themselves, and an exit method finishes every listed activity and empties the list. An
 * activity therefore stays referenced until it is removed or an exit runs.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fennenix.app.SysApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyUtils {

	private static List<Activity> activityList = new ArrayList<Activity>();
	private static List<Activity> customerList = new ArrayList<Activity>();
	private static List<Activity> dealerList = new ArrayList<Activity>();

	/** 请求参数 */
	public static HashMap<String, String> getMap() {
		return new HashMap<String, String>();
	}

	/** 整数的小数去掉 .0 */
	public static String doubleTrans(double d) {
		// Math.round equals d only for whole numbers, so 3.0 gives "3" and 2.5 gives "2.5".
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	public static void openActivity(Context context, Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
	}

	/** 列表无数据时显示 */
	public static View getEmptyView(Context context) {
		TextView tv = new TextView(context);
		tv.setText("暂无数据");
		tv.setTextColor(0xff999999);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** 从 convertView 的 tag 中缓存的 ViewHolder 取控件 */
	@SuppressWarnings("unchecked")
	public static View getViewFromVH(View convertView, int id) {
		// The tag is cast to a SparseArray, so the tag of convertView must be unused or set by
		// this method. The first lookup of an id searches the view tree, and later lookups come
		// from the cache.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}

	public static boolean isEmptyString(String s) {
		// Only the exact text "null" counts; " null " with spaces does not.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	public static int Dp2Px(int dp) {
		float density = SysApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth() {
		return SysApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getAppVersionCode() {
		PackageInfo info = getPackageInfo();
		// 0 here, and "" in getAppVersionName, mean the package lookup threw.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = SysApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static void hideIMM(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 日期 yyyy-MM-dd，month 从0开始，超出的天数顺延 */
	public static String getDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day so only the given date is set. Calendar is lenient
		// by default, so month 0, day 32 gives the first of February.
		c.clear();
		c.set(year, month, day);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** 时间 HH:mm */
	public static String getTime(int hour, int minute) {
		// Zero-padded, so hour 9 and minute 5 give "09:05".
		return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
	}

	/** 日期在今天之后 */
	public static boolean DateAfter(String date) {
		// Comparing strings gives date order only because both sides use zero-padded yyyy-MM-dd,
		// so the argument must use that form.
		return date.compareTo(today()) > 0;
	}

	/** 日期在今天之前 */
	public static boolean DateBefore(String date) {
		return date.compareTo(today()) < 0;
	}

	/** 时间在当前时间之后 */
	public static boolean TimeAfter(String time) {
		// The same rule applies with HH:mm. When the strings are equal, both TimeAfter and
		// TimeBefore return false.
		return time.compareTo(now()) > 0;
	}

	/** 时间在当前时间之前 */
	public static boolean TimeBefore(String time) {
		return time.compareTo(now()) < 0;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	private static String now() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}

	/** 上传用的图片文件：大图压缩后存到临时目录 */
	public static File getImageFileFromPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Only the dimensions are read. An unreadable file leaves them at -1, so the size check
		// below returns the original file.
		BitmapFactory.decodeFile(path, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		if (size <= 1280) {
			return new File(path);
		}
		opts.inJustDecodeBounds = false;
		// Rounds size / 1280 up: 1281 px gives (1281 + 1279) / 1280 = 2, and 3000 px gives 3.
		opts.inSampleSize = (size + 1279) / 1280;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return new File(path);
		}
		File file = new File(Constans.TEMP, FileUtils.getFileName());
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Saved as JPEG at quality 80 in a new temp file; a failed write falls back to the
			// original file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return file;
		} catch (Exception e) {
			return new File(path);
		}
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭记录的页面 */
	public static void close() {
		finishAll(activityList);
	}

	/** 修改密码后关闭记录的页面 */
	public static void exit() {
		finishAll(activityList);
	}

	public static void addCustomer(Activity activity) {
		customerList.add(activity);
	}

	public static void removeCustomer(Activity activity) {
		customerList.remove(activity);
	}

	public static void customerExit() {
		finishAll(customerList);
	}

	public static int customerListSize() {
		return customerList.size();
	}

	public static void addDealer(Activity activity) {
		dealerList.add(activity);
	}

	public static void removeDealer(Activity activity) {
		dealerList.remove(activity);
	}

	public static void dealerExit() {
		finishAll(dealerList);
	}

	public static int dealerListSize() {
		return dealerList.size();
	}

	private static void finishAll(List<Activity> list) {
		// The loop runs over a copy, so changes to the list while activities finish cannot break
		// it. The list is cleared afterwards.
		for (Activity activity : new ArrayList<Activity>(list)) {
			activity.finish();
		}
		list.clear();
	}
}
