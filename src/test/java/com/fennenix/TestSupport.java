package com.fennenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenix.entity.UserInfo;
import com.google.gson.Gson;
import com.utils.MD5;
import com.utils.SPrefUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Backend;

/** Shared by the tests: the backend stand-in, a bounded wait on the main looper, a logged-in start. */
public final class TestSupport {
	/** Plain password of every seeded user. */
	public static final String PWD = "123456";
	private static Backend backend;

	/** The Robolectric application of the test that last asked: each test gets its own. */
	private static Object app;

	/** The stand-in, started once per JVM; each test starts from its seeded tables. */
	public static synchronized Backend server() {
		if (backend == null) {
			backend = Backend.start();
			System.setProperty("fennenix.server", backend.url());
		}
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			try {
				backend.reset();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return backend;
	}

	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met within 10 s");
	}

	/** Text of the latest ToastUtils.showCustomToast, or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The server's answer to a form POST of /web/name (params as name, value, ...). */
	public static String post(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/web/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs a seeded user in with the server's login answer and stores it as CheckInAct does. */
	public static void login(String usrNo) throws Exception {
		UserInfo u = new Gson().fromJson(post("login", "TelOrNoOrEmail", usrNo, "pwd", MD5.hex_md5(PWD)), UserInfo.class);
		if (!u.getState()) {
			throw new AssertionError(u.getMsg());
		}
		SPrefUtils.setInt("usrId", u.getUsrId());
		SPrefUtils.setString("usrNo", u.getUsrNo());
		SPrefUtils.setString("usrName", u.getUsrName());
		SPrefUtils.setString("usrHead", u.getUsrHead());
		SPrefUtils.setString("usrTel", u.getUsrTel());
		SPrefUtils.setInt("usrPid", u.getUsrPid());
		SPrefUtils.setInt("tp", u.getTp());
		SPrefUtils.setString("token", u.getToken());
	}
}
