// Stand-in for the outside service Baidu location SDK: a location fix (only the city).
package com.baidu.location;

public class BDLocation {

	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
