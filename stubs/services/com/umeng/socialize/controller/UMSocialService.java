// Stand-in for the outside service umeng social share: it sends nothing; postShare logs the
// content and reports success (200) asynchronously on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	private String content;
	private String url;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setAppWebSite(String url) {
		this.url = url;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		Log.i("umeng", "share to " + platform + ": " + content + " " + url + " (stand-in)");
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200);
			}
		});
	}
}
