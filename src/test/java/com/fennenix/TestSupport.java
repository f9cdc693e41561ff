package com.fennenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenix.entity.UserInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.Constans;
import com.utils.MD5;
import com.utils.MyUtils;
import com.utils.SPrefUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Backend;

/** Shared by the tests: the backend stand-in, a bounded wait on the main looper, and what a user does on the screens. */
public final class TestSupport {
	/** Plain password of every seeded user. */
	public static final String PWD = "123456";
	private static Backend backend;

	/** The Robolectric application of the test that last asked: each test gets its own. */
	private static Object app;

	/** The stand-in, started once per JVM; each test starts from its seeded tables and a fresh app state. */
	public static synchronized Backend server() {
		if (backend == null) {
			backend = Backend.start();
			System.setProperty("fennenix.server", backend.url());
		}
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			try {
				backend.reset();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			freshProcess();
		}
		return backend;
	}

	/** The app's static fields as a new process has them (the JVM keeps them from test to test). */
	private static void freshProcess() {
		Constans.city = null;
		Constans.pic_tag = 0;
		Constans.headUrl = "";
		Constans.current.clear();
		Constans.publish_pics.clear();
		for (String screens : new String[] { "activityList", "customerList", "dealerList" }) {
			ReflectionHelpers.<List<?>>getStaticField(MyUtils.class, screens).clear();
		}
	}

