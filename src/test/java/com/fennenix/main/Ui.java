package com.fennenix.main;

import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small screen helpers of the home and mall tests. */
final class Ui {
	/** The next intent the app starts. */
	static Intent next() {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	/** The next screen the app starts, checked against the class expected. */
	static Intent next(Class<?> expected) {
		Intent i = next();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Lets the screen's pending replies arrive (e.g. a collect state asked for on open). */
	static void settle() {
		long end = System.currentTimeMillis() + 400;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Builds and shows the screen the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** All texts of a view tree, joined by "|". */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() == 0 ? "" : t + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** Number of data rows in a list (its header and footer rows not counted). */
	static int rows(AdapterView<?> list) {
		int footers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers(list) - footers;
	}

	static int headers(AdapterView<?> list) {
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	/** The texts a data row shows. */
	static String row(AdapterView<?> list, int pos) {
		return texts(list.getAdapter().getView(pos + headers(list), null, new FrameLayout(list.getContext())));
	}

	/** Taps a data row. */
	static void tapRow(AdapterView<?> list, int pos) {
		list.performItemClick(null, pos + headers(list), 0);
	}

	/**
	 * A finger drag on a pull-to-refresh view (down: from the top, else from the bottom), handed to
	 * its own touch handling as the framework does once the list inside is idle.
	 */
	static void pull(View view, boolean down) {
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view;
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

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
