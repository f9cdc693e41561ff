/*
 * Tests cover the meeting feature as a dealer logged in on the manager tab uses it. They go
 * through the paid-meeting list with its banner, search and paging, the detail with collecting and
 * sharing, and buying tickets into an unpaid order. They also cover sponsoring a meeting with
 * invitees, the management lists, transferring a ticket and answering an invitation. Static
 * helpers such as hub, paidMeetings, detailOfMeeting1 and manager tap from a fresh manager tab to
 * each screen, and the checks read both widgets and the server's meetings, meetBuys, meetOrders
 * and meetCollects tables. The later tests cover refusals: missing form fields, a deduction above
 * the points, a meeting that failed to load, transferring without a ticket, and an ended meeting.
 */
package com.fennenix.manager.meeting;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.common.YeePayActivity;
import com.fennenix.personal.MyTicketActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs MT1–MT9 from the manager tab of a logged-in dealer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	/** MangerFrag's meeting button. */
	static MeetingMainActivity hub() throws Exception {
		// Every call starts from a new manager tab, so each helper below and each test gets a
		// fresh route to the hub.
		MainActivity main = managerTab();
		main.findViewById(R.id.layout_metmg).performClick();
		return follow(MeetingMainActivity.class);
	}

	/** The list once its screen part (a fragment) is shown. */
	static ListView shown(Activity a, int id) {
		// The list id exists only after its fragment is attached, so calling list(a, id) earlier
		// would find no view.
		waitFor(() -> a.findViewById(id) != null);
		return list(a, id);
	}

	static Map<String, Object> ticket(int id) {
		// The row is looked up again on every call, so assertions see what a tap has written
		// since.
		return server().row("meetBuys", "id", id);
	}

	static MeetingDetailActivity detailOfMeeting1() throws Exception {
		PayMeetingMainActivity pm = paidMeetings();
		tap(list(pm, R.id.paymeeting_listview), 0);
		MeetingDetailActivity d = follow(MeetingDetailActivity.class);
		// Position 0 is meeting 1; waiting for its title means callers start after the detail has
		// loaded.
		waitFor(() -> text(d, R.id.tv_title).equals("财富增长峰会"));
		return d;
	}

	static PayMeetingMainActivity paidMeetings() throws Exception {
		MeetingMainActivity hub = hub();
		hub.findViewById(R.id.img_go).performClick();
		PayMeetingMainActivity pm = follow(PayMeetingMainActivity.class);
		ListView lv = list(pm, R.id.paymeeting_listview);
		// The first page holds four meetings, and paging adds a fifth (mt2).
		waitFor(() -> count(lv) == 4);
		return pm;
	}

	static MeetingManagerMainActivity manager() throws Exception {
		MeetingMainActivity hub = hub();
		hub.findViewById(R.id.img_person).performClick();
		return follow(MeetingManagerMainActivity.class);
	}

	// ---- one test per job ----

	@Test
	public void mt1HubOpensItsThreeScreens() throws Exception {
		MeetingMainActivity hub = hub();
		hub.findViewById(R.id.img_go).performClick();
		// Each next(...) only checks that the tap started the expected screen; none of them is
		// built.
		next(PayMeetingMainActivity.class);
		hub.findViewById(R.id.img_addmet).performClick();
		next(SponsorMyMeetingActivity.class);
		hub.findViewById(R.id.img_person).performClick();
		next(MeetingManagerMainActivity.class);
	}

	@Test
	public void mt2PaidMeetingsListBannerSearchAndPaging() throws Exception {
		PayMeetingMainActivity pm = paidMeetings();
		PullToRefreshListView ptr = (PullToRefreshListView) pm.findViewById(R.id.paymeeting_listview);
		ListView lv = ptr.getRefreshableView();
		// Row 0 is meeting 1 at ¥200.0 and not ended, row 1 is free, and row 2 is the ended
		// 年度经销商大会.
		assertTrue(line(lv, 0).contains("财富增长峰会") && line(lv, 0).contains("¥200.0"));
		assertTrue(line(lv, 1).contains("免费"));
		assertTrue(line(lv, 2).contains("年度经销商大会") && line(lv, 2).contains("已结束"));
		assertFalse(line(lv, 0).contains("已结束"));
		// the banner (two meeting banners) opens the meeting it shows
		ViewGroup points = (ViewGroup) pm.findViewById(R.id.ll_point_group);
		// The tap needs both dots and an existing img_banner, or findViewById would return null.
		waitFor(() -> points.getChildCount() == 2 && pm.findViewById(R.id.img_banner) != null);
		pm.findViewById(R.id.img_banner).performClick();
		Intent banner = next(MeetingDetailActivity.class);
		// The shown banner is meeting 1, passed as "metid".
		assertEquals(1, banner.getIntExtra("metid", 0));
		// scrolling to the end loads page 2, then there is no more
		scrollToEnd(ptr);
		// Page 2 holds one meeting, so the count goes from 4 to 5, and the second scroll gets
		// nothing back and only shows a toast.
		waitFor(() -> count(lv) == 5);
		scrollToEnd(ptr);
		waitFor(() -> "暂无最新数据".equals(toast()));
		// an ended meeting opens as tp 8
		tap(lv, 2);
		// Open meetings go with tp 1 instead, as the search result below shows.
		assertEquals(8, next().getIntExtra("tp", 0));
		// search
		type(pm, R.id.edit_search, "茶");
		pm.findViewById(R.id.img_search).performClick();
		// Searching for "茶" leaves one meeting, id 5.
		waitFor(() -> count(lv) == 1);
		assertTrue(line(lv, 0).contains("茶文化讲座"));
		tap(lv, 0);
		Intent i = next();
		assertEquals(5, i.getIntExtra("metid", 0));
		assertEquals(1, i.getIntExtra("tp", 0));
	}

	@Test
	public void mt3DetailCollectAndShare() throws Exception {
		PayMeetingMainActivity pm = paidMeetings();
		tap(list(pm, R.id.paymeeting_listview), 1);
		MeetingDetailActivity d = follow(MeetingDetailActivity.class);
		// meeting 2 is one of dealer01's favourites
		waitFor(() -> text(d, R.id.tv_title).equals("新经销商培训会") && ((CheckBox) d.findViewById(R.id.check_coolection)).isChecked());
		assertEquals("免费", text(d, R.id.btn_1));
		assertEquals("立即参加", text(d, R.id.btn_2));
		assertEquals("时间：2030-06-01 14:00", text(d, R.id.tv_time));
		assertEquals("带你快速上手经销业务。", text(d, R.id.tv_met_detail));
		// The collect box is turned off and then back on, and each step is checked against
		// meetCollects through collected(2).
		collect(d, false, () -> collected(2) != null);
		collect(d, true, () -> collected(2) != null);
		share(d);
	}

	static Map<String, Object> collected(int meetId) {
		// Matched on usrId 1 and the meeting id; returns null when there is no such favourite.
		return stored("meetCollects", "usrId", 1, "meetId", meetId);
	}

	@Test
	public void mt4BuyTicketsOpensAnUnpaidPayPage() throws Exception {
		MeetingDetailActivity d = detailOfMeeting1();
		d.findViewById(R.id.btn_2).performClick();
		PaymentActivity pay = follow(PaymentActivity.class);
		// dealer01 has 150 points: they are offered as the deduction
		waitFor(() -> text(pay, R.id.edit_integral).equals("150.0"));
		assertEquals("共计1商品，合计：¥50.0", text(pay, R.id.tv_total));
		pay.findViewById(R.id.img_add).performClick();
		assertEquals("2", text(pay, R.id.edit_num));
		// Two tickets give 2 × 200 - 150 = ¥250.0.
		assertEquals("共计2商品，合计：¥250.0", text(pay, R.id.tv_total));
		// The table size taken before paying is the index of the order the tap adds.
		int orders = server().table("meetOrders").size();
		pay.findViewById(R.id.btn_pay).performClick();
		Intent i = next(YeePayActivity.class);
		assertEquals(1, i.getIntExtra("tag", 0));
		Map<String, Object> order = server().table("meetOrders").get(orders);
		assertEquals(2, ((Number) order.get("total")).intValue());
		assertEquals(250.0, ((Number) order.get("amount")).doubleValue(), 0.001);
		// total holds the ticket count, 2, and amount the ¥250 to pay; paid stays 0 while the
		// order is unpaid.
		assertEquals(0, ((Number) order.get("paid")).intValue());
		YeePayActivity yee = build(YeePayActivity.class, i);
		String url = shadowOf((WebView) yee.findViewById(R.id.pay_webView)).getLastLoadedUrl();
		// The pay page loads exactly the "payurl" extra.
		assertEquals(i.getStringExtra("payurl"), url);
		// Asking the server for that order's pay page confirms it is still unpaid.
		assertTrue(post("meetPayPage", "id", String.valueOf(order.get("id"))).contains("待支付"));
		yee.findViewById(R.id.tv_order).performClick();
		next(MeetingManagerMainActivity.class);
	}

	@Test
	public void mt5SponsorAMeetingWithInvitees() throws Exception {
		MeetingMainActivity hub = hub();
		hub.findViewById(R.id.img_addmet).performClick();
		SponsorMyMeetingActivity s = follow(SponsorMyMeetingActivity.class);
		type(s, R.id.edit_speaker, "王经理");
		type(s, R.id.edit_theme, "新品发布会");
		type(s, R.id.edit_details, "介绍新品");
		s.findViewById(R.id.tv_place).performClick();
		Intent place = next();
		assertEquals("com.fennenix.personal.mgadress.AddAdressActivity", place.getComponent().getClassName());
		shadowOf(s).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("result", "福建省福州市鼓楼区"));
		// The place chooser's result is faked with a "result" extra, which the form copies into
		// edit_place.
		assertEquals("福建省福州市鼓楼区", text(s, R.id.edit_place));
		s.findViewById(R.id.tv_date).performClick();
		pickDate(2030, 9, 15);
		// The picked date shows as yyyy-MM-dd and the time, below, as HH:mm.
		waitFor(() -> text(s, R.id.tv_date).equals("2030-09-15"));
		s.findViewById(R.id.tv_time).performClick();
		pickTime(14, 30);
		waitFor(() -> text(s, R.id.tv_time).equals("14:30"));
		// invitees come from AddMeetingPersonActivity (type 1), which hands the picked contacts back
		s.findViewById(R.id.btn_invite).performClick();
		Intent pick = next();
		// Type 1 picks invitees for a new meeting; type 2 in mt7 adds people to an existing
		// meeting and carries its metid.
		assertEquals(1, pick.getIntExtra("type", 0));
		AddMeetingPersonActivity p = build(AddMeetingPersonActivity.class, pick);
		ListView lv = list(p, R.id.meeting_listview);
		String name = pickFirst(p, lv);
		p.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The picker's own result intent is handed back, so the invite grid holds the one ticked
		// contact.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		GridView grid = (GridView) s.findViewById(R.id.invite_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// The size taken before saving is the index of the meeting the save adds.
		int meetings = server().table("meetings").size();
		s.findViewById(R.id.btn_ok).performClick();
		waitFor(s::isFinishing);
		assertEquals("会议发起成功", toast());
		Map<String, Object> m = server().table("meetings").get(meetings);
		assertEquals("新品发布会", m.get("title"));
		assertEquals("2030-09-15", m.get("dates"));
		assertEquals("福建省福州市鼓楼区", m.get("address"));
		// The invitee gets a meetBuys row for the new meeting under the name that was ticked.
		assertNotNull(stored("meetBuys", "meetId", m.get("id"), "usrNm", name));
		// it now shows among my meetings
		MeetingManagerMainActivity mg = manager();
		mg.findViewById(R.id.radio_my).performClick();
		ListView mine = shown(mg, R.id.mymetlistview);
		// The new meeting must come first in my meetings.
		waitFor(() -> count(mine) > 0 && line(mine, 0).contains("新品发布会"));
	}

	/** Ticks the first contact on the first tab that has one; returns its name. */
	static String pickFirst(AddMeetingPersonActivity p, ListView lv) {
		// Tabs are tried as dealer, customer, then potential customer; when a tab's list stays
		// empty, waitFor fails with AssertionError and the catch moves on to the next tab.
		for (int tab : new int[] { R.id.radio_dealer, R.id.radio_custom, R.id.radio_custom2 }) {
			p.findViewById(tab).performClick();
			try {
				waitFor(() -> count(lv) > 0);
			} catch (AssertionError e) {
				continue;
			}
			View r = row(lv, 0);
			r.findViewById(R.id.iteam).performClick();
			// After one tick, tv_num starts with "1/", the picked count before the slash.
			assertTrue(text(p, R.id.tv_num).startsWith("1/"));
			return text(r, R.id.tv_username);
		}
		// Reached only when all three tabs stay empty.
		throw new AssertionError("dealer01 has no contacts");
	}

	@Test
	public void mt6ManagementListsTicketsFavouritesAndMyMeetings() throws Exception {
		MeetingManagerMainActivity mg = manager();
		ListView lv = shown(mg, R.id.sysmet_ticket_listview);
		// tickets of meetings 1 and 3; meeting 2 collected
		waitFor(() -> count(lv) == 2);
		// The header counts agree with the lists: two tickets and one favourite.
		assertEquals("2", text(mg, R.id.tv_ticketnum));
		assertEquals("1", text(mg, R.id.tv_coolectnum));
		assertTrue(line(lv, 0).contains("财富增长峰会") && line(lv, 0).contains("可用2张"));
		assertTrue(line(lv, 1).contains("已结束"));
		tap(lv, 0);
		Intent i = next(MeetingDetailActivity.class);
		assertEquals(1, i.getIntExtra("metid", 0));
		// From a ticket, meeting 1 opens with tp 2; from the favourites, meeting 2 opens with tp
		// 1.
		assertEquals(2, i.getIntExtra("tp", 0));
		mg.findViewById(R.id.layout_coolect).performClick();
		// layout_coolect switches the same list view to the favourites, so lv is reused.
		waitFor(() -> count(lv) == 1 && line(lv, 0).contains("新经销商培训会"));
		assertTrue(line(lv, 0).contains("免费"));
		tap(lv, 0);
		i = next();
		assertEquals(2, i.getIntExtra("metid", 0));
		assertEquals(1, i.getIntExtra("tp", 0));
		mg.findViewById(R.id.radio_my).performClick();
		ListView mine = shown(mg, R.id.mymetlistview);
		waitFor(() -> count(mine) == 1);
		assertTrue(line(mine, 0).contains("团队季度复盘会"));
		tap(mine, 0);
		i = next(MeetingDetail2Activity.class);
		// A sponsored meeting opens MeetingDetail2Activity with metid 10.
		assertEquals(10, i.getIntExtra("metid", 0));
	}

	@Test
	public void mt7SponsoredMeetingAttendeesAndAddingParticipants() throws Exception {
		MeetingManagerMainActivity mg = manager();
		mg.findViewById(R.id.radio_my).performClick();
		ListView mine = shown(mg, R.id.mymetlistview);
		waitFor(() -> count(mine) == 1);
		tap(mine, 0);
		MeetingDetail2Activity d = follow(MeetingDetail2Activity.class);
		// Seeded attendance: one person has joined (张三) and one has not (陈七).
		waitFor(() -> text(d, R.id.tv_has).equals("已参加（1人)"));
		assertEquals("未参加（1人)", text(d, R.id.tv_no));
		d.findViewById(R.id.tv_has).performClick();
		ListView people = (ListView) d.findViewById(R.id.person_listview);
		assertEquals(View.VISIBLE, people.getVisibility());
		assertTrue(line(people, 0).contains("张三"));
		d.findViewById(R.id.tv_no).performClick();
		assertTrue(line(people, 0).contains("陈七"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_next).getVisibility());
		d.findViewById(R.id.btn_next).performClick();
		Intent add = next();
		assertEquals(2, add.getIntExtra("type", 0));
		// With type 2 and metid 10 the picker adds the person itself and finishes with a toast, so
		// the result handed back below carries no data.
		assertEquals(10, add.getIntExtra("metid", 0));
		AddMeetingPersonActivity p = build(AddMeetingPersonActivity.class, add);
		String name = pickFirst(p, list(p, R.id.meeting_listview));
		p.findViewById(R.id.btn_ok).performClick();
		waitFor(p::isFinishing);
		assertEquals("添加成功", toast());
		shadowOf(d).receiveResult(add, Activity.RESULT_OK, null);
		// If the ticked contact is one of the two seeded attendees, the not-joined count stays 1;
		// any other contact raises it to 2.
		int expected = name.equals("张三") || name.equals("陈七") ? 1 : 2;
		waitFor(() -> text(d, R.id.tv_no).equals("未参加（" + expected + "人)"));
	}

	@Test
	public void mt8TransferATicketAndSeeTheHistory() throws Exception {
		MeetingManagerMainActivity mg = manager();
		ListView tickets = shown(mg, R.id.sysmet_ticket_listview);
		waitFor(() -> count(tickets) == 2);
		tap(tickets, 0);
		MeetingDetailActivity d = follow(MeetingDetailActivity.class);
		// For meeting 1, dealer01 holds 4 tickets: 2 transferred and 2 usable.
		waitFor(() -> text(d, R.id.tv_ticket_num).equals("您当前拥有4张会议券\n2张已转，2张可用"));
		assertEquals("我已参加", text(d, R.id.tv_show));
		d.findViewById(R.id.btn_send).performClick();
		MgMyMeetingQuanActivity q = follow(MgMyMeetingQuanActivity.class);
		ListView lv = list(q, R.id.quan_listview);
		waitFor(() -> count(lv) == 4);
		// Row 2 was already transferred to 李经理 and is still waiting to be accepted.
		assertTrue(line(lv, 2).contains("已转给李经理") && line(lv, 2).contains("待接受"));
		// A ticket has to be selected first; without one, the share button only shows a toast, as
		// the last test shows.
		row(lv, 0).findViewById(R.id.linearLayout1).performClick();
		q.findViewById(R.id.btn_share).performClick();
		Intent choose = next();
		assertEquals("com.fennenix.manager.expandmg.ChoiceUserActivity", choose.getComponent().getClassName());
		// The chooser returns user id 3, and ticket 1 then has usrBid 3 and zrstatus 1 and shows
		// as transferred to 张三.
		shadowOf(q).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("id", 3));
		waitFor(() -> "转让成功，等待对方接受".equals(toast()));
		assertEquals(3, ((Number) ticket(1).get("usrBid")).intValue());
		assertEquals(1, ((Number) ticket(1).get("zrstatus")).intValue());
		waitFor(() -> line(lv, 0).contains("已转给张三"));
		q.findViewById(R.id.tv_out).performClick();
		AssignDetailActivity a = follow(AssignDetailActivity.class);
		ListView history = list(a, R.id.assign_listview);
		// The history holds three transfers, with the one to 张三 first.
		waitFor(() -> count(history) == 3);
		assertTrue(line(history, 0).contains("转给张三"));
	}

	@Test
	public void mt9AnswerAnInvitationAndShowTheCode() throws Exception {
		server();
		// dealer02 is the receiver of transferred tickets of meeting 1, so their ticket list has
		// two rows.
		login("dealer02");
		MyTicketActivity my = build(MyTicketActivity.class);
		ListView lv = list(my, R.id.my_ticket_listview);
		waitFor(() -> count(lv) == 2);
		tap(lv, 0);
		Intent i = next();
		// tp 3 opens an invitation that is still to be answered; once accepted, the same ticket
		// opens with tp 4.
		assertEquals(3, i.getIntExtra("tp", 0));
		int id = i.getIntExtra("metid", 0);
		MeetingDetailActivity d = build(MeetingDetailActivity.class, i);
		waitFor(() -> text(d, R.id.tv_title).equals("财富增长峰会"));
		assertEquals("我要参加", text(d, R.id.btn_1));
		assertEquals("我不参加", text(d, R.id.btn_2));
		d.findViewById(R.id.btn_1).performClick();
		// Accepting sets zrstatus 2 and shows the ticket's meetPwd as the code.
		waitFor(() -> text(d, R.id.tv_code).equals("密码:" + ticket(id).get("meetPwd")));
		assertEquals(2, ((Number) ticket(id).get("zrstatus")).intValue());
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_code).getVisibility());
		assertEquals("我已参加", text(d, R.id.tv_show));
		// MyTicketActivity reloads on the broadcast: the ticket now opens with its code (tp 4)
		waitFor(() -> {
			// The tap is repeated inside waitFor, and each try reads the next started intent,
			// until the reloaded list gives tp 4.
			tap(lv, 0);
			return next().getIntExtra("tp", 0) == 4;
		});
		d.findViewById(R.id.img_code).performClick();
		SimplePhotoActivity photo = follow(SimplePhotoActivity.class);
		// The QR image URL ends with the upload folder and the ticket's meetPic.
		assertTrue(photo.getIntent().getStringExtra("picurl").endsWith("/upload/meetqrcode/" + ticket(id).get("meetPic")));
	}

	// ---- rules and error paths ----

	@Test
	public void refusingAnInvitationGivesTheTicketBack() throws Exception {
		server();
		login("dealer02");
		MyTicketActivity my = build(MyTicketActivity.class);
		ListView lv = list(my, R.id.my_ticket_listview);
		waitFor(() -> count(lv) == 2);
		tap(lv, 1);
		Intent i = next();
		MeetingDetailActivity d = build(MeetingDetailActivity.class, i);
		waitFor(() -> text(d, R.id.btn_2).equals("我不参加"));
		d.findViewById(R.id.btn_2).performClick();
		waitFor(() -> "我已拒绝".equals(text(d, R.id.tv_show)));
		// Refusing sets zrstatus 3 on the ticket.
		assertEquals(3, ((Number) ticket(i.getIntExtra("metid", 0)).get("zrstatus")).intValue());
		// it leaves dealer02's list and is dealer01's usable ticket again
		waitFor(() -> count(lv) == 1);
		// With dealer01's token, meeting 1 reports count2 as 3, one more usable ticket than the 2
		// in mt8.
		assertTrue(post("queryMeetingById", "Id", "1", "token", tokenOf("dealer01")).contains("\"count2\":3"));
	}

	static String tokenOf(String usrNo) throws Exception {
		String s = post("login", "TelOrNoOrEmail", usrNo, "pwd", com.utils.MD5.hex_md5("123456"));
		// The regex keeps only the token's value; if the reply has no token, replaceAll leaves the
		// whole reply unchanged.
		return s.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
	}

	@Test
	public void sponsorFormRefusesMissingFields() throws Exception {
		MeetingMainActivity hub = hub();
		hub.findViewById(R.id.img_addmet).performClick();
		SponsorMyMeetingActivity s = follow(SponsorMyMeetingActivity.class);
		int meetings = server().table("meetings").size();
		type(s, R.id.edit_speaker, "王经理");
		type(s, R.id.edit_details, "介绍新品");
		s.findViewById(R.id.btn_ok).performClick();
		// The theme is checked before the date: first the theme is missing, then, with theme and
		// place typed, the date.
		assertEquals("请输入会议主题", toast());
		type(s, R.id.edit_theme, "新品发布会");
		type(s, R.id.edit_place, "福州");
		s.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择日期", toast());
		assertFalse(s.isFinishing());
		// Neither refusal finishes the form or adds a meeting.
		assertEquals(meetings, server().table("meetings").size());
	}

	@Test
	public void paymentRefusesADeductionAboveThePoints() throws Exception {
		MeetingDetailActivity d = detailOfMeeting1();
		d.findViewById(R.id.btn_2).performClick();
		PaymentActivity pay = follow(PaymentActivity.class);
		waitFor(() -> text(pay, R.id.edit_integral).equals("150.0"));
		type(pay, R.id.edit_integral, "180");
		// 180 is more than the 150 points, so the entry is refused and cleared at once, and paying
		// then asks for a deduction and creates no order.
		assertEquals("抵扣金额不足，请重新输入", toast());
		assertEquals("", text(pay, R.id.edit_integral));
		int orders = server().table("meetOrders").size();
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("请输入抵扣金额", toast());
		assertEquals(orders, server().table("meetOrders").size());
	}

	@Test
	public void aLoneDecimalPointInTheDeductionCountsAsNone() throws Exception {
		MeetingDetailActivity d = detailOfMeeting1();
		d.findViewById(R.id.btn_2).performClick();
		PaymentActivity pay = follow(PaymentActivity.class);
		waitFor(() -> text(pay, R.id.edit_integral).equals("150.0"));
		type(pay, R.id.edit_integral, ".");
		// Ticking the check box twice makes the total be worked out again; a lone "." deducts
		// nothing, so the full ¥200.0 is due.
		pay.findViewById(R.id.check).performClick();
		pay.findViewById(R.id.check).performClick();
		assertEquals("共计1商品，合计：¥200.0", text(pay, R.id.tv_total));
	}

	@Test
	public void aMeetingThatFailedToLoadNeitherSharesNorPays() throws Exception {
		PayMeetingMainActivity pm = paidMeetings();
		// Meeting 1 is removed after the list has loaded, so its detail request fails with
		// "会议不存在".
		server().table("meetings").remove(server().row("meetings", "id", 1));
		tap(list(pm, R.id.paymeeting_listview), 0);
		MeetingDetailActivity d = follow(MeetingDetailActivity.class);
		waitFor(() -> "会议不存在".equals(toast()));
		d.findViewById(R.id.img_share).performClick();
		d.findViewById(R.id.btn_2).performClick();
		// After that failure, neither share nor buy starts an activity.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void aFreeMeetingIsJoinedWithoutPaying() throws Exception {
		PayMeetingMainActivity pm = paidMeetings();
		tap(list(pm, R.id.paymeeting_listview), 1);
		MeetingDetailActivity d = follow(MeetingDetailActivity.class);
		waitFor(() -> text(d, R.id.btn_1).equals("免费"));
		d.findViewById(R.id.btn_2).performClick();
		PaymentActivity pay = follow(PaymentActivity.class);
		// A free meeting's pay button reads 立即参加 between full-width spaces, and the total comes to
		// ¥0.0.
		assertEquals("　　立即参加　　", text(pay, R.id.btn_pay));
		waitFor(() -> text(pay, R.id.tv_total).equals("共计1商品，合计：¥0.0"));
		pay.findViewById(R.id.btn_pay).performClick();
		next(YeePayActivity.class);
		// the ticket is the dealer's at once: the management list now has three meetings
		MeetingManagerMainActivity mg = manager();
		ListView lv = shown(mg, R.id.sysmet_ticket_listview);
		waitFor(() -> count(lv) == 3);
		// The row is found by its title, and the free ticket is already usable.
		assertTrue(texts(row(lv, "新经销商培训会")).contains("可用1张"));
	}

	@Test
	public void transferNeedsATicketAndAnEndedMeetingCannotBeBought() throws Exception {
		server();
		login("dealer01");
		// The ticket screen is opened straight on meeting 1 with no ticket selected.
		MgMyMeetingQuanActivity q = build(MgMyMeetingQuanActivity.class, new Intent().putExtra("metid", 1));
		q.findViewById(R.id.btn_share).performClick();
		assertEquals("请选择转让的会议券", toast());
		assertNull(shadowOf(q).getNextStartedActivity());
		// Ended meeting 3, opened with tp 8, hides the buy button.
		MeetingDetailActivity d = build(MeetingDetailActivity.class, new Intent().putExtra("metid", 3).putExtra("tp", 8));
		waitFor(() -> text(d, R.id.tv_title).equals("年度经销商大会"));
		assertEquals("已结束", text(d, R.id.tv_show));
		assertEquals(View.GONE, d.findViewById(R.id.btn_2).getVisibility());
	}
}
