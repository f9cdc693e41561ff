/*
 * Fills pot01's favourites with one item of each kind by posting the six add-collect calls with
 * the session token. It then opens the favourites screen and checks, tab by tab, that tapping each
 * item starts its detail screen with the expected id extras. The ids posted here are the ids the
 * extras must carry back.
 */
package com.fennenix.personal;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.utils.SPrefUtils;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.lehuo.MsgDetailActivity;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PC6 favourites of pot01: one item of each kind, collected through the detail screens' paths. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Test
	public void eachKindListsAndOpensItsDetail() throws Exception {
		MainActivity main = userTab("pot01");
		// userTab leaves the session token in preferences, and every add-collect post needs it.
		String t = SPrefUtils.getToken();
		// The favourites are made by direct posts to the server, so the favourites screen finds
		// them already stored when it opens.
		post("addCollectware", "token", t, "wareId", "1");
		post("addCollectLocalsvc", "token", t, "merchantId", "2");
		post("addCollectLifecmt", "token", t, "lifeId", "1");
		post("addCollectMeet", "token", t, "meetId", "3");
		post("addCollectcourses", "token", t, "coursesId", "1");
		post("addCollectStudy", "token", t, "studyId", "1");
		MyCollectActivity a = open(main, R.id.btn_my_collect, MyCollectActivity.class);
		ListView lv = list(a, R.id.coolect_listview);

		tap(lv, "有机大米");
		assertEquals(1, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		// pick switches the tab by its label. The same ListView is reused for every kind.
		pick(a, "店铺");
		tap(lv, "李记茶庄");
		Intent i = next(AllGoodsActivity.class);
		// A shop favourite opens the store's goods with dptp "3" and the merchantId of 2 that was
		// posted.
		assertEquals("3", i.getStringExtra("dptp"));
		assertEquals(2, i.getIntExtra("id", 0));
		pick(a, "资讯");
		tap(lv, "春季养生小常识");
		assertEquals(1, next(MsgDetailActivity.class).getIntExtra("id", 0));
		pick(a, "会议");
		tap(lv, "年度经销商大会");
		i = next(MeetingDetailActivity.class);
		// metid carries the meetId of 3 that was posted.
		assertEquals(3, i.getIntExtra("metid", 0));
		assertEquals(8, i.getIntExtra("tp", 0)); // that meeting has ended
		pick(a, "众合财商");
		tap(lv, "团队管理特训营");
		// A course favourite opens CourseDetailActivity with coursesId 1 as "id", and a study
		// favourite opens StudyDetailActivity the same way.
		assertEquals(1, next(CourseDetailActivity.class).getIntExtra("id", 0));
		pick(a, "充电学习");
		tap(lv, "财商思维入门");
		assertEquals(1, next(StudyDetailActivity.class).getIntExtra("id", 0));
	}
}
