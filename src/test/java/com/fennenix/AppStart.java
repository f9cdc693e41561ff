/*
 * Starts the app's launcher screen against the test backend, waits until its network traffic
 * settles, then prints every visible text of the window and saves a PNG rendering of it under
 * target/. The launcher activity is found through the package manager instead of being named, so
 * the test follows whatever the manifest declares. The 360x640dp xhdpi qualifier fixes the window
 * size that the picture gets.
 */
package com.fennenix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenix.app.SysApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.Backend;

/**
 * The start (README: mvn -q test -Dtest=AppStart): the backend stand-in, then the LAUNCHER activity
 * that the manifest names, its screen's texts printed and a picture of its window in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SysApplication.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend b = TestSupport.server();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when no activity matches, and the next line then fails with
		// a NullPointerException.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		Activity a = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// One-element arrays let the lambda update them. The wait ends once at least one request
		// was answered and the count has not moved for over 1.5 s, within waitFor's 10 s bound.
		int[] last = {-1};
		long[] still = {System.currentTimeMillis()};
		TestSupport.waitFor(() -> {
			int n = b.served.get();
			if (n != last[0]) {
				last[0] = n;
				still[0] = System.currentTimeMillis();
			}
			return n > 0 && System.currentTimeMillis() - still[0] > 1500;
		});
		View root = a.getWindow().getDecorView();
		System.out.println("== " + ri.activityInfo.name + " (" + b.served.get() + " requests answered)");
		print(root);
		// At xhdpi (2 px per dp) the 360dp-wide configuration gives a 720-pixel-wide bitmap. A
		// root of zero size would make createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative and resolved from the working directory; the write fails if target/
		// does not exist.
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window picture: " + png.getAbsolutePath());
	}

	/**
	 * The walk is depth-first, so texts appear in layout order. isShown is false when the view or
	 * any ancestor is not visible, which prunes whole hidden subtrees.
	 */
	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
