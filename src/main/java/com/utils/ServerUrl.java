/*
 * Rewrites request URLs for MyPostUtil and for the Volley queue in HTTPUtils. It keeps everything
 * from the first slash after the host and puts the configured server in front.
 */
package com.utils;

/**
 * 后台地址改写：设置了系统属性 fennenix.server（如 http://127.0.0.1:8080）时，
 * 任何协议、任何主机的后台地址都改发到该地址，路径和参数不变；未设置时原样返回。
 */
public class ServerUrl {

	public static String map(String url) {
		String server = System.getProperty("fennenix.server");
		if (server == null || server.length() == 0 || url == null
				|| !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		// The search starts after "://", so the first slash found starts the path, and the query
		// string stays with it. A URL with no slash after the host becomes "/".
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		String path = slash < 0 ? "/" : url.substring(slash);
		// Trimming one trailing slash keeps the joined URL from getting a double slash.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + path;
	}
}
