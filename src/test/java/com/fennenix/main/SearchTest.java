package com.fennenix.main;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static com.fennenix.main.Ui.click;
import static com.fennenix.main.Ui.next;
import static com.fennenix.main.Ui.popup;
import static com.fennenix.main.Ui.row;
import static com.fennenix.main.Ui.rows;
import static com.fennenix.main.Ui.tapRow;
import static com.fennenix.main.Ui.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.GoodsDetailActivity;
import com.fennenix.main.show.AllGoodsActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		waitFor(() -> rows(list) > 0 && row(list, 0).contains(expected));
		return row(list, 0);
	}

	@Test
	public void fiveKindsHistoryAndTaps() throws Exception {
		server();
		login("dealer01");
		Constans.city = "福州";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.keepEditview);
		s = Ui.open(next(SearchActivity.class));
		list = ((PullToRefreshListView) s.findViewById(R.id.lv_pull)).getRefreshableView();
		click(s, R.id.iv_search);
		assertEquals("搜索内容不能为空", toast());

		assertEquals("有机大米|¥59|已售120|", search(R.id.tv_sp, "大米", "有机大米"));
		assertEquals(2, rows(list));
		tapRow(list, 1);
		assertEquals(5, next(GoodsDetailActivity.class).getIntExtra("wareId", 0));
		assertEquals("李记茶庄|茶叶|", search(R.id.tv_std, "茶", "李记茶庄"));
		tapRow(list, 0);
		Intent i = next(AllGoodsActivity.class);
		assertEquals(2, i.getIntExtra("id", 0));
		assertEquals("3", i.getStringExtra("dptp"));
		assertEquals("张三|13800000003|", search(R.id.tv_py, "张", "张三"));
		tapRow(list, 0);
		assertEquals(3, next(CustomerClickActivity.class).getIntExtra("id", 0));
		search(R.id.tv_hy, "峰会", "财富增长峰会");
		tapRow(list, 0);
		assertEquals(1, next(MeetingDetailActivity.class).getIntExtra("metid", 0));
		search(R.id.tv_cd, "财商", "财商思维入门");
		tapRow(list, 0);
		assertEquals(1, next(StudyDetailActivity.class).getIntExtra("id", 0));

		// an empty box shows the history, newest first; a tap runs that search again
		type(s, R.id.et_search, "");
		assertEquals("历史搜索", ((TextView) s.findViewById(R.id.tv_result_hint)).getText().toString());
		assertEquals(5, rows(list));
		assertEquals("财商|", row(list, 0));
		tapRow(list, 3);
		waitFor(() -> row(list, 0).contains("李记茶庄"));
		assertEquals("实体店", ((TextView) s.findViewById(R.id.tv_type)).getText().toString());
	}
}
