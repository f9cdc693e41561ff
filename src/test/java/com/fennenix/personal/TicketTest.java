package com.fennenix.personal;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PC8 tickets of dealer01: a meeting ticket opens the meeting, a course ticket the course. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

	@Test
	public void meetingAndCourseTicketsOpenTheirDetail() throws Exception {
		MainActivity main = userTab("dealer01");
		MyTicketActivity a = open(main, R.id.btn_my_ticket, MyTicketActivity.class);
		ListView lv = list(a, R.id.my_ticket_listview);
		waitFor(() -> count(lv) > 0);
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent i = next(MeetingDetailActivity.class);
		Map<String, Object> t = server().row("meetBuys", "id", i.getIntExtra("metid", 0));
		Map<String, Object> m = server().row("meetings", "id", t.get("meetId"));
		assertEquals(line(lv, 0).split("\\|")[0], m.get("title"));
		int z = (Integer) t.get("zrstatus");
		assertEquals(Integer.valueOf(2).equals(m.get("sjzt")) ? 6 : z == 1 ? 3 : z == 2 ? 4 : 7, i.getIntExtra("tp", 0));

		pick(a, "众合财商");
		// until the courses come, no meeting row is left for a tap to read as a course
		assertEquals(0, count(lv));
		tap(lv, "营销实战课");
		assertEquals(2, next(CourseDetailActivity.class).getIntExtra("id", 0));
	}
}
