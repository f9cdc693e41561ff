package com.fennenix.manager.study;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static com.fennenix.manager.meeting.MeetingTest.follow;
import static com.fennenix.manager.meeting.MeetingTest.list;
import static com.fennenix.manager.meeting.MeetingTest.managerTab;
import static com.fennenix.manager.meeting.MeetingTest.next;
import static com.fennenix.manager.meeting.MeetingTest.row;
import static com.fennenix.manager.meeting.MeetingTest.rows;
import static com.fennenix.manager.meeting.MeetingTest.tap;
import static com.fennenix.manager.meeting.MeetingTest.text;
import static com.fennenix.manager.meeting.MeetingTest.tv;
import static com.fennenix.manager.meeting.MeetingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.fennenix.MainActivity;
import com.fennenix.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stub.server.Backend;

/** Jobs CS3–CS6 from the manager tab of a logged-in dealer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	private static final String[] TABLES = { "studyBuys", "studyCollects" };
	private final Map<String, List<Map<String, Object>>> saved = new LinkedHashMap<>();

	@Before
	public void save() {
		for (String t : TABLES) {
			List<Map<String, Object>> copy = new ArrayList<>();
			server().table(t).forEach(r -> copy.add(new LinkedHashMap<>(r)));
			saved.put(t, copy);
		}
	}

	@After
	public void restore() {
		saved.forEach((t, rows) -> {
			server().table(t).clear();
			server().table(t).addAll(rows);
		});
	}

	/** MangerFrag's study button. */
	static StudyMainActivity studyList() throws Exception {
		MainActivity main = managerTab();
		main.findViewById(R.id.layout_study).performClick();
		StudyMainActivity s = follow(main, StudyMainActivity.class);
		ListView lv = list(s.getWindow().getDecorView(), R.id.study_listview);
		waitFor(() -> rows(lv).getCount() == 4);
		return s;
	}

	static String first(ListView lv) {
		return text(row(lv, 0));
	}

	@Test
	public void cs3StudyListTabsAndSearch() throws Exception {
		StudyMainActivity s = studyList();
		ListView lv = list(s.getWindow().getDecorView(), R.id.study_listview);
		assertTrue(first(lv).contains("财商思维入门") && first(lv).contains("免费"));
		assertTrue(text(row(lv, 1)).contains("经销商管理实务") && text(row(lv, 1)).contains("¥99"));
		s.findViewById(R.id.radio_free).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertTrue(text(row(lv, 1)).contains("客户沟通技巧") && text(row(lv, 1)).contains("免费"));
		s.findViewById(R.id.radio_most).performClick();
		waitFor(() -> rows(lv).getCount() == 4 && first(lv).contains("经销商管理实务"));
		s.findViewById(R.id.radio_new).performClick();
		waitFor(() -> first(lv).contains("客户沟通技巧"));
		type(s, R.id.edit_search, "营销");
		s.findViewById(R.id.img_search).performClick();
		waitFor(() -> rows(lv).getCount() == 1 && first(lv).contains("品牌营销十讲"));
		assertTrue(((RadioButton) s.findViewById(R.id.radio_all)).isChecked());
		tap(lv, 0);
		Intent i = next(s);
		assertEquals(StudyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("id", 0));
	}

	@Test
	public void cs4StudyDetailCollectShareAndPlayOrPay() throws Exception {
		StudyMainActivity s = studyList();
		ListView lv = list(s.getWindow().getDecorView(), R.id.study_listview);
		// course 2 (paid) is one of dealer01's favourites
		tap(lv, 1);
		StudyDetailActivity d = follow(s, StudyDetailActivity.class);
		CheckBox collect = (CheckBox) d.findViewById(R.id.check_coolection);
		waitFor(() -> tv(d, R.id.tv_studyname).equals("经销商管理实务") && collect.isChecked());
		assertEquals("¥99", tv(d, R.id.tv_price));
		assertEquals("购买", tv(d, R.id.tv_buy));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.web_deatial)).getLastLoadedUrl().endsWith("/web/studyPage?id=2"));
		collect.performClick();
		waitFor(() -> "已取消收藏".equals(toast()));
		assertFalse(collect.isChecked() || collected(2));
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(collect.isChecked() && collected(2));
		d.findViewById(R.id.img_share).performClick();
		PopupWindow board = shadowOf(d.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.tv_wechat).performClick();
		waitFor(() -> "分享成功".equals(toast()));
		d.findViewById(R.id.layout_buy).performClick();
		PayActivity pay = follow(d, PayActivity.class);
		assertEquals("经销商管理实务", tv(pay, R.id.tv_studyname));
		assertEquals("¥99.0", tv(pay, R.id.tv_price));
		assertEquals("99.0", tv(pay, R.id.tv_total));
		// a free course plays
		tap(lv, 0);
		StudyDetailActivity free = follow(s, StudyDetailActivity.class);
		waitFor(() -> tv(free, R.id.tv_buy).equals("立即播放"));
		assertEquals("免费", tv(free, R.id.tv_price));
		free.findViewById(R.id.layout_buy).performClick();
		Intent play = next(free);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("财商思维入门", play.getStringExtra("title"));
		assertTrue(play.getStringExtra("url").endsWith("/upload/video/study1.mp4"));
	}

	static boolean collected(int studyId) {
		for (Map<String, Object> c : server().table("studyCollects")) {
			if (Backend.same(c.get("usrId"), 1) && Backend.same(c.get("studyId"), studyId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cs5MyStudyListsAndDeletes() throws Exception {
		StudyMainActivity s = studyList();
		s.findViewById(R.id.img_shopcar).performClick();
		ShopCarActivity car = follow(s, ShopCarActivity.class);
		ListView lv = list(car.getWindow().getDecorView(), R.id.shopcar_listview);
		waitFor(() -> rows(lv).getCount() == 2);
		assertTrue(text(row(lv, 0)).contains("经销商管理实务"));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.img_new).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.img_new).getVisibility());
		row(lv, 1).findViewById(R.id.layout_delete).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> rows(lv).getCount() == 1);
		assertNull(server().row("studyBuys", "id", 1));
	}

	@Test
	public void cs6PlayAVideoFromMyStudy() throws Exception {
		StudyMainActivity s = studyList();
		s.findViewById(R.id.img_shopcar).performClick();
		ShopCarActivity car = follow(s, ShopCarActivity.class);
		ListView lv = list(car.getWindow().getDecorView(), R.id.shopcar_listview);
		waitFor(() -> rows(lv).getCount() == 2);
		row(lv, 0).findViewById(R.id.layout_down).performClick();
		PlayActivity p = follow(car, PlayActivity.class);
		assertEquals("经销商管理实务", tv(p, R.id.tv_title));
		ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.video_view));
		assertEquals(server().url() + "/upload/video/study2.mp4", video.getVideoURIString());
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_loading).getVisibility());
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, p.findViewById(R.id.layout_loading).getVisibility());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals("视频无法播放", toast());
		p.findViewById(R.id.img_back).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void emptySearchAndMissingVideoAreRefused() throws Exception {
		StudyMainActivity s = studyList();
		s.findViewById(R.id.img_search).performClick();
		assertEquals("搜索内容不可为空", toast());
		PlayActivity p = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("title", "无")).setup().get();
		assertEquals("暂无视频", toast());
		assertNull(shadowOf((VideoView) p.findViewById(R.id.video_view)).getVideoURIString());
	}
}
