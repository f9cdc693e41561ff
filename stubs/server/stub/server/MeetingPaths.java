/*
 * Registers the meeting and study request paths on a Backend, answering from row maps kept in the
 * backend's named tables: listing and paging meetings and courses, buying meeting tickets through
 * orders, moving tickets between users by changing their zrstatus, sending invitations, and adding
 * or removing favourites.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Backend paths of the meetings and study area. Tables: meetings (usrId 0 = system meeting, else the
// sponsor), meetBuys (tickets; invite 1 = an invitation to a sponsored meeting, sent to usrBid),
// meetOrders, meetCollects, banners (place "hy"), studies, studyBuys, studyCollects.
public final class MeetingPaths {
	static final int MEET_PAGE = 4, PAGE = 10;

	interface UserHandler {
		Object handle(Req r, Map<String, Object> u) throws Exception;
	}

	/** A path that needs a logged-in user. */
	static void on(Backend b, String name, UserHandler h) {
		b.on(name, r -> {
			Map<String, Object> u = r.user();
			return u == null ? b.fail("请先登录") : h.handle(r, u);
		});
	}

	static void register(Backend b) {
		// ---- meetings ----
		on(b, "logopichy", (r, u) -> {
			Map<String, Object> m = b.ok("");
			m.put("list", where(b, "banners", "place", "hy"));
			return m;
		});
		on(b, "queryMeetingPage", (r, u) -> {
			String title = r.p("title") == null ? "" : r.p("title");
			boolean mine = r.pInt("tp", 1) == 2;
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : b.table("meetings")) {
				if ((mine ? Backend.same(m.get("usrId"), u.get("usrId")) : num(m.get("usrId")) == 0)
						&& String.valueOf(m.get("title")).contains(title)) {
					rows.add(m);
				}
			}
			if (mine) {
				rows.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("id"))).reversed());
			}
			return b.page(rows, r.pInt("pageNo", 1), MEET_PAGE);
		});
		on(b, "queryMeetingById", (r, u) -> {
			Map<String, Object> m = b.row("meetings", "id", r.pInt("Id", 0));
			if (m == null) {
				return b.fail("会议不存在");
			}
			Map<String, Object> o = detail(b, m);
			int sent = 0, usable = 0;
			List<Map<String, Object>> own = tickets(b, u.get("usrId"), m.get("id"));
			for (Map<String, Object> t : own) {
				int z = num(t.get("zrstatus"));
				sent += z == 1 || z == 2 ? 1 : 0;
				usable += z == 3 || z == 4 ? 1 : 0;
			}
			o.put("count", own.size());
			o.put("count1", sent);
			o.put("count2", usable);
			// only a sponsored meeting lists its invitees (see notes E §2: has/not break the Serializable detail)
			if (num(m.get("usrId")) != 0) {
				List<Map<String, Object>> has = new ArrayList<>(), not = new ArrayList<>();
				for (Map<String, Object> t : b.table("meetBuys")) {
					if (num(t.get("invite")) == 1 && Backend.same(t.get("meetId"), m.get("id"))) {
						Map<String, Object> p = new LinkedHashMap<>();
						Map<String, Object> who = b.row("users", "usrId", t.get("usrBid"));
						boolean came = num(t.get("zrstatus")) == 2;
						p.put("id", t.get("id"));
						p.put("meetId", t.get("meetId"));
						p.put("usrId", t.get("usrBid"));
						p.put("usrNm", t.get("usrNm"));
						p.put("usrTel", t.get("usrTel"));
						p.put("userHead", who == null ? "" : who.get("usrHead"));
						p.put("isCh", came ? 1 : 0);
						(came ? has : not).add(p);
					}
				}
				o.put("has", has);
				o.put("not", not);
			}
			return o;
		});
		on(b, "queryMeetBuyByugid", (r, u) -> {
			Map<String, Object> t = b.row("meetBuys", "id", r.pInt("id", 0));
			if (t == null || !(Backend.same(t.get("usrId"), u.get("usrId")) || Backend.same(t.get("usrBid"), u.get("usrId")))) {
				return b.fail("会议券不存在");
			}
			Map<String, Object> o = detail(b, b.row("meetings", "id", t.get("meetId")));
			o.put("meetPwd", t.get("meetPwd"));
			o.put("meetPic", t.get("meetPic"));
			o.put("zrstatus", t.get("zrstatus"));
			return o;
		});
		on(b, "updateMeetzt", (r, u) -> {
			Map<String, Object> t = b.row("meetBuys", "id", r.pInt("id", 0));
			int zt = r.pInt("zt", 0);
			if (t == null || !Backend.same(t.get("usrBid"), u.get("usrId"))) {
				return b.fail("会议券不存在");
			}
			if (num(t.get("zrstatus")) != 1 || (zt != 2 && zt != 3)) {
				return b.fail("该邀请已处理");
			}
			t.put("zrstatus", zt);
			return b.ok(zt == 2 ? "已确认参加" : "已拒绝参加");
		});
		on(b, "qIsCollectMeet", (r, u) -> isCollect(b, "meetCollects", "meetId", u, r.p("meetId")));
		on(b, "addCollectMeet", (r, u) -> b.row("meetings", "id", r.pInt("meetId", 0)) == null ? b.fail("会议不存在")
				: addCollect(b, "meetCollects", "meetId", u, r.pInt("meetId", 0)));
		on(b, "deleteCmeet", (r, u) -> deleteCollect(b, "meetCollects", "meetId", u, r.p("cId")));
		on(b, "queryCmeet", (r, u) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : where(b, "meetCollects", "usrId", u.get("usrId"))) {
				Map<String, Object> m = b.row("meetings", "id", c.get("meetId"));
				if (m != null) {
					Map<String, Object> row = new LinkedHashMap<>(m);
					row.putAll(c);
					rows.add(row);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		on(b, "queryAllMeetBuy", (r, u) -> {
			Object who = r.p("usrBid") == null ? u.get("usrId") : r.pInt("usrBid", 0);
			Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
			for (Map<String, Object> t : tickets(b, who, null)) {
				Map<String, Object> m = b.row("meetings", "id", t.get("meetId"));
				Map<String, Object> row = groups.computeIfAbsent(num(t.get("meetId")), k -> {
					Map<String, Object> g = new LinkedHashMap<>(m);
					g.put("meetId", m.get("id"));
					g.put("total", 0);
					return g;
				});
				int z = num(t.get("zrstatus"));
				row.put("total", num(row.get("total")) + (z == 3 || z == 4 ? 1 : 0));
			}
			Map<String, Object> o = b.page(new ArrayList<>(groups.values()), r.pInt("pageNo", 1), PAGE);
			o.put("total3", groups.size());
			o.put("total2", where(b, "meetCollects", "usrId", who).size());
			return o;
		});
		on(b, "addMeetBuy", (r, u) -> {
			Map<String, Object> m = b.row("meetings", "id", r.pInt("meetId", 0));
			int n = r.pInt("total", 0);
			if (m == null) {
				return b.fail("会议不存在");
			}
			if (num(m.get("sjzt")) == 2) {
				return b.fail("会议已结束");
			}
			if (n < 1) {
				return b.fail("请选择购买数量");
			}
			double price = num(m.get("isFree")) == 1 ? 0 : Backend.cents(dbl(m.get("hyprice")) * n);
			double dy = r.p("dyprice") == null ? 0 : Double.parseDouble(r.p("dyprice"));
			if (dy < 0 || dy > dbl(u.get("fhjf"))) {
				return b.fail("抵扣金额不足");
			}
			if (dy > price) {
				return b.fail("抵扣金额大于商品价格");
			}
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("id", b.nextId("meetOrders"));
			order.put("usrId", u.get("usrId"));
			order.put("meetId", m.get("id"));
			order.put("total", n);
			order.put("dyprice", dy);
			order.put("amount", Backend.cents(price - dy));
			order.put("paid", 0);
			order.put("time", now());
			b.table("meetOrders").add(order);
			if (price - dy <= 0) { // nothing left to pay
				pay(b, num(order.get("id")));
			}
			Map<String, Object> o = b.ok("下单成功");
			o.put("payurl", b.url() + "/web/meetPayPage?id=" + order.get("id"));
			return o;
		});
		b.on("meetPayPage", r -> {
			Map<String, Object> o = b.row("meetOrders", "id", r.pInt("id", 0));
			return b.html(o == null ? "<p>订单不存在</p>" : "<h3>会议订单 " + o.get("id") + "</h3><p>应付：¥" + o.get("amount")
					+ "</p><p>" + (num(o.get("paid")) == 1 ? "已支付" : "待支付") + "</p>");
		});
		on(b, "queryMyMeetBuy", (r, u) -> {
			String meetid = r.p("meetid");
			Object me = u.get("usrId");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> t : b.table("meetBuys")) {
				int z = num(t.get("zrstatus"));
				boolean own = Backend.same(t.get("usrId"), me) && num(t.get("invite")) == 0;
				boolean take = meetid != null ? own && Backend.same(t.get("meetId"), meetid)
						: (own && (z == 3 || z == 4)) || (Backend.same(t.get("usrBid"), me) && (z == 1 || z == 2));
				if (take) {
					Map<String, Object> row = new LinkedHashMap<>(b.row("meetings", "id", t.get("meetId")));
					Map<String, Object> to = b.row("users", "usrId", t.get("usrBid"));
					row.putAll(t);
					row.put("buser", to == null ? "" : to.get("usrName"));
					rows.add(row);
				}
			}
			Map<String, Object> o = b.page(rows, r.pInt("pageNo", 1), PAGE);
			o.put("totalpage", o.get("totalPage"));
			return o;
		});
		on(b, "zrMeetBuy", (r, u) -> {
			Map<String, Object> t = b.row("meetBuys", "id", r.pInt("id", 0));
			Map<String, Object> to = b.row("users", "usrId", r.pInt("usrBid", 0));
			if (t == null || !Backend.same(t.get("usrId"), u.get("usrId")) || num(t.get("invite")) == 1) {
				return b.fail("会议券不存在");
			}
			int z = num(t.get("zrstatus"));
			if (z != 3 && z != 4) {
				return b.fail("该会议券已转让");
			}
			if (num(b.row("meetings", "id", t.get("meetId")).get("sjzt")) == 2) {
				return b.fail("会议已结束");
			}
			if (to == null || Backend.same(to.get("usrId"), u.get("usrId"))) {
				return b.fail("请选择转让的对象");
			}
			t.put("usrBid", to.get("usrId"));
			t.put("zrstatus", 1);
			t.put("zrtime", now());
			return b.ok("转让成功，等待对方接受");
		});
		on(b, "queryMeetBuyxq", (r, u) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> t : tickets(b, u.get("usrId"), r.p("meetId"))) {
				Map<String, Object> to = b.row("users", "usrId", t.get("usrBid"));
				if (to != null) {
					Map<String, Object> row = new LinkedHashMap<>(t);
					Map<String, Object> m = b.row("meetings", "id", t.get("meetId"));
					row.put("title", m.get("title"));
					row.put("dates", m.get("dates"));
					row.put("buserNm", to.get("usrName"));
					row.put("buser", to.get("usrHead"));
					rows.add(row);
				}
			}
			Map<String, Object> o = b.page(rows, r.pInt("pageNo", 1), PAGE);
			o.put("list", o.remove("rows"));
			o.put("totalpage", o.get("totalPage"));
			return o;
		});
		on(b, "personalMeeting", (r, u) -> {
			for (String k : new String[] { "speaker", "title", "remo", "address", "dates", "times", "usrId" }) {
				if (r.p(k) == null || r.p(k).trim().isEmpty()) {
					return b.fail("请填写完整的会议信息");
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			int id = b.nextId("meetings");
			m.put("id", id);
			m.put("usrId", u.get("usrId"));
			for (String k : new String[] { "title", "speaker", "address", "dates", "times", "remo" }) {
				m.put(k, r.p(k));
			}
			m.put("edates", "");
			m.put("etimes", "");
			m.put("isFree", 1);
			m.put("hyprice", 0.0);
			m.put("headPic", "");
			m.put("pic", "");
			m.put("sjzt", 1);
			m.put("jsxx", "");
			m.put("fxurl", "http://share.example/meeting/" + id);
			b.table("meetings").add(m);
			invite(b, m, r);
			return b.ok("会议发起成功");
		});
		on(b, "jxpersonalMeeting", (r, u) -> {
			Map<String, Object> m = b.row("meetings", "id", r.pInt("meetid", 0));
			if (m == null || !Backend.same(m.get("usrId"), u.get("usrId"))) {
				return b.fail("只能为自己发起的会议添加人员");
			}
			if (num(m.get("sjzt")) == 2) {
				return b.fail("会议已结束");
			}
			if (r.p("usrId") == null || r.p("usrId").isEmpty()) {
				return b.fail("请邀请客户或联系人");
			}
			invite(b, m, r);
			return b.ok("添加成功");
		});

		// ---- study ----
		on(b, "queryBySome", (r, u) -> {
			int tp = r.pInt("tp", 1);
			String title = r.p("title") == null ? "" : r.p("title");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> s : b.table("studies")) {
				if (tp == 1 ? String.valueOf(s.get("title")).contains(title) : tp != 2 || num(s.get("isFree")) == 1) {
					rows.add(s);
				}
			}
			if (tp == 3) {
				rows.sort(Comparator.comparing((Map<String, Object> s) -> num(s.get("bfNum"))).reversed());
			} else if (tp == 4) {
				rows.sort(Comparator.comparing((Map<String, Object> s) -> String.valueOf(s.get("fbDate"))).reversed());
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		on(b, "queryStudyById", (r, u) -> {
			Map<String, Object> s = b.row("studies", "id", r.pInt("Id", 0));
			if (s == null) {
				return b.fail("课程不存在");
			}
			Map<String, Object> o = b.ok("");
			o.putAll(s);
			o.put("Id", s.get("id"));
			o.put("weburl", b.url() + "/web/studyPage?id=" + s.get("id"));
			o.put("spurl", spurl(b, s));
			o.put("fxurl", "http://share.example/study/" + s.get("id"));
			return o;
		});
		b.on("studyPage", r -> {
			Map<String, Object> s = b.row("studies", "id", r.pInt("id", 0));
			return b.html(s == null ? "<p>课程不存在</p>" : "<h3>" + s.get("title") + "</h3><p>" + s.get("remo") + "</p>");
		});
		on(b, "qIsCollectStudy", (r, u) -> isCollect(b, "studyCollects", "studyId", u, r.p("studyId")));
		on(b, "addCollectStudy", (r, u) -> b.row("studies", "id", r.pInt("studyId", 0)) == null ? b.fail("课程不存在")
				: addCollect(b, "studyCollects", "studyId", u, r.pInt("studyId", 0)));
		on(b, "deleteCstudy", (r, u) -> deleteCollect(b, "studyCollects", "studyId", u, r.p("cId")));
		on(b, "queryStudyBuy", (r, u) -> {
			Object who = r.p("usrbid") == null ? u.get("usrId") : r.pInt("usrbid", 0);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> sb : where(b, "studyBuys", "usrId", who)) {
				Map<String, Object> s = b.row("studies", "id", sb.get("studyId"));
				Map<String, Object> row = new LinkedHashMap<>(s);
				row.putAll(sb);
				row.put("url", spurl(b, s));
				rows.add(0, row);
			}
			Map<String, Object> o = b.page(rows, r.pInt("pageNo", 1), PAGE);
			o.put("totalpage", o.get("totalPage"));
			return o;
		});
		on(b, "deleteStudyBuy", (r, u) -> {
			Map<String, Object> sb = b.row("studyBuys", "id", r.pInt("id", 0));
			if (sb == null || !Backend.same(sb.get("usrId"), u.get("usrId"))) {
				return b.fail("记录不存在");
			}
			b.table("studyBuys").remove(sb);
			return b.ok("删除成功");
		});
	}

	/** Pays a meeting order (a test's own call; the pay page itself stays unpaid): its tickets become the buyer's. */
	public static synchronized void pay(Backend b, int orderId) {
		Map<String, Object> o = b.row("meetOrders", "id", orderId);
		Map<String, Object> u = b.row("users", "usrId", o.get("usrId"));
		for (int i = 0; i < num(o.get("total")); i++) {
			int id = b.nextId("meetBuys");
			Map<String, Object> t = ticket(b, id, o.get("meetId"), o.get("usrId"), 0, 4);
			t.put("buytime", now());
			b.table("meetBuys").add(t);
		}
		u.put("fhjf", Backend.cents(dbl(u.get("fhjf")) - dbl(o.get("dyprice"))));
		o.put("paid", 1);
	}

	static Map<String, Object> ticket(Backend b, int id, Object meetId, Object owner, Object to, int zrstatus) {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", id);
		t.put("meetId", meetId);
		t.put("usrId", owner);
		t.put("usrBid", to);
		t.put("zrstatus", zrstatus);
		t.put("zrtime", zrstatus == 1 ? now() : "");
		t.put("meetPwd", String.format("%06d", b.random.nextInt(1000000)));
		t.put("meetPic", "qr" + id + ".png");
		t.put("invite", 0);
		return t;
	}

	/** Invitations (pending tickets sent to each invitee) for the comma-joined usrId/usrNm/usrTel params. */
	static void invite(Backend b, Map<String, Object> m, Req r) {
		String[] ids = r.p("usrId").split(","), names = String.valueOf(r.p("usrNm")).split(","),
				tels = String.valueOf(r.p("usrTel")).split(",");
		for (int i = 0; i < ids.length; i++) {
			int who = Integer.parseInt(ids[i].trim());
			boolean already = false;
			for (Map<String, Object> t : b.table("meetBuys")) {
				already |= num(t.get("invite")) == 1 && Backend.same(t.get("meetId"), m.get("id")) && num(t.get("usrBid")) == who;
			}
			if (!already) {
				Map<String, Object> t = ticket(b, b.nextId("meetBuys"), m.get("id"), m.get("usrId"), who, 1);
				t.put("invite", 1);
				t.put("usrNm", i < names.length ? names[i] : "");
				t.put("usrTel", i < tels.length ? tels[i] : "");
				b.table("meetBuys").add(t);
			}
		}
	}

	/** The meeting's fields as MeetingDetail reads them (key "Id"). */
	static Map<String, Object> detail(Backend b, Map<String, Object> m) {
		Map<String, Object> o = b.ok("");
		o.putAll(m);
		o.remove("id");
		o.put("Id", m.get("id"));
		return o;
	}

	/** Bought tickets (not invitations) owned by usrId, of one meeting or (meetId null) of all. */
	static List<Map<String, Object>> tickets(Backend b, Object usrId, Object meetId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : b.table("meetBuys")) {
			if (Backend.same(t.get("usrId"), usrId) && num(t.get("invite")) == 0 && (meetId == null || Backend.same(t.get("meetId"), meetId))) {
				out.add(t);
			}
		}
		return out;
	}

	static List<Map<String, Object>> where(Backend b, String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : b.table(table)) {
			if (Backend.same(row.get(key), value)) {
				out.add(row);
			}
		}
		return out;
	}

	static Map<String, Object> findCollect(Backend b, String table, String key, Map<String, Object> u, Object id) {
		for (Map<String, Object> c : where(b, table, "usrId", u.get("usrId"))) {
			if (Backend.same(c.get(key), id)) {
				return c;
			}
		}
		return null;
	}

	static Map<String, Object> isCollect(Backend b, String table, String key, Map<String, Object> u, String id) {
		Map<String, Object> o = b.ok("");
		o.put("condition", id != null && findCollect(b, table, key, u, id) != null);
		return o;
	}

	static Map<String, Object> addCollect(Backend b, String table, String key, Map<String, Object> u, int id) {
		if (findCollect(b, table, key, u, id) != null) {
			return b.fail("已收藏");
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", b.nextId(table));
		c.put("usrId", u.get("usrId"));
		c.put(key, id);
		c.put("collectTime", now());
		b.table(table).add(c);
		return b.ok("收藏成功");
	}

	static Map<String, Object> deleteCollect(Backend b, String table, String key, Map<String, Object> u, String id) {
		Map<String, Object> c = id == null ? null : findCollect(b, table, key, u, id);
		if (c == null) {
			return b.fail("未收藏");
		}
		b.table(table).remove(c);
		return b.ok("已取消收藏");
	}

	static String spurl(Backend b, Map<String, Object> s) {
		return b.url() + "/upload/video/" + s.get("spfile");
	}

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : (int) Double.parseDouble(o.toString());
	}

	static double dbl(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
