package com.fennenix.manager.storemg;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the store management tests: open, follow and drive screens as a user does. */
abstract class StoreTest {
	static final String DEALER = "dealer01";

	@Before
	public void logIn() throws Exception {
		TestSupport.login(DEALER);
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
		try (FileOutputStream os = new FileOutputStream(f)) {
			os.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 });
		}
		return f;
	}

	static Map<String, Object> row(String table, String key, Object value) {
		return server().row(table, key, value);
	}
}