	/** Idles the main looper until cond holds (a cond that throws is not met yet), at most 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		Throwable last = null;
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (cond.getAsBoolean()) {
					return;
				}
				last = null;
			} catch (RuntimeException | AssertionError e) {
				last = e;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met within 10 s", last);
	}

	/** Text of the latest ToastUtils.showCustomToast, or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The server's answer to a form POST of /web/name (params as name, value, ...). */
	public static String post(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/web/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first row of the stand-in's table with these values (name, value, ...), or null. */
	public static Map<String, Object> stored(String table, Object... kv) {
		for (Map<String, Object> r : server().table(table)) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				all &= Backend.same(r.get((String) kv[i]), kv[i + 1]);
			}
			if (all) {
				return r;
			}
		}
		return null;
	}

	/** Logs a seeded user in with the server's login answer and stores it as CheckInAct does. */
	public static void login(String usrNo) throws Exception {
		UserInfo u = new Gson().fromJson(post("login", "TelOrNoOrEmail", usrNo, "pwd", MD5.hex_md5(PWD)), UserInfo.class);
		if (!u.getState()) {
			throw new AssertionError(u.getMsg());
		}
		SPrefUtils.setInt("usrId", u.getUsrId());
		SPrefUtils.setString("usrNo", u.getUsrNo());
		SPrefUtils.setString("usrName", u.getUsrName());
		SPrefUtils.setString("usrHead", u.getUsrHead());
		SPrefUtils.setString("usrTel", u.getUsrTel());
		SPrefUtils.setInt("usrPid", u.getUsrPid());
		SPrefUtils.setInt("tp", u.getTp());
		SPrefUtils.setString("token", u.getToken());
	}

	// ---- screens ----

	/** MainActivity of the logged-in seeded user on the tab of that radio button, once the view ready (a text: filled) shows. */
	public static MainActivity tab(String usrNo, int radio, int ready) throws Exception {
		server();
		login(usrNo);
		MainActivity main = build(MainActivity.class);
		click(main, radio);
		waitFor(() -> main.findViewById(ready) != null && (!(main.findViewById(ready) instanceof TextView) || text(main, ready).length() > 0));
		return main;
	}

	/** MainActivity of dealer01 (tp 1) with the manager tab (MangerFrag) open. */
	public static MainActivity managerTab() throws Exception {
		return tab("dealer01", R.id.rb_manager, R.id.layout_expandmg);
	}

	/** MainActivity of the user on the user tab (UserFrag), loaded. */
	public static MainActivity userTab(String usrNo) throws Exception {
		return tab(usrNo, R.id.rb_user, R.id.tv_username1);
	}

	/** MainActivity of the user on the coin tab (JinCbFrag), loaded. */
	public static MainActivity coinTab(String usrNo) throws Exception {
		return tab(usrNo, R.id.rb_coin, R.id.tv_gold);
	}

	public static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	public static <T extends Activity> T build(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next screen the app starts (waited for). */
	public static Intent next() {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	/** The next screen the app starts, checked to be c. */
	public static Intent next(Class<?> c) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds the next screen the app starts, checked to be c. */
	public static <T extends Activity> T follow(Class<T> c) {
		return build(c, next(c));
	}

	/** Clicks the view, then builds the screen it opened. */
	public static <T extends Activity> T open(View v, Class<T> c) {
		v.performClick();
		return follow(c);
	}

	public static <T extends Activity> T open(Activity a, int id, Class<T> c) {
		return open(a.findViewById(id), c);
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	public static void result(Activity to, Intent started, Activity finished) {
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Plays the camera (gallery, crop) app a started for a result: writes a picture to the file its intent
	 * asks for and answers OK. The intent is taken off the started screens too, so next() doesn't meet it.
	 */
	public static Intent takePicture(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		if (shadowOf(a).peekNextStartedActivity() == i) {
			shadowOf(a).getNextStartedActivity();
		}
		picture(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		return i;
	}

	public static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Taps the screen's collect box; the toast, the box and the server (collected) then agree on the new state. */
	public static void collect(Activity a, boolean on, BooleanSupplier collected) {
		CheckBox box = a.findViewById(R.id.check_coolection);
		box.performClick();
		waitFor(() -> (on ? "收藏成功" : "已取消收藏").equals(toast()) && box.isChecked() == on);
		assertEquals(on, collected.getAsBoolean());
	}

	/** The stand-in's answer to the page the screen's web view loaded: its content type, a space, its text. */
	public static String webPage(Activity a) throws Exception {
		URLConnection c = new URL(shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl()).openConnection();
		try (InputStream in = c.getInputStream()) {
			return c.getContentType() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Shares from the screen's share board to WeChat (the umeng stand-in reports success). */
	public static void share(Activity a) {
		click(a, R.id.img_share);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.tv_wechat).performClick();
		waitFor(() -> "分享成功".equals(toast()));
	}

	// ---- views ----

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String s) {
		type(root(a), id, s);
	}

	public static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return text(root(a), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts a view tree shows, each followed by "|". */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() == 0 ? "" : t + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	public static boolean shows(View v, String s) {
		return texts(v).contains(s);
	}

	// ---- lists ----

	public static ListView list(Activity a, int id) {
		return list(root(a), id);
	}

	/** The list view (a pull-to-refresh list's own list). */
	public static ListView list(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's own adapter, without header and footer rows. */
	public static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(ListView lv) {
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	/** Data row i, a fresh view bound with its listeners. */
	public static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, new FrameLayout(lv.getContext()));
	}

	/** The texts data row i shows. */
	public static String line(ListView lv, int i) {
		return texts(row(lv, i));
	}

	/** The first data row that shows s. */
	public static View row(ListView lv, String s) {
		return row(lv, find(lv, s));
	}

	private static int find(ListView lv, String s) {
		for (int i = 0; i < count(lv); i++) {
			if (line(lv, i).contains(s)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + s);
	}

	/** A user's tap on data row i. */
	public static void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
	}

	/** Waits for a row showing s, then taps it. */
	public static void tap(ListView lv, String s) {
		int[] i = new int[1];
		waitFor(() -> (i[0] = find(lv, s)) >= 0);
		tap(lv, i[0]);
	}

	/** Scrolls a pull-to-refresh list to its end, which loads the next page. */
	public static void scrollToEnd(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		int n = lv.getAdapter().getCount();
		ptr.onScroll(lv, 0, n, n);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// ---- dialogs and pop-ups ----

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the dialog shown last. */
	public static void dialogClick(int id) {
		dialog().findViewById(id).performClick();
	}

	/** The alert dialog shown last (waited for; a progress dialog is none). */
	public static AlertDialog alert() {
		waitFor(() -> dialog() instanceof AlertDialog && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
		return (AlertDialog) dialog();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the title's drop-down menu (MenuPop) and picks the item. */
	public static void pick(Activity a, String item) {
		click(a, R.id.tv_spinner);
		choose(item);
	}

	/** Picks an item of the drop-down menu shown last. */
	public static void choose(String item) {
		ListView lv = popup().getContentView().findViewById(R.id.pop_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_iteam);
			if (item.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Sets the date picker shown last (month 1-12) and presses OK; its listener runs from the main looper. */
	public static void pickDate(int y, int m, int d) {
		DatePickerDialog p = (DatePickerDialog) dialog();
		p.updateDate(y, m - 1, d);
		ok(p);
	}

	public static void pickTime(int h, int min) {
		TimePickerDialog p = (TimePickerDialog) dialog();
		p.updateTime(h, min);
		ok(p);
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A content provider of the device (contacts, gallery) that only answers queries. */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
