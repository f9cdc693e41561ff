package com.volley;

import com.android.volley.Response;

/** 请求结果回调：onResponse(String) 与 onErrorResponse(VolleyError) */
public abstract class VolleyListener implements Response.Listener<String>, Response.ErrorListener {
}
