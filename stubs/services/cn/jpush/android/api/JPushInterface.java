// Stand-in for the outside service JPush (push notifications): no network, it only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void init(Context context) {
		Log.i("JPush", "init (stand-in)");
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Log.i("JPush", "alias = " + alias + " (stand-in)");
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
