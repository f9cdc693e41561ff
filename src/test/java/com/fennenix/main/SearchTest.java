/*
 * Runs the home search screen, logged in as dealer01, over five kinds chosen from a type popup:
 * goods, stores, people, meetings and courses. Each search checks the first result row and where a
 * tap on it leads. Searching an empty box is refused. Once the box is cleared, the earlier
 * searches show as history, and tapping an entry runs that search again under its kind.
 */
package com.fennenix.main;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job HM5: search from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchActivity s;
	private ListView list;

	/** Picks the kind in the type popup, types the text and searches; returns the first result row. */
	private String search(int kind, String text, String expected) {
		click(s, R.id.tv_type);
		popup().getContentView().findViewById(kind).performClick();
		type(s, R.id.et_search, text);
		click(s, R.id.iv_search);
		waitFor(() -> count(list) > 0 && line(list, 0).contains(expected));
		return line(list, 0);
	}

	@Test
	public void fiveKindsHistoryAndTaps() throws Exception {
		login("dealer01");
		MainActivity main = Ui.home();
		click(main, R.id.keepEditview);
		s = follow(SearchActivity.class);
		list = list(s, R.id.lv_pull);
		// Searching with an empty box is refused with a toast before any request.
		click(s, R.id.iv_search);
		assertEquals("搜索内容不能为空", toast());

		assertEquals("有机大米|¥59|已售120|", search(R.id.tv_sp, "大米", "有机大米"));
		assertEquals(2, count(list));
		tap(list, 1);
		assertEquals(5, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		assertEquals("李记茶庄|茶叶|", search(R.id.tv_std, "茶", "李记茶庄"));
		tap(list, 0);
		Intent i = next(AllGoodsActivity.class);
		assertEquals(2, i.getIntExtra("id", 0));
		assertEquals("3", i.getStringExtra("dptp"));
		assertEquals("张三|13800000003|", search(R.id.tv_py, "张", "张三"));
		tap(list, 0);
		assertEquals(3, next(CustomerClickActivity.class).getIntExtra("id", 0));
		search(R.id.tv_hy, "峰会", "财富增长峰会");
		tap(list, 0);
		assertEquals(1, next(MeetingDetailActivity.class).getIntExtra("metid", 0));
		search(R.id.tv_cd, "财商", "财商思维入门");
		tap(list, 0);
		assertEquals(1, next(StudyDetailActivity.class).getIntExtra("id", 0));

		// an empty box shows the history, newest first; a tap runs that search again
		type(s, R.id.et_search, "");
		assertEquals("历史搜索", text(s, R.id.tv_result_hint));
		// The five searches leave five history entries, newest first: 财商, 峰会, 张, 茶, 大米. Entry 3 is
		// the 茶 store search, so tapping it lists 李记茶庄 again and sets the type label back to 实体店.
		assertEquals(5, count(list));
		assertEquals("财商|", line(list, 0));
		tap(list, 3);
		waitFor(() -> line(list, 0).contains("李记茶庄"));
		assertEquals("实体店", text(s, R.id.tv_type));
	}
}
