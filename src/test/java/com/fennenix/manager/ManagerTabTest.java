/*
 * Tests cover the manager tab of MainActivity and the screens behind its buttons. They check the
 * banner dots and the story the banner opens, that each button starts its screen, the statistics
 * totals, the news order, a chance's detail and call, a success story's detail and share, and a
 * promoted product's goods page. Most tests open a screen with Flow.fromTab, wait with waitRows
 * until a list reaches its seeded size, and then compare single rows with the server's data. A
 * banner added to the server after the first load is checked to get its own dot once the tab is
 * shown again.
 */
package com.fennenix.manager;

import static com.fennenix.TestSupport.*;
import static com.fennenix.manager.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.manager.assist.AssistProductActivity;
import com.fennenix.manager.chance.CauseChanceActivity;
import com.fennenix.manager.chance.CauseDetailActivity;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;
import com.fennenix.manager.meeting.MeetingMainActivity;
import com.fennenix.manager.msgexpress.MsgExpressActivity;
import com.fennenix.manager.statistics.StatisticsActivity;
import com.fennenix.manager.storemg.StoreMgMainActivity;
import com.fennenix.manager.study.StudyMainActivity;
import com.fennenix.manager.succeed.SucceedDetailActivity;
import com.fennenix.manager.succeed.SucceedMainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MG1 manager tab, MG2 statistics, MG3 message express, MG11 chances, MG12 success stories, MG13 products to promote. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTabTest {

	@Test
	public void tabShowsBannerAndOpensEveryScreen() throws Exception {
		MainActivity main = managerTab();
		View tab = managerView(main);
		LinearLayout points = (LinearLayout) tab.findViewById(R.id.ll_point_group);
		// Two dots mean both seeded banners are loaded, so the banner image exists to be tapped.
		waitFor(() -> points.getChildCount() == 2);
		SucceedDetailActivity story = open(tab.findViewById(R.id.viewpager_banner).findViewById(R.id.img_banner), SucceedDetailActivity.class);
		assertEquals("陈总", text(story, R.id.tv_title));
		// ids and screens are parallel arrays: tapping ids[i] must start screens[i], so a new
		// button needs an entry at the same index in both.
		int[] ids = { R.id.img_statistics, R.id.layout_expandmg, R.id.layout_msgexpress, R.id.layout_metmg, R.id.layout_study,
				R.id.layout_storemg, R.id.layout_succeed, R.id.layout_chance, R.id.layout_assistproduct };
		Class<?>[] screens = { StatisticsActivity.class, ExpandMgMainActivity.class, MsgExpressActivity.class, MeetingMainActivity.class,
				StudyMainActivity.class, StoreMgMainActivity.class, SucceedMainActivity.class, CauseChanceActivity.class, AssistProductActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			// Each start is checked right after its tap, before the next button is pressed.
			next(screens[i]);
		}
	}

	@Test
	public void bannerAddedLaterGetsItsDot() throws Exception {
		MainActivity main = managerTab();
		View tab = managerView(main);
		LinearLayout points = (LinearLayout) tab.findViewById(R.id.ll_point_group);
		waitFor(() -> points.getChildCount() == 2);
		// A copy of banner 22 stored as id 23 makes three banners; switching to the user tab and
		// back makes the manager tab load again and build three dots.
		Map<String, Object> banner = new LinkedHashMap<>(stored("banners", "id", 22));
		banner.put("id", 23);
		server().table("banners").add(banner);
		click(main, R.id.rb_user);
		click(main, R.id.rb_manager);
		// Only the third dot is checked after turning the pager straight to page 2; it must carry
		// the red indicator drawable.
		waitFor(() -> points.getChildCount() == 3);
		((ViewPager) tab.findViewById(R.id.viewpager_banner)).setCurrentItem(2, false);
		assertEquals(R.drawable.shape_oval_indicator_red, shadowOf(points.getChildAt(2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void statisticsShowTotalsAndDeals() throws Exception {
		MainActivity main = managerTab();
		StatisticsActivity s = fromTab(main, R.id.img_statistics, StatisticsActivity.class);
		ListView lv = list(s, R.id.statistics_listview);
		waitRows(lv, 2);
		// The count 2 and the total 468 come from the two seeded deals; the commission shown is
		// 46.8, which is 468 × 0.1.
		assertEquals("2", text(lv, R.id.tv_count));
		assertEquals("468", text(lv, R.id.tv_etotals));
		assertEquals("46.8", text(lv, R.id.tv_commisions));
		assertEquals("商品：手工茶具套装", text(row(lv, 0), R.id.tv_object));
	}

	@Test
	public void messageExpressListsNewsNewestFirst() throws Exception {
		MainActivity main = managerTab();
		MsgExpressActivity m = fromTab(main, R.id.layout_msgexpress, MsgExpressActivity.class);
		ListView lv = list(m, R.id.msg_listview);
		waitRows(lv, 2);
		// With two news rows, the first must be 五月新品上架, which fixes the newest-first order.
		assertEquals("五月新品上架", text(row(lv, 0), R.id.tv_title));
	}

	@Test
	public void chanceDetailCallsItsNumber() throws Exception {
		MainActivity main = managerTab();
		CauseChanceActivity c = fromTab(main, R.id.layout_chance, CauseChanceActivity.class);
		ListView lv = list(c, R.id.chance_listview);
		waitRows(lv, 2);
		CauseDetailActivity d = open(row(lv, 0).findViewById(R.id.btn_detail), CauseDetailActivity.class);
		// The expected string is the mime type, one space, then the HTML body, so both are checked
		// at once.
		assertEquals("text/html; charset=utf-8 <h3>社区团购合伙人</h3><p>招募社区团长，平台供货。</p>", webPage(d));
		d.findViewById(R.id.btn_consult).performClick();
		dialogClick(R.id.btn_call);
		Intent call = shadowOf(d).getNextStartedActivity();
		// The dialog's call button starts ACTION_CALL, not just the dialer, with the chance's
		// number as tel: data.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001111", call.getDataString());
	}

	@Test
	public void successStoryOpensDetailAndShares() throws Exception {
		MainActivity main = managerTab();
		SucceedMainActivity s = fromTab(main, R.id.layout_succeed, SucceedMainActivity.class);
		ListView lv = list(s, R.id.succeed_listview);
		waitRows(lv, 2);
		// Position 2 opens the second seeded story, 林女士.
		lv.performItemClick(null, 2, 2);
		SucceedDetailActivity d = follow(SucceedDetailActivity.class);
		assertEquals("林女士", text(d, R.id.tv_title));
		assertEquals("text/html; charset=utf-8 <h3>林女士</h3><p>宝妈兼职月入过万。</p>", webPage(d));
		d.findViewById(R.id.img_share).performClick();
		// Sharing shows a popup and does not start an activity.
		assertTrue(popup().isShowing());
	}

	@Test
	public void promotedProductOpensGoodsDetail() throws Exception {
		MainActivity main = managerTab();
		AssistProductActivity a = fromTab(main, R.id.layout_assistproduct, AssistProductActivity.class);
		ListView lv = list(a, R.id.assist_listview);
		waitRows(lv, 2);
		assertEquals("长青螺旋藻", text(row(lv, 1), R.id.tv_goodsname));
		// Position 2 lines up with adapter row 1, checked above as 长青螺旋藻, and opens the goods page
		// with wareId 14.
		lv.performItemClick(null, 2, 2);
		assertEquals(14, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
	}
}
