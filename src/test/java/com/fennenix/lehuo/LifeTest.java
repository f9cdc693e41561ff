package com.fennenix.lehuo;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.post;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.integral.CoinTabTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.SPrefUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CL3, CL4: the community tab's article pages, and an article with collect and share. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	private static PullToRefreshListView page(MainActivity main, int index) {
		Fragment[] lehuo = new Fragment[1];
		waitFor(() -> (lehuo[0] = main.getSupportFragmentManager().findFragmentByTag("tag3")) != null
				&& lehuo[0].getChildFragmentManager().getFragments().size() > index);
		return (PullToRefreshListView) lehuo[0].getChildFragmentManager().getFragments().get(index).getView().findViewById(R.id.ptr_Lt);
	}

	@Test
	public void communityTabPagesArticlesByType() throws Exception {
		server();
		login("cust01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_community).performClick();
		PullToRefreshListView health = page(main, 0);
		waitFor(() -> CoinTabTest.rows(health.getRefreshableView()) == 5);
		CoinTabTest.scrollToEnd(health);
		waitFor(() -> CoinTabTest.rows(health.getRefreshableView()) == 6);
		main.findViewById(R.id.rb_lehuo2).performClick();
		PullToRefreshListView food = page(main, 1);
		waitFor(() -> CoinTabTest.rows(food.getRefreshableView()) == 1);
		ListView lv = food.getRefreshableView();
		assertEquals("福州鱼丸的做法", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_Title)).getText().toString());
		lv.performItemClick(null, 1, 0);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("id", 0));
		assertEquals("福州鱼丸的做法", i.getStringExtra("title"));
	}

	@Test
	public void articleCollectToggleAndShare() throws Exception {
		server();
		login("cust01");
		Intent i = new Intent().putExtra("url", "http://api.example/web/lifePage?id=3").putExtra("id", 3)
				.putExtra("fxurl", "http://share.example/life/3").putExtra("title", "喝茶的学问");
		MsgDetailActivity a = Robolectric.buildActivity(MsgDetailActivity.class, i).setup().get();
		assertEquals("http://api.example/web/lifePage?id=3", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		CheckBox collect = (CheckBox) a.findViewById(R.id.check_coolection);
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(collect.isChecked());
		assertNotNull(collected(3));
		assertTrue(post("queryClife", "token", SPrefUtils.getToken(), "pageNo", "1").contains("喝茶的学问"));
		collect.performClick();
		waitFor(() -> "已取消收藏".equals(toast()));
		assertFalse(collect.isChecked());
		assertNull(collected(3));
		a.findViewById(R.id.img_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.tv_wechat).performClick();
		waitFor(() -> "分享成功".equals(toast()));
	}

	/** The stand-in's favourite row of kind life for cust01 (usrId 3). */
	private static Map<String, Object> collected(int lifeId) {
		for (Map<String, Object> c : server().table("collects")) {
			if ("life".equals(c.get("kind")) && Integer.valueOf(3).equals(c.get("usrId")) && Integer.valueOf(lifeId).equals(c.get("refId"))) {
				return c;
			}
		}
		return null;
	}
}
