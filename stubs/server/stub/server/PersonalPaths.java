/*
 * Registers the personal centre paths on a Backend, reading and changing the logged-in user's rows
 * in the backend's tables through the row helpers imported from MallPaths; the paged lists are
 * sorted newest first and served PAGE rows at a time.
 */
package stub.server;

import static stub.server.MallPaths.mine;
import static stub.server.MallPaths.now;
import static stub.server.MallPaths.num;
import static stub.server.MallPaths.own;
import static stub.server.MallPaths.pick;
import static stub.server.MallPaths.where;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

// Backend paths of the personal centre area: my orders, delivery addresses, regions, bank card,
// favourites, messages, course tickets, change password and my data.
// Tables: deliveryaddrs, regions {pnm, cnm, anm}, banks, bankCards (jyPwd kept as MD5), messages
// {recvId = the user it is for, usrId = the user it is about}, courseBuys; orders are wareorders,
// favourites are "collects" (kinds ware, localsvc, life, courses) and studyCollects.
final class PersonalPaths {
	static final int PAGE = 5;

	/** A path that needs the token's user. */
	static void on(Backend b, String name, BiFunction<Req, Map<String, Object>, Object> h) {
		b.on(name, r -> {
			Map<String, Object> u = r.user();
			return u == null ? b.fail("请先登录") : h.apply(r, u);
		});
	}

