/*
 * Covers the course list screen, a course's detail page and its order page, all reached from the
 * home tab against the stub server. The list test checks price sorting in both directions, text
 * search and a type filter picked from a popup grid. The detail test, logged in as cust01, checks
 * combos, collecting, the share popup, the call dialog and the count buttons that set the order
 * total. The last test shows that collecting while logged out is refused and leaves the box
 * unchecked.
 */
package com.fennenix.main;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.course.CourseMainActivity;
import com.fennenix.main.course.CourseOrderActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs CS1–CS2: the course list and a course's detail, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Ui.home();
	}

	@Test
	public void courseListSortsSearchAndTypes() throws Exception {
		click(main, R.id.shouy_bnt_gokecheng);
		CourseMainActivity c = follow(CourseMainActivity.class);
		ListView l = list(c, R.id.Course_listview);
		waitFor(() -> count(l) == 3);
		// line joins a row's text fields, each followed by |; before any sort the 1980 course
		// comes first.
		assertEquals("团队管理特训营|管理|三天学会带团队|¥1980.0|¥2980.0|已售56|", line(l, 0));
		// Each sort button reloads the list in a new order; the name of the first row shows which
		// order came back.
		click(c, R.id.tv_down_price);
		waitFor(() -> line(l, 0).startsWith("营销实战课"));
		click(c, R.id.tv_up_price);
		waitFor(() -> line(l, 0).startsWith("团队管理特训营"));
		type(c, R.id.edit_search, "财务");
		click(c, R.id.img_search);
		waitFor(() -> count(l) == 1 && line(l, 0).startsWith("老板财务课"));
		click(c, R.id.tv_sort);
		GridView types = popup().getContentView().findViewById(R.id.sort_pop_gridview);
		// The type button is taken from a view that the popup grid's adapter builds for position
		// 1, not from a laid-out child; clicking it filters the list to that type.
		types.getAdapter().getView(1, null, new FrameLayout(c)).findViewById(R.id.btn).performClick();
		waitFor(() -> count(l) == 1 && line(l, 0).startsWith("营销实战课"));
		tap(l, 0);
		assertEquals(2, next(CourseDetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void courseDetailCollectCallAndOrder() throws Exception {
		login("cust01");
		ListView home = main.findViewById(R.id.courses_listview);
		// The home courses list must hold all 3 rows before row 0 is tapped.
		waitFor(() -> count(home) == 3);
		tap(home, 0);
		CourseDetailActivity d = follow(CourseDetailActivity.class);
		waitFor(() -> "团队管理特训营".equals(text(d, R.id.tv_course_name)));
		assertEquals("1980", text(d, R.id.tv_newprice));
		assertEquals("2980", text(d, R.id.tv_oldprice));
		ListView combos = d.findViewById(R.id.combo_listview);
		assertEquals(2, count(combos));
		// The second combo row shows a name, a quantity and a price, each field followed by |.
		assertEquals("教材|1套|180元|", line(combos, 1));

		Ui.settle();
		BooleanSupplier collected = () -> stored("collects", "usrId", 3, "kind", "courses") != null;
		collect(d, true, collected);
		collect(d, false, collected);

		click(d, R.id.img_share);
		assertTrue(popup().isShowing());
		click(d, R.id.img_call);
		dialog().findViewById(R.id.btn_call).performClick();
		assertEquals("tel:059166660001", next().getDataString());

		click(d, R.id.btn_join);
		Intent join = next(CourseOrderActivity.class);
		// The join intent carries the course's new price as a double, which the order page shows
		// with one decimal place.
		assertEquals(1980.0, join.getDoubleExtra("price", 0), 0);
		CourseOrderActivity o = build(CourseOrderActivity.class, join);
		assertEquals("1980.0元", text(o, R.id.tv_price));
		// Two adds take the count from 1 to 3, so the total is 3 × 1980.0 = 5940.0. The three
		// reduces then stop at 1, not 0, and the total returns to 1980.0.
		click(o, R.id.img_add);
		click(o, R.id.img_add);
		assertEquals("5940.0元", text(o, R.id.tv_total));
		for (int i = 0; i < 3; i++) {
			click(o, R.id.img_redece);
		}
		assertEquals("1", text(o, R.id.tv_num));
		assertEquals("1980.0元", text(o, R.id.tv_total));
	}

	@Test
	public void courseCollectRefusedLeavesTheBoxUnchecked() throws Exception {
		ListView home = main.findViewById(R.id.courses_listview);
		waitFor(() -> count(home) == 3);
		tap(home, 0);
		CourseDetailActivity d = follow(CourseDetailActivity.class);
		Ui.settle();
		CheckBox box = d.findViewById(R.id.check_coolection);
		// Logged out, the click brings the please-log-in toast, and the checkbox must go back to
		// unchecked.
		box.performClick();
		waitFor(() -> "请先登录".equals(toast()));
		assertFalse(box.isChecked());
	}
}
