/*
 * Registers the manager-platform handlers, ten rows a page, on top of the MallPaths helpers. The
 * circle paths list users whose usrPid is a given user and add potential customers (tp 3) one at a
 * time or from comma-separated name and phone lists; a batch add skips phones that already belong
 * to a user. Only the caller's own tp 3 users can be deleted or turned into customers. Visit plans
 * and records share the plans table, told apart by jhjl, and are listed newest pdate and ptime
 * first. Other paths report a person's orders, meetings and studies, and the caller's achievement
 * totals rounded to the cent.
 */
package stub.server;

import static stub.server.MallPaths.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Backend paths of the manager platform, customers, visits, expand area.
final class ManagerPaths {
	static final int PAGE = 10;

	static void register(Backend b) {
		b.on("logopicglpt", r -> banners(b, "glpt"));
		// ---- my circle: users bound under a user (users.usrPid), by type tp 1 dealer / 2 customer / 3 potential
		b.on("queryUserTypeBind", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Object pid = r.pInt("usrid", 0) == 0 ? u.get("usrId") : r.pInt("usrid", 0);
			List<Map<String, Object>> bound = where(b.table("users"), x -> Backend.same(x.get("usrPid"), pid));
			int tp = r.pInt("tp", 0);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> x : bound) {
				if ((tp == 0 || num(x.get("tp")) == tp) && has(x.get("usrName"), r.p("userName"))) {
					rows.add(person(x));
				}
			}
			Map<String, Object> m = b.page(rows, r.pInt("pageNo", 1), PAGE);
			m.put("totalpage", m.get("totalPage"));
			m.put("count", bound.size());
			for (int i = 1; i <= 3; i++) {
				int t = i;
				m.put("count" + i, where(bound, x -> num(x.get("tp")) == t).size());
			}
			return m;
		});
		b.on("addQzUser", r -> {
			Map<String, Object> u = r.user();
			String tel = r.p("tel");
			if (u == null) {
				return b.fail("请先登录");
			}
			String err = addQz(b, u, r.p("userNm"), tel, r.p("address"), r.p("remo"));
			if (err != null) {
				return b.fail(err);
			}
			if (r.file("file") != null) {
				Map<String, Object> x = b.row("users", "usrTel", tel);
				x.put("usrHead", "qz" + x.get("usrId") + ".jpg");
				b.upload("user", (String) x.get("usrHead"), r.file("file"));
			}
			return b.ok("添加成功");
		});
		// batch add from the phone's contacts: userNm and tel hold comma-separated lists
		b.on("addPlQzUser", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			String[] names = String.valueOf(r.p("userNm")).split(",");
			String[] tels = String.valueOf(r.p("tel")).split(",");
			if (names.length != tels.length) {
				return b.fail("姓名与电话不匹配");
			}
			int n = 0;
			for (int i = 0; i < names.length; i++) {
				String err = addQz(b, u, names[i], tels[i], "", "");
				if (err != null && !err.startsWith("该电话")) {
					return b.fail(names[i] + "：" + err);
				}
				n += err == null ? 1 : 0;
			}
			return b.ok("成功添加" + n + "位潜在客户");
		});
		b.on("delectQzUser", r -> {
			Map<String, Object> x = bound(b, r, r.pInt("id", 0));
			if (x == null || num(x.get("tp")) != 3) {
				return b.fail("只能删除自己的潜在客户");
			}
			b.table("users").remove(x);
			return b.ok("删除成功");
		});
		b.on("updateUsrTpByUid", r -> {
			Map<String, Object> x = bound(b, r, r.pInt("usrId", 0));
			if (x == null || num(x.get("tp")) != 3) {
				return b.fail("只有潜在客户可以转为客户");
			}
			x.put("tp", 2);
			return b.ok("已转为客户");
		});
		// ---- visit plans (jhjl 1) and records (jhjl 2); usrId = author, usrBid = the person visited
		b.on("addPlan", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			if (b.row("users", "usrId", r.pInt("usrBid", 0)) == null) {
				return b.fail("请选择拜访对象");
			}
			Map<String, Object> p = b.row("plans", "id", r.pInt("id", 0));
			if (p == null) {
				p = new LinkedHashMap<>();
				p.put("id", b.nextId("plans"));
				p.put("usrId", u.get("usrId"));
				for (String k : new String[] { "hfcontent", "hfusrName", "gjdate", "gjtime" }) {
					p.put(k, "");
				}
				b.table("plans").add(p);
			} else if (!Backend.same(p.get("usrId"), u.get("usrId"))) {
				return b.fail("只能修改自己的计划");
			}
			p.put("usrBid", r.pInt("usrBid", 0));
			p.put("jhjl", r.pInt("jhjl", 1));
			for (String k : new String[] { "pdate", "ptime", "address", "remo" }) {
				p.put(k, String.valueOf(r.p(k)));
			}
			return b.ok(num(p.get("jhjl")) == 1 ? "计划已保存" : "记录已保存");
		});
		b.on("deletePlan", r -> {
			Map<String, Object> p = own(b, "plans", r.user(), r.pInt("Id", 0));
			if (p == null) {
				return b.fail("只能删除自己的计划或记录");
			}
			b.table("plans").remove(p);
			return b.ok("删除成功");
		});
		b.on("queryPagePlan", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			int bid = r.pInt("usrBid", 0);
			Object author = bid != 0 && r.pInt("tp", 0) == 1 ? bid : u.get("usrId");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : plans(b, author, r.pInt("jhjl", 1))) {
				if (bid == 0 || Backend.same(author, bid) || num(p.get("usrBid")) == bid) {
					Map<String, Object> x = new LinkedHashMap<>(p);
					Map<String, Object> who = b.row("users", "usrId", p.get("usrBid"));
					if (who != null) {
						x.putAll(person(who));
					}
					rows.add(x);
				}
			}
			Map<String, Object> m = b.page(rows, r.pInt("pageNo", 1), PAGE);
			m.put("totalpage", m.get("totalPage"));
			return m;
		});
		// tp 1: my latest plan about usrBid; tp 2: usrBid's own latest plan
		b.on("topOnePlan", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			int bid = r.pInt("usrBid", 0);
			boolean his = r.pInt("tp", 1) == 2;
			for (Map<String, Object> p : plans(b, his ? bid : u.get("usrId"), 1)) {
				if (his || num(p.get("usrBid")) == bid) {
					Map<String, Object> m = b.ok("");
					m.putAll(pick(p, "id", "pdate", "ptime", "remo", "address", "hfcontent"));
					return m;
				}
			}
			return b.fail("暂无拜访计划");
		});
		b.on("hfPlan", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> p = b.row("plans", "id", r.pInt("id", 0));
			if (u == null || p == null) {
				return b.fail("该计划不存在");
			}
			p.put("hfcontent", r.p("hfcontent"));
			p.put("hfusrName", u.get("usrName"));
			return b.ok("回复成功");
		});
		b.on("gjPlan", r -> {
			Map<String, Object> p = own(b, "plans", r.user(), r.pInt("id", 0));
			if (p == null) {
				return b.fail("该记录不存在");
			}
			p.put("gjdate", r.p("gjdate"));
			p.put("gjtime", r.p("gjtime"));
			return b.ok("跟进已提交");
		});
		// marks of a month (pdate yyyy-MM): the caller's items per day
		b.on("queryEveryDay", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Integer> days = new LinkedHashMap<>();
			for (Map<String, Object> p : plans(b, u.get("usrId"), r.pInt("jhjl", 1))) {
				String d = String.valueOf(p.get("pdate"));
				if (d.startsWith(r.p("pdate") + "-")) {
					days.merge(d, 1, Integer::sum);
				}
			}
			List<Map<String, Object>> l = new ArrayList<>();
			days.forEach((d, n) -> l.add(Map.of("pdate", d, "num", n)));
			return list(b, l);
		});
		// ---- what a person of my circle bought, attended and studied
		b.on("queryWareorderByUidOne", r -> {
			List<Map<String, Object>> l = orders(b, r.pInt("usrId", 0));
			if (l.isEmpty()) {
				return b.fail("暂无订单");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(pick(l.get(l.size() - 1), "wareNm", "wareModelNm", "zhprice", "spnum", "tolprice", "warePic"));
			return m;
		});
		b.on("queryWareorderByUidAall", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : orders(b, r.pInt("usrId", 0))) {
				Map<String, Object> shop = b.row("merchants", "usrId", o.get("dpusrId"));
				Map<String, Object> x = pick(o, "fktime", "warePic", "wareNm", "wareModelNm", "zhprice", "spnum", "tolprice");
				x.put("userDpName", shop == null ? "平台自营" : shop.get("merchantNm"));
				rows.add(x);
			}
			rows.sort(Comparator.comparing(x -> String.valueOf(x.get("userDpName"))));
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		b.on("queryTopOneMeet", r -> {
			List<Map<String, Object>> l = MeetingPaths.tickets(b, r.pInt("usrId", 0), null);
			Map<String, Object> last = l.isEmpty() ? null : l.get(l.size() - 1);
			Map<String, Object> mt = last == null ? null : b.row("meetings", "id", last.get("meetId"));
			if (mt == null) {
				return b.fail("暂无会议");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(pick(mt, "title", "address"));
			m.put("times", mt.get("dates") + " " + mt.get("times"));
			m.put("mPic", mt.get("headPic"));
			return m;
		});
		b.on("queryTopOneStudy", r -> {
			List<Map<String, Object>> l = where(b.table("studyBuys"), x -> num(x.get("usrId")) == r.pInt("usrBid", 0));
			Map<String, Object> s = l.isEmpty() ? null : b.row("studies", "id", l.get(l.size() - 1).get("studyId"));
			if (s == null) {
				return b.fail("暂无学习资料");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(pick(s, "title", "spTime", "headPic"));
			m.put("typeNm", s.get("companyNm"));
			return m;
		});
		// ---- chances, success stories, products to promote, news, my statistics
		b.on("queryCopportPage", r -> b.page(b.table("chances"), r.pInt("pageNo", 1), PAGE));
		b.on("querySuccessPage", r -> b.page(b.table("successes"), r.pInt("pageNo", 1), PAGE));
		b.on("queryinfoPage", r -> b.page(b.table("infos"), r.pInt("pageNo", 1), PAGE));
		b.on("queryFxWare", r -> b.page(rows(where(wares(b, 0, null), w -> b.row("fxWares", "wareId", w.get("wareId")) != null)), r.pInt("pageNo", 1), PAGE));
		b.on("queryAchievement", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			List<Map<String, Object>> l = mine(b, "achievements", u);
			double total = 0, commision = 0;
			for (Map<String, Object> x : l) {
				total += num(x.get("etotal"));
				commision += num(x.get("commision"));
			}
			Map<String, Object> m = b.page(top(l, l.size(), "userName", "userHead", "objectTp", "objectNm", "etotal", "etime"), r.pInt("pageNo", 1), PAGE);
			m.put("count", l.size());
			m.put("etotals", Backend.cents(total));
			m.put("commisions", Backend.cents(commision));
			return m;
		});
	}

	/** The MyCirCleInfo row of a user. */
	static Map<String, Object> person(Map<String, Object> x) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("idKey", x.get("usrId"));
		m.put("userName", x.get("usrName"));
		m.put("userTel", x.get("usrTel"));
		m.put("userHead", x.get("usrHead"));
		m.put("userTp", x.get("tp"));
		return m;
	}

	/** Adds a potential customer bound to u, or tells what is wrong. */
	static String addQz(Backend b, Map<String, Object> u, String name, String tel, String address, String remo) {
		if (name == null || name.trim().isEmpty()) {
			return "请输入姓名";
		}
		if (tel == null || !tel.matches("\\d{11}")) {
			return "电话号码长度错误";
		}
		if (b.row("users", "usrTel", tel) != null) {
			return "该电话已是用户";
		}
		Map<String, Object> x = new LinkedHashMap<>();
		x.put("usrId", b.nextId("users"));
		x.put("usrNo", "");
		x.put("usrName", name.trim());
		x.put("usrHead", "");
		x.put("usrTel", tel);
		x.put("usrPid", u.get("usrId"));
		x.put("tp", 3);
		x.put("address", address == null ? "" : address);
		x.put("remo", remo == null ? "" : remo);
		b.table("users").add(x);
		return null;
	}

	/** The user with this id bound under the caller, or null. */
	static Map<String, Object> bound(Backend b, Req r, int id) {
		Map<String, Object> u = r.user();
		Map<String, Object> x = b.row("users", "usrId", id);
		return u != null && x != null && Backend.same(x.get("usrPid"), u.get("usrId")) ? x : null;
	}

	/** One author's plans or records, newest day first. */
	static List<Map<String, Object>> plans(Backend b, Object author, int jhjl) {
		List<Map<String, Object>> l = where(b.table("plans"), p -> Backend.same(p.get("usrId"), author) && num(p.get("jhjl")) == jhjl);
		l.sort(Comparator.comparing(p -> p.get("pdate") + " " + p.get("ptime"), Comparator.reverseOrder()));
		return l;
	}

	/** A user's orders, oldest first. */
	static List<Map<String, Object>> orders(Backend b, int usrId) {
		List<Map<String, Object>> l = where(b.table("wareorders"), o -> num(o.get("usrId")) == usrId);
		l.sort(Comparator.comparing(o -> String.valueOf(o.get("xdtime"))));
		return l;
	}
}
