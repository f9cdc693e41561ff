package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

// Backend paths of the store management area: opening a store, its goods, orders, sales and points.
public final class StorePaths {
	private static final int PAGE = 10;

	static void register(Backend b) {
		// ---- opening a store ----
		b.on("queryExp6", r -> exp(b, 6));
		b.on("queryExp8", r -> exp(b, 8));
		b.on("queryExp3", r -> page(b, 3));
		b.on("queryExp4", r -> page(b, 4));
		b.on("queryAudit", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Object> m = b.ok("");
			if (merchant(b, u, r.p("dptp")) != null) {
				m.put("zt", 1);
				return m;
			}
			Map<String, Object> a = audit(b, u, r.p("dptp"));
			m.put("zt", a == null ? 3 : a.get("zt"));
			m.put("msg", a == null ? "您还未开通店铺，请先阅读上架规则" : "审核未通过：" + a.get("reason"));
			return m;
		});
		b.on("addAudit", r -> {
			Map<String, Object> u = r.user();
			String dptp = r.p("dptp");
			if (u == null) {
				return b.fail("请先登录");
			}
			if (!"2".equals(dptp) && !"3".equals(dptp)) {
				return b.fail("店铺类型错误");
			}
			if (merchant(b, u, dptp) != null) {
				return b.fail("店铺已开通");
			}
			if (empty(r.p("khNm")) || empty(r.p("bankNm"))) {
				return b.fail("请填写开户名和开户行");
			}
			boolean firm = "2".equals(r.p("bankTp1"));
			if (firm && (empty(r.p("idcard")) || r.file("file3") == null)) {
				return b.fail("请填写营业执照号并上传营业执照");
			}
			Map<String, Object> a = audit(b, u, dptp);
			if (a == null) {
				a = new LinkedHashMap<>();
				a.put("id", b.nextId("audits"));
				b.table("audits").add(a);
			}
			a.put("usrId", u.get("usrId"));
			a.put("dptp", Integer.parseInt(dptp));
			a.put("zt", 1);
			a.put("reason", "");
			for (String k : new String[] { "bankNo", "khNm", "bankNm", "province", "city", "idcard", "qyNm", "linkMan", "relNm" }) {
				a.put(k, str(r.p(k)));
			}
			a.put("bankTp1", r.pInt("bankTp1", 1));
			a.put("bankTp2", r.pInt("bankTp2", 0));
			for (String f : new String[] { "file1", "file2", "file3" }) {
				a.put(f, save(b, r, f, "audit", "a" + a.get("id") + f));
			}
			Map<String, Object> m = new LinkedHashMap<>();
			int id = b.nextId("merchants");
			m.put("merchantId", id);
			m.put("usrId", u.get("usrId"));
			m.put("dptp", Integer.parseInt(dptp));
			m.put("merchantNm", u.get("usrName") + ("2".equals(dptp) ? "的秀店" : "的实体店"));
			m.put("merchantPic", "");
			m.put("merchantHead", "");
			m.put("city", str(r.p("city")).replaceAll("市$", ""));
			m.put("waretypeNm", "");
			m.put("remo", "");
			m.put("address", "");
			m.put("tel", u.get("usrTel"));
			m.put("userName", u.get("usrName"));
			m.put("fxurl", "http://share.example/shop/" + id);
			b.table("merchants").add(m);
			return b.ok("提交成功，店铺已开通");
		});

