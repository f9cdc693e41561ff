package com.fennenix.personal;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.SPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the personal-centre tests share: the user tab, following opened screens, list rows. */
public final class Steps {
	/** MainActivity of the seeded user with the user tab (UserFrag) shown and loaded. */
	public static MainActivity userTab(String usrNo) throws Exception {
		server();
		TestSupport.login(usrNo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_user).performClick();
		waitFor(() -> main.findViewById(R.id.tv_username1) != null
				&& ((TextView) main.findViewById(R.id.tv_username1)).getText().length() > 0);
		return main;
	}

	public static String token() {
		return SPrefUtils.getToken();
	}

	/** The next intent the app started. */
	public static Intent next() {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	public static Intent next(Class<?> cls) {
		Intent i = next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	public static <T extends Activity> T build(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Clicks the view, then shows the screen it opened. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return build(cls, next(cls));
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void result(Activity to, Intent started, Activity finished) {
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's own adapter, without header rows. */
	public static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(ListView lv) {
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	public static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, lv);
	}

	/** All texts of a view tree, joined by "|". */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** Index of the first row showing the text, or -1. */
	public static int find(ListView lv, String text) {
		for (int i = 0; i < count(lv); i++) {
			if (texts(row(lv, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for a row showing the text, then taps it. */
	public static void tap(ListView lv, String text) {
		waitFor(() -> find(lv, text) >= 0);
		int i = find(lv, text);
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
	}

	/** Opens the title's MenuPop and picks the item. */
	public static void pick(Activity a, String item) {
		a.findViewById(R.id.tv_spinner).performClick();
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_iteam);
			if (item.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}
}
