package com.fennenix.main;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static com.fennenix.main.Ui.click;
import static com.fennenix.main.Ui.dialog;
import static com.fennenix.main.Ui.next;
import static com.fennenix.main.Ui.popup;
import static com.fennenix.main.Ui.row;
import static com.fennenix.main.Ui.rows;
import static com.fennenix.main.Ui.tapRow;
import static com.fennenix.main.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.course.CourseMainActivity;
import com.fennenix.main.course.CourseOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

/** Jobs CS1–CS2: the course list and a course's detail, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	private MainActivity main;

	@Before
	public void start() {
		server();
		Constans.city = "福州";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void clean() {
		server().table("collects").removeIf(x -> Backend.same(x.get("usrId"), 3));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void courseListSortsSearchAndTypes() throws Exception {
		click(main, R.id.shouy_bnt_gokecheng);
		CourseMainActivity c = Ui.open(next(CourseMainActivity.class));
		ListView l = ((PullToRefreshListView) c.findViewById(R.id.Course_listview)).getRefreshableView();
		waitFor(() -> rows(l) == 3);
		assertEquals("团队管理特训营|管理|三天学会带团队|¥1980.0|¥2980.0|已售56|", row(l, 0));
		click(c, R.id.tv_down_price);
		waitFor(() -> row(l, 0).startsWith("营销实战课"));
		click(c, R.id.tv_up_price);
		waitFor(() -> row(l, 0).startsWith("团队管理特训营"));
		type(c, R.id.edit_search, "财务");
		click(c, R.id.img_search);
		waitFor(() -> rows(l) == 1 && row(l, 0).startsWith("老板财务课"));
		click(c, R.id.tv_sort);
		GridView types = popup().getContentView().findViewById(R.id.sort_pop_gridview);
		types.getAdapter().getView(1, null, new FrameLayout(c)).findViewById(R.id.btn).performClick();
		waitFor(() -> rows(l) == 1 && row(l, 0).startsWith("营销实战课"));
		tapRow(l, 0);
		assertEquals(2, next(CourseDetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void courseDetailCollectCallAndOrder() throws Exception {
		login("cust01");
		ListView home = main.findViewById(R.id.courses_listview);
		waitFor(() -> rows(home) == 3);
		tapRow(home, 0);
		CourseDetailActivity d = Ui.open(next(CourseDetailActivity.class));
		waitFor(() -> "团队管理特训营".equals(text(d, R.id.tv_course_name)));
		assertEquals("1980", text(d, R.id.tv_newprice));
		assertEquals("2980", text(d, R.id.tv_oldprice));
		ListView combos = d.findViewById(R.id.combo_listview);
		assertEquals(2, rows(combos));
		assertEquals("教材|1套|180元|", row(combos, 1));

		Ui.settle();
		CheckBox collect = d.findViewById(R.id.check_coolection);
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()) && collect.isChecked());
		assertTrue(server().table("collects").stream().anyMatch(x -> Backend.same(x.get("usrId"), 3) && "courses".equals(x.get("kind"))));
		collect.performClick();
		waitFor(() -> "已取消收藏".equals(toast()) && !collect.isChecked());

		click(d, R.id.img_share);
		assertTrue(popup().isShowing());
		click(d, R.id.img_call);
		dialog().findViewById(R.id.btn_call).performClick();
		assertEquals("tel:059166660001", Ui.next().getDataString());

		click(d, R.id.btn_join);
		Intent join = next(CourseOrderActivity.class);
		assertEquals(1980.0, join.getDoubleExtra("price", 0), 0);
		CourseOrderActivity o = Ui.open(join);
		assertEquals("1980.0元", text(o, R.id.tv_price));
		click(o, R.id.img_add);
		click(o, R.id.img_add);
		assertEquals("5940.0元", text(o, R.id.tv_total));
		for (int i = 0; i < 3; i++) {
			click(o, R.id.img_redece);
		}
		assertEquals("1", text(o, R.id.tv_num));
		assertEquals("1980.0元", text(o, R.id.tv_total));
	}
}
