/*
 * Builds a multipart/form-data POST from text fields added with pS and files added with pF. post
 * sends it on a new thread to the URL returned by ServerUrl.map and hands the body to the listener
 * on the main thread. Fields stay in the instance, so a second post sends them again. On failure
 * the listener is skipped and a toast is shown instead.
 */
package com.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** 表单+文件的 multipart 上传，结果在主线程回调 */
public class MyPostUtil {

	public interface OnJsonResultListener {
		void returnJsonResult(String json, int tag);
	}

	/**
	 * Computed once when the class loads, so every request in the process uses this same boundary.
	 */
	private static final String BOUNDARY = "----fennenix" + System.currentTimeMillis();
	/**
	 * Linked maps keep the parts in the order they were added; adding a name again replaces its
	 * earlier value.
	 */
	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** 文本参数 */
	public void pS(String name, String value) {
		if (value != null) {
			strings.put(name, value);
		}
	}

	/** 文件参数，空文件不上传 */
	public void pF(String name, File file) {
		if (file != null && file.exists()) {
			files.put(name, file);
		}
	}

	public void post(final String url, final Context context, final int tag,
			final OnJsonResultListener listener, boolean showDialog) {
		// ProgressDialog.show must run on the main thread, so post must be called from there when
		// showDialog is true.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "正在提交…") : null;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String json = null;
				try {
					json = send(ServerUrl.map(url));
				} catch (Exception e) {
					L.e("MyPostUtil " + url + " " + e);
				}
				final String result = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// A null result never reaches the listener.
						if (result == null) {
							ToastUtils.showCustomToast(context, "糟糕，请求不到数据");
						} else {
							listener.returnJsonResult(result, tag);
						}
					}
				});
			}
		}.start();
	}

	private String send(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// Text parts come before files; each is a boundary line, a Content-Disposition header, a
		// blank line, the UTF-8 value and CRLF.
		for (Map.Entry<String, String> e : strings.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			// Every file part is sent as image/jpeg, whatever the file holds.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				copy(in, out);
			} catch (Exception ex) {
				conn.disconnect();
				throw ex;
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// getResponseCode completes the request; any status other than 200 is thrown as an
		// exception.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + code);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, bos);
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8 regardless of any charset the server sends.
		return bos.toString("UTF-8");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
