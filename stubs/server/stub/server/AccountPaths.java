package stub.server;

import java.util.Map;

// Backend paths of the account area: login, SMS codes, forgotten password.
final class AccountPaths {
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
	}
}
