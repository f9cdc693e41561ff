/*
 * Registers the handlers of the home, mall, store, course, venture, goods-detail, cart and order
 * paths; each reads or changes Backend tables and answers through ok, fail or page, five rows a
 * page (ventures ten). Shared helpers filter, trim, sort and look up rows, and num compares
 * numbers as doubles, treating a non-number as 0. Adding to the cart merges by user, ware and
 * model step and is checked against the model's stock. Placing an order takes the points used off
 * the user's fhjf and stores the order with orderZt 4, which its pay page shows as unpaid.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// Backend paths of the home tab, gold mall, local stores, store goods, seller show, courses,
// ventures, goods detail, cart and goods orders.
// Collects of every kind live in "collects" {id, usrId, kind, refId, collectTime}; kinds here:
// ware, courses, localsvc.
final class MallPaths {
	static final int PAGE = 5;

	static void register(Backend b) {
		// ---- home
		b.on("queryIndex", r -> {
			Map<String, Object> set = b.table("settings").get(0);
			Map<String, Object> m = b.ok("");
			m.put("zxNm", set.get("zxNm"));
			m.put("zxTel", set.get("zxTel"));
			m.put("sjid", set.get("sjid"));
			Map<String, Object> show = merchant(b, set.get("sjid"), 2);
			m.put("mjxnm", show == null ? "" : show.get("merchantNm"));
			m.put("list1", top(sort(wares(b, 1, null), "2"), 4, "wareId", "wareNm", "warePic", "zhprice", "xsnum"));
			m.put("list2", top(b.table("courses"), 3, "id", "title", "shopNm", "pic", "xsnum"));
			m.put("list3", top(where(wares(b, 2, null), w -> Backend.same(w.get("usrId"), set.get("sjid"))), 4, "wareId", "wareNm", "warePic", "zhprice", "xsnum"));
			m.put("list4", top(stores(b, r.p("city"), null, null), 5, "id", "merchantNm", "merchantHead", "usrId"));
			List<Map<String, Object>> v = new ArrayList<>(b.table("ventures"));
			v.sort(Comparator.comparing(x -> -num(x.get("isTop"))));
			m.put("list5", top(v, 3, "id", "title", "pic", "remo", "url", "tel", "fxurl"));
			return m;
		});
		b.on("logopicSy", r -> banners(b, "sy"));
		b.on("logopiczhsc", r -> banners(b, "zhsc"));
		// ---- gold mall and goods lists
		b.on("queryWareWebAllzhsc", r -> b.page(rows(where(wares(b, 1, null), w -> has(w.get("wareNm"), r.p("wareNm")))), r.pInt("pageNo", 1), PAGE));
		b.on("queryWareWebBySy", r -> b.page(rows(where(wares(b, 0, null), w -> has(w.get("wareNm"), r.p("wareNm")))), r.pInt("pageNo", 1), PAGE));
		b.on("queryWaretypeAll1", r -> list(b, top(where(b.table("wareTypes"), t -> num(t.get("pid")) == 0), 99, "waretypeId", "waretypeNm", "pic")));
		b.on("queryWaretypeAll2", r -> list(b, top(where(b.table("wareTypes"), t -> num(t.get("pid")) == r.pInt("id", -1)), 99, "waretypeId", "waretypeNm")));
		b.on("queryWaretypeHy", r -> list(b, b.table("industries")));
		b.on("queryWareWebByType", r -> {
			int type = r.pInt("typeid", 0);
			List<Map<String, Object>> l = where(wares(b, 1, r.p("wareNm")), w -> {
				Map<String, Object> t = b.row("wareTypes", "waretypeId", w.get("waretypeId"));
				return num(w.get("waretypeId")) == type || t != null && num(t.get("pid")) == type;
			});
			return b.page(rows(sort(l, r.p("tp"))), r.pInt("pageNo", 1), PAGE);
		});
		b.on("queryWareCq", r -> b.page(rows(wares(b, 5, null)), r.pInt("pageNo", 1), PAGE));
		// ---- stores
		b.on("queryMerchantLs", r -> b.page(top(stores(b, r.p("city"), r.p("merchantNm"), r.p("waretypeNm")), 999, "id", "usrId", "merchantNm", "merchantHead", "waretypeNm"), r.pInt("pageNo", 1), PAGE));
		b.on("queryWareWebAll", r -> {
			int dptp = r.pInt("dptp", 0);
			Map<String, Object> shop = merchant(b, r.pInt("usrid", -1), dptp);
			if (shop == null) {
				return b.fail("店铺不存在");
			}
			List<Map<String, Object>> l = sort(where(wares(b, dptp, r.p("wareNm")), w -> Backend.same(w.get("usrId"), shop.get("usrId"))), r.p("tp"));
			Map<String, Object> m = b.page(rows(l), r.pInt("pageNo", 1), PAGE);
			m.putAll(pick(shop, "merchantId", "merchantNm", "merchantPic", "merchantHead"));
			return m;
		});
		b.on("queryWebYlShop", r -> {
			int dptp = r.pInt("dptp", 0);
			Map<String, Object> shop = merchant(b, r.pInt("usrid", -1), dptp);
			if (shop == null) {
				return b.fail("店铺不存在");
			}
			List<Map<String, Object>> l = where(wares(b, dptp, null), w -> Backend.same(w.get("usrId"), shop.get("usrId")));
			String since = LocalDate.now().minusDays(30).toString();
			Map<String, Object> m = b.page(rows(l), r.pInt("pageNo", 1), PAGE);
			m.putAll(pick(shop, "merchantId", "merchantNm", "merchantPic", "merchantHead"));
			m.put("count1", l.size());
			m.put("count2", where(l, w -> String.valueOf(w.get("fbtime")).compareTo(since) >= 0).size());
			return m;
		});
		b.on("queryWebShopXq", r -> {
			Map<String, Object> shop = b.row("merchants", "merchantId", r.pInt("merchantId", 0));
			if (shop == null) {
				return b.fail("店铺不存在");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(pick(shop, "merchantId", "merchantNm", "merchantPic", "remo", "address", "tel", "userName", "fxurl"));
			return m;
		});
		collect(b, "localsvc", "qIsCollectLocalsvc", "addCollectLocalsvc", "deleteClocalsvc", "merchantId", "cId", "merchants", "merchantId");
		// ---- courses
		b.on("queryCoursesWeb", r -> {
			int type = r.pInt("typeId", 0);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : b.table("courses")) {
				if ((type == 0 || num(c.get("typeId")) == type) && (has(c.get("shopNm"), r.p("shopNm")) || has(c.get("title"), r.p("shopNm")))) {
					l.add(course(b, c));
				}
			}
			String tp = r.p("tp");
			l.sort("2".equals(tp) ? Comparator.comparing(c -> -num(c.get("xsnum")))
					: "3".equals(tp) ? Comparator.comparing(c -> -num(c.get("xprice")))
					: "4".equals(tp) ? Comparator.comparing(c -> num(c.get("xprice"))) : Comparator.comparing(c -> num(c.get("id"))));
			return b.page(l, r.pInt("pageNo", 1), PAGE);
		});
		b.on("queryCoursesWebTp", r -> {
			Map<String, Object> m = b.ok("");
			m.put("coursestypels", b.table("courseTypes"));
			return m;
		});
		b.on("queryCoursesOneWeb", r -> {
			Map<String, Object> c = b.row("courses", "id", r.pInt("Id", 0));
			if (c == null) {
				return b.fail("课程不存在");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(course(b, c));
			m.put("tcdetail", where(b.table("courseCombos"), t -> Backend.same(t.get("coursesId"), c.get("id"))));
			return m;
		});
		collect(b, "courses", "qIsCollectcourses", "addCollectcourses", "delCollectcourses", "coursesId", "id", "courses", "id");
		// ---- ventures
		b.on("queryVenturePage", r -> {
			Map<String, Object> m = b.page(b.table("ventures"), r.pInt("pageNo", 1), 10);
			m.put("tel", b.table("settings").get(0).get("ventureTel"));
			return m;
		});
		// ---- goods detail, cart, orders
		b.on("queryWareWebXq", r -> {
			Map<String, Object> w = b.row("wares", "wareId", r.pInt("wareId", 0));
			if (w == null) {
				return b.fail("该商品不存在");
			}
			Map<String, Object> m = b.ok("");
			m.putAll(pick(w, "usrId", "wareId", "wareNm", "warePic", "remo", "xsnum", "integral", "yfprice", "zt", "yzt", "tp", "fxurl"));
			m.put("szhprice", money(num(w.get("zhprice"))));
			m.put("details", top(of(b, "warePics", w), 99, "wareId", "pic", "step"));
			m.put("details2", top(of(b, "wareModels", w), 99, "wareId", "step", "modelKc", "modelNm", "modelZhj", "modelJf"));
			return m;
		});
		collect(b, "ware", "qIsCollectware", "addCollectware", "delCollectware", "wareId", "id", "wares", "wareId");
		b.on("addCartWare", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> md = model(b, r.pInt("wareId", 0), r.pInt("step", 0));
			int n = r.pInt("spnum", 0);
			if (u == null) {
				return b.fail("请先登录");
			}
			if (md == null || n < 1) {
				return b.fail("请选择商品型号和数量");
			}
			Map<String, Object> c = null;
			for (Map<String, Object> x : b.table("carts")) {
				if (Backend.same(x.get("usrId"), u.get("usrId")) && Backend.same(x.get("wareId"), md.get("wareId")) && Backend.same(x.get("step"), md.get("step"))) {
					c = x;
				}
			}
			int total = n + (c == null ? 0 : (int) num(c.get("spnum")));
			if (total > num(md.get("modelKc"))) {
				return b.fail("库存不足");
			}
			if (c == null) {
				c = new LinkedHashMap<>();
				c.put("id", b.nextId("carts"));
				c.put("usrId", u.get("usrId"));
				c.put("wareId", md.get("wareId"));
				c.put("step", md.get("step"));
				b.table("carts").add(c);
			}
			c.put("spnum", total);
			c.put("opertime", now());
			return b.ok("已加入购物车");
		});
		b.on("queryCartByUsr", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : mine(b, "carts", u)) {
				Map<String, Object> w = b.row("wares", "wareId", c.get("wareId"));
				Map<String, Object> md = model(b, c.get("wareId"), c.get("step"));
				if (w != null && md != null) {
					Map<String, Object> x = pick(c, "id", "wareId", "usrId", "opertime", "spnum", "step");
					x.putAll(pick(w, "wareNm", "warePic", "tp", "integral"));
					x.put("dpusrId", w.get("usrId"));
					x.put("wareModelNm", md.get("modelNm"));
					x.put("modelKc", md.get("modelKc"));
					x.put("zhprice", md.get("modelZhj"));
					l.add(x);
				}
			}
			Map<String, Object> m = b.page(l, 1, Math.max(1, l.size()));
			m.put("list", m.remove("rows"));
			return m;
		});
		b.on("editSpnum", r -> {
			Map<String, Object> c = own(b, "carts", r.user(), r.pInt("id", 0));
			int n = r.pInt("num", 0);
			if (c == null) {
				return b.fail("购物车中没有该商品");
			}
			Map<String, Object> md = model(b, c.get("wareId"), c.get("step"));
			if (n < 1) {
				return b.fail("数量不能小于1");
			}
			if (md == null || n > num(md.get("modelKc"))) {
				return b.fail("库存不足");
			}
			c.put("spnum", n);
			return b.ok("修改成功");
		});
		b.on("deleteCartWare", r -> {
			Map<String, Object> c = own(b, "carts", r.user(), r.pInt("id", 0));
			return c != null && b.table("carts").remove(c) ? b.ok("删除成功") : b.fail("购物车中没有该商品");
		});
		b.on("deleteCartWareAll", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			b.table("carts").removeAll(mine(b, "carts", u));
			return b.ok("购物车已清空");
		});
		b.on("addWareorder", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> w = b.row("wares", "wareId", r.pInt("wareId", 0));
			Map<String, Object> md = model(b, r.pInt("wareId", 0), r.pInt("step", 0));
			Map<String, Object> a = own(b, "deliveryaddrs", u, r.pInt("addrId", 0));
			int n = r.pInt("spnum", 0);
			double dy = r.p("dyprice") == null || r.p("dyprice").isEmpty() ? 0 : Double.parseDouble(r.p("dyprice"));
			if (u == null) {
				return b.fail("请先登录");
			}
			if (w == null || md == null) {
				return b.fail("该商品不存在");
			}
			if (a == null) {
				return b.fail("请选择收货地址");
			}
			if (n < 1 || n > num(md.get("modelKc"))) {
				return b.fail("库存不足");
			}
			double total = Backend.cents(num(md.get("modelZhj")) * n);
			if (dy < 0 || dy > num(u.get("fhjf"))) {
				return b.fail("积分分红不足");
			}
			if (dy > total) {
				return b.fail("抵扣积分超过商品价格");
			}
			u.put("fhjf", Backend.cents(num(u.get("fhjf")) - dy));
			int id = b.nextId("wareorders");
			Map<String, Object> shop = merchant(b, w.get("usrId"), (int) num(w.get("tp")));
			Map<String, Object> o = pick(w, "wareId", "wareNm", "warePic", "isSj", "tp");
			o.put("id", id);
			o.put("orderNo", "D" + LocalDate.now().toString().replace("-", "") + String.format("%04d", id));
			o.put("usrId", u.get("usrId"));
			o.put("utel", u.get("usrTel"));
			o.put("dpusrId", w.get("usrId"));
			o.put("dptel", shop == null ? b.table("settings").get(0).get("zxTel") : shop.get("tel"));
			o.put("step", md.get("step"));
			o.put("wareModelNm", md.get("modelNm"));
			o.put("modelNm", md.get("modelNm"));
			o.put("zhprice", md.get("modelZhj"));
			o.put("modelJf", md.get("modelJf"));
			o.put("wareModelJf", Backend.cents(num(md.get("modelJf")) * n));
			o.put("spnum", n);
			o.put("dyprice", dy);
			o.put("tolprice", Backend.cents(total - dy));
			o.put("addrId", a.get("id"));
			o.put("linkman", a.get("linkman"));
			o.put("tel", a.get("tel"));
			o.put("address", "" + a.get("shArea") + a.get("shAddress"));
			o.put("zipcode", a.get("zipcode"));
			o.put("orderZt", 4);
			o.put("xdtime", now());
			for (String k : new String[] { "fktime", "fhtime", "wctime", "qxtime" }) {
				o.put(k, "");
			}
			o.put("payurl", "http://pay.example/web/payWareorder?id=" + id);
			b.table("wareorders").add(o);
			Map<String, Object> m = b.ok("下单成功");
			m.put("payurl", o.get("payurl"));
			return m;
		});
		b.on("payWareorder", r -> {
			Map<String, Object> o = b.row("wareorders", "id", r.pInt("id", 0));
			return b.html("<html><body><h3>订单支付</h3>" + (o == null ? "<p>订单不存在</p>"
					: "<p>订单号：" + o.get("orderNo") + "</p><p>应付：¥" + money(num(o.get("tolprice"))) + "</p><p>" + (num(o.get("orderZt")) == 4 ? "未支付" : "已支付") + "</p>")
					+ "</body></html>");
		});
	}

	/** Registers the is-collected / add / delete paths of one collect kind. */
	static void collect(Backend b, String kind, String is, String add, String del, String param, String delParam, String table, String key) {
		b.on(is, r -> {
			Map<String, Object> m = b.ok("");
			m.put("condition", find(b, r.user(), kind, r.p(param)) != null);
			return m;
		});
		b.on(add, r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			if (b.row(table, key, r.pInt(param, 0)) == null) {
				return b.fail("收藏的内容不存在");
			}
			if (find(b, u, kind, r.p(param)) != null) {
				return b.fail("已收藏");
			}
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", b.nextId("collects"));
			c.put("usrId", u.get("usrId"));
			c.put("kind", kind);
			c.put("refId", r.pInt(param, 0));
			c.put("collectTime", now());
			b.table("collects").add(c);
			return b.ok("收藏成功");
		});
		b.on(del, r -> {
			Map<String, Object> c = find(b, r.user(), kind, r.p(delParam));
			return c != null && b.table("collects").remove(c) ? b.ok("已取消收藏") : b.fail("未收藏");
		});
	}

	static Map<String, Object> find(Backend b, Map<String, Object> u, String kind, String ref) {
		for (Map<String, Object> c : u == null ? new ArrayList<Map<String, Object>>() : mine(b, "collects", u)) {
			if (kind.equals(c.get("kind")) && ref != null && Backend.same(c.get("refId"), ref.trim())) {
				return c;
			}
		}
		return null;
	}

	// ---- helpers

	static double num(Object v) {
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	static boolean has(Object v, String q) {
		return q == null || q.isEmpty() || String.valueOf(v).contains(q);
	}

	static String money(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static List<Map<String, Object>> where(List<Map<String, Object>> l, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : l) {
			if (p.test(x)) {
				out.add(x);
			}
		}
		return out;
	}

	static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, row.get(k));
		}
		return m;
	}

	/** The first n rows, each with only the keys named. */
	static List<Map<String, Object>> top(List<Map<String, Object>> l, int n, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : l.subList(0, Math.min(n, l.size()))) {
			out.add(keys.length == 0 ? x : pick(x, keys));
		}
		return out;
	}

	static Map<String, Object> list(Backend b, List<Map<String, Object>> l) {
		Map<String, Object> m = b.ok("");
		m.put("list", l);
		return m;
	}

	/** On-shelf wares of one kind (0 = all kinds) whose name holds q. */
	static List<Map<String, Object>> wares(Backend b, int tp, String q) {
		return where(b.table("wares"), w -> num(w.get("isSj")) == 1 && (tp == 0 || num(w.get("tp")) == tp) && has(w.get("wareNm"), q));
	}

	/** The goods-list row fields. */
	static List<Map<String, Object>> rows(List<Map<String, Object>> l) {
		return top(l, l.size(), "wareId", "wareNm", "warePic", "zhprice", "yprice", "xsnum", "integral", "yfprice", "fbtime");
	}

	/** Sort of the goods lists: 2 sales, 3 price high to low, 4 price low to high, 5 popularity, 6 newest. */
	static List<Map<String, Object>> sort(List<Map<String, Object>> l, String tp) {
		List<Map<String, Object>> s = new ArrayList<>(l);
		switch (tp == null ? "" : tp) {
		case "2":
			s.sort(Comparator.comparing(w -> -num(w.get("xsnum"))));
			break;
		case "3":
			s.sort(Comparator.comparing(w -> -num(w.get("zhprice"))));
			break;
		case "4":
			s.sort(Comparator.comparing(w -> num(w.get("zhprice"))));
			break;
		case "5":
			s.sort(Comparator.comparing(w -> -num(w.get("rqnum"))));
			break;
		case "6":
			s.sort(Comparator.comparing(w -> String.valueOf(w.get("fbtime")), Comparator.reverseOrder()));
			break;
		default:
			break;
		}
		return s;
	}

	static Map<String, Object> merchant(Backend b, Object usrId, int dptp) {
		for (Map<String, Object> m : b.table("merchants")) {
			if (Backend.same(m.get("usrId"), usrId) && num(m.get("dptp")) == dptp) {
				return m;
			}
		}
		return null;
	}

	/** Local stores (dptp 3) in the city, by name and industry; rows carry id = merchantId. */
	static List<Map<String, Object>> stores(Backend b, String city, String name, String type) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : b.table("merchants")) {
			if (num(m.get("dptp")) == 3 && has(m.get("city"), city) && has(m.get("merchantNm"), name)
					&& (type == null || type.isEmpty() || type.equals(m.get("waretypeNm")))) {
				Map<String, Object> x = new LinkedHashMap<>(m);
				x.put("id", m.get("merchantId"));
				out.add(x);
			}
		}
		return out;
	}

	static Map<String, Object> banners(Backend b, String place) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> x : where(b.table("banners"), x -> place.equals(x.get("place")))) {
			Map<String, Object> y = new LinkedHashMap<>(x);
			y.remove("place");
			l.add(y);
		}
		return list(b, l);
	}

	static Map<String, Object> course(Backend b, Map<String, Object> c) {
		Map<String, Object> x = new LinkedHashMap<>(c);
		Map<String, Object> t = b.row("courseTypes", "id", c.get("typeId"));
		x.put("typeNm", t == null ? "" : t.get("typeNm"));
		return x;
	}

	/** Rows of a per-ware table (warePics, wareModels) in step order. */
	static List<Map<String, Object>> of(Backend b, String table, Map<String, Object> w) {
		List<Map<String, Object>> l = where(b.table(table), x -> Backend.same(x.get("wareId"), w.get("wareId")));
		l.sort(Comparator.comparing(x -> num(x.get("step"))));
		return l;
	}

	static Map<String, Object> model(Backend b, Object wareId, Object step) {
		for (Map<String, Object> x : b.table("wareModels")) {
			if (Backend.same(x.get("wareId"), wareId) && Backend.same(x.get("step"), step)) {
				return x;
			}
		}
		return null;
	}

	static List<Map<String, Object>> mine(Backend b, String table, Map<String, Object> u) {
		return where(b.table(table), x -> Backend.same(x.get("usrId"), u.get("usrId")));
	}

	/** The user's row of the table with this id, or null. */
	static Map<String, Object> own(Backend b, String table, Map<String, Object> u, int id) {
		Map<String, Object> x = b.row(table, "id", id);
		return u != null && x != null && Backend.same(x.get("usrId"), u.get("usrId")) ? x : null;
	}
}
