package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.R;
import com.fennenix.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the store management tests: open, follow and drive screens as a user does. */
abstract class StoreTest {
	static final String DEALER = "dealer01";

	/** Tables the store tests change; each test gets them back as seeded. */
	private static final String[] TABLES = { "merchants", "audits", "wares", "wareModels", "warePics", "wareorders", "merchantPoints",
			"pointRecords", "topups", "settings" };
	private final Map<String, List<Map<String, Object>>> saved = new HashMap<>();

	@Before
	public void logIn() throws Exception {
		for (String t : TABLES) {
			List<Map<String, Object>> copy = new ArrayList<>();
			for (Map<String, Object> r : server().table(t)) {
				copy.add(new LinkedHashMap<>(r));
			}
			saved.put(t, copy);
		}
		TestSupport.login(DEALER);
	}

	@After
	public void restoreTables() {
		for (String t : TABLES) {
			server().table(t).clear();
			server().table(t).addAll(saved.get(t));
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits for the screen a opens next and opens it, checking its class. */
	static <T extends Activity> T follow(Activity a, Class<T> c) {
		return open(c, started(a, c));
	}

	static Intent started(Activity a, Class<?> c) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(c.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The rows a list view shows (pull-to-refresh lists included), each as a fresh row view. */
	static List<View> rows(Activity a, int id) {
		View v = a.findViewById(id);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		ListAdapter ad = lv.getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		List<View> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(ad.getView(i, null, lv));
		}
		return out;
	}

	/** The row of the list whose view shows the text. */
	static View row(Activity a, int id, String shown) {
		for (View r : rows(a, id)) {
			if (shows(r, shown)) {
				return r;
			}
		}
		throw new AssertionError("no row shows " + shown);
	}

	static boolean shows(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the choice of the latest dialog (PictureDialog, AfterDialog, time dialog ...). */
	static void tapInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** Plays the camera (or crop) app: writes a picture to the file the intent asks for and answers OK. */
	static void takePicture(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
	}

	static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Taps the row of a list that shows the text (pull-to-refresh lists count their header). */
	static void tapRow(Activity a, int id, String shown) {
		View v = a.findViewById(id);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		List<View> rs = rows(a, id);
		for (int i = 0; i < rs.size(); i++) {
			if (shows(rs.get(i), shown)) {
				lv.performItemClick(rs.get(i), i + lv.getHeaderViewsCount(), i);
				return;
			}
		}
		throw new AssertionError("no row shows " + shown);
	}

	/** Picks an entry of the latest drop-down menu (MenuPop). */
	static void chooseInMenu(String entry) {
		ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View item = lv.getAdapter().getView(i, null, lv);
			if (shows(item, entry)) {
				item.findViewById(R.id.tv_iteam).performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** Sets the date in the date picker just shown and confirms it (month 1-12). */
	static void pickDate(int y, int m, int d) {
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m - 1, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Map<String, Object> row(String table, String key, Object value) {
		return server().row(table, key, value);
	}
}
