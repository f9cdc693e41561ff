package com.fennenix.main;

import static com.fennenix.TestSupport.build;
import static com.fennenix.TestSupport.count;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.utils.Constans;

/** Steps of the home and mall tests: the home tab, banners, a pull to refresh, letting replies arrive. */
final class Ui {
	/** MainActivity on its home tab, the city located as 福州, once the home data came (taps before do nothing). */
	static MainActivity home() {
		server();
		Constans.city = "福州";
		MainActivity main = build(MainActivity.class);
		waitFor(() -> count(main.findViewById(R.id.gold_mall_listview)) > 0);
		return main;
	}

	/** Taps page i of the banner in root (turned to without the scroll: the gold mall's pager has endless pages). */
	static void banner(View root, int i) {
		ViewPager pager = root.findViewById(R.id.viewpager_banner);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(i, false);
		waitFor(() -> true);
		((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.img_banner).performClick();
	}

	/** Lets the screen's pending replies arrive (e.g. a collect state asked for on open). */
	static void settle() {
		long end = System.currentTimeMillis() + 400;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * A finger drag on a pull-to-refresh view (down: from the top, else from the bottom, scrolled to), handed to
	 * its own touch handling as the framework does once the list inside is idle.
	 */
	static void pull(View view, boolean down) {
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view;
		if (!down && ptr.getRefreshableView() instanceof ScrollView) {
			waitFor(() -> !ptr.isLayoutRequested());
			ScrollView sv = (ScrollView) ptr.getRefreshableView();
			sv.scrollTo(0, sv.getChildAt(0).getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// start the drag, pull a little (pull to refresh), then far (release to refresh), let go
		float[] ys = down ? new float[] { 100, 140, 142, 1500, 1500 } : new float[] { 1500, 1460, 1458, 100, 100 };
		int m = MotionEvent.ACTION_MOVE;
		int[] acts = { MotionEvent.ACTION_DOWN, m, m, m, MotionEvent.ACTION_UP };
		for (int i = 0; i < acts.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, acts[i], 50, ys[i], 0);
			if (acts[i] != MotionEvent.ACTION_UP) {
				ptr.onInterceptTouchEvent(e);
			}
			ptr.onTouchEvent(e);
			e.recycle();
		}
	}

	/** The page a URL of the app answers (sent to the stand-in). */
	static String get(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(com.utils.ServerUrl.map(url)).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
