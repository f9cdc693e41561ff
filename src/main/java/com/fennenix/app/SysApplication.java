/*
 * Sets up process-wide services when the process starts: preference storage, push, the image and
 * temp folders, the image loader and a location client. It keeps a static reference to itself, so
 * getInstance returns null until onCreate has run. Location results are trimmed and written to
 * Constans.city, to an optional TextView and to an optional callback. It also collects
 * picture-picking activities so they can be finished together.
 */
package com.fennenix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.utils.Constans;
import com.utils.SPrefUtils;
import com.utils.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class SysApplication extends Application {

	private static SysApplication instance;
	/** 定位，各页面只调用 start()/stop() */
	public LocationClient mLocationClient;
	/** 定位完成后显示城市的控件 */
	public TextView mLocationResult;
	private AppLocationListener locationListener;
	private List<Activity> picActivityList = new ArrayList<Activity>();

	/** 定位完成回调 */
	public interface AppLocationListener {
		void locationdone();
	}

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SPrefUtils.init(this);
		JPushInterface.init(this);
		// mkdirs reports failure when the folder already exists, and its result is not checked
		// here.
		new File(Constans.DIR_IMAGE).mkdirs();
		new File(Constans.TEMP).mkdirs();
		initImageLoader();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix without a city is ignored, so the previous city, the label and the
				// callback are left untouched.
				String city = location.getCity();
				if (city == null) {
					return;
				}
				// The trailing "市" is dropped, the same trim CitySelectActivity applies, so both
				// sources give the city name in the same form.
				if (city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				Constans.city = city;
				if (mLocationResult != null) {
					mLocationResult.setText(city);
				}
				if (locationListener != null) {
					locationListener.locationdone();
				}
			}
		});
	}

	public void setlocationListenter(AppLocationListener listener) {
		locationListener = listener;
	}

	private void initImageLoader() {
		// These defaults cache in memory and on disk for every display call that does not pass its
		// own options.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new ServerImageDownloader(this))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/** 图片下载地址同样按 fennenix.server 改写 */
	static class ServerImageDownloader extends BaseImageDownloader {

		ServerImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			// Every network image URI is rewritten through ServerUrl.map before download. Local
			// file and content URIs are dispatched elsewhere by the base downloader and are not
			// rewritten.
			return super.getStreamFromNetwork(ServerUrl.map(imageUri), extra);
		}
	}

	/** 选图页面，选完一起关闭 */
	public void addPicActivity(Activity activity) {
		picActivityList.add(activity);
	}

	/**
	 * The list is cleared after finishing so it no longer holds the activities. An activity added
	 * twice gets finish() twice.
	 */
	public void closePicActivity() {
		for (Activity activity : picActivityList) {
			activity.finish();
		}
		picActivityList.clear();
	}
}
