package com.fennenix.manager;

import static com.fennenix.TestSupport.count;
import static com.fennenix.TestSupport.list;
import static com.fennenix.TestSupport.managerTab;
import static com.fennenix.TestSupport.open;
import static com.fennenix.TestSupport.row;
import static com.fennenix.TestSupport.text;
import static com.fennenix.TestSupport.waitFor;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;

/** Steps the manager tests share: the manager tab's buttons, my circle's pages and people. */
final class Flow {
	/** The manager tab's own view (the home tab beside it has views with the same ids). */
	static View managerView(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("tag5").getView();
	}

	/** My circle (拓展管理), opened from the manager tab. */
	static ExpandMgMainActivity circle() throws Exception {
		return fromTab(managerTab(), R.id.layout_expandmg, ExpandMgMainActivity.class);
	}

	/** Taps a button of the manager tab and starts the screen it opened. */
	static <T extends Activity> T fromTab(MainActivity main, int id, Class<T> cls) {
		return open(managerView(main).findViewById(id), cls);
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
		waitFor(() -> count(lv) > 0 && first.equals(text(row(lv, 0), R.id.tv_username)));
		return lv;
	}

	static void waitRows(ListView lv, int n) {
		waitFor(() -> count(lv) == n);
	}
}