		// ---- the store ----
		b.on("queryMerchantGlxx", r -> {
			Map<String, Object> s = merchant(b, r.user(), r.p("dptp"));
			if (s == null) {
				return b.fail("您还未开通店铺");
			}
			Map<String, Object> m = b.ok("");
			copy(s, m, "merchantHead", "merchantNm", "userName", "address", "waretypeNm", "city");
			m.put("userTel", s.get("tel"));
			Map<String, Object> t = b.row("industries", "waretypeNm", s.get("waretypeNm"));
			m.put("waretypeId", t == null ? 0 : t.get("waretypeId"));
			return m;
		});
		b.on("updateMerchantGlxx", r -> {
			Map<String, Object> s = merchant(b, r.user(), r.p("dptp"));
			Map<String, Object> t = b.row("industries", "waretypeId", r.pInt("waretypeId", 0));
			if (s == null) {
				return b.fail("您还未开通店铺");
			}
			if (t == null || empty(r.p("userName")) || empty(r.p("address")) || empty(r.p("city"))) {
				return b.fail("请填写完整的店铺信息");
			}
			s.put("waretypeNm", t.get("waretypeNm"));
			s.put("userName", r.p("userName"));
			s.put("tel", str(r.p("userTel")));
			s.put("address", r.p("address"));
			s.put("city", r.p("city"));
			return b.ok("保存成功");
		});
		b.on("queryMerchantWeb", r -> {
			Map<String, Object> s = merchant(b, r.user(), r.p("dptp"));
			if (s == null) {
				return b.fail("您还未开通店铺");
			}
			Map<String, Object> m = b.ok("");
			copy(s, m, "merchantNm", "merchantHead", "merchantPic", "remo");
			return m;
		});
		b.on("updateMerNmPicZp", r -> {
			Map<String, Object> s = merchant(b, r.user(), r.p("dptp"));
			if (s == null) {
				return b.fail("您还未开通店铺");
			}
			if (empty(r.p("merchantNm")) || r.file("file1") == null || r.file("file2") == null) {
				return b.fail("请填写店名并上传头像和招牌");
			}
			String at = Long.toString(System.currentTimeMillis());
			s.put("merchantNm", r.p("merchantNm"));
			s.put("remo", str(r.p("remo")));
			s.put("merchantHead", save(b, r, "file1", "merchant", "h" + s.get("merchantId") + "_" + at));
			s.put("merchantPic", save(b, r, "file2", "merchant", "p" + s.get("merchantId") + "_" + at));
			return b.ok("保存成功");
		});

