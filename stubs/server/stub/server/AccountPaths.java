/*
 * Registers one handler per account path with Backend.on; each reads the request's parameters and
 * the in-memory tables (users, invites, bankCards, coinRecords, lifes, and the codes and tokens
 * maps), then answers with a b.ok or b.fail map, an HTML page or a page of rows, and any write
 * changes those rows in place.
 */
package stub.server;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Backend paths of the account area: login, SMS codes, forgotten password; registration, profile,
// dealer upgrade, coin centre, withdrawal and life articles.
final class AccountPaths {
	/** The app's download link, which an invitation's QR code carries. */
	static final String DLURL = "http://download.appserver.example";

	static void register(Backend b) {
		b.on("login", r -> {
			String who = r.p("TelOrNoOrEmail");
			Map<String, Object> u = b.row("users", "usrNo", who);
			if (u == null) {
				u = b.row("users", "usrTel", who);
			}
			if (u == null) {
				u = b.row("users", "email", who);
			}
			if (u == null || who == null || who.isEmpty()) {
				return b.fail("用户不存在");
			}
			if (!String.valueOf(u.get("pwd")).equalsIgnoreCase(String.valueOf(r.p("pwd")))) {
				return b.fail("密码错误");
			}
			return b.userAnswer(u, "登录成功");
		});
		b.on("sendCode", r -> {
			String tel = r.p("emailOrTel");
			if (tel == null || tel.isEmpty()) {
				return b.fail("手机号不能为空");
			}
			String code = String.format("%06d", b.random.nextInt(1000000));
			b.codes.put(tel, code);
			// The code is only printed to standard output and kept in b.codes, not sent anywhere,
			// so a tester reads it from the log to pass sendCode's check in forgetpwd2, reg or
			// yanzregxx.
			System.out.println("[backend] SMS code for " + tel + ": " + code);
			return b.ok("验证码已发送");
		});
		b.on("forgetpwd1", r -> b.row("users", "usrNo", r.p("usrNo")) == null ? b.fail("该账号不存在") : b.ok("账号验证成功"));
		b.on("queryUsrByUtelAndUno", r -> {
			Map<String, Object> u = b.row("users", "usrNo", r.p("userNo"));
			return u != null && Backend.same(u.get("usrTel"), r.p("userTel")) ? b.ok("验证成功") : b.fail("手机号与账号不匹配");
		});
		b.on("forgetpwd2", r -> {
			String code = b.codes.get(String.valueOf(r.p("tel")));
			return code != null && code.equals(r.p("code")) ? b.ok("验证码正确") : b.fail("验证码错误");
		});
		b.on("forgetpwd3", r -> {
			Map<String, Object> u = b.row("users", "usrNo", r.p("usrNo"));
			String pwd = r.p("newpwd");
			if (u == null || pwd == null || pwd.isEmpty()) {
				return b.fail("修改失败");
			}
			u.put("pwd", Backend.md5(pwd));
			return b.ok("密码修改成功");
		});
		// ---- registration, profile, dealer upgrade (areaA)
		b.on("reg", r -> {
			String no = r.p("usrNo"), tel = r.p("mobile");
			Map<String, Object> inviter = b.row("invites", "code", r.p("tjcode"));
			String bad = newUserError(b, no, tel, r.p("pwd"));
			if (bad != null) {
				return b.fail(bad);
			}
			if (!Backend.same(b.codes.get(tel), r.p("code"))) {
				return b.fail("验证码错误");
			}
			if (inviter == null) {
				return b.fail("邀请码不存在");
			}
			Map<String, Object> u = newUser(b, no, no, tel, r.p("pwd"), r.p("idcard"), 2, inviter.get("usrId"));
			return b.userAnswer(u, "注册成功");
		});
		b.on("quit", r -> b.tokens.remove(String.valueOf(r.p("token"))) != null ? b.ok("已退出") : b.fail("未登录"));
		b.on("queryUsrxq", r -> {
			Map<String, Object> u = b.row("users", "usrId", r.pInt("usrId", 0));
			if (r.user() == null) {
				return b.fail("请先登录");
			}
			if (u == null) {
				return b.fail("用户不存在");
			}
			Map<String, Object> m = b.ok("");
			m.put("userName", u.get("usrName"));
			m.put("userHead", u.get("usrHead"));
			m.put("userTel", u.get("usrTel"));
			m.put("userTp", u.get("tp"));
			m.put("userPid", u.get("usrPid"));
			Map<String, Object> p = b.row("users", "usrId", u.get("usrPid"));
			if (p != null) {
				m.put("userPnm", p.get("usrName"));
				m.put("userPHead", p.get("usrHead"));
				m.put("userPtel", p.get("usrTel"));
				m.put("userPtp", p.get("tp"));
			}
			Map<String, Object> shop = b.row("merchants", "usrId", u.get("usrId"));
			Map<String, Object> hy = b.row("industries", "waretypeId", u.get("hyid"));
			m.put("email", str(u.get("email")));
			m.put("address", str(u.get("address")));
			m.put("idcard", str(u.get("idcard")));
			m.put("remo", str(u.get("remo")));
			m.put("shopNm", u.get("shopNm") != null ? u.get("shopNm") : shop == null ? "" : shop.get("merchantNm"));
			m.put("tradeNm", hy != null ? hy.get("waretypeNm") : shop == null ? "" : shop.get("waretypeNm"));
			return m;
		});
		b.on("updateVerSion", r -> {
			Map<String, Object> v = b.table("appVersions").get(b.table("appVersions").size() - 1);
			Map<String, Object> m = b.ok("");
			m.put("versionCode", v.get("versionCode"));
			m.put("versionName", v.get("versionName"));
			m.put("dlurl", b.url() + "/upload/apk/" + v.get("apk"));
			return m;
		});
		b.on("queryGifts", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Object> m = inviteAnswer(b, u, "");
			m.put("usrNo", u.get("usrNo"));
			m.put("cspwd", "");
			m.put("dlurlpic", m.remove("dlurlPic"));
			return m;
		});
		b.on("queryExp1", r -> expPage(b, 1));
		b.on("queryExp2", r -> expPage(b, 2));
		b.on("queryExp5", r -> expPage(b, 5));
		b.on("isdelusrNo", r -> r.user() != null ? b.ok("") : b.fail("请先注册"));
		b.on("yanzregxx", r -> {
			String bad = newUserError(b, r.p("usrNo"), r.p("mobile"), r.p("pwd"));
			if (bad != null) {
				return b.fail(bad);
			}
			return Backend.same(b.codes.get(r.p("mobile")), r.p("code")) ? b.ok("验证成功") : b.fail("验证码错误");
		});
		b.on("verificationJxs", r -> {
			Map<String, Object> u = r.user();
			String bad = dealerError(b, r, u);
			if (u == null || bad != null) {
				return b.fail(u == null ? "请先登录" : bad);
			}
			u.put("tp", 1);
			u.put("shopNm", str(r.p("merchantNm")));
			u.put("hyid", r.pInt("hyid", 0));
			u.put("address", str(r.p("address")));
			u.put("jxsnumber", r.p("jxsnumber"));
			u.put("onumber", r.p("onumber"));
			if (r.file("file") != null) {
				String head = "head" + u.get("usrId") + "_" + System.currentTimeMillis() + ".png";
				b.upload("user", head, r.file("file"));
				u.put("usrHead", head);
			}
			return inviteAnswer(b, u, "恭喜您成为经销商");
		});
		b.on("regUserByTp1", r -> {
			String bad = newUserError(b, r.p("usrNm"), r.p("tel"), r.p("pwd"));
			if (bad == null) {
				bad = dealerError(b, r, null);
			}
			if (bad != null) {
				return b.fail(bad);
			}
			Map<String, Object> u = newUser(b, r.p("usrNm"), r.p("usrNm"), r.p("tel"), r.p("pwd"), r.p("idcard"), 1, 0);
			u.put("jxsnumber", r.p("jxsnumber"));
			u.put("onumber", r.p("onumber"));
			Map<String, Object> m = b.userAnswer(u, "注册成功");
			m.putAll(inviteAnswer(b, u, "注册成功"));
			return m;
		});
		// ---- coin centre and withdrawal (areaA)
		b.on("queryJbCenter", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			List<Map<String, Object>> l = coins(b, u);
			double gold = 0, income = 0, customers = 0, invites = 0;
			for (Map<String, Object> c : l) {
				double price = MallPaths.num(c.get("price"));
				gold += MallPaths.num(c.get("integral"));
				income += Math.max(0, price);
				customers += MallPaths.num(c.get("tbTp")) == 3 ? price : 0;
				invites += MallPaths.num(c.get("tbTp")) == 2 ? price : 0;
			}
			Map<String, Object> m = b.ok("");
			m.put("goldpiece", gold);
			m.put("sygoldpiece", Backend.cents(income));
			m.put("etotals", Backend.cents(customers));
			m.put("yqsyb", Backend.cents(invites));
			m.put("yqsyl", (income == 0 ? 0 : Math.round(invites * 100 / income)) + "%");
			m.put("list", MallPaths.top(l, 5, "wareNm", "integral", "hqtime", "price", "tbTp"));
			return m;
		});
		b.on("queryIntegralrecord1", r -> {
			Map<String, Object> u = r.user();
			return u == null ? b.fail("请先登录") : b.page(MallPaths.top(coins(b, u), 999, "wareNm", "tbTp", "integral", "hqtime", "price"), r.pInt("pageNo", 1), 5);
		});
		b.on("queryStudyByUId", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> card = u == null ? null : b.row("bankCards", "usrId", u.get("usrId"));
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Object> m = card == null ? b.ok("") : MallPaths.pick(card, "id", "bankNm", "bankNo", "bankLogo", "relNm", "tel");
			m.put("state", true);
			m.put("tp", card == null ? 2 : 1);
			return m;
		});
		b.on("queryBankCountByPwd", r -> {
			Map<String, Object> u = r.user();
			Map<String, Object> card = u == null ? null : b.row("bankCards", "usrId", u.get("usrId"));
			if (card == null) {
				return b.fail(u == null ? "请先登录" : "请先绑定银行卡");
			}
			return Backend.same(card.get("jyPwd"), Backend.md5(str(r.p("jyPwd")))) ? b.ok("") : b.fail("交易密码错误");
		});
		b.on("queryExp7", r -> {
			Map<String, Object> e = b.row("exps", "no", 7);
			Map<String, Object> m = b.ok("");
			m.put("bl", e.get("bl"));
			m.put("content", e.get("content"));
			return m;
		});
		b.on("queryUsrFhjf", r -> {
			Map<String, Object> u = r.user();
			if (u == null) {
				return b.fail("请先登录");
			}
			Map<String, Object> m = b.ok("");
			m.put("fhjf", MallPaths.num(u.get("fhjf")));
			return m;
		});
		b.on("userEmbody", r -> {
			Map<String, Object> u = r.user();
			double txje;
			try {
				txje = Double.parseDouble(r.p("txje"));
			} catch (Exception e) {
				return b.fail("请输入提现金额");
			}
			if (u == null) {
				return b.fail("请先登录");
			}
			if (b.row("bankCards", "usrId", u.get("usrId")) == null) {
				return b.fail("请先绑定银行卡");
			}
			if (txje < 100) {
				return b.fail("达到100元才能提现");
			}
			if (txje > MallPaths.num(u.get("fhjf"))) {
				return b.fail("可提现分红不足");
			}
			u.put("fhjf", Backend.cents(MallPaths.num(u.get("fhjf")) - txje));
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", b.nextId("coinRecords"));
			c.put("usrId", u.get("usrId"));
			c.put("wareNm", "分红提现");
			c.put("tbTp", 4);
			c.put("integral", 0);
			c.put("price", -txje);
			c.put("tax", txje * MallPaths.num(b.row("exps", "no", 7).get("bl")) / 100);
			c.put("hqtime", MallPaths.now());
			b.table("coinRecords").add(c);
			return b.ok("提现申请已提交");
		});
		// ---- life articles (areaA); favourites are "collects" rows of kind "life"
		b.on("queryLifeAll", r -> {
			List<Map<String, Object>> l = MallPaths.where(b.table("lifes"), x -> Backend.same(x.get("tp"), r.p("tp")));
			l.sort(Comparator.comparing(x -> String.valueOf(x.get("time")), Comparator.reverseOrder()));
			return b.page(MallPaths.top(l, l.size(), "id", "title", "content", "time", "url", "fxurl"), r.pInt("pageNo", 1), 5);
		});
		b.on("lifePage", r -> {
			Map<String, Object> x = b.row("lifes", "id", r.pInt("id", 0));
			return b.html("<html><body>" + (x == null ? "<p>文章不存在</p>" : "<h3>" + x.get("title") + "</h3><p>" + x.get("time") + "</p><p>" + x.get("content") + "</p>") + "</body></html>");
		});
		MallPaths.collect(b, "life", "qIsCollectLifecmt", "addCollectLifecmt", "deleteClife", "lifeId", "cId", "lifes", "id");
	}

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** Why a new account with this login name, phone and password can't be made, or null. */
	static String newUserError(Backend b, String no, String tel, String pwd) {
		if (no == null || no.isEmpty() || tel == null || tel.isEmpty() || pwd == null || pwd.isEmpty()) {
			return "请填写完整的注册信息";
		}
		if (b.row("users", "usrNo", no) != null) {
			return "该用户名已被注册";
		}
		return b.row("users", "usrTel", tel) != null ? "该手机号已被注册" : null;
	}

	/** Why the dealer number and App order number are refused, or null; a dealer number serves one account. */
	static String dealerError(Backend b, Req r, Map<String, Object> self) {
		String no = r.p("jxsnumber");
		if (no == null || no.isEmpty() || r.p("onumber") == null || r.p("onumber").isEmpty()) {
			return "经销商编号和App订单编号不能为空";
		}
		Map<String, Object> other = b.row("users", "jxsnumber", no);
		return other != null && other != self ? "该经销商编号已被使用" : null;
	}

	static Map<String, Object> newUser(Backend b, String no, String name, String tel, String pwd, String idcard, int tp, Object pid) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("usrId", b.nextId("users"));
		u.put("usrNo", no);
		u.put("usrName", name);
		u.put("usrHead", "");
		u.put("usrTel", tel);
		u.put("usrPid", pid);
		u.put("tp", tp);
		u.put("email", "");
		u.put("pwd", Backend.md5(pwd));
		u.put("fhjf", 0.0);
		u.put("idcard", str(idcard));
		b.table("users").add(u);
		return u;
	}

	/** The user's invitation code and QR picture (made on first use), as dlurl, dlurlPic, code, usrTel. */
	static Map<String, Object> inviteAnswer(Backend b, Map<String, Object> u, String msg) {
		Map<String, Object> i = b.row("invites", "usrId", u.get("usrId"));
		if (i == null) {
			i = new LinkedHashMap<>();
			i.put("usrId", u.get("usrId"));
			i.put("code", "YQ" + (100000 + ((Number) u.get("usrId")).intValue()));
			i.put("dlurlPic", "qr_user" + u.get("usrId") + ".png");
			b.table("invites").add(i);
		}
		Map<String, Object> m = b.ok(msg);
		m.put("dlurl", DLURL);
		m.put("dlurlPic", i.get("dlurlPic"));
		m.put("code", i.get("code"));
		m.put("usrTel", u.get("usrTel"));
		return m;
	}

	static Backend.Html expPage(Backend b, int no) {
		Map<String, Object> e = b.row("exps", "no", no);
		return b.html("<html><body><h3>" + e.get("title") + "</h3><p>" + e.get("content") + "</p></body></html>");
	}

	/** The user's coin records, newest first. */
	static List<Map<String, Object>> coins(Backend b, Map<String, Object> u) {
		List<Map<String, Object>> l = MallPaths.mine(b, "coinRecords", u);
		l.sort(Comparator.comparing(x -> String.valueOf(x.get("hqtime")), Comparator.reverseOrder()));
		return l;
	}
}
