// Stand-in for the outside service Baidu location SDK: the location callback.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
