/*
 * Walks the study screens of the manager tab for a logged-in dealer. They are the course list with
 * its free, most and new tabs and keyword search; the course detail with favourite, share and
 * buy-or-play; the purchased list with playback and delete; and the refusals for an empty search
 * and a missing video. Each test starts from studyList, which waits for the four seeded courses.
 * It then checks screens, intent extras and server tables; collected looks up the studyCollects
 * table for usrId 1.
 */
package com.fennenix.manager.study;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.fennenix.MainActivity;
import com.fennenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs CS3–CS6 from the manager tab of a logged-in dealer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	/** MangerFrag's study button. */
	static StudyMainActivity studyList() throws Exception {
		MainActivity main = managerTab();
		main.findViewById(R.id.layout_study).performClick();
		StudyMainActivity s = follow(StudyMainActivity.class);
		ListView lv = list(s, R.id.study_listview);
		// The rows are loaded asynchronously. Every later check indexes rows by position, so all
		// four must be present first.
		waitFor(() -> count(lv) == 4);
		return s;
	}

	@Test
	public void cs3StudyListTabsAndSearch() throws Exception {
		StudyMainActivity s = studyList();
		ListView lv = list(s, R.id.study_listview);
		// In the all tab, row 0 is a free course and row 1 a course priced at 99.
		assertTrue(line(lv, 0).contains("财商思维入门") && line(lv, 0).contains("免费"));
		assertTrue(line(lv, 1).contains("经销商管理实务") && line(lv, 1).contains("¥99"));
		s.findViewById(R.id.radio_free).performClick();
		// The free tab keeps only the two free courses.
		waitFor(() -> count(lv) == 2);
		assertTrue(line(lv, 1).contains("客户沟通技巧") && line(lv, 1).contains("免费"));
		s.findViewById(R.id.radio_most).performClick();
		// The most tab brings back all four, with the paid course first.
		waitFor(() -> count(lv) == 4 && line(lv, 0).contains("经销商管理实务"));
		s.findViewById(R.id.radio_new).performClick();
		waitFor(() -> line(lv, 0).contains("客户沟通技巧"));
		type(s, R.id.edit_search, "营销");
		s.findViewById(R.id.img_search).performClick();
		// One course matches the keyword, and the tab shown afterwards is "all", not the "new" tab
		// chosen just before the search.
		waitFor(() -> count(lv) == 1 && line(lv, 0).contains("品牌营销十讲"));
		assertTrue(((RadioButton) s.findViewById(R.id.radio_all)).isChecked());
		tap(lv, 0);
		Intent i = next(StudyDetailActivity.class);
		// The single hit at position 0 is course 3, so the extra carries the course id and not the
		// list index.
		assertEquals(3, i.getIntExtra("id", 0));
	}

	@Test
	public void cs4StudyDetailCollectShareAndPlayOrPay() throws Exception {
		StudyMainActivity s = studyList();
		ListView lv = list(s, R.id.study_listview);
		// course 2 (paid) is one of dealer01's favourites
		tap(lv, 1);
		StudyDetailActivity d = follow(StudyDetailActivity.class);
		// The favourite box is filled by the detail reply, so the wait covers both the name and
		// the checked state.
		waitFor(() -> text(d, R.id.tv_studyname).equals("经销商管理实务") && ((CheckBox) d.findViewById(R.id.check_coolection)).isChecked());
		assertEquals("¥99", text(d, R.id.tv_price));
		assertEquals("购买", text(d, R.id.tv_buy));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.web_deatial)).getLastLoadedUrl().endsWith("/web/studyPage?id=2"));
		collect(d, false, () -> collected(2));
		collect(d, true, () -> collected(2));
		share(d);
		d.findViewById(R.id.layout_buy).performClick();
		PayActivity pay = follow(PayActivity.class);
		assertEquals("经销商管理实务", text(pay, R.id.tv_studyname));
		// The list and detail show "¥99", while the pay screen formats the same price as "¥99.0"
		// and the total as "99.0".
		assertEquals("¥99.0", text(pay, R.id.tv_price));
		assertEquals("99.0", text(pay, R.id.tv_total));
		// a free course plays
		tap(lv, 0);
		StudyDetailActivity free = follow(StudyDetailActivity.class);
		waitFor(() -> text(free, R.id.tv_buy).equals("立即播放"));
		assertEquals("免费", text(free, R.id.tv_price));
		free.findViewById(R.id.layout_buy).performClick();
		// For a free course the button reads "立即播放" and starts PlayActivity directly with a title
		// and a video URL, instead of a pay screen.
		Intent play = next(PlayActivity.class);
		assertEquals("财商思维入门", play.getStringExtra("title"));
		assertTrue(play.getStringExtra("url").endsWith("/upload/video/study1.mp4"));
	}

	static boolean collected(int studyId) {
		// A lookup on the two key pairs gives null when no favourite row exists, so this is true
		// only while course studyId is collected by user 1.
		return stored("studyCollects", "usrId", 1, "studyId", studyId) != null;
	}

	@Test
	public void cs5cs6MyStudyListsPlaysAndDeletes() throws Exception {
		StudyMainActivity s = studyList();
		s.findViewById(R.id.img_shopcar).performClick();
		ShopCarActivity car = follow(ShopCarActivity.class);
		ListView lv = list(car, R.id.shopcar_listview);
		// The purchased list holds two courses, and only the first carries the img_new badge.
		waitFor(() -> count(lv) == 2);
		assertTrue(line(lv, 0).contains("经销商管理实务"));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.img_new).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.img_new).getVisibility());

		row(lv, 0).findViewById(R.id.layout_down).performClick();
		PlayActivity p = follow(PlayActivity.class);
		assertEquals("经销商管理实务", text(p, R.id.tv_title));
		ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.video_view));
		// The video URI is the server URL joined with the upload path, so the screen prefixes the
		// server address to the stored path.
		assertEquals(server().url() + "/upload/video/study2.mp4", video.getVideoURIString());
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_loading).getVisibility());
		// The loading overlay stays visible until the prepared callback runs. Passing null is
		// enough, since only the callback's effect on views is checked.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, p.findViewById(R.id.layout_loading).getVisibility());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Any playback error is reported by the "视频无法播放" toast.
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals("视频无法播放", toast());
		p.findViewById(R.id.img_back).performClick();
		assertTrue(p.isFinishing());

		// Deleting the second row removes studyBuys id 1, and the list then shrinks by one.
		row(lv, 1).findViewById(R.id.layout_delete).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> count(lv) == 1);
		assertNull(server().row("studyBuys", "id", 1));
	}

	@Test
	public void emptySearchAndMissingVideoAreRefused() throws Exception {
		StudyMainActivity s = studyList();
		// Searching with an empty box is refused with a toast before any request is sent.
		s.findViewById(R.id.img_search).performClick();
		assertEquals("搜索内容不可为空", toast());
		// Without a "url" extra, the player shows "暂无视频" and never sets a video URI.
		PlayActivity p = build(PlayActivity.class, new Intent().putExtra("title", "无"));
		assertEquals("暂无视频", toast());
		assertNull(shadowOf((VideoView) p.findViewById(R.id.video_view)).getVideoURIString());
	}
}
