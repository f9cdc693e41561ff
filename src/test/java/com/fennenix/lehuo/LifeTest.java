/*
 * Tests the community tab and MsgDetailActivity. The tab's fragment under tag3 holds one child
 * fragment per article type, each with its own pull-to-refresh list. MsgDetailActivity shows one
 * article in a web view with collect and share controls. The collect test checks the result on the
 * server side, through the collects table and the queryClife answer.
 */
package com.fennenix.lehuo;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.SPrefUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CL3, CL4: the community tab's article pages, and an article with collect and share. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	/**
	 * Waits until the tab fragment exists and has child fragment number index, since the children
	 * are not there as soon as the tab is clicked.
	 */
	private static PullToRefreshListView page(MainActivity main, int index) {
		Fragment[] lehuo = new Fragment[1];
		waitFor(() -> (lehuo[0] = main.getSupportFragmentManager().findFragmentByTag("tag3")) != null
				&& lehuo[0].getChildFragmentManager().getFragments().size() > index);
		return (PullToRefreshListView) lehuo[0].getChildFragmentManager().getFragments().get(index).getView().findViewById(R.id.ptr_Lt);
	}

	@Test
	public void communityTabPagesArticlesByType() throws Exception {
		MainActivity main = tab("cust01", R.id.rb_community, R.id.rb_lehuo2);
		PullToRefreshListView health = page(main, 0);
		// The first type's list pages five articles, then a sixth on scrolling.
		waitFor(() -> count(health.getRefreshableView()) == 5);
		scrollToEnd(health);
		waitFor(() -> count(health.getRefreshableView()) == 6);
		main.findViewById(R.id.rb_lehuo2).performClick();
		PullToRefreshListView food = page(main, 1);
		waitFor(() -> count(food.getRefreshableView()) == 1);
		ListView lv = food.getRefreshableView();
		// The second type has a single seeded article; tapping it passes its id 7 and its title to
		// MsgDetailActivity.
		assertEquals("福州鱼丸的做法", text(row(lv, 0), R.id.tv_Title));
		tap(lv, 0);
		Intent i = next(MsgDetailActivity.class);
		assertEquals(7, i.getIntExtra("id", 0));
		assertEquals("福州鱼丸的做法", i.getStringExtra("title"));
	}

	@Test
	public void articleCollectToggleAndShare() throws Exception {
		server();
		login("cust01");
		// The url's host differs from the backend's. The assertion expects the screen to load the
		// same path and query from the backend's url.
		Intent i = new Intent().putExtra("url", "http://api.example/web/lifePage?id=3").putExtra("id", 3)
				.putExtra("fxurl", "http://share.example/life/3").putExtra("title", "喝茶的学问");
		MsgDetailActivity a = build(MsgDetailActivity.class, i);
		assertEquals(server().url() + "/web/lifePage?id=3", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		collect(a, true, () -> collected(3) != null);
		// Once collected, the article appears in cust01's collection list from the server.
		assertTrue(post("queryClife", "token", SPrefUtils.getToken(), "pageNo", "1").contains("喝茶的学问"));
		collect(a, false, () -> collected(3) != null);
		share(a);
	}

	/** The stand-in's favourite row of kind life for cust01 (usrId 3). */
	private static Map<String, Object> collected(int lifeId) {
		// usrId 3 is cust01, matching the token mapping checked in CheckInTest.
		return stored("collects", "kind", "life", "usrId", 3, "refId", lifeId);
	}
}