	static void register(Backend b) {
		// ---- my orders (the buyer's wareorders)
		on(b, "queryMyWareorderWeb", (r, u) -> {
			int zt = r.pInt("orderZt", 0);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : newest(mine(b, "wareorders", u), "xdtime")) {
				if (zt == 0 || num(o.get("orderZt")) == zt) {
					Map<String, Object> x = pick(o, "id", "wareNm", "warePic", "wareModelNm", "zhprice", "spnum", "tolprice",
							"wareModelJf", "orderZt", "dptel", "utel", "payurl");
					Map<String, Object> w = b.row("wares", "wareId", o.get("wareId"));
					x.put("isSj", w == null ? 3 : w.get("isSj"));
					rows.add(x);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		on(b, "updateMyWareorderZt", (r, u) -> {
			Map<String, Object> o = own(b, "wareorders", u, r.pInt("id", 0));
			int from = o == null ? 0 : (int) num(o.get("orderZt")), to = r.pInt("orderZt", 0);
			if (from == 2 && to == 1) {
				o.put("wctime", now());
			} else if (from == 4 && to == 5) {
				o.put("qxtime", now());
				u.put("fhjf", Backend.cents(num(u.get("fhjf")) + num(o.get("dyprice"))));
			} else {
				return b.fail(o == null ? "订单不存在" : "订单状态已改变，请刷新");
			}
			o.put("orderZt", to);
			return b.ok(to == 1 ? "已确认收货" : "订单已取消");
		});
		on(b, "queryWareorderOne", (r, u) -> {
			Map<String, Object> o = b.row("wareorders", "id", r.pInt("Id", 0));
			if (o == null || !Backend.same(o.get("usrId"), u.get("usrId")) && !Backend.same(o.get("dpusrId"), u.get("usrId"))) {
				return b.fail("订单不存在");
			}
			Map<String, Object> m = pick(o, "address", "linkman", "tel", "zipcode", "wareId", "warePic", "zhprice", "spnum",
					"tolprice", "orderNo", "xdtime", "fktime", "qxtime", "fhtime", "wctime");
			m.put("state", true);
			m.put("msg", "");
			m.put("wareNm", b.row("wares", "wareId", o.get("wareId")) == null ? "" : o.get("wareNm"));
			m.put("modelNm", o.get("wareModelNm"));
			m.put("modelJf", o.containsKey("modelJf") ? o.get("modelJf") : num(o.get("wareModelJf")) / Math.max(1, num(o.get("spnum"))));
			return m;
		});
		// ---- delivery addresses
		on(b, "queryDeliveryaddrls", (r, u) -> {
			Map<String, Object> m = b.ok("");
			m.put("deliveryaddrls", mine(b, "deliveryaddrs", u));
			return m;
		});
		on(b, "addDeliveryaddr", (r, u) -> {
			String bad = addressError(r);
			if (bad != null) {
				return b.fail(bad);
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", b.nextId("deliveryaddrs"));
			a.put("usrId", u.get("usrId"));
			a.put("isMr", mine(b, "deliveryaddrs", u).isEmpty() ? 1 : 2);
			fill(a, r);
			b.table("deliveryaddrs").add(a);
			return b.ok("添加成功");
		});
		on(b, "updateDeliveryaddr", (r, u) -> {
			Map<String, Object> a = own(b, "deliveryaddrs", u, r.pInt("id", 0));
			String bad = a == null ? "地址不存在" : addressError(r);
			if (bad != null) {
				return b.fail(bad);
			}
			fill(a, r);
			if (r.pInt("isMr", 2) == 1) {
				for (Map<String, Object> x : mine(b, "deliveryaddrs", u)) {
					x.put("isMr", x == a ? 1 : 2);
				}
			} else {
				a.put("isMr", 2);
			}
			return b.ok("修改成功");
		});
		on(b, "delDeliveryaddr", (r, u) -> {
			Map<String, Object> a = own(b, "deliveryaddrs", u, r.pInt("Id", 0));
			if (a == null || !b.table("deliveryaddrs").remove(a)) {
				return b.fail("地址不存在");
			}
			List<Map<String, Object>> left = mine(b, "deliveryaddrs", u);
			if (num(a.get("isMr")) == 1 && !left.isEmpty()) {
				left.get(0).put("isMr", 1);
			}
			return b.ok("删除成功");
		});
		b.on("queryAddrtoolProvince", r -> regions(b, null, null, "pnm"));
		b.on("queryAddrtoolCity", r -> regions(b, "pnm", r.p("pnm"), "cnm"));
		b.on("queryAddrtoolArea", r -> regions(b, "cnm", r.p("cnm"), "anm"));
		// ---- bank card (queryStudyByUId, sendCode and forgetpwd2 are AccountPaths')
		on(b, "queryBanklogo", (r, u) -> MallPaths.list(b, b.table("banks")));
		on(b, "addBank", (r, u) -> {
			for (String k : new String[] { "relNm", "tel", "bankNm", "bankNo", "jyPwd" }) {
				if (r.p(k) == null || r.p(k).trim().isEmpty()) {
					return b.fail("请填写完整的银行卡信息");
				}
			}
			Map<String, Object> c = r.p("id") != null ? own(b, "bankCards", u, r.pInt("id", 0)) : b.row("bankCards", "usrId", u.get("usrId"));
			if (r.p("id") != null && c == null) {
				return b.fail("银行卡不存在");
			}
			if (c == null) {
				c = new LinkedHashMap<>();
				c.put("id", b.nextId("bankCards"));
				c.put("usrId", u.get("usrId"));
				b.table("bankCards").add(c);
			}
			for (String k : new String[] { "relNm", "tel", "bankNm", "bankNo" }) {
				c.put(k, r.p(k).trim());
			}
			Map<String, Object> bank = b.row("banks", "bankNm", c.get("bankNm"));
			c.put("bankLogo", bank == null ? "" : bank.get("bankLogo"));
			c.put("jyPwd", Backend.md5(r.p("jyPwd")));
			return b.ok("银行卡绑定成功");
		});
		// ---- favourites
		collects(b, "queryCollectware", "ware", "wares", "wareId", (c, x) -> c.put("wareId", x.get("wareId")));
		collects(b, "queryClocalsvc", "localsvc", "merchants", "merchantId", (c, x) -> {
			c.put("shopNm", x.get("merchantNm"));
			c.put("usrDid", x.get("usrId"));
			c.put("headPic", x.get("merchantHead"));
			c.put("tp", x.get("dptp"));
		});
		collects(b, "queryClife", "life", "lifes", "id", (c, x) -> c.put("lifecmtId", x.get("id")));
		collects(b, "queryCollectcourses", "courses", "courses", "id", (c, x) -> {
			c.putAll(MallPaths.course(b, x));
			c.put("coursesId", x.get("id"));
		});
		on(b, "queryCstudy", (r, u) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : newest(mine(b, "studyCollects", u), "collectTime")) {
				Map<String, Object> s = b.row("studies", "id", c.get("studyId"));
				if (s != null) {
					Map<String, Object> x = new LinkedHashMap<>(s);
					x.putAll(c);
					rows.add(x);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		// ---- messages and course tickets
		on(b, "queryMessage", (r, u) -> b.page(newest(where(b.table("messages"),
				m -> Backend.same(m.get("recvId"), u.get("usrId")) && num(m.get("type")) == r.pInt("type", 3)), "sendTime"),
				r.pInt("pageNo", 1), PAGE));
		on(b, "queryCoursesBuyByUid", (r, u) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> t : newest(mine(b, "courseBuys", u), "buytime")) {
				Map<String, Object> c = b.row("courses", "id", t.get("coursesId"));
				if (c != null) {
					rows.add(pick(c, "id", "shopNm", "valid"));
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		// ---- change password (AC4) and my data (AC7)
		on(b, "changepwd", (r, u) -> {
			String code = b.codes.get(String.valueOf(r.p("emailOrTel")));
			if (code == null || !code.equals(r.p("code")) || !Backend.same(u.get("usrTel"), r.p("emailOrTel"))) {
				return b.fail("验证码错误");
			}
			if (r.p("newpwd") == null || r.p("newpwd").isEmpty()) {
				return b.fail("密码不能为空");
			}
			u.put("pwd", Backend.md5(r.p("newpwd")));
			b.codes.remove(r.p("emailOrTel"));
			return b.ok("密码修改成功");
		});
		on(b, "updateUsr", (r, u) -> {
			if (r.p("userName") == null || r.p("userName").trim().isEmpty()) {
				return b.fail("用户名不能为空");
			}
			u.put("usrName", r.p("userName").trim());
			u.put("address", AccountPaths.str(r.p("address")));
			if (r.p("userTel") != null && !r.p("userTel").isEmpty()) {
				u.put("usrTel", r.p("userTel"));
			}
			if (r.file("file") != null) {
				String name = "head" + u.get("usrId") + "_" + System.currentTimeMillis() + ".jpg";
				b.upload("user", name, r.file("file"));
				u.put("usrHead", name);
			}
			return b.ok("保存成功");
		});
	}

	/** A favourites list: the user's collects of the kind, each with its item's fields (id stays the collect's). */
	static void collects(Backend b, String path, String kind, String table, String key, java.util.function.BiConsumer<Map<String, Object>, Map<String, Object>> more) {
		on(b, path, (r, u) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : newest(where(mine(b, "collects", u), c -> kind.equals(c.get("kind"))), "collectTime")) {
				Map<String, Object> x = b.row(table, key, c.get("refId"));
				if (x != null) {
					Map<String, Object> row = new LinkedHashMap<>(x);
					more.accept(row, x);
					row.put("id", c.get("id"));
					row.put("usrId", u.get("usrId"));
					row.put("collectTime", c.get("collectTime"));
					rows.add(row);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> l, String time) {
		List<Map<String, Object>> s = new ArrayList<>(l);
		s.sort(Comparator.comparing(x -> -num(x.get("id"))));
		s.sort(Comparator.comparing(x -> String.valueOf(x.get(time)), Comparator.reverseOrder()));
		return s;
	}

	/** Why the address form is refused, or null: the checks AddAdress2Activity makes. */
	static String addressError(Req r) {
		for (String k : new String[] { "shArea", "shAddress", "linkman" }) {
			if (r.p(k) == null || r.p(k).trim().isEmpty()) {
				return "请填写完整的收货地址";
			}
		}
		if (r.p("tel") == null || r.p("tel").length() != 11) {
			return "电话号码长度不正确";
		}
		return r.p("zipcode") == null || r.p("zipcode").length() != 6 ? "邮政编码长度不正确" : null;
	}

	static void fill(Map<String, Object> a, Req r) {
		for (String k : new String[] { "shArea", "shAddress", "linkman", "tel", "zipcode" }) {
			a.put(k, r.p(k));
		}
	}

	/** The distinct names under key of the region rows whose parent key equals value. */
	static Map<String, Object> regions(Backend b, String parent, String value, String key) {
		LinkedHashSet<Object> names = new LinkedHashSet<>();
		for (Map<String, Object> x : b.table("regions")) {
			if (parent == null || Backend.same(x.get(parent), value)) {
				names.add(x.get(key));
			}
		}
		List<Map<String, Object>> l = new ArrayList<>();
		for (Object n : names) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(key, n);
			l.add(m);
		}
		return MallPaths.list(b, l);
	}
}
