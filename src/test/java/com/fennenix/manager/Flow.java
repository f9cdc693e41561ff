package com.fennenix.manager;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.TestSupport;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the manager tests share: the manager tab of a logged-in dealer, following opened screens, lists. */
final class Flow {
	private static final String[] TABLES = { "users", "plans", "meetBuys", "studyBuys" };
	private static final Map<String, List<Map<String, Object>>> saved = new HashMap<>();

	/** Keeps a copy of the tables the manager jobs change (the stand-in lives as long as the JVM). */
	static void save() {
		for (String t : TABLES) {
			List<Map<String, Object>> copy = new ArrayList<>();
			for (Map<String, Object> r : server().table(t)) {
				copy.add(new LinkedHashMap<>(r));
			}
			saved.put(t, copy);
		}
	}

	static void restore() {
		for (String t : TABLES) {
			server().table(t).clear();
			server().table(t).addAll(saved.get(t));
		}
	}

	/** MainActivity of dealer01 (tp 1) with the manager tab open. */
	static MainActivity managerTab() throws Exception {
		server();
		TestSupport.login("dealer01");
		MyUtils.dealerExit();
		MyUtils.customerExit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_manager).performClick();
		waitFor(() -> main.findViewById(R.id.layout_expandmg) != null);
		return main;
	}

	/** The manager tab's own view (the home tab beside it has views with the same ids). */
	static View tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("tag5").getView();
	}

	/** My circle (拓展管理), opened from the manager tab. */
	static ExpandMgMainActivity circle() throws Exception {
		return fromTab(managerTab(), R.id.layout_expandmg, ExpandMgMainActivity.class);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps a button of the manager tab and starts the screen it opened. */
	static <T extends Activity> T fromTab(MainActivity main, int id, Class<T> cls) {
		return open(main, tab(main).findViewById(id), cls);
	}

	/** My circle screen: taps its bottom tab and returns the view of the page it shows. */
	static View page(ExpandMgMainActivity e, int radioId) {
		e.findViewById(radioId).performClick();
		Fragment[] shown = new Fragment[1];
		waitFor(() -> {
			for (Fragment f : e.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					shown[0] = f;
				}
			}
			return shown[0] != null;
		});
		return shown[0].getView();
	}

	/** My circle on the tab of that type (after the first load), once its first person shows. */
	static ListView people(ExpandMgMainActivity e, int radio, String first) {
		View v = page(e, R.id.radio_man);
		ListView lv = list(v, R.id.circle_listview);
		waitFor(() -> text(v, R.id.radio_dealer).contains("("));
		v.findViewById(radio).performClick();
		waitFor(() -> rows(lv).getCount() > 0 && first.equals(text(row(lv, 0), R.id.tv_username)));
		return lv;
	}

	/** Clicks the view, then starts the screen it opened. */
	static <T extends Activity> T open(Activity from, View v, Class<T> cls) {
		v.performClick();
		return follow(from, cls);
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		return open(from, from.findViewById(id), cls);
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	/** The next screen the activity started, checked to be cls. */
	static Intent next(Activity from, Class<?> cls) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	static void result(Activity to, Intent started, Activity finished) {
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static ListView list(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's own adapter (without the pull-to-refresh header). */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of the list, bound with its listeners. */
	static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	static void waitRows(ListView lv, int n) {
		waitFor(() -> rows(lv).getCount() == n);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Presses OK on a date or time picker (its listener runs from the main looper). */
	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the dialog shown last. */
	static void dialogClick(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}
}