		// ---- goods ----
		b.on("queryCqWaretype", r -> list(b, b.table("cqTypes")));
		b.on("queryCqWareWebAll", r -> {
			Map<String, Object> u = r.user();
			int type = r.pInt("typeId", 0);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> w : b.table("wares")) {
				if (Backend.same(w.get("tp"), 5) && (type == 0 || Backend.same(w.get("cqtypeId"), type))) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(w, row, "wareId", "wareNm", "warePic");
					Map<String, Object> mine = null;
					for (Map<String, Object> x : b.table("wares")) {
						if (u != null && Backend.same(x.get("wareCqid"), w.get("wareId")) && Backend.same(x.get("usrId"), u.get("usrId"))) {
							mine = x;
						}
					}
					row.put("isSj", mine == null ? 0 : mine.get("isSj"));
					rows.add(row);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		b.on("queryMerchantZjf", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Object> m = b.ok("");
			m.put("goldPiece", points(b, u).get("goldPiece"));
			m.put("goldPiece2", points(b, u).get("goldPiece"));
			return m;
		});
		b.on("addwareWeb", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			String dptp = r.p("dptp");
			Map<String, Object> w = r.p("wareId") == null ? null : b.row("wares", "wareId", r.pInt("wareId", 0));
			if (r.p("wareId") != null && (w == null || !Backend.same(w.get("usrId"), u.get("usrId")))) {
				return b.fail("商品不存在");
			}
			if (merchant(b, u, dptp) == null) {
				return b.fail("您还未开通店铺");
			}
			List<Map<String, String>> models = b.gson.fromJson(str(r.p("warexx")), new TypeToken<List<Map<String, String>>>() {}.getType());
			if (empty(r.p("wareNm")) || models == null || models.isEmpty() || r.file("zfile") == null) {
				return b.fail("请填写商品名称、型号并上传主图");
			}
			double need = 0, min = Double.MAX_VALUE;
			for (Map<String, String> x : models) {
				double price = num(x.get("modelZhj")), jf = num(x.get("modelJf")), kc = num(x.get("modelKc"));
				if (empty(x.get("modelNm")) || price <= 0 || kc <= 0 || jf < 0) {
					return b.fail("请填写完整的型号信息");
				}
				if (jf > price || ("3".equals(dptp) && jf < price * 0.03)) {
					return b.fail("积分应当处于商品价格的" + ("3".equals(dptp) ? "3%" : "0%") + "~100%之间");
				}
				need += jf * kc;
				min = Math.min(min, price);
			}
			double held = w == null ? 0 : reserved(b, w);
			Map<String, Object> pts = points(b, u);
			double left = Backend.cents(num(pts.get("goldPiece")) + held - need);
			if (left < 0) {
				return b.fail("积分不足");
			}
			pts.put("goldPiece", left);
			if (w == null) {
				w = new LinkedHashMap<>();
				w.put("wareId", b.nextId("wares"));
				w.put("usrId", u.get("usrId"));
				w.put("waretypeId", 0);
				w.put("xsnum", 0);
				w.put("rqnum", 0);
				w.put("yfprice", 0.0);
				w.put("zt", 1);
				w.put("yzt", 0);
				w.put("fxurl", "http://share.example/ware/" + w.get("wareId"));
				if (r.p("wareCqid") != null) {
					w.put("wareCqid", r.pInt("wareCqid", 0));
				}
				b.table("wares").add(w);
			}
			Object id = w.get("wareId");
			w.put("wareNm", r.p("wareNm"));
			w.put("remo", str(r.p("remo")));
			w.put("tp", Integer.parseInt(dptp));
			w.put("zhprice", min);
			w.put("yprice", min);
			w.put("integral", 0.0);
			w.put("fbtime", now());
			w.put("isSj", 1);
			String at = Long.toString(System.currentTimeMillis());
			w.put("warePic", save(b, r, "zfile", "ware", "w" + id + "_" + at));
			b.table("wareModels").removeIf(x -> Backend.same(x.get("wareId"), id));
			b.table("warePics").removeIf(x -> Backend.same(x.get("wareId"), id));
			for (int i = 0; i < models.size(); i++) {
				Map<String, String> x = models.get(i);
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", b.nextId("wareModels"));
				m.put("wareId", id);
				m.put("step", i + 1);
				m.put("modelNm", x.get("modelNm"));
				m.put("modelZhj", num(x.get("modelZhj")));
				m.put("modelJf", num(x.get("modelJf")));
				m.put("modelKc", (int) num(x.get("modelKc")));
				b.table("wareModels").add(m);
			}
			for (int i = 0; r.file("file" + i) != null; i++) {
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("id", b.nextId("warePics"));
				p.put("wareId", id);
				p.put("step", i + 1);
				p.put("pic", save(b, r, "file" + i, "ware", "w" + id + "_" + at + "_" + i));
				b.table("warePics").add(p);
			}
			if (need != held) {
				record(b, u, need > held ? 2 : 3, Math.abs(need - held), r.p("wareNm"), held == 0 ? "上架商品" : "修改商品");
			}
			return b.ok(r.p("wareId") == null ? "上架成功" : "修改成功");
		});
		b.on("queryWareWeb", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> w : b.table("wares")) {
				if (u != null && Backend.same(w.get("usrId"), u.get("usrId")) && Backend.same(w.get("tp"), r.p("tp"))
						&& Backend.same(w.get("isSj"), r.p("isSj"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(w, row, "wareId", "wareNm", "warePic", "zhprice", "fbtime", "xsnum");
					int kc = 0;
					for (Map<String, Object> m : models(b, w)) {
						kc += (int) num(m.get("modelKc"));
					}
					row.put("kcnum", kc);
					rows.add(row);
				}
			}
			rows.sort((x, y) -> String.valueOf(y.get("fbtime")).compareTo(String.valueOf(x.get("fbtime"))));
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		b.on("updateWareWebIsSj", r -> {
			Map<String, Object> w = ownWare(b, r);
			int isSj = r.pInt("isSj", 0);
			if (w == null || Backend.same(w.get("isSj"), 3) || (isSj != 1 && isSj != 2)) {
				return b.fail("商品不存在");
			}
			w.put("isSj", isSj);
			return b.ok(isSj == 1 ? "已上架" : "已下架");
		});
		b.on("deletewareweb", r -> {
			Map<String, Object> w = ownWare(b, r);
			if (w == null || !Backend.same(w.get("isSj"), 2)) {
				return b.fail("请先下架商品");
			}
			w.put("isSj", 3);
			double back = reserved(b, w);
			if (back > 0) {
				Map<String, Object> pts = points(b, r.user());
				pts.put("goldPiece", Backend.cents(num(pts.get("goldPiece")) + back));
				record(b, r.user(), 3, back, String.valueOf(w.get("wareNm")), "删除商品");
			}
			return b.ok("删除成功");
		});

		// ---- orders and sales ----
		b.on("querywltoolls", r -> list(b, b.table("couriers")));
		b.on("queryWareorderWeb", r -> {
			int zt = r.pInt("orderZt", 0);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : sold(b, r.user(), r.p("tp"))) {
				if (zt == 0 || Backend.same(o.get("orderZt"), zt)) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(o, row, "id", "orderZt", "wareNm", "warePic", "wareModelNm", "zhprice", "spnum", "wareModelJf", "utel", "tolprice");
					Map<String, Object> w = b.row("wares", "wareId", o.get("wareId"));
					row.put("isSj", w == null ? 3 : w.get("isSj"));
					rows.add(row);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		b.on("updateWareorderZtWl", r -> {
			Map<String, Object> o = null;
			for (Map<String, Object> x : sold(b, r.user(), null)) {
				if (Backend.same(x.get("id"), r.p("id"))) {
					o = x;
				}
			}
			if (o == null || !Backend.same(o.get("orderZt"), 3)) {
				return b.fail("该订单不能发货");
			}
			if (empty(r.p("wltype")) || empty(r.p("wlcode"))) {
				return b.fail("请填写快递信息");
			}
			o.put("orderZt", 2);
			o.put("wltype", r.p("wltype"));
			o.put("wlcode", r.p("wlcode"));
			o.put("fhtime", now());
			return b.ok("发货成功");
		});
		b.on("queryWareorderWebjl", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			double total = 0;
			for (Map<String, Object> o : sold(b, r.user(), r.p("tp"))) {
				if (!empty((String) o.get("fktime")) && within(o.get("fktime"), r.p("stime"), r.p("etime"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(o, row, "wareNm", "spnum", "zhprice", "tolprice", "fktime");
					row.put("userName", buyer(b, o));
					rows.add(row);
					total += num(o.get("zhprice")) * num(o.get("spnum"));
				}
			}
			Map<String, Object> m = b.page(rows, r.pInt("pageNo", 1), PAGE);
			m.put("totalmoney", Backend.cents(total));
			return m;
		});

		// ---- points ----
		b.on("queryIntegralrecordJl", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			double prices = 0, integrals = 0;
			for (Map<String, Object> o : sold(b, r.user(), null)) {
				if (!empty((String) o.get("fktime")) && num(o.get("wareModelJf")) > 0 && within(o.get("fktime"), r.p("opentime"), r.p("stoptime"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					Map<String, Object> who = b.row("users", "usrId", o.get("usrId"));
					row.put("userName", buyer(b, o));
					row.put("userHead", who == null ? "" : who.get("usrHead"));
					row.put("wareNm", o.get("wareNm"));
					row.put("price", Backend.cents(num(o.get("zhprice")) * num(o.get("spnum"))));
					row.put("integral", num(o.get("wareModelJf")));
					row.put("hqtime", o.get("fktime"));
					prices += num(row.get("price"));
					integrals += num(row.get("integral"));
					rows.add(row);
				}
			}
			Map<String, Object> m = b.page(rows, r.pInt("pageNo", 1), PAGE);
			m.put("prices", Backend.cents(prices));
			m.put("integrals", Backend.cents(integrals));
			return m;
		});
		b.on("queryExpenseByCz", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			double etotals = 0;
			for (Map<String, Object> t : b.table("topups")) {
				if (u != null && Backend.same(t.get("usrId"), u.get("usrId")) && Boolean.TRUE.equals(t.get("paid"))
						&& within(t.get("etime"), r.p("opentime"), r.p("stoptime"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(t, row, "etime", "objectNum", "etotal");
					etotals += num(t.get("etotal"));
					rows.add(0, row);
				}
			}
			Map<String, Object> m = b.page(rows, r.pInt("pageNo", 1), PAGE);
			m.put("etotals", Backend.cents(etotals));
			return m;
		});
		b.on("queryIntegralrecordJl2", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : b.table("pointRecords")) {
				if (u != null && Backend.same(p.get("usrId"), u.get("usrId")) && within(p.get("hqtime"), r.p("opentime"), r.p("stoptime"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					copy(p, row, "wareNm", "tp", "integral", "hqtime", "syTpNm");
					rows.add(0, row);
				}
			}
			return b.page(rows, r.pInt("pageNo", 1), PAGE);
		});
		b.on("queryMoney", r -> {
			Object money = b.table("settings").get(0).get("jfMoney");
			Map<String, Object> m = money == null ? b.fail("积分兑换比例未设置") : b.ok("");
			m.put("money", money);
			return m;
		});
		b.on("integralTopUp", r -> {
			Map<String, Object> u = r.user();
			int n = r.pInt("integral", 0);
			if (u == null) {
				return b.fail("请先登录");
			}
			if (n <= 0) {
				return b.fail("请输入充值积分");
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", b.nextId("topups"));
			t.put("usrId", u.get("usrId"));
			t.put("objectNum", n);
			t.put("etotal", Math.round(n * num(b.table("settings").get(0).get("jfMoney")) * 100) / 100.0);
			t.put("etime", "");
			t.put("paid", false);
			b.table("topups").add(t);
			Map<String, Object> m = b.ok("");
			m.put("payurl", b.url() + "/web/integralPay?id=" + t.get("id"));
			return m;
		});
		// the pay page of a top-up: it shows the order, which stays unpaid
		b.on("integralPay", r -> {
			Map<String, Object> t = b.row("topups", "id", r.pInt("id", 0));
			if (t == null) {
				return b.html("<html><body>充值订单不存在</body></html>");
			}
			return b.html("<html><body><h3>积分充值</h3><p>充值积分：" + t.get("objectNum") + "</p><p>应付金额：" + t.get("etotal")
					+ "元</p><p>" + (Boolean.TRUE.equals(t.get("paid")) ? "已支付" : "未支付") + "</p></body></html>");
		});
	}

	/** Marks a top-up paid and adds its points: not a path; only a test's own call pays. */
	public static synchronized void pay(Backend b, int topupId) {
		Map<String, Object> t = b.row("topups", "id", topupId);
		t.put("paid", true);
		t.put("etime", now());
		Map<String, Object> pts = points(b, b.row("users", "usrId", t.get("usrId")));
		pts.put("goldPiece", Backend.cents(num(pts.get("goldPiece")) + num(t.get("objectNum"))));
	}

	private static Map<String, Object> exp(Backend b, int no) {
		Map<String, Object> m = b.ok("");
		m.put("content", b.row("exps", "no", no).get("content"));
		return m;
	}

	private static Backend.Html page(Backend b, int no) {
		Map<String, Object> e = b.row("exps", "no", no);
		return b.html("<html><body><h3>" + e.get("title") + "</h3><p>" + e.get("content") + "</p></body></html>");
	}

	private static Map<String, Object> list(Backend b, List<Map<String, Object>> rows) {
		Map<String, Object> m = b.ok("");
		m.put("list", new ArrayList<>(rows));
		return m;
	}

	private static Map<String, Object> merchant(Backend b, Map<String, Object> u, String dptp) {
		for (Map<String, Object> m : b.table("merchants")) {
			if (u != null && Backend.same(m.get("usrId"), u.get("usrId")) && Backend.same(m.get("dptp"), dptp)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, Object> audit(Backend b, Map<String, Object> u, String dptp) {
		for (Map<String, Object> a : b.table("audits")) {
			if (Backend.same(a.get("usrId"), u.get("usrId")) && Backend.same(a.get("dptp"), dptp)) {
				return a;
			}
		}
		return null;
	}

	/** The user's points row, made on first use. */
	private static Map<String, Object> points(Backend b, Map<String, Object> u) {
		Map<String, Object> p = b.row("merchantPoints", "usrId", u.get("usrId"));
		if (p == null) {
			p = new LinkedHashMap<>();
			p.put("usrId", u.get("usrId"));
			p.put("goldPiece", 0.0);
			b.table("merchantPoints").add(p);
		}
		return p;
	}

	private static void record(Backend b, Map<String, Object> u, int tp, double integral, String wareNm, String what) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", b.nextId("pointRecords"));
		p.put("usrId", u.get("usrId"));
		p.put("tp", tp);
		p.put("integral", integral);
		p.put("wareNm", wareNm);
		p.put("hqtime", now());
		p.put("syTpNm", what);
		b.table("pointRecords").add(p);
	}

	private static List<Map<String, Object>> models(Backend b, Map<String, Object> w) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : b.table("wareModels")) {
			if (Backend.same(m.get("wareId"), w.get("wareId"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** Points held by a ware's models: Σ points × stock. */
	private static double reserved(Backend b, Map<String, Object> w) {
		double sum = 0;
		for (Map<String, Object> m : models(b, w)) {
			sum += num(m.get("modelJf")) * num(m.get("modelKc"));
		}
		return Backend.cents(sum);
	}

	private static Map<String, Object> ownWare(Backend b, Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> w = b.row("wares", "wareId", r.pInt("wareId", 0));
		return u == null || w == null || !Backend.same(w.get("usrId"), u.get("usrId")) ? null : w;
	}

	/** Orders on the user's store goods, newest first; tp null = both stores. */
	private static List<Map<String, Object>> sold(Backend b, Map<String, Object> u, String tp) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : b.table("wareorders")) {
			if (u != null && Backend.same(o.get("dpusrId"), u.get("usrId")) && (tp == null || Backend.same(o.get("tp"), tp))) {
				out.add(0, o);
			}
		}
		return out;
	}

	private static Object buyer(Backend b, Map<String, Object> o) {
		Map<String, Object> who = b.row("users", "usrId", o.get("usrId"));
		return who == null ? "" : who.get("usrName");
	}

	/** The time's date within [from, to] (yyyy-MM-dd); an empty bound is open. */
	private static boolean within(Object time, String from, String to) {
		String d = String.valueOf(time);
		d = d.length() >= 10 ? d.substring(0, 10) : d;
		return (empty(from) || d.compareTo(from) >= 0) && (empty(to) || d.compareTo(to) <= 0);
	}

	/** Saves a multipart file under upload/dir; gives its file name, or "" if none came. */
	private static String save(Backend b, Req r, String part, String dir, String name) {
		byte[] data = r.file(part);
		if (data == null) {
			return "";
		}
		b.upload(dir, name + ".jpg", data);
		return name + ".jpg";
	}

	private static void copy(Map<String, Object> from, Map<String, Object> to, String... keys) {
		for (String k : keys) {
			to.put(k, from.get(k));
		}
	}

	private static double num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
