/*
 * Sends form-encoded POST requests through one Volley queue, created on first use, whose HTTP
 * stack rewrites each URL with ServerUrl.map. Both public methods call the same post. There the
 * VolleyListener serves as both the success and the error listener, and the body is read as UTF-8.
 */
package com.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.utils.ServerUrl;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** 表单 POST 请求，全部走同一个 RequestQueue */
public class HTTPUtils {

	private static RequestQueue queue;

	public static void postLoginVolley(Context context, String url, Map<String, String> params,
			VolleyListener listener) {
		post(context, url, params, listener);
	}

	public static void postVolley(Context context, String url, Map<String, String> params,
			VolleyListener listener) {
		post(context, url, params, listener);
	}

	private static void post(Context context, String url, final Map<String, String> params,
			VolleyListener listener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the request body.
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Decoding straight to UTF-8 ignores any charset in the Content-Type header.
					return Response.success(new String(response.data, "UTF-8"),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return super.parseNetworkResponse(response);
				}
			}
		};
		// 表单提交不缓存、不重发
		request.setShouldCache(false);
		// With 0 retries, a request that gets no answer within 15000 ms goes to onErrorResponse.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getQueue(context).add(request);
	}

	private static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			// Created once under the class lock and bound to the application context, so calls
			// from every activity share this queue.
			queue = Volley.newRequestQueue(context.getApplicationContext(),
					new HurlStack(new HurlStack.UrlRewriter() {
						@Override
						public String rewriteUrl(String originalUrl) {
							return ServerUrl.map(originalUrl);
						}
					}));
		}
		return queue;
	}
}
