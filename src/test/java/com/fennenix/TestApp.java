package com.fennenix;

import com.android.volley.RequestQueue;
import com.fennenix.app.SysApplication;
import com.volley.HTTPUtils;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * SysApplication as the tests run it (robolectric.properties): after each test the requests it left in flight are
 * cancelled, so that no late answer reaches the screens of the next test, which shares the main looper, and the
 * request queue is dropped: the next test's application makes its own.
 */
public class TestApp extends SysApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		RequestQueue queue = ReflectionHelpers.getStaticField(HTTPUtils.class, "queue");
		if (queue != null) {
			queue.cancelAll(request -> true);
			queue.stop();
			ReflectionHelpers.setStaticField(HTTPUtils.class, "queue", null);
		}
	}
}
